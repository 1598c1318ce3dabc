package com.google.android.gms.common;

final class fb extends g.bc {

    fb(byte[] bytes) {
        super(bytes);
    }

    // Bytes produced from the embedded string.
    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
