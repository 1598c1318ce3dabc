package com.google.android.gms.common;

import codec.BytesBase;
import codec.ByteEncoder;

final class da extends BytesBase {

    da(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return ByteEncoder.encode("");
    }
}
