package com.google.android.gms.common;

final class eg extends g.bc {
    eg(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
