/*
 * Builds and shows a list dialog at the bottom of the screen with an optional title row, one
 * button row per item, then exit and cancel rows. A tap reports the row index to OnAlertSelectId,
 * with the title row ignored and not counted, and then dismisses the dialog.
 */
package com.android.consumer.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.consumer.R;
import com.landatro.javase.lang.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AlertUtil {
	/** 链表显示的Alert窗口 */
	public static Dialog showAlert(final Context context, final String title,
			final String[] items, final String exit, final String cancel,
			final OnAlertSelectId alertDo, DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.AlertListDialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.layout_alert_util_list, null);
		// Asks for a width wider than any screen, so the list spans the full width the dialog
		// allows.
		layout.setMinimumWidth(10000);

		final ListView listView = (ListView) layout
				.findViewById(R.id.lvContent);
		// 设置值
		List<AlertItem> list = new ArrayList<AlertItem>();
		if (StringUtil.isValid(title)) {
			list.add(new AlertItem(title, AlertType.TYPE_TITLE));
		}
		if (items!=null) {
			for (String item : items) {
				list.add(new AlertItem(item, AlertType.TYPE_BUTTON));
			}
		}
		// The exit and cancel rows are always added, even when their strings are null.
		list.add(new AlertItem(exit, AlertType.TYPE_EXIT));
		list.add(new AlertItem(cancel, AlertType.TYPE_CANCEL));

		AlertAdapter adapter = new AlertAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Example with a title and items {A, B}: the rows are title, A, B, exit, cancel.
				// Tapping exit (position 3) reports 2, and tapping cancel reports 3.
				if (StringUtil.isValid(title)) {
					if (position == 0) {
						return;
					} else {
						position -= 1;
					}
				}
				if (alertDo != null) {
					alertDo.onClick(position);
				}
				// The dialog is dismissed after every non-title tap, with or without a listener.
				dlg.dismiss();
				listView.requestFocus();
			}

		});
		// set a large value put it in bottom
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.AlertListDialogAnimationStyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// A touch outside cancels the dialog. The optional cancelListener then runs, but
		// OnAlertSelectId is not called.
		dlg.setCanceledOnTouchOutside(true);
		if(cancelListener!=null)
		dlg.setOnCancelListener(cancelListener);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	public interface OnAlertSelectId {
		void onClick(int index);
	}
}
