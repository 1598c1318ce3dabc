package com.google.android.gms.common;

import util.BytesBase;
import util.ByteEncoder;

final class dq extends BytesBase {

	dq(final byte[] bytes) {
		super(bytes);
	}

	@Override
	protected byte[] b() {
		return ByteEncoder.toBytes("");
	}
}
