package com.google.android.gms.common;

import codec.BytesBase;
import codec.ByteEncoder;

final class df extends BytesBase {

    df(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return ByteEncoder.encode("");
    }
}
