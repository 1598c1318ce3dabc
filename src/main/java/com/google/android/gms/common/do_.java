package com.google.android.gms.common;

import util.BytesBase;
import util.ByteEncoder;

final class do_ extends BytesBase {

	do_(final byte[] bytes) {
		super(bytes);
	}

	@Override
	protected byte[] b() {
		return ByteEncoder.toBytes("");
	}
}
