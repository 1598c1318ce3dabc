package com.google.android.gms.common;

import util.BytesBase;
import util.ByteEncoder;

final class dp extends BytesBase {

	dp(final byte[] bytes) {
		super(bytes);
	}

	@Override
	protected byte[] b() {
		return ByteEncoder.toBytes("");
	}
}
