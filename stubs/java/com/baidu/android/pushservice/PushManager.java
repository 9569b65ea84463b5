// Stand-in for the Baidu push SDK's PushManager: startWork binds at once and broadcasts the BIND result with this device's channel id.
package com.baidu.android.pushservice;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
		String channelId = prefs.getString("channelId", null);
		if (channelId == null) {
			channelId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("channelId", channelId).commit();
		}
		Intent bind = new Intent(PushMessageReceiver.ACTION_BIND);
		bind.setPackage(context.getPackageName());
		bind.putExtra("errorCode", 0);
		bind.putExtra("appid", apiKey);
		bind.putExtra("channelId", channelId);
		context.sendBroadcast(bind);
	}
}
