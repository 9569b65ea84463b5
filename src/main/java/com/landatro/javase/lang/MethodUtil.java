package com.landatro.javase.lang;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Method annotations and reflective calls.
 */
public class MethodUtil {

	/** False for a null method. */
	public static boolean hasAnnotation(Method method, Class<? extends Annotation> annotationClass) {
		return method != null && method.isAnnotationPresent(annotationClass);
	}

	/** Calls the method on the target; a null method does nothing and gives null. */
	public static Object invokeMethod(Object target, Method method, Object... args) {
		if (method == null) {
			return null;
		}
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls the target's public method of that name and parameter types; null when it has none. */
	public static Object invokeMethod(Object target, String name, Class[] types, Object[] args) {
		Method method;
		try {
			method = target.getClass().getMethod(name, types);
		} catch (NoSuchMethodException e) {
			return null;
		}
		return invokeMethod(target, method, args);
	}
}
