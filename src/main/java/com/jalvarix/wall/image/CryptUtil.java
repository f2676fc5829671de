package com.jalvarix.wall.image;

/**
 * 同 NotificationHelper.encrypt
 */
public final class CryptUtil {
	public static String crypt(String data, String key, boolean nameSafe) {
		return NotificationHelper.encrypt(data, key, nameSafe);
	}
}
