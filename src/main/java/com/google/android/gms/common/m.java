/*
 * Hands its bytes to g.bc; b returns g.a.a applied to a constant.
 */
package com.google.android.gms.common;

final class m extends g.bc {
    m(byte[] _bytes) {
        super(_bytes);
    }

    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
