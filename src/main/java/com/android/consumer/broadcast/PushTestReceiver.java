/*
 * Handles Baidu push callbacks. On a successful bind it records the channel id and the logged-in
 * user's id in public static fields, then sends both to the server through
 * ConsumerHttpClientUtil.getEqf. On a notification click it reads the JSON custom content and
 * opens one of four screens: the login screen, a station detail, an order detail or the order
 * status list. The other callbacks have empty bodies, and all screens are started from the
 * receiver's Context with FLAG_ACTIVITY_NEW_TASK.
 */
package com.android.consumer.broadcast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.consumer.activity.LoginActivity;
import com.android.consumer.activity.MyOrderStatusActivity;
import com.android.consumer.activity.OrderDetailActivity;
import com.android.consumer.activity.OrderStationDetailsActivity;
import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.entity.MyOrderStatus;
import com.android.consumer.entity.OrderInfoModel;
import com.android.consumer.entity.UserInfoModel;
import com.android.consumer.network.BaseHttpResponseHandler;
import com.android.consumer.network.ConsumerHttpClientUtil;
import com.baidu.android.pushservice.PushMessageReceiver;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushTestReceiver extends PushMessageReceiver {
	/**
	 * Holds the Context of the most recent notification click; each click overwrites it.
	 */
	private Context context;
	/**
	 * Public and static, so any code in the process can read CHANNELID and userid. Both stay empty
	 * until an onBind call succeeds.
	 */
	public static String CHANNELID = "";
	public static String userid = "";
	private MyOrderStatus model;
	/**
	 * 绑定请求的结果通过onBind返回。绑定成功后将channel id和当前登录用户的id上传到应用server。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		Log.i("123","------");
		// A nonzero errorCode means binding failed, so nothing is stored or sent.
		if (errorCode == 0) {
			CHANNELID = channelId;
			UserInfoModel thisUser = ConsumerApplication.getInstance().getLoginUser();
			// With no logged-in user, the channel id is still sent, paired with an empty user id.
			if(thisUser == null){
				userid = "";
			}else{
				userid = thisUser.getAa();
			}
	    try {
	    	
			 // The server reply is only logged on success, and a failure response is silently
			 // dropped.
			 ConsumerHttpClientUtil.getEqf(userid,channelId ,new BaseHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString, Object baseModel) {
						Log.d(TAG, responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String responseString,
							Object baseModel) {
					}
					 
				 });
		} catch (Exception e) {
			// Exceptions thrown while issuing the request are printed and swallowed, so binding
			// never fails because of the upload.
			e.printStackTrace();
		}
		}

		
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param jsonStr
	 *            自定义内容，为空或者json字符串 json 的key,有
	 * <p>
	 *             type ： string 
	 *             type 1 跳转到 订单详情 需要 订单ID， key id
	 *             type 3 跳转到 加气站详情, 需要 加气站ID ,key id
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String jsonStr) {

		this.context= context;
		Log.i("123","--------------json为:"+jsonStr);

		try {
			UserInfoModel user=ConsumerApplication.getInstance().getLoginUser();
			 // Without a logged-in user, every click opens the login screen and the payload is
			 // discarded.
			 if(user==null){
                 Intent intent = new Intent(context, LoginActivity.class);
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 context.startActivity(intent);
                 return;
                 }
			// A null or empty payload opens the order status list instead of a specific item.
			if(jsonStr!=null && !"".equals(jsonStr)){
				
				JSONObject jsonObj = new JSONObject(jsonStr);   
				 // The payload is expected to look like {"type":"1","id":42}. get throws
				 // JSONException when the "type" or "id" key is missing.
				 String type = (String)jsonObj.get("type");
				 // Appending "" turns a numeric or string id into text, so 42 becomes "42"; the
				 // result is never null.
				 String id = jsonObj.get("id")+"";
				 
				 // Only types "3" and "1" open a screen; "4" and any other type do nothing after
				 // parsing.
				 if("3".equals(type)){
					 if(id!=null){
						    // The station branch sends its broadcast before starting the activity.
						    // The order branch uses the action without the trailing 1 and sends it
						    // after starting its activity.
						    Intent broadcastIntent = new Intent("com.android.consumer.broadcast.PushTestReceiver1");
							context.sendBroadcast(broadcastIntent);
							// 跳转到加气站详情页
							Intent intent = new Intent(context, OrderStationDetailsActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("shopId", id);
							intent.putExtra("isGetAk", true);
							context.startActivity(intent);
					 }
				 }else if("1".equals(type)){
					 // Only the id is set on the entity. Passing it through putExtra requires
					 // OrderInfoModel to be Serializable or Parcelable.
					 OrderInfoModel entity = new OrderInfoModel();
					 entity.setAa(id);
					 // 跳转到订单详情页
						Intent intent = new Intent(context, OrderDetailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("entity", entity);
						context.startActivity(intent);
						Intent broadcastIntent = new Intent("com.android.consumer.broadcast.PushTestReceiver");
						context.sendBroadcast(broadcastIntent);
				 }else if("4".equals(type)){
					 
				 }
			}else{
				 Intent intent = new Intent(context, MyOrderStatusActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 context.startActivity(intent);
			}
			 
		} catch (JSONException e) {
			// Malformed JSON or a missing key ends here, and no screen is opened.
			e.printStackTrace();
		}
		
		
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString) {
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

}
