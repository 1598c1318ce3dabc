package com.google.android.gms.common;

import bytes.BytesBase;
import bytes.ByteEncoder;

final class cm extends BytesBase {
    cm(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getEmptyBytes() {
        return ByteEncoder.encode("");
    }
}
