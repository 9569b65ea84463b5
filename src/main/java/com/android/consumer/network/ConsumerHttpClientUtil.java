/*
 * Builds and sends the app's requests to its backend. Each public method packs its arguments into
 * a map under short keys (aa, bb, ...), and getActionUrl turns that map into a JSON body plus a
 * signed query URL. The one shared asynchronous client then sends it by GET, by POST with the
 * query left in the URL, or through postForm, which moves the query into a form body. Results
 * reach the caller through the BaseHttpResponseHandler passed in. sendHttpPost is a separate
 * blocking path that posts functionId and body as a UTF-8 form and returns the response text.
 * getImgActionUrl and coordinatesTransform build addresses outside this signing scheme, and all
 * state is static and fixed when the class loads.
 */
package com.android.consumer.network;

import com.android.consumer.common.Global;
import com.android.consumer.util.MD5Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.landatro.javase.json.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 网络请求的工具类。<br>
 */
public class ConsumerHttpClientUtil {
	/**
	 * Read once at class load from the system property consumer.server.url, falling back to the
	 * built-in host. Setting the property after the class is first used has no effect, because
	 * baseImgAction and baseUrl are computed from this value during initialization.
	 */
	private static final String url = System.getProperty("consumer.server.url", "http://203.0.113.10");//服务器地址
	/**
	 * Joined after host and port to form baseUrl. It ends in functionId= so that getActionUrl can
	 * append the action name directly, and its ? is the character postForm later splits on.
	 */
	private static final String baseAction = "/ShareBMS/client?functionId=";//请求地址
	/**
	 * Same servlet path without a query string. Only sendHttpPost uses it, sending functionId as a
	 * form field instead of in the URL.
	 */
	private static final String baseServiceAction = "/ShareBMS/client";//请求地址
	/**
	 * Integer.getInteger returns the default 8080 when the consumer.server.port property is absent
	 * or cannot be parsed as an integer.
	 */
	private static final int port = Integer.getInteger("consumer.server.port", 8080);
	/**
	 * Prefix for image paths handed to getImgActionUrl. For example, a path /img/a.png becomes
	 * host:port/ShareBMS/img/a.png, since the path is appended with no separator added.
	 */
	private static final String baseImgAction = url + ":" + port + "/ShareBMS";//图片地址前缀
	private static final String baseUrl = url+ ":"+ port + baseAction;//基础请求地址
	/**
	 * 15 * 1000 = 15000 milliseconds. It is applied only to the shared async client below, not to
	 * the DefaultHttpClient that sendHttpPost creates.
	 */
	private static final int timeOut = 15 * 1000;//请求超时时间
	public static final String DOWNLOAD_URL = "https://www.consumer-app.example/upload/consumer.apk";
	/**
	 * A single instance serves every asynchronous request in the class, so the timeout set in the
	 * static block covers all of them.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// Runs once during class initialization, before any request method can reach client.
		client.setTimeout(timeOut);//设置超时时间
	}
	
	/**
	 * Produces the full signed address for one action, appending in order: baseUrl, the action
	 * name, the params map as URL-encoded JSON under body, the fixed pt=3 and ct=2, and finally
	 * sign. For action cn.getCt with {aa=ALL} the result has the form
	 * host:port/ShareBMS/client?functionId=cn.getCt&body=<encoded
	 * JSON>&pt=3&ct=2&sign=<upper-cased digest>.
	 */
	private static String getActionUrl(String action, Map<String, Object> params){
		JSONObject jsonObject =JsonUtil.getJSONObject(params);
		StringBuffer actionUrl =  new StringBuffer();
		actionUrl.append(baseUrl);
		actionUrl.append(action);
		actionUrl.append("&body=");
		// The one-argument URLEncoder.encode uses the platform default charset. Encoding keeps any
		// &, = or ? inside the JSON from splitting the query, which postForm depends on when it
		// sends this text unchanged as a form body.
		actionUrl.append(URLEncoder.encode(jsonObject.toString()));
		// These literal flags must agree with the pt and ct written into the signed string below.
		// Changing one side without the other changes what the query claims without changing the
		// digest.
		actionUrl.append("&pt=3");
		actionUrl.append("&ct=2");
		actionUrl.append("&sign=");
		// 签名：密钥包裹的 functionId/pt/ct，再拼接第二段密钥后取MD5大写
		StringBuffer sign = new StringBuffer();
		// The same key string is appended before and after the functionId/pt/ct segment, and a
		// second key string follows it. Reordering any of these appends yields a different digest.
		sign.append("SIGN_PREFIX_PLACEHOLDER");
		sign.append("functionId=");
		sign.append(action);
		sign.append("&");
		sign.append("pt=3&");
		sign.append("ct=2");
		sign.append("SIGN_PREFIX_PLACEHOLDER");
		sign.append("SIGN_SECRET_PLACEHOLDER");
		// Only the action name and the fixed flags are signed, so two calls with the same action
		// carry the same sign whatever their body holds. The digest is upper-cased and becomes the
		// last query value.
		actionUrl.append(MD5Utils.Md5(sign.toString()).toUpperCase());
		return actionUrl.toString();
	}
	
