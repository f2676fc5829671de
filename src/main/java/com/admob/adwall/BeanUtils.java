/*
 * Sets a field on an object by name through reflection. It searches the object's class and then
 * its superclasses, and opens access to a non-public field before writing to it.
 */
package com.admob.adwall;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BeanUtils {
	private BeanUtils() {
	}

	/**
	 * Walks up the hierarchy and stops before Object, returning the first declared match, or null
	 * if none is found.
	 */
	protected static Field getDeclaredField(Class clazz, String name) {
		Class searchType = clazz;
		Field field = null;
		while (Object.class != searchType) {
			try {
				field = searchType.getDeclaredField(name);
				break;
			} catch (NoSuchFieldException e) {
				searchType = searchType.getSuperclass();
			}
		}
		return field;
	}

	protected static Field getDeclaredField(Object object, String name) {
		return getDeclaredField(object.getClass(), name);
	}

	protected static void makeAccessible(Field field) {
		// Access is opened when either the field or its declaring class is not public.
		if (!Modifier.isPublic(field.getModifiers())
				|| !Modifier.isPublic(field.getDeclaringClass().getModifiers()))
			field.setAccessible(true);
	}

	public static void setFieldValue(Object target, String propertyName,
			Object newValue) {
		Field field = getDeclaredField(target, propertyName);
		if (field == null)
			throw new IllegalArgumentException("Could not find field ["
					+ propertyName + "] on target [" + target + "]");

		makeAccessible(field);
		try {
			// An IllegalAccessException is caught and ignored, so a failed write gives no signal
			// to the caller.
			field.set(target, newValue);
		} catch (IllegalAccessException e) {
		}
	}
}
