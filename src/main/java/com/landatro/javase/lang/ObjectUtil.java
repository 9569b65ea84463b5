package com.landatro.javase.lang;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Object copies.
 */
public class ObjectUtil {

	/**
	 * A new instance of the target class holding the source's property values (shallow), read
	 * through the source's getters and written through the target's setters.
	 */
	public static Object copyObject(Object src, Class target) {
		if (src == null) {
			return null;
		}
		try {
			Constructor c = target.getDeclaredConstructor();
			c.setAccessible(true);
			Object to = c.newInstance();
			BeanInfo info = Introspector.getBeanInfo(target);
			for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
				Method setter = pd.getWriteMethod();
				Method getter = pd.getReadMethod();
				if (setter != null && getter != null) {
					if (!getter.getDeclaringClass().isInstance(src)) {
						getter = FieldUtil.getGetMethod(src, pd.getName());
					}
					if (getter != null) {
						setter.invoke(to, getter.invoke(src));
					}
				}
			}
			return to;
		} catch (Exception e) {
			throw new IllegalStateException("can't copy into " + target.getName(), e);
		}
	}
}
