package com.melvotec.charging;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest the service stores passwords as.
 */
public class MD5 {

	/** The MD5 of the text's UTF-8 bytes as 32 lowercase hex digits. */
	public static String md5(String text) throws NoSuchAlgorithmException {
		// The encoding is fixed to UTF-8 so that non-ASCII passwords give the same digest on every
		// device.
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff makes the byte an unsigned int, so byte -1 prints as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
