/*
 * Static helpers that each build a new explicit Intent for one target screen, attach the call's
 * arguments as extras under fixed string keys, and start that screen from the caller. No state is
 * kept between calls. The extra keys form an unwritten contract with each receiving screen.
 * Several keys are reused across targets with different value types: "entity", "shopId", "title"
 * and "code". The three scan launchers use startActivityForResult with request code 102 instead of
 * startActivity, so the scan result is delivered back to the caller rather than discarded.
 */
package com.android.consumer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.consumer.activity.AboutMeActivity;
import com.android.consumer.activity.AccountActivity;
import com.android.consumer.activity.BaiduGuideMapActivity;
import com.android.consumer.activity.BindingTelActivity;
import com.android.consumer.activity.CategoryActivity;
import com.android.consumer.activity.ChangePwdActivity;
import com.android.consumer.activity.CityListActivity;
import com.android.consumer.activity.ComplentActivity;
import com.android.consumer.activity.DescripActivity;
import com.android.consumer.activity.EditUserInfoActivity;
import com.android.consumer.activity.FavorableDetailActivity;
import com.android.consumer.activity.FindPwdActivity;
import com.android.consumer.activity.HelpActivity;
import com.android.consumer.activity.IWillCommentActivity;
import com.android.consumer.activity.LoginActivity;
import com.android.consumer.activity.MainActivity;
import com.android.consumer.activity.MyCollectListActivity;
import com.android.consumer.activity.MyCommentListActivity;
import com.android.consumer.activity.MyFriendListActivity;
import com.android.consumer.activity.MyIntergralListActivity;
import com.android.consumer.activity.MyOrderListActivity;
import com.android.consumer.activity.MyTradeListActivity;
import com.android.consumer.activity.MyU8codeActivity;
import com.android.consumer.activity.OperatingManualActivity;
import com.android.consumer.activity.OrderDetailActivity;
import com.android.consumer.activity.OrderDetailsActivity;
import com.android.consumer.activity.OrderPayActivity;
import com.android.consumer.activity.OrderPayCheckActivity;
import com.android.consumer.activity.OrderStationDetailsActivity;
import com.android.consumer.activity.RegisterActivity;
import com.android.consumer.activity.SearchActivity;
import com.android.consumer.activity.SeviceActivity;
import com.android.consumer.activity.ShopCommentActivity;
import com.android.consumer.activity.ShopDescActivity;
import com.android.consumer.activity.ShopDetailActivity;
import com.android.consumer.activity.ShopShopsActivity;
import com.android.consumer.activity.StoreDetailShowActivity;
import com.android.consumer.activity.StoreListActivity;
import com.android.consumer.activity.StoreTypeListActivity;
import com.android.consumer.activity.SuggestActivity;
import com.android.consumer.controls.view.zxing.CaptureActivity;
import com.android.consumer.entity.DataEntity;
import com.android.consumer.entity.FilterEntity;
import com.android.consumer.entity.MyOrderStatus;
import com.android.consumer.entity.OrderInfoModel;
import com.android.consumer.entity.OrderPayModel;
import com.android.consumer.fragment.HomeFragment;
import com.android.consumer.fragment.IndexFragment;

/**
 * The class has no fields, so any method can be called at any time without setup. Each method
 * returns once startActivity has handed the Intent to the system, not when the target screen is
 * shown.
 */
