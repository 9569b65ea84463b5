package com.landatro.javase.code;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A stick rule of an entity or a field, copied into a StickRuleMeta.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface StickRule {
	String stickKey();

	String stickRole() default "";

	String stickScope() default "";

	String stickType() default "";
}
