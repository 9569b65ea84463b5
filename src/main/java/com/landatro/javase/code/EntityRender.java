/*
 * Read at runtime from entity classes. Left bare, an entity lists no pages, uses the message
 * template, has no stick rules and defaults to the LIST page.
 */
package com.landatro.javase.code;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How an entity's pages are generated.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityRender {
	PageType[] pages() default {};

	String template() default "message";

	StickRule[] stickRules() default {};

	PageType defaultPage() default PageType.LIST;
}
