/*
 * Decodes a Base64 string into raw bytes through Android's Base64 with the DEFAULT flag.
 */
package com.garvalia.base;

import android.util.Base64;

/**
 * Base64解码
 */
public class Base64Decoder {

	public static byte[] decodeToBytes(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
