package com.melmerio.trans.api.struct;

import com.melmerio.utils.ByteUtils;

/**
 * The EMV kernel's terminal parameter block. Its layout belongs to the native kernel and no Java
 * caller reads a field of it, so it is kept as the raw bytes the kernel gives and takes.
 */
public class EmvParam {

	private final byte[] data = new byte[512];

	public int size() {
		return data.length;
	}

	public void toBean(byte[] buf) {
		ByteUtils.memcpy(data, buf);
	}

	public byte[] toBytes() {
		return data.clone();
	}
}
