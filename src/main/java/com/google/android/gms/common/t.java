/*
 * Forwards its bytes to g.bc and answers b with g.a.a's output.
 */
package com.google.android.gms.common;

final class t extends g.bc {
    t(byte[] _bytes) {
        super(_bytes);
    }

    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
