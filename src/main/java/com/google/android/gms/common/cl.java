/*
 * Passes a byte array to the g.bc constructor and overrides b() to return g.a.a of a string
 * literal.
 */
package com.google.android.gms.common;

final class cl extends g.bc {
    cl(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
