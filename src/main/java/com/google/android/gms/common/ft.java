package com.google.android.gms.common;

final class ft extends g.bc {

    ft(byte[] bytes) {
        super(bytes);
    }

    // Bytes produced from the embedded string.
    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
