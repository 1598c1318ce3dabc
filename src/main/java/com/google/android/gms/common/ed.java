package com.google.android.gms.common;

import bytes.BytesBase;
import bytes.ByteEncoder;

final class ed extends BytesBase {
  ed(byte[] bytes) {
    super(bytes);
  }
  
  @Override
  protected byte[] emptyValue() {
    return ByteEncoder.encode("");
  }
}
