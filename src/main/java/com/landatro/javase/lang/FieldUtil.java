package com.landatro.javase.lang;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fields and their bean accessors.
 */
public class FieldUtil {

	public static <A extends Annotation> A getFieldAnnotation(Field field, Class<A> annotationClass) {
		return field.getAnnotation(annotationClass);
	}

	public static boolean hasAnnotation(Field field, Class<? extends Annotation> annotationClass) {
		return field.isAnnotationPresent(annotationClass);
	}

	/** "items" gives "getItems". */
	public static String getGetName(String fieldName) {
		return "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
	}

	/** "items" gives "setItems". */
	public static String getSetName(String fieldName) {
		return "set" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
	}

	/** The public getter of the field on its declaring class ("is" for a boolean), or null. */
	public static Method getGetMethod(Field field) {
		return getGetMethod(field.getDeclaringClass(), field.getName());
	}

	/** The public getter on the object's class for the named field, or null. */
	public static Method getGetMethod(Object obj, String fieldName) {
		return getGetMethod(obj.getClass(), fieldName);
	}

	private static Method getGetMethod(Class<?> clazz, String fieldName) {
		try {
			return clazz.getMethod(getGetName(fieldName));
		} catch (NoSuchMethodException e) {
			try {
				Method m = clazz.getMethod("is" + getGetName(fieldName).substring(3));
				return m.getReturnType() == boolean.class ? m : null;
			} catch (NoSuchMethodException e1) {
				return null;
			}
		}
	}

	/** The public one-argument setter of the field, or null. */
	public static Method getSetMethod(Field field) {
		try {
			return field.getDeclaringClass().getMethod(getSetName(field.getName()), field.getType());
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** The named field declared on the class or a superclass, or null. */
	public static Field getField(Class<?> clazz, String name) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	/** The field's value, read through its getter when there is one; null when the field is missing. */
	public static Object getFieldValue(Object obj, String name) {
		try {
			Method getter = getGetMethod(obj, name);
			if (getter != null) {
				return getter.invoke(obj);
			}
			Field field = getField(obj.getClass(), name);
			if (field == null) {
				return null;
			}
			field.setAccessible(true);
			return field.get(obj);
		} catch (Exception e) {
			throw new IllegalStateException("can't read " + name, e);
		}
	}
}
