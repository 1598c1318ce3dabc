/*
 * Hands its byte array to the g.bc constructor and overrides b() to return g.a.a's result.
 */
package com.google.android.gms.common;

final class fz extends g.bc {
  fz(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] b() {
    return g.a.a("");
  }
}
