package com.landatro.javase.lang;

/**
 * Class lookup by name.
 */
public class ClassUtil {

	/** The named class, or null when the name is null or no such class loads. */
	public static Class getClass(String name) {
		if (name == null) {
			return null;
		}
		try {
			return Class.forName(name.trim(), true, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/** A new instance from the named class's no-argument constructor, or null when that fails. */
	public static Object newInstance(String name) {
		Class clazz = getClass(name);
		try {
			return clazz == null ? null : clazz.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
