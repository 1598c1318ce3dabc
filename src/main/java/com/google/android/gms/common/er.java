/*
 * Subclass of g.bc that passes its byte array to the superclass and overrides b() with g.a.a's
 * result.
 */
package com.google.android.gms.common;

final class er extends g.bc {
    er(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return g.a.a("");
    }
}
