/*
 * Starts the system package installer for the APK file named in the "filePath" extra, but only
 * when the broadcast carries the INSTALLATION action. Any other action is ignored.
 */
package com.android.consumer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallationCurrAppBroadcast extends BroadcastReceiver {
	
	public static final String INSTALLATION = "com.action.installationCurrAppBroadcast";

	@Override
    public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	    if (INSTALLATION.equals(action)) {
	    	Intent installIntent = new Intent(Intent.ACTION_VIEW);
	    	// A receiver's Context is not an Activity, so starting an activity from it requires
	    	// FLAG_ACTIVITY_NEW_TASK.
	    	installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	installIntent.setDataAndType(Uri.fromFile(new File(intent.getStringExtra("filePath"))), "application/vnd.android.package-archive");
	    	context.startActivity(installIntent);
	    }
	}
}
