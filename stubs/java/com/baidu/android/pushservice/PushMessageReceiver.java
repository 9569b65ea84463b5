// Stand-in for the Baidu push SDK's PushMessageReceiver: turns the broadcasts below into the push callbacks.
package com.baidu.android.pushservice;

import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String TAG = "PushMessageReceiver";

	/** Extras: errorCode (int), appid, userId, channelId, requestId. */
	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	/** Extras: errorCode (int), requestId. */
	public static final String ACTION_UNBIND = "com.baidu.android.pushservice.action.UNBIND";
	/** Extras: message, customContentString. */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	/** Extras: title, description, customContentString. */
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	/** Extras: title, description, customContentString. */
	public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_BIND.equals(action)) {
			onBind(context, intent.getIntExtra("errorCode", 0), intent.getStringExtra("appid"),
					intent.getStringExtra("userId"), intent.getStringExtra("channelId"),
					intent.getStringExtra("requestId"));
		} else if (ACTION_UNBIND.equals(action)) {
			onUnbind(context, intent.getIntExtra("errorCode", 0), intent.getStringExtra("requestId"));
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message"),
					intent.getStringExtra("customContentString"));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("customContentString"));
		} else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
			onNotificationArrived(context, intent.getStringExtra("title"),
					intent.getStringExtra("description"), intent.getStringExtra("customContentString"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContentString);

	public abstract void onNotificationArrived(Context context, String title, String description,
			String customContentString);

	/** No tag requests are made, so these are never called. */
	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
