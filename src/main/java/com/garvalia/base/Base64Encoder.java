/*
 * Encodes bytes as Base64 on a single line, because NO_WRAP leaves out the line breaks that
 * DEFAULT would insert.
 */
package com.garvalia.base;

import android.util.Base64;

/**
 * Base64编码，结果放在js调用的单引号中，不换行
 */
public class Base64Encoder {

	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
