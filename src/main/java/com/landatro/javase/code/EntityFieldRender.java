package com.landatro.javase.code;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a field is shown on its entity's pages; unannotated fields are not shown.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EntityFieldRender {
	FacetType[] facets() default {};

	String render() default "text";

	String renderName() default "";

	String[] options() default {};

	PageType page() default PageType.LIST;

	/** The element class of a collection field. */
	Class type() default void.class;

	StickRule[] stickRules() default {};
}
