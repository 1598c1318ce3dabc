package com.google.android.gms.common;

final class dj extends g.bc {
    dj(byte[] bytes) {
        super(bytes);
    }

    // Supplies the bytes decoded from the embedded string.
    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
