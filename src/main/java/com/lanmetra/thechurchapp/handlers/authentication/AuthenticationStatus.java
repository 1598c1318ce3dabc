/*
 * Lists the sign-in outcomes with their text forms; toString returns that text and fromString maps
 * it back.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

public enum AuthenticationStatus {
  ACCEPTED("accepted"),
  REJECTED("rejected"),
  REJECTED_WITH_ACTION("rejected with fix");

  private final String value;

  AuthenticationStatus(String v) {
    value = v;
  }

  /**
   * Matching is exact and case-sensitive: "rejected with fix" gives REJECTED_WITH_ACTION, while
   * null, "Accepted" or any unknown text gives the default, REJECTED.
   */
  public static AuthenticationStatus fromString(String v) {
    if (v != null) {
      for (AuthenticationStatus status : values()) {
        if (status.value.equals(v)) {
          return status;
        }
      }
    }

    return AuthenticationStatus.getDefault();
  }

  public String toString() {
    return value;
  }
  
  public static AuthenticationStatus getDefault() {
	  return REJECTED;
  }
}
