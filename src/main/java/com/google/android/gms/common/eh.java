package com.google.android.gms.common;

import bytes.BytesBase;
import bytes.ByteEncoder;

final class eh extends BytesBase {
    eh(byte[] bytes) {
        super(bytes);
    }

    @Override // bytes.BytesBase
    protected byte[] b() {
        return ByteEncoder.encode("");
    }
}
