/*
 * Runs the version check the More tab starts and follows it to a download and install, or to the
 * up-to-date and connection-failure toasts. checkFromMoreTab taps the tab's entry, builds
 * VersionService from the Intent that tap started and delivers start id 1; the controller it
 * returns can deliver further starts. The download test puts matching signatures on the installed
 * package and on the archive info for the download path, so the downloaded file reads as this app.
 */
package com.android.consumer.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.MainActivity;
import com.android.consumer.service.VersionService;

import stub.server.ConsumerServer;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
	private ConsumerServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = TestServer.restart();
		app = RuntimeEnvironment.getApplication();
	}

	/** The More tab's 版本更新: the check the user starts, as MoreFragment starts the service. */
	private ServiceController<VersionService> checkFromMoreTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("flag", "more")).setup().get();
		main.findViewById(R.id.ll_version).performClick();
		// create, then startCommand(0, 1): no flags and start id 1; a later start on the same
		// controller uses id 2.
		return Robolectric.buildService(VersionService.class, shadowOf(main).getNextStartedService()).create()
				.startCommand(0, 1);
	}

	@Test
	public void newVersionDownloadsByRangeAndInstalls() throws Exception {
		// the device reads the served package as this app, signed with its key (Robolectric verifies no signatures)
		PackageManager pm = app.getPackageManager();
		// The same Signature goes on both the installed package and the archive at the file's
		// path, so the two compare equal.
		Signature key = new Signature("30820122");
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { key };
		// The download target in the files directory, named by installFileNameStr; the archive
		// info below is tied to its absolute path.
		File apk = new File(app.getFilesDir(), app.getString(R.string.installFileNameStr));
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { key };
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

		VersionService service = checkFromMoreTab().get();
		TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新的版本，是否更新？", shadowOf(ask).getTitle().toString());
		// The expected URL joins the stub server's port to the served file path.
		assertEquals("http://127.0.0.1:" + TestServer.port() + "/ShareBMS/download/consumer-1.1.apk",
				service.getNewVersionDownloadUrl());

		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the button's message: notification on, download thread off
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress notification is read right after that single task, before the download
		// finishes and cancels it below.
		Notification progress = shadowOf(nm).getNotification(12366);
		assertEquals("正在下载新版本", progress.tickerText.toString());
		// Waits for a dialog other than the update question, which is the install question once
		// the download ends.
		TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		AlertDialog install = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本下载成功是否安装？", shadowOf(install).getTitle().toString());
		// After the download the progress notification is gone and the install one is posted under
		// 123566.
		assertNull(shadowOf(nm).getNotification(12366));
		assertTrue(apk.length() > 0);
		Notification installNote = shadowOf(nm).getNotification(123566);
		assertEquals("下载成功,点击即可安装", installNote.tickerText.toString());

		// tapping the install notification: InstallationCurrAppBroadcast starts the installer
		installNote.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// By then the install dialog is no longer showing.
		assertFalse(install.isShowing());
	}

	@Test
	public void upToDateAndFailureShowToasts() throws Exception {
		// With the version row whose _code is 2 removed, the check ends in the up-to-date toast
		// and no dialog appears.
		server.table("versions").remove(server.find("versions", "_code", 2));
		ServiceController<VersionService> check = checkFromMoreTab();
		TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the server stopped, a second start (id 2) on the same service cannot connect; the
		// wait counts toasts, because the latest text is already non-null from the first check.
		server.stop();
		check.startCommand(0, 2);
		TestServer.idleUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("服务器连接异常，请稍后重试。", ShadowToast.getTextOfLatestToast());
	}
}
