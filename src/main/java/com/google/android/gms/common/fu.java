package com.google.android.gms.common;

import codec.BytesBase;
import codec.ByteEncoder;

final class fu extends BytesBase {

    fu(byte[] bytes) {
        super(bytes);
    }

    // Bytes produced from the embedded string.
    @Override
    protected byte[] encodeEmpty() {
        return ByteEncoder.encode("");
    }
}
