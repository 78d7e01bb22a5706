/*
 * Encrypts strings with AES under one fixed key held in the class and writes the ciphertext as
 * uppercase hex, and turns such hex back into the original string. The public encrypt(String) goes
 * from string bytes to the private encrypt and then to byte2hex. The public decrypt(String) goes
 * from hex2byte to the private decrypt and then back to a string. Both sides use the platform
 * default charset, so a round trip on one device gives back the same text. Any failure is printed,
 * and the public method returns null.
 */
package com.mitalio.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	/**
	 * SecretKeySpec takes this string's default-charset bytes as the raw key, so changing it makes
	 * every earlier ciphertext undecryptable.
	 */
	private final static String CRYPT_KEY = "6666666666666666";

	private static final String AES = "AES";

	/**
	 * Masking with 0xFF stops sign extension, and a one-digit result gets a leading zero, so each
	 * byte gives exactly two digits: {0x0A, -1} becomes "0AFF".
	 */
	private static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			stmp = (java.lang.Integer.toHexString(b[n] & 0XFF));
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
		}
		return hs.toUpperCase();
	}

	public static final String decrypt(String value) {
		String result = null;
		try {
			byte[] rawValue = hex2byte(value);
			result = new String(decrypt(rawValue, CRYPT_KEY));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static byte[] decrypt(byte[] value, String key) throws Exception {
		// Plain "AES" leaves mode and padding to the provider's default; decrypt can read
		// encrypt's output only because both use this same transformation.
		Cipher cipher = Cipher.getInstance(AES);
		Key sKey = new SecretKeySpec(key.getBytes(), AES);
		cipher.init(Cipher.DECRYPT_MODE, sKey);
		return cipher.doFinal(value);
	}

	public static final String encrypt(String value) {
		String result = null;
		try {
			byte[] rawValue = value.getBytes();
			result = byte2hex(encrypt(rawValue, CRYPT_KEY));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static byte[] encrypt(byte[] value, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(AES);
		Key sKey = new SecretKeySpec(key.getBytes(), AES);
		cipher.init(Cipher.ENCRYPT_MODE, sKey);
		return cipher.doFinal(value);
	}

	private static byte[] hex2byte(String str) {
		byte[] b = null;
		if (str != null) {
			int strLen = str.length();
			// Odd-length input leaves b null; the cipher then fails on it and decrypt(String)
			// returns null. Each pair is read in base 16, so "0aFF" gives {10, -1}; a non-hex pair
			// throws NumberFormatException, which also ends in null.
			if (strLen % 2 != 1) {
				b = new byte[strLen / 2];
				for (int n = 0; n != strLen / 2; n++) {
					b[n] = (byte) java.lang.Integer.parseInt(str.substring(
							n * 2, n * 2 + 2), 16);
				}
			}
		}
		return b;
	}
}
