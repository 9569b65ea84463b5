/*
 * A plain serializable bean carrying the four string values of a StickRule annotation, so a rule
 * can be kept and passed on after reflection. Every field starts as null until it is set, and
 * toString prints all four, with unset ones shown as null.
 */
package com.landatro.javase.code;

import java.io.Serializable;

/**
 * The values of one StickRule.
 */
public class StickRuleMeta implements Serializable {

	private String stickKey;
	private String stickRole;
	private String stickScope;
	private String stickType;

	public String getStickKey() {
		return stickKey;
	}

	public void setStickKey(String stickKey) {
		this.stickKey = stickKey;
	}

	public String getStickRole() {
		return stickRole;
	}

	public void setStickRole(String stickRole) {
		this.stickRole = stickRole;
	}

	public String getStickScope() {
		return stickScope;
	}

	public void setStickScope(String stickScope) {
		this.stickScope = stickScope;
	}

	public String getStickType() {
		return stickType;
	}

	public void setStickType(String stickType) {
		this.stickType = stickType;
	}

	@Override
	public String toString() {
		return "StickRuleMeta{stickKey='" + stickKey + "', stickRole='" + stickRole + "', stickScope='" + stickScope
				+ "', stickType='" + stickType + "'}";
	}
}