public class IntentUtil {
	/**
	 *功能描述：跳转到编辑用户信息页面
	 *@param from 从哪个activity跳转过去
	 */
	public static void goEditUserInfoActivity(AccountActivity from) {
		// The parameter type is AccountActivity rather than Activity, so only that screen can call
		// this helper.
		Intent intent = new Intent();
		intent.setClass(from, EditUserInfoActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到投诉页面
	 *@param from 从哪个activity跳转过去
	 */
	public static void goComplentActivity(Activity from, String orderId) {
		Intent intent = new Intent();
		intent.setClass(from, ComplentActivity.class);
		// The order id travels under the key "aa". The receiving screen must read that same key.
		intent.putExtra("aa", orderId);
		from.startActivity(intent);
	}

	/**
	 * Opens AccountActivity with no extras. That is the only screen allowed to call
	 * goEditUserInfoActivity above.
	 */
	public static void goAccountActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, AccountActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到修改密码
	 *@param from 从哪个activity跳转过去
	 */
	public static void goChangePwdActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, ChangePwdActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到绑定手机页面
	 *@param from 从哪个activity跳转过去
	 */
	public static void goBindingTelActivity(Activity from, String phoneNumber) {
		Intent intent = new Intent();
		intent.setClass(from, BindingTelActivity.class);
		// A null phoneNumber still adds the key, with a null value, so the receiver cannot tell
		// null from "not sent" by checking for the key.
		intent.putExtra("phoneNumber", phoneNumber);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到我的U8码页面
	 *@param from 从哪个activity跳转过去
	 */
	public static void goMyU8CodeActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, MyU8codeActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到订单列表
	 *@param from 从哪个activity跳转过去
	 */
	public static void goOrderListActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, MyOrderListActivity.class);
		from.startActivity(intent);
	}

	public static void goMyIntegralListActivity(Activity from) {
		Intent intent = new Intent();
		// The target class is spelled MyIntergralListActivity while this method is spelled
		// Integral, so search by the class name when tracing the screen.
		intent.setClass(from, MyIntergralListActivity.class);
		from.startActivity(intent);
	}

	public static void goSearchShopActivity(String keyword, String cityCode, String positionType, Activity from) {
		// Here the Activity is the last argument, unlike most helpers in this class, so check the
		// argument order at call sites.
		Intent intent = new Intent();
		intent.setClass(from, SearchActivity.class);
		intent.putExtra("keyword", keyword);
		// The city code and the position type go under the keys "dd" and "ee", in that order.
		intent.putExtra("dd", cityCode);
		intent.putExtra("ee", positionType);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到我的收藏列表
	 *@param from 从哪个activity跳转过去
	 */
	public static void goMyCollectListActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, MyCollectListActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到我的好友列表
	 *@param from 从哪个activity跳转过去
	 */
	public static void goMyFriendListActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, MyFriendListActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到我的评论列表
	 *@param from 从哪个activity跳转过去
	 */
	public static void goStoreCommentListActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, MyCommentListActivity.class);
		from.startActivity(intent);
	}

