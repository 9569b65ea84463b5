/*
 * Checks the Mine tab of the main window and the profile editing flow against a stub server that
 * is restarted before each test. A test content provider registered under the media store
 * authority makes the album picker list one generated PNG. Reflection clears the album helper's
 * cached instance and reads a popup's anchor. Saves are checked by waiting for the result toast
 * and then reading the seed user's stored fields. One test stops the server to see how a save that
 * gets no answer is reported.
 */
package com.android.consumer.account;

import static com.android.consumer.account.AccountTest.click;
import static com.android.consumer.TestServer.startNext;
import static com.android.consumer.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.AccountActivity;
import com.android.consumer.activity.ChoosePhoteActivity;
import com.android.consumer.activity.EditUserInfoActivity;
import com.android.consumer.activity.LoginActivity;
import com.android.consumer.activity.MainActivity;
import com.android.consumer.activity.MyCollectListActivity;
import com.android.consumer.activity.MyOrderListActivity;
import com.android.consumer.entity.AlbumHelper;
import com.android.consumer.util.BitmUtil;

import stub.server.ConsumerServer;

/** Jobs 7-8 of the account issue: the Mine tab and editing the profile, with the profile screen's mends. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	private ConsumerServer server;

	/** The phone's album: one picture. */
	public static class Album extends ContentProvider {
		/**
		 * Set by the avatar test before the provider is registered; query reports it as the file
		 * path of the single picture.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, projection, selection and sort order: every query returns one row with
		 * the path, bucket id "1" and bucket name Camera, so the picker shows exactly one picture
		 * in one bucket.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME });
			c.addRow(new Object[] { path, "1", "Camera" });
			return c;
		}

		/**
		 * The provider is read-only: it reports no MIME type, and inserts, deletes and updates
		 * change nothing.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestServer.restart();
		// publicList is static and would keep whatever an earlier test put in it; clearing it
		// gives each test an empty list.
		BitmUtil.publicList.clear();
	}

	/**
	 * Returns the server's live stored record, so a put on it changes what the server serves next.
	 */
	private JSONObject user1() {
		return server.find("users", "aa", "1");
	}

	/**
	 * Tapping the avatar must show a popup; Robolectric's application shadow keeps track of the
	 * last popup shown.
	 */
	private static PopupWindow openMenu(EditUserInfoActivity edit) {
		click(edit, R.id.img_favicon);
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu;
	}

	/**
	 * Taps the menu's album button and returns the intent it started for a result, so the caller
	 * can pass it back through receiveResult.
	 */
	private static Intent pickFromAlbum(EditUserInfoActivity edit, PopupWindow menu) {
		menu.getContentView().findViewById(R.id.btn_pop_activity_menu_bendi).performClick();
		return shadowOf(edit).getNextStartedActivityForResult().intent;
	}

	/**
	 * Before login, tapping a row opens the login screen with a toast. After login, each of the
	 * three rows opens its own screen, which the loop checks in pairs from rows and screens.
	 */
	@Test
	public void mineTabShowsTheUserAndOpensRowsBehindTheLoginCheck() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("flag", "mine")).setup();
		MainActivity main = c.get();
		click(main, R.id.ll_order);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("请先登录后查看", ShadowToast.getTextOfLatestToast());

		TestServer.login();
		// The pause and resume cycle makes the tab pick up the new login; the name is waited for
		// because it fills in asynchronously, and once it appears the account, invite code,
		// balance and level drawable are read at once.
		c.pause().resume();
		TextView name = (TextView) main.findViewById(R.id.txt_name);
		TestServer.idleUntil(() -> "小明".equals(name.getText().toString()));
		assertEquals("13800138000", ((TextView) main.findViewById(R.id.txt_account)).getText().toString());
		assertEquals("U80001", ((TextView) main.findViewById(R.id.txt_code)).getText().toString());
		assertEquals("20", ((TextView) main.findViewById(R.id.give_balance)).getText().toString());
		ImageView level = (ImageView) main.findViewById(R.id.img_level);
		assertEquals(R.drawable.level2, shadowOf(level.getDrawable()).getCreatedFromResId());

		int[] rows = { R.id.ll_userinfo, R.id.ll_order, R.id.ll_collection };
		Class<?>[] screens = { AccountActivity.class, MyOrderListActivity.class, MyCollectListActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void editProfileWithAnAvatarFromTheAlbum() throws Exception {
		// Writes a 200 by 160 PNG into the cache directory and registers Album under the media
		// store authority, so the picker lists this file.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Album.path = png.getPath();
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		// Clears AlbumHelper's static instance field by reflection, so no helper left over from an
		// earlier test is reused.
		Field helper = AlbumHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);

		TestServer.login();
		// Changes the stored signature, so the wait below proves that the edit screen loaded the
		// user from the server.
		user1().put("ah", "今天很开心");
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		click(account, R.id.ll_edit_info);
		EditUserInfoActivity edit = startNext(account, EditUserInfoActivity.class);
		TextView sign = (TextView) edit.findViewById(R.id.edt_qianming);
		TestServer.idleUntil(() -> "今天很开心".equals(sign.getText().toString()));

		// The avatar's menu is anchored to the profile screen itself, not to a copy without a window.
		PopupWindow menu = openMenu(edit);
		// Reads PopupWindow's private mParentRootView, a weak reference, and compares it with the
		// profile screen's decor view.
		Field anchor = PopupWindow.class.getDeclaredField("mParentRootView");
		anchor.setAccessible(true);
		assertSame(edit.getWindow().getDecorView(), ((WeakReference<?>) anchor.get(menu)).get());
		Intent pick = pickFromAlbum(edit, menu);
		// The picker is asked for at most one picture.
		assertEquals(1, pick.getIntExtra("picCount", 0));

		// A pick left with the back key is dropped: "完成" can't be tapped before a picture is picked.
		ChoosePhoteActivity left = Robolectric.buildActivity(ChoosePhoteActivity.class, pick).setup().get();
		GridView leftGrid = (GridView) left.findViewById(R.id.gv_activity_choose_photo_all_photo);
		// Builds cell 0 directly through the adapter, outside any layout pass, and taps its toggle
		// to select the single album picture before backing out.
		leftGrid.getAdapter().getView(0, null, leftGrid).findViewById(R.id.album_toggle).performClick();
		left.onBackPressed();
		ChoosePhoteActivity choose = Robolectric.buildActivity(ChoosePhoteActivity.class, pick).setup().get();
		assertFalse(choose.findViewById(R.id.btn_activity_choose_photo_enter).isClickable());
		GridView grid = (GridView) choose.findViewById(R.id.gv_activity_choose_photo_all_photo);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_toggle).performClick();
		assertTrue(choose.findViewById(R.id.btn_activity_choose_photo_enter).isClickable());
		click(choose, R.id.btn_activity_choose_photo_enter);
		// The picker returns result code 10 on confirm; the profile screen is given that same code
		// with no data intent.
		assertEquals(10, shadowOf(choose).getResultCode());
		shadowOf(edit).receiveResult(pick, 10, null);

		type(edit, R.id.edt_name, "大明");
		((RadioButton) edit.findViewById(R.id.rbn_female)).setChecked(true);
		type(edit, R.id.edt_qianming, "换个签名");
		click(edit, R.id.btn_commit);
		// The request runs off the UI thread: nothing is shown before its answer arrives.
		assertNull(ShadowToast.getTextOfLatestToast());
		TestServer.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(edit.isFinishing());
		// Stored fields checked: ab is the name, ag is "0" after the female button is chosen, ah
		// is the signature, and ac is the avatar path, which starts with an upload prefix holding
		// user id 1 once a picture is sent.
		JSONObject u = user1();
		assertEquals("大明", u.getString("ab"));
		assertEquals("0", u.getString("ag"));
		assertEquals("换个签名", u.getString("ah"));
		assertTrue(u.getString("ac").startsWith("/upload/avatar/1-"));
	}

	/**
	 * With the server stopped, the save must end with the failure toast, the latest dialog no
	 * longer showing and the screen still open.
	 */
	@Test
	public void saveWithoutAnAnswerSaysItFailed() throws Exception {
		TestServer.login();
		user1().put("ah", "今天很开心");
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		TextView sign = (TextView) edit.findViewById(R.id.edt_qianming);
		TestServer.idleUntil(() -> "今天很开心".equals(sign.getText().toString()));
		server.stop();
		click(edit, R.id.btn_commit);
		TestServer.idleUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(edit.isFinishing());
	}

	/**
	 * Returns result 10 with no data and saves anyway; the stored avatar path afterwards is still
	 * /upload/head/1.png, not an upload path like the one a picked picture produces.
	 */
	@Test
	public void albumReturningNoPictureKeepsTheProfileScreen() throws Exception {
		TestServer.login();
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
		shadowOf(edit).receiveResult(pickFromAlbum(edit, openMenu(edit)), 10, null);
		click(edit, R.id.btn_commit);
		TestServer.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("/upload/head/1.png", user1().getString("ac"));
	}
}
