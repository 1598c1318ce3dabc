package com.google.android.gms.common;

/**
 * Byte data whose default bytes are built from an empty string.
 */
final class bz extends g.bc {
    bz(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
