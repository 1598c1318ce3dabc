package com.google.android.gms.common;

final class dn extends g.bc {
    dn(byte[] bytes) {
        super(bytes);
    }

    // Supplies the bytes decoded from the embedded string.
    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
