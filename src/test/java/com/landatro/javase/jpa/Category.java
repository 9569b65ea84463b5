package com.landatro.javase.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

/** Test entity; its page description comes from Category.xml. */
@Entity
public class Category {
	@Id
	Integer id;
	String name;

	Category() {
	}

	Category(Integer id, String name) {
		this.id = id;
		this.name = name;
	}
}
