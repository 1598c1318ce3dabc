package com.google.android.gms.common;

final class fu extends g.bc {

    fu(byte[] bytes) {
        super(bytes);
    }

    // Bytes produced from the embedded string.
    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
