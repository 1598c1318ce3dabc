package com.google.android.gms.common;

final class dh extends g.bc {
    dh(byte[] bytes) {
        super(bytes);
    }

    // Supplies the bytes decoded from the embedded string.
    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
