/*
 * Holds what the result parser took from a sign-in response: a status, the text of a rejected
 * element and the text of a link element. The status stays null until a listener sets it.
 */
package com.lanmetra.thechurchapp.handlers.authentication;

public class AuthenticationResult {
  private AuthenticationStatus status;
  private String link;
  private String message;

  public AuthenticationStatus getStatus() {
    return status;
  }

  public void setStatus(AuthenticationStatus value) {
    status = value;
  }

  public void setLink(String value) {
    link = value;
  }

  public String getLink() {
    return link;
  }

  public void setLinkName(String value) {
    // Do nothing
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String value) {
    message = value;
  }
}
