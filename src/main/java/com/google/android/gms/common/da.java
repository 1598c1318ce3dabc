/*
 * Subclass of g.bc that passes its byte array to the superclass and answers b() through g.a.a.
 */
package com.google.android.gms.common;

final class da extends g.bc {

    da(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
