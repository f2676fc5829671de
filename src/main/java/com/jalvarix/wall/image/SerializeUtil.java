/*
 * Turns a Serializable object into Base64 text through Java serialization, and turns such text
 * back into an object, so it can be kept in SharedPreferences. Both directions return null on any
 * failure, such as a non-serializable object or corrupt text, so callers must check for null.
 */
package com.jalvarix.wall.image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象与 Base64 字符串互转
 */
public final class SerializeUtil {
	public static String serialize(Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), false);
		} catch (Exception e) {
			return null;
		}
	}

	public static Object deserialize(String str) {
		try {
			return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str))).readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
