package com.landatro.javase.code;

/**
 * The actions a field offers on its pages; ALL stands for every one.
 */
public enum FacetType {
	ALL, ADD, VIEW, LIST, UPDATE, REMOVE
}
