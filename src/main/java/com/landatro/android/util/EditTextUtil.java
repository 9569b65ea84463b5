package com.landatro.android.util;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

public class EditTextUtil {

	/** The text of the input with the given id in the dialog, or "" when it has none. */
	public static String getTextString(Dialog dialog, int id) {
		View view = dialog.findViewById(id);
		if (view instanceof TextView && ((TextView) view).getText() != null) {
			return ((TextView) view).getText().toString();
		}
		return "";
	}
}
