package com.google.android.gms.common;

import codec.BytesBase;
import codec.ByteEncoder;

final class dg extends BytesBase {

    dg(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return ByteEncoder.encode("");
    }
}
