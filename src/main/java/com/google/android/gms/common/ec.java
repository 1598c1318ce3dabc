/*
 * Subclass of g.bc whose constructor passes its byte array straight to the superclass.
 */
package com.google.android.gms.common;

final class ec extends g.bc {
  ec(byte[] bytes) {
    super(bytes);
  }
  
  @Override
  protected byte[] b() {
    // Ignores the constructor bytes and takes its result only from g.a.a.
    return g.a.a("");
  }
}