	public static void goStoreListActivity(Activity from, int category) {
		Intent intent = new Intent();
		intent.setClass(from, StoreListActivity.class);
		// category is stored as an int, so the receiver must read it with getIntExtra. A getter
		// for another type returns its default value instead.
		intent.putExtra("category", category);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到分类页面
	 *@param from 从哪个activity跳转过去
	 */
	public static void goCategoryActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, CategoryActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到优惠详细信息页面
	 *@param from 从哪个activity跳转过去
	 */
	public static void goFavorableDetailActivity(Activity from, DataEntity entity) {
		Intent intent = new Intent();
		intent.setClass(from, FavorableDetailActivity.class);
		// The key "entity" also carries an OrderInfoModel, OrderPayModel, MyOrderStatus and
		// FilterEntity in the helpers below. Each receiver must cast to the type its own sender
		// puts here.
		intent.putExtra("entity", entity);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到店铺信息详细页
	 *@param from 从哪个activity跳转过去
	 */
	public static void goStoreDetailShowActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, StoreDetailShowActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：从订单列表跳转到某一个订单详细
	 *@param from from 从哪个activity跳转过去
	 *@param orderInfoModel 订单信息模型
	 */
	public static void goOrderDetailActivity(Activity from, OrderInfoModel orderInfoModel) {
		Intent intent = new Intent();
		intent.setClass(from, OrderDetailActivity.class);
		// OrderDetailActivity (singular) is a different screen from OrderDetailsActivity, which
		// toMyOrder opens.
		intent.putExtra("entity", orderInfoModel);
		from.startActivity(intent);
	}

	/**
	 *功能描述跳转到主界面
	 *@param from from 从哪个activity跳转过去
	 *@param flag 非空时作为"flag"传递
	 */
	public static void goMainActivity(Activity from, String flag) {
		Intent intent = new Intent();
		// Null and "" both leave the key unset. For example, goMainActivity(a, "") and
		// goMainActivity(a, null) build identical intents, while goMainActivity(a, "x") adds
		// flag=x.
		if (flag != null && !"".equals(flag)) {
			intent.putExtra("flag", flag);
		}
		intent.setClass(from, MainActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述从欢迎页面选到切换城市
	 *@param from 代表从哪个activity跳转过去
	 *@param isFromWelcome 是否是从欢迎界面跳转
	 */
	public static void goCityListActivity(Activity from, boolean isFromWelcome) {
		Intent intent = new Intent();
		intent.setClass(from, CityListActivity.class);
		// The key "from" carries the boolean and has nothing to do with the from parameter, which
		// is the launching Activity.
		intent.putExtra("from", isFromWelcome);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到支付界面
	 *@param from 从哪个activity跳转过去
	 *@param money 所支付的金额
	 */
	public static void goOrderPayActivity(Context from, String money, String shopId, String youhuiId, Integer payType, String discount) {
		Intent intent = new Intent();
		intent.setClass(from, OrderPayActivity.class);
		// All five values are stored even when null, so the receiver cannot tell a null argument
		// from a missing one by whether the key exists.
		intent.putExtra("money", money);
		intent.putExtra("shopId", shopId);
		intent.putExtra("youhuiId", youhuiId);
		// payType is a boxed Integer, so Java picks putExtra's Serializable overload over the int
		// one. A null payType is stored as a null extra.
		intent.putExtra("payType", payType);
		intent.putExtra("discount", discount);
		from.startActivity(intent);
	}

	/**
	 *功能描述：服务网点支付结果查询页面
	 */
	public static void goOrderPayCheckActivity(Activity from, String code, OrderPayModel entity) {
		Intent intent = new Intent();
		intent.setClass(from, OrderPayCheckActivity.class);
		// The OrderPayModel goes under the shared "entity" key next to the separate "code" string.
		intent.putExtra("code", code);
		intent.putExtra("entity", entity);
		from.startActivity(intent);
	}

	/**
	 *功能描述：服务网点流水详情
	 */
	public static void goOrderStationDetailsActivity(Activity from, MyOrderStatus entity) {
		Intent intent = new Intent();
		intent.setClass(from, OrderStationDetailsActivity.class);
		intent.putExtra("entity", entity);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到注册Activity
	 *@param from 从哪个activity跳转过去
	 */
	public static void goRegisterActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, RegisterActivity.class);
		from.startActivity(intent);
	}

	/**
	 * Same target as the one-argument version, plus a "code" extra. becomeUser below builds an
	 * identical intent with its arguments in reverse order.
	 */
	public static void goRegisterActivity(Activity from, String code) {
		Intent intent = new Intent();
		intent.setClass(from, RegisterActivity.class);
		intent.putExtra("code", code);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到找回登录密码Activity
	 *@param from 从哪个activity跳转过去
	 */
	public static void goFindPwdActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, FindPwdActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到登录界面
	 *@param from 从哪个activity跳转过去
	 */
	public static void goLoginActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, LoginActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到关于我们
	 *@param from 从哪个activity跳转过去
	 */
	public static void goTextActivity(Activity from, String title) {
		Intent intent = new Intent();
		// Despite the method name, the target is AboutMeActivity, and "title" is the only extra
		// passed.
		intent.setClass(from, AboutMeActivity.class);
		intent.putExtra("title", title);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到帮助中心
	 *@param from 从哪个activity跳转过去
	 */
	public static void goHelpActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, HelpActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到操作手册
	 *@param from 从哪个activity跳转过去
	 */
	public static void goOperatingManualActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, OperatingManualActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到服务条款
	 *@param from 从哪个activity跳转过去
	 */
	public static void goSeviceActivity(Activity from, String title) {
		Intent intent = new Intent();
		// goSeviceActivity, goDescripActivity and goTextActivity each pass only a "title" extra,
		// each to its own screen.
		intent.setClass(from, SeviceActivity.class);
		intent.putExtra("title", title);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到意见反馈
	 *@param from 从哪个activity跳转过去
	 */
	public static void goSuggestActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, SuggestActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到U8平台介绍界面
	 *@param from 从哪个activity跳转过去
	 */
	public static void goDescripActivity(Activity from, String title) {
		Intent intent = new Intent();
		intent.setClass(from, DescripActivity.class);
		intent.putExtra("title", title);
		from.startActivity(intent);
	}

	public static void goMyTradeListActivity(Activity from) {
		Intent intent = new Intent();
		intent.setClass(from, MyTradeListActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到门店详情页面
	 *@param from 从哪个activity跳转过去
	 *@param shopId 门店id
	 */
	public static void goShopDetailActivity(String shopId, Activity from) {
		Intent intent = new Intent();
		// Adding extras before setClass gives the same result. setClass only sets the target
		// component and leaves existing extras untouched.
		intent.putExtra("shopId", shopId);
		intent.setClass(from, ShopDetailActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到门店详情页面
	 *@param from 从哪个activity跳转过去
	 *@param inviteCode 邀请码
	 */
	public static void goShopDetailActivityByInviteCode(String inviteCode, Activity from) {
		Intent intent = new Intent();
		// The invite code uses the capitalised key "InviteCode", not "shopId". ShopDetailActivity
		// therefore receives exactly one of the two keys, depending on which helper opened it.
		intent.putExtra("InviteCode", inviteCode);
		intent.setClass(from, ShopDetailActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到百度地图导航
	 *@param from 从哪个activity跳转过去
	 */
	public static void goBaiduGuideMapActivity(String longitude, String latitude, Activity from) {
		Intent intent = new Intent(); 
		// Coordinates travel as strings, longitude first. Any numeric use requires the receiver to
		// parse them.
		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.setClass(from, BaiduGuideMapActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到门店介绍的页面
	 *@param from 从哪个activity跳转过去
	 *@param shopId 门店id
	 */
	public static void goShopDescActivity(String shopId, Activity from) {
		Intent intent = new Intent();
		intent.putExtra("shopId", shopId);
		intent.setClass(from, ShopDescActivity.class);
		from.startActivity(intent);
	}

	/**
	 * This overload adds "shopName". The one-argument version above leaves that key absent, so the
	 * receiver must handle both cases.
	 */
	public static void goShopDescActivity(String shopId, String shopName, Activity from) {
		Intent intent = new Intent();
		intent.putExtra("shopId", shopId);
		intent.putExtra("shopName", shopName);
		intent.setClass(from, ShopDescActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到门店的更多门店页面
	 *@param from 从哪个activity跳转过去
	 *@param shopId 门店id
	 */
	public static void goShopShopsActivity(String shopId, String shopName, Activity from) {
		Intent intent = new Intent();
		intent.putExtra("shopId", shopId);
		intent.putExtra("shopName", shopName);
		intent.setClass(from, ShopShopsActivity.class);
		from.startActivity(intent);
	}

	public static void goShopShopsActivity(String shopId, Activity from) {
		Intent intent = new Intent();
		// Like the shopId-only goShopDescActivity, this sends no "shopName" extra.
		intent.putExtra("shopId", shopId);
		intent.setClass(from, ShopShopsActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到门店评论页面
	 *@param from 从哪个activity跳转过去
	 *@param shopId 门店id
	 */
	public static void goShopCommentActivity(String shopId, Activity from) {
		Intent intent = new Intent();
		intent.putExtra("shopId", shopId);
		intent.setClass(from, ShopCommentActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：成为用户页面的跳转
	 *@param from 跳转之前的activity
	 */
	public static void becomeUser(String code, Activity from) {
		Intent intent = new Intent();
		// Produces the same intent as goRegisterActivity(from, code), with the code passed first.
		intent.putExtra("code", code);
		intent.setClass(from, RegisterActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到订单详情页面
	 *@param from 跳转之前的activity
	 */
	public static void toMyOrder(String shopId, String shopName, String userId, Activity from) {
		Intent intent = new Intent();
		// The three strings are independent keys. Their insertion order carries no meaning to the
		// receiver.
		intent.putExtra("shopId", shopId);
		intent.putExtra("userId", userId);
		intent.putExtra("shopName", shopName);
		intent.setClass(from, OrderDetailsActivity.class);
		from.startActivity(intent);
	}

	/**
	 *功能描述：我要点评界面
	 *@param shopId 店铺Id
	 */
	public static void goIWillCommentActivity(String shopId, Activity from) {
		Intent intent = new Intent();
		intent.putExtra("shopId", shopId);
		intent.setClass(from, IWillCommentActivity.class);
		from.startActivity(intent);
	}

	public static void goStoreTypeListActivity(Activity from, FilterEntity entity) {
		Intent intent = new Intent();
		intent.setClass(from, StoreTypeListActivity.class);
		// FilterEntity also travels under the shared "entity" key.
		intent.putExtra("entity", entity);
		from.startActivity(intent);
	}

	/**
	 *功能描述：跳转到扫描业面
	 *@param from 从哪个fragment跳转过去
	 */
	public static void goScanActivity(IndexFragment from) {
		Intent intent = new Intent();
		intent.setClass(from.getFragmentActivity(), CaptureActivity.class);
		// Request code 102 marks the returning scan result. Code that handles results for this
		// fragment must compare against 102.
		from.startActivityForResult(intent, 102);
	}

	/**
	 *功能描述：跳转到扫描业面
	 *@param from 从哪个fragment跳转过去
	 */
	public static void goScanActivity(HomeFragment from) {
		Intent intent = new Intent();
		// Same steps as the IndexFragment overload. Request code 102 is repeated in all three scan
		// launchers, so a change to it must be made in each one.
		intent.setClass(from.getFragmentActivity(), CaptureActivity.class);
		from.startActivityForResult(intent, 102);
	}

	public static void goScanRegisterActivity(Activity from,String page) {
		Intent intent = new Intent();
		intent.setClass(from,  CaptureActivity.class);
		// Unlike the fragment versions, this one passes a "page" string to CaptureActivity and
		// launches from the Activity itself, which then receives the result under code 102.
		intent.putExtra("page", page);
		from.startActivityForResult(intent, 102);
	}




}