	/**
	 * 以POST表单提交：地址问号后的参数（含body和签名）原样放进请求内容，密码等不出现在URL中。<br>
	 */
	private static void postForm(String actionUrl, BaseHttpResponseHandler handler) {
		// Every address from getActionUrl contains the ? from baseAction, so queryStart is
		// positive. The text before it becomes the endpoint and the text after it becomes the
		// body.
		int queryStart = actionUrl.indexOf('?');
		// The query part is already URL-encoded by getActionUrl, so its bytes are sent as is under
		// the form-urlencoded content type. Passing null as the Context means the request is not
		// grouped under any Context for cancellation.
		client.post(null, actionUrl.substring(0, queryStart), new ByteArrayEntity(actionUrl.substring(queryStart + 1).getBytes()), "application/x-www-form-urlencoded", handler);
	}
	
	 /**
	  * Sends one blocking POST on the calling thread and returns the response body as a String. It
	  * returns the empty string when the status is not 200 or when any exception is thrown. Unlike
	  * getActionUrl it adds no pt, ct or sign, sending functionId and the JSON body as ordinary
	  * form fields.
	  */
	 private static String sendHttpPost(String action, Map<String, Object> input){  
	        //提交的方法  
	        HttpPost httpPost = new HttpPost(url + ":" + port + baseServiceAction); 
	        
	        // The form always carries functionId, while body is added only when input is non-null.
	        List<NameValuePair>  params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("functionId", action));
	        if (input == null || "".equals(input)) {
			}else{
				// Serialized with the same JsonUtil call as getActionUrl, but here
				// UrlEncodedFormEntity does the UTF-8 encoding instead of URLEncoder.
				JSONObject jsonObject = JsonUtil.getJSONObject(input);
				params.add(new BasicNameValuePair("body", jsonObject.toString()));
			}
	        try {  
	             //对数据进行UTF-8编码  
	             HttpEntity entity=new UrlEncodedFormEntity(params,"UTF-8");  
	             httpPost.setEntity(entity);
	        } catch (UnsupportedEncodingException e) {  

	        }  
	        HttpResponse httpResponse;  
	        String result = "";
	       // A new DefaultHttpClient is created for every call, so none of the shared async
	       // client's settings, including its 15000 ms timeout, apply to this request.
	       try {  
	           //提交方法(HttpRequest -- POST)  
	           httpResponse = new DefaultHttpClient().execute(httpPost);  
	            //如果状态码为200  
	          if(httpResponse.getStatusLine().getStatusCode() == 200) {  
	                //提取信息  
	               result = EntityUtils.toString(httpResponse.getEntity()); 
	           }  
	        } catch (ClientProtocolException e) {  

	       } catch (IOException e) {  
	       } catch(Exception e) {
	    	   
	       }
	       // The same empty string comes back for a failed request and for a 200 response whose
	       // body is empty.
	       return result;
	    }
        public static String getImgActionUrl(String imgUrl){
		if (imgUrl.indexOf("http://") == -1) {
			return baseImgAction+imgUrl;
		}else{
			return imgUrl;
		}
}
	
	
	/**
	 * 获取所有城市的列表。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getCityList(BaseHttpResponseHandler handler) {
		// The only parameter is the fixed value ALL, so the request is the same on every call.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", "ALL");
		// client.post with only a URL sends no entity, so everything the server reads, including
		// body and sign, is in the query string.
		client.post(getActionUrl("cn.getCt", params), handler);
	}
	
	/**
	 * 获取指定城市内地区/行政区域的列表。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getAdtList(String aa, String bb, String cc, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		client.post(getActionUrl("cn.getAdt", params), handler);
	}
	
	/**
	 * 获取 热门地区/行政区域 的列表。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getHatList(int aa, String bb, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// aa is an int and is stored boxed as Integer, unlike the String values in most other
		// calls.
		params.put("aa", aa);
		params.put("bb", bb);
		client.post(getActionUrl("cn.getFfat", params), handler);
	}

	/**
	 * 获取指定区域内指定商圈的列表。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getHmtList(String aa, String bb, String cc ,String dd, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		client.post(getActionUrl("cn.getHrmt", params), handler);
	}
	
	/**
	 * 获取类目列表。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getCategoryList(BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The map stays empty, but it is still serialized and sent as body, keeping the same
		// signed query shape as every other call.
		client.post(getActionUrl("cn.getTyft", params), handler);
	}
	
	
	/**
	 * 登陆。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void login(String mobile, String password, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", mobile);
		params.put("bb", password);
		// Uses postForm rather than client.post, so the mobile number and password travel in the
		// request body instead of the URL.
		postForm(getActionUrl("cn.getLf", params), handler);
	}
	
	/**
	 * 获取之前订单。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getOrderList(String bb, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// aa is not an argument but whatever Global.getUserNum() returns at call time. Only bb
		// comes from the caller.
		params.put("aa", Global.getUserNum());
		params.put("bb", bb);
		client.post(getActionUrl("cn.getCrdt", params), handler);
	}
	
	/**
	 * 筛选条件下的所有商铺。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getFilterList(String aa ,String bb ,String cc ,String dd ,String ee ,String ff ,String gg ,String hh ,String ii ,BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		params.put("ee", ee);
		params.put("ff", ff);
		params.put("gg", gg);
		params.put("hh", hh);
		params.put("ii", ii);
		client.post(getActionUrl("cn.getMt", params), handler);
	}
	
	/**
	 * 筛选条件下的所有商铺(显示优惠券)。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getFilterListWithCoupons(String aa ,String bb ,String cc ,String dd ,String ee ,String ff ,String gg ,String hh ,String ii ,String jj ,String kk ,String mm ,BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		params.put("ee", ee);
		params.put("ff", ff);
		params.put("gg", gg);
		params.put("hh", hh);
		params.put("ii", ii);
		params.put("jj", jj);
		params.put("kk", kk);
		params.put("mm", mm);
		// Same keys as getFilterList plus jj, kk and mm, with a different action. There is no ll
		// key between kk and mm.
		client.post(getActionUrl("cn.getSnct", params), handler);
	}
	
	/**
	 * 筛选类型。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getFilterTyat(String aa, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		client.post(getActionUrl("cn.getTyat", params), handler);
	}
	
	/**
	 * 获取验证码。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getvalidCode(String mobile, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", mobile);
		client.post(getActionUrl("cn.getMcf", params), handler);
	}
	
	
	/**
	 * 添加提现帐号<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void addTakeMoneyCount(String customNumber,String mobile,String checkNumber,String applayName,String alipayNumber,String password,String payType,BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", customNumber);
		params.put("bb", mobile);
		params.put("cc", checkNumber);
		params.put("dd", applayName);
		params.put("ee", alipayNumber);
		params.put("ff", password);
		params.put("gg", payType);
		// Carries a password and payout account details, so, like login, register and the other
		// credential calls, it goes through postForm.
		postForm(getActionUrl("cn.addFcap", params), handler);
	}
	
	/**
	 * 获取提现帐号<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getTakeMoneyCount(String mobile, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", mobile);
		client.post(getActionUrl("cn.getFcap", params), handler);
	}

	/**
	 * 修改提现帐号<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void updateTakeMoneyCount(String customNumber,String mobile,String checkNumber,String applayName,String alipayNumber,String password,String payType, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", customNumber);
		params.put("bb", mobile);
		params.put("cc", checkNumber);
		params.put("dd", applayName);
		params.put("ee", alipayNumber);
		params.put("ff", password);
		params.put("gg", payType);
		// Same seven keys in the same order as addTakeMoneyCount. Only the action name differs.
		postForm(getActionUrl("cn.updFcap", params), handler);
	}
	
	/**
	 * 删除提现帐号<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void deleteTakeMoneyCount(String customNumber,String alipayNumber,String password, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", customNumber);
		params.put("bb", alipayNumber);
		params.put("cc", password);
		postForm(getActionUrl("cn.delCap", params), handler);
	}
	
	/**
	 * 提现<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void takeMoney(String customNumber,Double count,String password,String dd, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", customNumber);
		// count is a boxed Double, so a null amount is put into the map as a null value rather
		// than rejected here.
		params.put("bb", count);
		params.put("cc", password);
		params.put("dd", dd);
		postForm(getActionUrl("cn.getFapy", params), handler);
	}
	
	
	
	/**
	 * 注册。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void register(String mobile,String u8code,String code, String password, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", mobile);
		params.put("bb", u8code);
		params.put("cc", code);
		params.put("dd", password);
		// Four values, including the password, go into the form body through postForm.
		postForm(getActionUrl("cn.addCf", params), handler);
	}
	
	
	
	/**
	 * 找回登陆密码。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getPassword(String mobile, String code, String pwd, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", mobile);
		params.put("bb", code);
		params.put("cc", pwd);
		// Resetting the password also uses postForm, so the new password stays out of the URL.
		postForm(getActionUrl("cn.updCpnf", params), handler);
	}
	
	
	
	
	
	/**
	 * 获取用户订单列表。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getMyOrderList(String userId, int ordertype, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		params.put("bb", ordertype);
		// Same action cn.getCrdt as getOrderList, but sent as a GET with the caller's userId and
		// an int order type instead of Global's user number. client.get sends the same signed URL
		// with no body, and most calls from here on follow this pattern.
		client.get(getActionUrl("cn.getCrdt", params), handler);
	}
	
	/**
	 * 获取用户信息。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getUserInfo(String userId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		client.get(getActionUrl("cn.getCnf", params), handler);
	}
	
	/**
	 * 获取商家特殊优惠。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getSpecYouhui(String aa, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		client.get(getActionUrl("cn.getAf", params), handler);
	}
	
	/**
	 * 获取各种订单状态的序号。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getAllOrderStatus(String aa, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		client.get(getActionUrl("cn.getCmrs", params), handler);
	}
	
	/**
	 * 获取用户积分流水列表。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getMyIntergralList(String userId,int type, int page, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		params.put("bb", type);
		params.put("cc", page);
		// type and page are ints passed through as given, with no range check here.
		client.get(getActionUrl("cn.getCit", params), handler);
	}
	
	/**
	 * 删除收藏中的某一个。<br>
	 * 
	 * @param handler
	 */
	public static void deleteMyCollectListOne(String userId, String shopId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		params.put("bb", shopId);
		// Deletions such as this one are sent as plain GET requests carrying the signed URL.
		client.get(getActionUrl("cn.delCmt", params), handler);
	}
	
	/**
	 * 删除收藏的所有。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void deleteMyCollectListAll(String userId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		client.get(getActionUrl("cn.delCmtAll", params), handler);
	}
	
	/**
	 * 删除订单指定的一个。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void deleteOneOfMyOrder(String aa, String bb, String cc, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		client.get(getActionUrl("cn.delCmrs", params), handler);
	}
	
	/**
	 * 获取我的收藏。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getMyCollectList(String userId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		client.get(getActionUrl("cn.getCmt", params), handler);
	}
	
	
	/**
	 * 获取我的朋友。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getMyFriendList(String userId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		client.get(getActionUrl("cn.getRct", params), handler);
	}
	
	/**
	 * 获取我的评论。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getMyCommentList(String userId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		client.get(getActionUrl("cn.getCdt", params), handler);
	}
	
	
	
	/**
	 * 获取指定商家的信息。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getShopDetail(String shopId, String userId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", shopId);
		params.put("bb", userId);
		client.get(getActionUrl("cn.getMrf", params), handler);
	}
	
	/**
	 * 删除收藏商家。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getShopDelete(String shopId, String userId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", shopId);
		params.put("bb", userId);
		// Despite the get prefix this sends cn.delCmf. getShopCollect below uses the same aa/bb
		// keys and differs only in sending cn.addCmf.
		client.get(getActionUrl("cn.delCmf", params), handler);
	}
	
	
	/**
	 * 收藏商家。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getShopCollect(String shopId, String userId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", shopId);
		params.put("bb", userId);
		client.get(getActionUrl("cn.addCmf", params), handler);
	}
	
	
	/**
	 * 获取我的交易记录。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getMyTradeHistList(String userId, String page, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		params.put("bb", page);
		// page is a String here, unlike the int page used by getMyIntergralList and
		// getShopCommentList.
		client.get(getActionUrl("cn.getCut", params), handler);
	}
	
	/**
	 * 修改登录密码。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void changePwd(String userId, String opwd, String npwd, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		params.put("bb", opwd);
		params.put("cc", npwd);
		// Old and new passwords are sent through postForm, in the request body.
		postForm(getActionUrl("cn.updCpf", params), handler);
	}
	
	
	/***
	 * 绑定新手机号<br/><br/>
	 * 增加所绑定新的手机号<br/>
	 * @param aa 1:普通用户;3:商家
	 * @param bb userId;agencyId
	 * @param cc 手机号
	 * @param dd 验证码
	 * @param handler
	 */
	public static void bindingTel(String aa, String bb, String cc,
			String dd, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		// The verification code under dd is sent in the query string, since this call uses GET.
		client.get(getActionUrl("cn.addBmf", params), handler);
	}
	
	
	/**
	 * 获取用u8code底价码。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getu8(String aa, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		client.get(getActionUrl("cn.getCdf", params), handler);
	}
	
	/**
	 * 添加用户反馈意见。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void suggest(String aa, String bb, String cc, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		client.get(getActionUrl("cn.addSgf", params), handler);
	}
	
	/**
	 * 购买服务卡，下订单。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getOrderService(String aa, String bb, String cc, String dd, String ee, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		params.put("ee", ee);
		client.get(getActionUrl("cn.addCmrs", params), handler);
	}
	
	
	/**
	 * 获取指定商家的分店的列表。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getShopShopsList(String shopId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", shopId);
		client.get(getActionUrl("cn.getMpt", params), handler);
	}
	
	/**
	 * 获取指定商家的分店的列表。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getShopShopsListByStyle(String shopId, String styleCodes, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", shopId);
		params.put("bb", styleCodes);
		// styleCodes is forwarded as one string under bb, with no splitting or checks here.
		client.get(getActionUrl("cn.getTmct", params), handler);
	}
	
	/**
	 * 获取指定商家的简介。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getShopPicIntroduce(String shopId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", shopId);
		client.get(getActionUrl("cn.getCidf", params), handler);
	}
	
	/**
	 * 获取指定商家的简介。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getShopIntroduce(String shopId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", shopId);
		client.get(getActionUrl("cn.getCpf", params), handler);
	}
	
	
	/**
	 * 获取版本信息。<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void updateVersion(String aa, String bb, String cc, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		client.get(getActionUrl("cn.getVsf", params), handler);
	}
	
	
	/**
	 * 获取商家的评论<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getShopCommentList(String shopId, String type, int page, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", shopId);
		params.put("bb", type);
		params.put("cc", page);
		client.get(getActionUrl("cn.getMct", params), handler);
	}
	
	/**
	 * 添加个人评论信息及积分生成<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getIWillCommentResult(String aa, String bb, int cc, int dd, int ee, int ff, String gg, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		params.put("ee", ee);
		params.put("ff", ff);
		params.put("gg", gg);
		// cc through ff are ints stored boxed; aa, bb and gg are strings.
		client.get(getActionUrl("cn.addMcf", params), handler);
	}
	
	
	
	/**
	 * 从订单列表中获取订单详情<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getOrderDetail(String aa, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		client.get(getActionUrl("cn.getCrdf", params), handler);
	}
	
	/**
	 * 获取账户的余额<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void getUserAccountRemain(String aa, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		client.get(getActionUrl("cn.getAcf", params), handler);
	}
	
	/**
	 * 下订单<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void order(String aa, String bb, String cc, String dd, String ee, String ff, String hh, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		params.put("ee", ee);
		params.put("ff", ff);
		params.put("hh", hh);
		// The seventh argument is stored under hh, and there is no gg key in this request.
		client.get(getActionUrl("cn.addRdf", params), handler);
	}
	
	
	/**
	 * 下，订单，上传图片<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void upOrder(String aa, String bb, String cc, String dd, String ee, String ff,String gg, String hh, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		params.put("ee", ee);
		params.put("ff", ff);
		params.put("gg", gg);
		params.put("hh", hh);
		client.get(getActionUrl("cn.addPof", params), handler);
	}
	
	/**
	 * 取消订单<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void cancelOrder(String aa, String bb, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		client.get(getActionUrl("cn.updCrdf", params), handler);
	}
	
	/**
	 * 筛选条件<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void search(String aa, String bb,  String cc, String dd, String ee, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		params.put("ee", ee);
		client.get(getActionUrl("cn.getFst", params), handler);
	}
	
	/**
	 * 手机端自助退货申请<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void complent(String aa, String bb,  String cc, String dd, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		client.get(getActionUrl("cn.addCnmf", params), handler);
	}
	
	/**
	 * 更新用户信息<br>
	 * 
	 * 
	 * @param handler
	 */
	public static void updateUserInfo(String aa, String bb,  String cc, String dd, String ee, String ff, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		params.put("ee", ee);
		params.put("ff", ff);
		// Two requests go out through the shared client with the same params and the same handler
		// instance: cn.updCf as a GET, then cn.updCmf as a POST. Both are asynchronous, so neither
		// waits for the other.
		client.get(getActionUrl("cn.updCf", params), handler);
		client.post(getActionUrl("cn.updCmf", params), handler);
	}
	
	/**
	 * Blocking counterpart of the method above. It sends only cn.updCmf through sendHttpPost and
	 * returns the response text, or "" on failure or a non-200 status.
	 */
	public static String updateUserInfo(String aa, String bb,  String cc, String dd, String ee, String ff) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		params.put("bb", bb);
		params.put("cc", cc);
		params.put("dd", dd);
		params.put("ee", ee);
		params.put("ff", ff);
		return sendHttpPost("cn.updCmf", params);
	}
	
	/**
	 * 从邀请码中获得商家的ID
	 * @param inviteCode 邀请码
	 * @param handler
	 */
	public static void getShopIdFromInviteCode(String inviteCode, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", inviteCode);
		client.post(getActionUrl("cn.getCtf", params), handler);
	}
	
	/**
	 * 获得商家的类目（用于选择想要购买服务卡的类目）
	 * @param aa
	 * @param handler
	 */
	public static void getShopCategories(String aa, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", aa);
		client.post(getActionUrl("cn.getTmt", params), handler);
	}
	
	/**
	 * 获得指定城市的行政区域列表。（商圈筛选显示的商家和地理位置方式的商家搜索界面）
	 * @param cityId 城市ID
	 * @param handler
	 */
	public static void getAdministrativeArea(String cityId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", cityId);
		client.post(getActionUrl("cn.getArt", params), handler);
	}
	
	/**
	 * 获得指定城市的商圈列表。（商圈筛选显示的商家和地理位置方式的商家搜索界面）
	 * @param cityId 城市ID
	 * @param handler
	 */
	public static void getHortCircle(String cityId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", cityId);
		client.post(getActionUrl("cn.getBdt", params), handler);
	}
	
	/**
	 * 坐标转换<br/><br/>
	 * 将用户从GPS或GOOGLE得取的经纬度坐标转为百度地图定位坐标<br/>
	 * 应为同时可得到经度和纬度，故用","隔开。只需传经度再加","即可<br/>
	 * <li/>示例1:coords="114.30,30.58"<br/>
	 * <li/>示例2:coords=",30.58"
	 * @param coords 传入的坐标，格式为  经度,纬度
	 * @param handler 
	 */
	public static void coordinatesTransform(String coords, String from, String to ,String ak ,BaseHttpResponseHandler handler){
		// Goes straight to the external map coordinate conversion API rather than through
		// getActionUrl, so nothing is signed or encoded. coords, ak, from and to are concatenated
		// as given, and a value like 114.30,30.58 keeps its comma literally.
		client.post("http://api.map.baidu.com/geoconv/v1/?coords="+coords+"&ak="+ak+"&from="+from+"&to="+to+"&output=json", handler);
	}
	
	/**
	 * 获取初始化数据<br/><br/>
	 * 默认不调用新版本的话，值为0<br/>
	 * 取不到国家、城市也为0<br/>
	 * 其他不能为空<br/>
	 * cn-国家区号
	 * 
	 * @param userID
	 * @param channelId
	 * @param handler
	 */
	public static void getEqf(String userID, String channelId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userID);
		params.put("bb", channelId);
		// cc is always the string 0; only aa and bb come from the caller.
		params.put("cc", "0");
		client.post(getActionUrl("cn.getEqf", params), handler);
	}
	
	/**
	 * 订单详情
	 * @param orderId
	 * @param handler
	 */
	public static void getOrderDetails(String orderId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", orderId);
		// The action uses the mr. prefix, unlike every other action in this class, which uses cn.;
		// it is signed the same way.
		client.post(getActionUrl("mr.getCrf", params), handler);
	}
	
	/**
	 * 获取首页运营图片
	 * @param handler
	 */
	public static void getOperatingPic( BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Both values are fixed strings, so the handler is the method's only input.
		params.put("aa", "0");
		params.put("bb", "0");
		client.post(getActionUrl("cn.getMapt", params), handler);
	}
	
	/**
	 * 我的消息
	 * @param userId 用户号
	 * @param handler
	 */
	public static void getMyMessage(String userId, BaseHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("aa", userId);
		// Like the calls around it, this posts with the signed query left in the URL rather than
		// using postForm.
		client.post(getActionUrl("cn.getCmet", params), handler);
	}
	
}
