/*
 * Hashes the string's UTF-8 bytes with MD5 and renders the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.telsavex.app.util;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	/** 32 位小写十六进制 MD5（UTF-8） */
	public static String Md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking maps the signed byte into 0..255, so negative bytes are not
				// sign-extended.
				int v = b & 0xff;
				// toHexString drops leading zeros, so values below 16 get an explicit '0'; for
				// example, 0x0a becomes "0a".
				if (v < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
