/*
 * Exercises the pages reached from the shop page, and two pages opened directly, against the stub
 * server: pictures, products by category, comments by tab and page plus writing one, a promotion
 * with its pay flow, and the big-picture preview's tap handling. from taps a view on a page built
 * by ShopDetailTest.open and builds the page that tap started, so each subpage begins with the
 * extras the shop page really sends. Adapter counts are waited for with TestServer.idleUntil
 * before any assertion. touch builds multi-pointer MotionEvents so the preview can be given both a
 * pinch and a single tap.
 */
package com.android.consumer.shop;

import static com.android.consumer.TestServer.next;
import static com.android.consumer.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.android.consumer.R;
import com.android.consumer.TestServer;
import com.android.consumer.activity.FavorableDetailActivity;
import com.android.consumer.activity.ImagePreviewActivity;
import com.android.consumer.activity.IWillCommentActivity;
import com.android.consumer.activity.LoginActivity;
import com.android.consumer.activity.OrderPayActivity;
import com.android.consumer.activity.ShopCommentActivity;
import com.android.consumer.activity.ShopDescActivity;
import com.android.consumer.activity.ShopDetailActivity;
import com.android.consumer.activity.ShopShopsActivity;
import com.android.consumer.adapter.HorizontalListView;
import com.android.consumer.entity.CommentModel;
import com.android.consumer.entity.IndexDataEntity;
import com.common.android.lib.controls.view.pulltorefresh.PullToRefreshListView;

import stub.server.ConsumerServer;

