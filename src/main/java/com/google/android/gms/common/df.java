/*
 * Subclass of g.bc that passes its byte array to the superclass and answers b() through g.a.a.
 */
package com.google.android.gms.common;

final class df extends g.bc {

    df(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
