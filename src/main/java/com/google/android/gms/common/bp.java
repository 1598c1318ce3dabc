package com.google.android.gms.common;

/**
 * Byte data whose default bytes are built from an empty string.
 */
final class bp extends g.bc {
    bp(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
