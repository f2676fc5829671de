package com.jalvarix.wall.image;

/**
 * 同 NotificationHelper.encrypt
 */
public final class CryptoUtil {
	public static String encrypt(String data, String key, boolean nameSafe) {
		return NotificationHelper.encrypt(data, key, nameSafe);
	}
}
