/*
 * Wraps Android SharedPreferences so that the file name, the key and the stored value all pass
 * through CryptoUtil.encrypt with one fixed key, and stored values are decrypted on read. Every
 * getter follows the same path: encrypt the preference name to open the file, encrypt the key,
 * read the raw string with a sentinel default, and decrypt only when the raw string differs from
 * that sentinel. A lookup finds an entry only if encrypting the same name and key gives the same
 * text each time, so readers and writers all use encrypt with the true flag. Read failures are
 * swallowed and the getter's own fallback is returned.
 */
package com.jalvarix.wall.image;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;

/**
 * Shared preferences whose file names, keys and values are stored encrypted.
 */
public final class SharedPrefs {
    /**
     * Returns 1.0 both when the key is missing and when the decrypted text is not a number, so a
     * caller cannot tell a stored 1.0 from either case.
     */
    public static double getDouble(Context context, String pref, String key) {
		double result = 1.0D;
		String prefsName = CryptoUtil.encrypt(pref, "abcdefgz", true);
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String stored = prefs.getString(CryptoUtil.encrypt(key, "abcdefgz", true), "0");
		if (!stored.equals("0")) {
			try {
				result = Double.valueOf(CryptoUtil.decrypt(stored, "abcdefgz")).doubleValue();
			} catch (NumberFormatException e) {
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

	/**
	 * commit writes synchronously and its boolean result is ignored; putStringValue runs exactly
	 * the same steps.
	 */
	public static void putString(Context context, String pref, String key, String value) {
		String prefsName = CryptoUtil.encrypt(pref, "abcdefgz", true);
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String encryptedKey = CryptoUtil.encrypt(key, "abcdefgz", true);
		String encryptedValue = CryptoUtil.encrypt(value, "abcdefgz", true);
		editor.putString(encryptedKey, encryptedValue).commit();
	}

	/**
	 * Returns 0 for a missing key and also for decrypted text that Integer.valueOf rejects, such
	 * as "2.5".
	 */
	public static int getInt(Context context, String pref, String key) {
		int result = 0;
		String prefsName = CryptoUtil.encrypt(pref, "abcdefgz", true);
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String stored = prefs.getString(CryptoUtil.encrypt(key, "abcdefgz", true), "0");
		if (!stored.equals("0")) {
			try {
				result = Integer.valueOf(CryptoUtil.decrypt(stored, "abcdefgz")).intValue();
			} catch (NumberFormatException e) {
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

	public static void putStringValue(Context context, String pref, String key, String value) {
		String prefsName = CryptoUtil.encrypt(pref, "abcdefgz", true);
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String encryptedKey = CryptoUtil.encrypt(key, "abcdefgz", true);
		String encryptedValue = CryptoUtil.encrypt(value, "abcdefgz", true);
		editor.putString(encryptedKey, encryptedValue).commit();
	}

	/**
	 * For a missing key getString returns defaultValue itself, the equals check matches it, and
	 * defaultValue comes back without any decryption.
	 */
	public static String getStringWithDefault(Context context, String pref, String key, String defaultValue) {
		String prefsName = CryptoUtil.encrypt(pref, "abcdefgz", true);
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String stored = prefs.getString(CryptoUtil.encrypt(key, "abcdefgz", true), defaultValue);
		String result = defaultValue;
		if (!stored.equals(defaultValue)) {
			try {
				result = CryptoUtil.decrypt(stored, "abcdefgz");
			} catch (NumberFormatException e) {
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

	/**
	 * Checks presence only, under the encrypted key; the value is neither read nor decrypted.
	 */
	public static boolean contains(Context context, String pref, String key) {
		String prefsName = CryptoUtil.encrypt(pref, "abcdefgz", true);
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.contains(CryptoUtil.encrypt(key, "abcdefgz", true));
	}

	/**
	 * A missing key and a failed decryption both yield the text "0".
	 */
	public static String getStringValue(Context context, String pref, String key) {
		String result = "0";
		SharedPreferences prefs = context.getSharedPreferences(CryptoUtil.encrypt(pref, "abcdefgz", true), Context.MODE_PRIVATE);
		String stored = prefs.getString(CryptoUtil.encrypt(key, "abcdefgz", true), "0");
		if (!stored.equals("0")) {
			try {
				result = CryptoUtil.decrypt(stored, "abcdefgz");
			} catch (NumberFormatException e) {
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

	/**
	 * Unlike getStringWithDefault, only UnsupportedEncodingException is caught here, so a
	 * NumberFormatException thrown by decrypt reaches the caller.
	 */
	public static String getStringOr(Context context, String pref, String key, String defaultValue) {
		String prefsName = CryptoUtil.encrypt(pref, "abcdefgz", true);
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String stored = prefs.getString(CryptoUtil.encrypt(key, "abcdefgz", true), defaultValue);
		String result = defaultValue;
		if (stored.equals(defaultValue)) {
			result = stored;
		} else {
			try {
				result = CryptoUtil.decrypt(stored, "abcdefgz");
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

	/**
	 * Same steps and "0" fallback as getStringValue.
	 */
	public static String getDecodedValue(Context context, String pref, String key) {
		String result = "0";
		SharedPreferences prefs = context.getSharedPreferences(CryptoUtil.encrypt(pref, "abcdefgz", true), Context.MODE_PRIVATE);
		String stored = prefs.getString(CryptoUtil.encrypt(key, "abcdefgz", true), "0");
		if (!stored.equals("0")) {
			try {
				result = CryptoUtil.decrypt(stored, "abcdefgz");
			} catch (NumberFormatException e) {
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

	/**
	 * Same steps and "0" fallback as getStringValue.
	 */
	public static String getDecodedString(Context context, String pref, String key) {
		String result = "0";
		SharedPreferences prefs = context.getSharedPreferences(CryptoUtil.encrypt(pref, "abcdefgz", true), Context.MODE_PRIVATE);
		String stored = prefs.getString(CryptoUtil.encrypt(key, "abcdefgz", true), "0");
		if (!stored.equals("0")) {
			try {
				result = CryptoUtil.decrypt(stored, "abcdefgz");
			} catch (NumberFormatException e) {
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}

	/**
	 * Falls back to "{}" instead of "0", so a caller that parses the result as JSON gets an empty
	 * object when the key is missing or decryption fails; the sentinel compared against storage is
	 * still "0".
	 */
	public static String getJsonString(Context context, String pref, String key) {
		String result = "{}";
		SharedPreferences prefs = context.getSharedPreferences(CryptoUtil.encrypt(pref, "abcdefgz", true), Context.MODE_PRIVATE);
		String stored = prefs.getString(CryptoUtil.encrypt(key, "abcdefgz", true), "0");
		if (!stored.equals("0")) {
			try {
				result = CryptoUtil.decrypt(stored, "abcdefgz");
			} catch (NumberFormatException e) {
			} catch (UnsupportedEncodingException e) {
			}
		}
		return result;
	}
}
