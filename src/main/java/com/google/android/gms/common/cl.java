package com.google.android.gms.common;

import bytes.BytesBase;
import bytes.ByteEncoder;

final class cl extends BytesBase {
    cl(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getEmptyBytes() {
        return ByteEncoder.encode("");
    }
}
