/*
 * encrypt and decrypt round-trip a string with the same key: decrypt reverses the Base64 step
 * first and then applies the same XOR.
 */
package com.jalvarix.wall.image;

import java.io.UnsupportedEncodingException;

/**
 * 本包的加密: UTF-8 字节与 key 逐字节异或, 再 Base64.
 * <br/>nameSafe 为 true 时用 '-' '_' 代替 '+' '/' (可作文件名, 用于 SharedPreferences), 解密两种都认.
 */
public final class CryptoUtil {
	public static String encrypt(String data, String key, boolean nameSafe) {
		try {
			// getBytes returns a new array, so changing it in place inside xor touches no caller
			// data.
			String out = Base64.encodeToString(xor(data.getBytes("utf-8"), key), false);
			return nameSafe ? out.replace('+', '-').replace('/', '_') : out;
		} catch (UnsupportedEncodingException e) {
			// Reached only if UTF-8 were missing, which every Java platform must support.
			return null;
		}
	}

	public static String decrypt(String data, String key) throws UnsupportedEncodingException {
		// Empty input returns empty text at once, without decoding.
		if (data.length() == 0) {
			return "";
		}
		return new String(xor(Base64.decode(data.replace('-', '+').replace('_', '/')), key), "utf-8");
	}

	private static byte[] xor(byte[] bytes, String key) throws UnsupportedEncodingException {
		byte[] k = key.getBytes("utf-8");
		for (int i = 0; i < bytes.length; i++) {
			// The key repeats: with a 3-byte key, the byte at index 3 uses key index 0.
			bytes[i] ^= k[i % k.length];
		}
		return bytes;
	}
}
