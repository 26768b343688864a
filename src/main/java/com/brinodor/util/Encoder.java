/*
 * Thin static wrapper over android.util.Base64 with the NO_WRAP flag.
 */
package com.brinodor.util;

import android.util.Base64;

/**
 * Base64 of the given bytes, on one line.
 */
public class Encoder {
	public static String encode(byte[] b) {
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}
}
