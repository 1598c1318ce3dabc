package com.google.android.gms.common;

import bytes.BytesBase;
import bytes.ByteEncoder;

final class eq extends BytesBase {
    eq(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] computeBytes() {
        return ByteEncoder.encode("");
    }
}
