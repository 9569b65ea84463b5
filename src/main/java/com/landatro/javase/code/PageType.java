package com.landatro.javase.code;

/**
 * The pages generated for an entity; DEFAULT names none.
 */
public enum PageType {
	DEFAULT, ADD, VIEW, LIST, UPDATE, CHILDREN, INFO
}
