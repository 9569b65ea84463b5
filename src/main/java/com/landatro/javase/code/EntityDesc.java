/*
 * A mutable, serializable holder of one entity's page-generation settings. Its setters store the
 * given arrays by reference, without copying them, and field descriptors accumulate in call order
 * through addFieldDesc.
 */
package com.landatro.javase.code;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes an entity for page generation: its pages, template, stick rules and field descriptors.
 * Built by EntityDescUtil.
 */
public class EntityDesc implements Serializable {

	private Class entityClass;
	private String name;
	private String template;
	private String defaultPage;
	/**
	 * extPages, pages and defaultPage are set independently; nothing here keeps them consistent
	 * with one another.
	 */
	private String[] extPages;
	private String[] pages;
	private StickRuleMeta[] stickRules;
	/**
	 * Created up front so addFieldDesc never meets null; with no setter, the list can only grow.
	 */
	private List<EntityFieldDesc> fieldDescs = new ArrayList<EntityFieldDesc>();

	public Class getEntityClass() {
		return entityClass;
	}

	public void setEntityClass(Class entityClass) {
		this.entityClass = entityClass;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getDefaultPage() {
		return defaultPage;
	}

	public void setDefaultPage(String defaultPage) {
		this.defaultPage = defaultPage;
	}

	public String[] getExtPages() {
		return extPages;
	}

	public void setExtPages(String[] extPages) {
		this.extPages = extPages;
	}

	public String[] getPages() {
		return pages;
	}

	public void setPages(String[] pages) {
		this.pages = pages;
	}

	public StickRuleMeta[] getStickRules() {
		return stickRules;
	}

	public void setStickRules(StickRuleMeta[] stickRules) {
		this.stickRules = stickRules;
	}

	/**
	 * Returns the live list, so a caller's changes alter this description.
	 */
	public List<EntityFieldDesc> getFieldDescs() {
		return fieldDescs;
	}

	/**
	 * Appends without checking for duplicates; the order of calls becomes the order of the fields.
	 */
	public void addFieldDesc(EntityFieldDesc fieldDesc) {
		fieldDescs.add(fieldDesc);
	}
}
