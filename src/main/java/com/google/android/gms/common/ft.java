package com.google.android.gms.common;

import codec.BytesBase;
import codec.ByteEncoder;

final class ft extends BytesBase {

    ft(byte[] bytes) {
        super(bytes);
    }

    // Bytes produced from the embedded string.
    @Override
    protected byte[] encodeEmpty() {
        return ByteEncoder.encode("");
    }
}
