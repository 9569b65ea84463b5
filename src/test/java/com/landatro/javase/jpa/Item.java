/*
 * Entity for the JPA and description tests. Its annotations are what EntityDescUtilTest expects to
 * read back: name as a listed basic field, and category as a many-to-one rendered as a select on
 * the view page. toString returns the name, so query results print as [apple, saw].
 */
package com.landatro.javase.jpa;

import com.landatro.javase.code.EntityFieldRender;
import com.landatro.javase.code.EntityRender;
import com.landatro.javase.code.FacetType;
import com.landatro.javase.code.PageType;
import com.landatro.javase.code.StickRule;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

/** Test entity, described by annotations, with its callbacks forwarded by EntityListenerAdapter. */
@Entity
@EntityListeners(EntityListenerAdapter.class)
@EntityRender(template = "shop", pages = {PageType.DEFAULT, PageType.INFO}, stickRules = @StickRule(stickKey = "owner"))
public class Item {
	@Id
	Integer id;
	@EntityFieldRender(facets = FacetType.LIST, renderName = "名称")
	String name;
	String note;
	Integer qty;
	Date made;
	@ManyToOne
	@EntityFieldRender(render = "select", page = PageType.VIEW)
	Category category;

	// JPA requires a no-argument constructor; the tests build items with the full one.
	Item() {
	}

	Item(Integer id, String name, String note, Integer qty, Date made, Category category) {
		this.id = id;
		this.name = name;
		this.note = note;
		this.qty = qty;
		this.made = made;
		this.category = category;
	}

	@Override
	public String toString() {
		return name;
	}
}