@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {
	/**
	 * Kept from setUp so the comments test can add rows to the comments table and read back the
	 * saved comment.
	 */
	private ConsumerServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.restart();
	}

	/** The subpage that a tap on the shop page opens. */
	private static <T extends android.app.Activity> T from(ShopDetailActivity shop, int id, Class<T> page) {
		shop.findViewById(id).performClick();
		// next(shop, page) supplies the Intent the tap started, so the subpage gets the same
		// extras the shop page sends.
		return Robolectric.buildActivity(page, next(shop, page)).setup().get();
	}

	@Test
	public void picturesShowInAGrid() throws Exception {
		ShopDescActivity desc = from(ShopDetailTest.open("101"), R.id.ll_desc, ShopDescActivity.class);
		GridView grid = (GridView) desc.findViewById(R.id.gvw_shops);
		// Three shop pictures fill the grid, and the title shows the shop name passed on from the
		// shop page.
		TestServer.idleUntil(() -> grid.getAdapter().getCount() == 3);
		assertEquals("老北京火锅", text(desc, R.id.title_bar_title_txt));
	}

	@Test
	public void productsFilterByTheChosenCategory() throws Exception {
		ShopShopsActivity goods = from(ShopDetailTest.open("101"), R.id.ll_product, ShopShopsActivity.class);
		GridView grid = (GridView) goods.findViewById(R.id.gvw_shops);
		ListView categories = (ListView) goods.findViewById(R.id.list);
		// Both the five products and the three category rows must be present before a category row
		// can be clicked.
		TestServer.idleUntil(() -> grid.getAdapter().getCount() == 5 && categories.getChildCount() == 3);
		// The title bar's right layout is the category toggle; tapping it makes the category list
		// visible.
		assertEquals(View.VISIBLE, goods.findViewById(R.id.title_bar_right_layout).getVisibility());
		goods.findViewById(R.id.title_bar_right_layout).performClick();
		assertEquals(View.VISIBLE, categories.getVisibility());
		// the second category, 涮菜 (id t12), holds three of the five products
		categories.getChildAt(1).findViewById(R.id.linear_main).performClick();
		// Waits for any change from five, leaving the exact count to the assertion below.
		TestServer.idleUntil(() -> grid.getAdapter().getCount() != 5);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("手切羊肉", ((IndexDataEntity) grid.getAdapter().getItem(0)).getAb());
		// Choosing a category hides the list again with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, categories.getVisibility());
	}

	@Test
	public void commentsShowByTabAndPageOnAndANewCommentIsSaved() throws Exception {
		ShopCommentActivity comments = from(ShopDetailTest.open("101"), R.id.ll_ping, ShopCommentActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.lst_comment);
		// The inner list's adapter is a HeaderViewListAdapter; its wrapped adapter counts comment
		// rows only, without header or footer views.
		ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		TestServer.idleUntil(() -> rows.getCount() == 4);
		comments.findViewById(R.id.txt_bad).performClick();
		// The bad tab narrows the shop's four comments to one.
		TestServer.idleUntil(() -> rows.getCount() == 1);
		assertEquals("上菜太慢，等了四十分钟。", ((CommentModel) rows.getItem(0)).getAh());

		// 13 comments: page 1 shows 10, the pull up adds the last 3 to them
		for (int i = 0; i < 9; i++) {
			// Nine more rows for shop 101 bring its comments from four to thirteen.
			server.table("comments").add(ConsumerServer.map("aa", "x" + i, "shop", "101", "user", "2", "ab", "小红", "am", 4,
					"al", "0", "ac", "2024-04-0" + (i + 1) + " 10:00", "ah", "不错" + i));
		}
		comments.findViewById(R.id.txt_all).performClick();
		TestServer.idleUntil(() -> rows.getCount() == 10);
		// Calls the pull-up handler directly instead of dragging the list, to ask for page 2.
		comments.onPullUpToRefresh(list);
		TestServer.idleUntil(() -> rows.getCount() != 10);
		assertEquals(13, rows.getCount());
		// Row 12, the last after paging, is the first row the loop added.
		assertEquals("不错0", ((CommentModel) rows.getItem(12)).getAh());
		comments.onPullUpToRefresh(list);
		// With all 13 shown, a further pull-up ends in the no-more-data toast at once, with no
		// wait.
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());

		// write a comment: it needs a text and a login
		TestServer.login();
		// The comment page's right title layout opens the write form.
		comments.findViewById(R.id.title_bar_right_layout).performClick();
		Intent write = next(comments, IWillCommentActivity.class);
		IWillCommentActivity form = Robolectric.buildActivity(IWillCommentActivity.class, write).setup().get();
		form.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写评价内容！", ShadowToast.getTextOfLatestToast());
		// Every rating bar gets 1 except rtb_hj, which gets 2.
		for (int id : new int[] { R.id.rtb_rq, R.id.rtb_hj, R.id.rtb_fw, R.id.rtb_pl }) {
			((RatingBar) form.findViewById(id)).setRating(id == R.id.rtb_hj ? 2 : 1);
		}
		((EditText) form.findViewById(R.id.edt_advice)).setText("服务太差");
		form.findViewById(R.id.btn_submit).performClick();
		TestServer.idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// A saved comment closes the form.
		assertTrue(form.isFinishing());
		com.alibaba.fastjson.JSONObject saved = server.find("comments", "ah", "服务太差");
		assertEquals("101", saved.getString("shop"));
		// The author name comes from the logged-in user, not from anything typed in the form.
		assertEquals("小明", saved.getString("ab"));
		assertEquals("2", saved.getString("al"));
	}

	@Test
	public void promotionPageShowsTheOfferAndPays() throws Exception {
		// Only the id aa is set on the entity; the title, discount and other texts asserted below
		// come from the server's promotion 501.
		IndexDataEntity entity = new IndexDataEntity();
		entity.setAa("501");
		Intent intent = new Intent().putExtra("entity", entity);
		FavorableDetailActivity promo = Robolectric.buildActivity(FavorableDetailActivity.class, intent).setup().get();
		HorizontalListView pictures = (HorizontalListView) promo.findViewById(R.id.list_main);
		TestServer.idleUntil(() -> pictures.getAdapter().getCount() == 3);
		assertEquals("火锅双人套餐", text(promo, R.id.theme));
		assertEquals("8.5 折", text(promo, R.id.ao));
		assertEquals("已有 126 人", text(promo, R.id.ae));
		assertEquals("￥ 88", text(promo, R.id.ad));
		assertEquals("周一至周日均可使用", text(promo, R.id.an));

		// the promotion offers the two pay kinds; paying needs the login
		promo.findViewById(R.id.btn_pay).performClick();
		// ui_up here is the pay kind that yields payType 1.
		shadowOf(promo.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ui_up).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Checks that the refused payment started LoginActivity before the test logs in.
		next(promo, LoginActivity.class);
		TestServer.login();
		promo.findViewById(R.id.btn_pay).performClick();
		shadowOf(promo.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ui_up).performClick();
		// Logged in, the same choice opens the amount dialog instead of the toast.
		Dialog amount = ShadowDialog.getLatestDialog();
		((EditText) amount.findViewById(R.id.edt)).setText("88");
		amount.findViewById(R.id.btn_okey).performClick();
		Intent pay = next(promo, OrderPayActivity.class);
		assertEquals("88", pay.getStringExtra("money"));
		assertEquals(1, pay.getSerializableExtra("payType"));
		// The discount extra matches the 8.5 shown above, without its suffix.
		assertEquals("8.5", pay.getStringExtra("discount"));
	}

	@Test
	public void bigPictureClosesOnATapButNotOnAPinch() throws Exception {
		ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
				new Intent().putExtra("bigImageUrl", "/upload/shop/101_big.png")).setup().get();
		View photo = preview.findViewById(R.id.image);
		// ACTION_POINTER_INDEX_SHIFT is 8, so second is 256; ACTION_POINTER_DOWN (5) or-ed with it
		// gives 261, a pointer going down at index 1.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// A pinch: one finger down, a second down, the second up, then the first up.
		touch(photo, MotionEvent.ACTION_DOWN, 1);
		touch(photo, MotionEvent.ACTION_POINTER_DOWN | second, 2);
		touch(photo, MotionEvent.ACTION_POINTER_UP | second, 2);
		touch(photo, MotionEvent.ACTION_UP, 1);
		// Real time has to pass because the closing delay runs on the screen's own thread, not on
		// the looper's clock; 400 ms exceeds its 250 ms.
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		// A pinch must not count as a tap, so the screen stays open.
		assertFalse(preview.isFinishing());

		touch(photo, MotionEvent.ACTION_DOWN, 1);
		touch(photo, MotionEvent.ACTION_UP, 1);
		TestServer.idleUntil(preview::isFinishing); // the screen's own 250 ms thread, however slow the machine
	}

	private static void touch(View view, int action, int fingers) {
		// Pointer ids run from 0 and sit 80 px apart on one row: x is 100 and 180 for two fingers,
		// y is 150.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = 100 + 80 * i;
			at[i].y = 150;
		}
		// The pointer count must match the action, so a POINTER_UP at index 1 needs two pointers.
		// Times, meta and button state, device, edge flags, source and flags are 0, and both
		// precisions are 1.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
