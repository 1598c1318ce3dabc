package com.google.android.gms.common;

import bytes.BytesBase;
import bytes.ByteEncoder;

final class es extends BytesBase {
    es(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] computeBytes() {
        return ByteEncoder.encode("");
    }
}
