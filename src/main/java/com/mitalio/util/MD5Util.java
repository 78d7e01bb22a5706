/*
 * Computes the MD5 digest of a string's default-charset bytes and returns it as 32 uppercase hex
 * characters. It returns null for null input or when the digest fails.
 */
package com.mitalio.util;

import java.security.MessageDigest;

public class MD5Util {

	public final static String MD5(String s) {
		String result = null;
		if(s!=null){
			char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'A', 'B', 'C', 'D', 'E', 'F' };
			try {
				byte[] btInput = s.getBytes();
				// 获得MD5摘要算法的 MessageDigest 对象
				MessageDigest mdInst = MessageDigest.getInstance("MD5");
				// 使用指定的字节更新摘要
				mdInst.update(btInput);
				// 获得密文
				byte[] md = mdInst.digest();
				// 把密文转换成十六进制的字符串形式
				int j = md.length;
				char str[] = new char[j * 2];
				int k = 0;
				for (int i = 0; i < j; i++) {
					byte byte0 = md[i];
					// The byte is sign-extended to int before the shift, so the mask keeps only
					// the high nibble: byte 0xAB (-85) gives 0xA and then 0xB, that is "AB".
					str[k++] = hexDigits[byte0 >>> 4 & 0xf];
					str[k++] = hexDigits[byte0 & 0xf];
				}
				result = new String(str);
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		return result;
	}

}
