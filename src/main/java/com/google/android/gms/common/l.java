/*
 * Passes its byte array to g.bc and overrides b with g.a.a's result.
 */
package com.google.android.gms.common;

final class l extends g.bc {
    l(byte[] _bytes) {
        super(_bytes);
    }

    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
