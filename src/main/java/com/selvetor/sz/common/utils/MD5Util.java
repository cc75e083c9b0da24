/*
 * Hashes the string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or "" when any
 * step throws.
 */
package com.selvetor.sz.common.utils;

import java.security.MessageDigest;

public class MD5Util {
	public static String md5Encode(String inStr) {
		StringBuffer hexValue;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] md5Bytes = md5.digest(inStr.getBytes("UTF-8"));
			hexValue = new StringBuffer();
			for (int i = 0; i < md5Bytes.length; i++) {
				int val = ((int) md5Bytes[i]) & 0xff;
				// Pads values below 16 so every byte takes two digits; for example 10 gives "0a".
				if (val < 16) {
					hexValue.append("0");
				}
				hexValue.append(Integer.toHexString(val));
			}
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		return hexValue.toString();
	}
}
