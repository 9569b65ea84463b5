/*
 * Row kinds for the alert list. Each value's number, 0 to 3, is also the adapter's view type.
 */
package com.android.consumer.util;

enum AlertType {
	TYPE_BUTTON(0), TYPE_TITLE(1), TYPE_EXIT(2), TYPE_CANCEL(3);

	private AlertType(int typeVal) {
		this.typeVal = typeVal;
	}

	private int typeVal;

	public int getTypeValue() {
		return typeVal;
	}
}
