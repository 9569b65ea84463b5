package com.android.consumer.run;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.consumer.R;
import com.android.consumer.TestServer;

/**
 * Runs the app from its manifest's launcher (not a test: surefire leaves *Run classes out unless
 * named): follows the screens it opens, picking the first city where it is asked for one, saves a
 * screenshot of the screen it reaches to screen.png in the build directory and prints that
 * screen's visible texts. With -Dserver.external=true it uses the server already running on
 * -Dserver.port; otherwise it starts one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchRun {

	@Test
	public void run() throws Exception {
		TestServer.restart();
		Context app = RuntimeEnvironment.getApplication();
		Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(next, 0);
		next.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity screen = null;
		while (next != null) {
			System.out.println("screen: " + next.getComponent().getClassName() + " " + next.getExtras());
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			settle();
			next = shadowOf(screen).getNextStartedActivity();
			ListView cities = (ListView) screen.findViewById(R.id.contacts_list_view);
			if (next == null && cities != null && cities.getAdapter().getCount() > 0) {
				System.out.println("pick: " + ((TextView) cities.getAdapter().getView(0, null, cities)
						.findViewById(R.id.name)).getText());
				shadowOf(cities).performItemClick(0);
				next = shadowOf(screen).getNextStartedActivity();
			}
		}
		View decor = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		Properties config = new Properties(); // the build's settings for Robolectric name its build directory
		config.load(LaunchRun.class.getResourceAsStream("/com/android/tools/test_config.properties"));
		File file = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot of " + screen.getClass().getName() + ": " + file);
		printTexts(decor);
	}

	/** Lets the screen's requests, images and delayed posts arrive (about three seconds). */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void printTexts(View view) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty()) {
				System.out.println("text: " + text.replace('\n', ' '));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
