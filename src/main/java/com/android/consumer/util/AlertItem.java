/*
 * Holds one alert row's text and the AlertType that picks its layout.
 */
package com.android.consumer.util;

class AlertItem {
	private AlertType type;
	private String value;

	public AlertItem(String value, AlertType type) {
		this.value = value;
		this.type = type;
	}

	public AlertType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
