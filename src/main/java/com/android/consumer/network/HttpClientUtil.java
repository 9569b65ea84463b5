/*
 * Wraps one shared AsyncHttpClient for the app's HTTP calls. A parameter map is copied into loopj
 * RequestParams. executeAction sends the request with the method picked by a string and hands the
 * response to an HttpResultConverter, which parses the JSON reply and calls the caller's
 * AbsHttpResultHandler. Both the URL and the parameters are printed to stdout first.
 */
package com.android.consumer.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.landatro.javase.util.DateUtil;

import java.util.Map;

/** 网络请求相关类
 * HttpClient的封装类
 */
public class HttpClientUtil {
    public static final String TAG = HttpClientUtil.class.getSimpleName();

    public static final String HTTP_REQUEST_GET = "get";
    public static final String HTTP_REQUEST_PUT = "put";
    public static final String HTTP_REQUEST_POST = "post";
    public static final String HTTP_REQUEST_DELETE = "delete";

    /**
     * Timeout in milliseconds, passed to setTimeout in the static block.
     */
    private static final int timeOut = 15000; // 15秒超时

    /**
     * One client for the whole process, created and configured when the class is loaded, so every
     * request shares its settings.
     */
    private static AsyncHttpClient client;

    static {
        client = new AsyncHttpClient();
        client.setTimeout(timeOut);
    }

    /** 请求参数
     * @param requestParams 请求的参数
     * @return RequestParams
     */
    private static RequestParams getRequestParams(Map<String, Object> requestParams) {
        RequestParams params = new RequestParams();
        // Every map entry becomes one request parameter under the same key; a null map throws
        // NullPointerException here.
        for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        params.setContentEncoding("UTF-8");
        System.out.println(TAG + " params:" + params.toString());
        return params;
    }


    /** 执行该方法返回--执行真正请求
     * @param url 请求的 url 地址
     * @param httpRequestType 请求方式，get / post 定义在上面
     * @param cls 返回数据的类型
     * @param params 请求的参数
     * @param handler 请求回调对象
     */
    private static <T> void executeAction(String url, String httpRequestType, Class<T> cls,
            RequestParams params, AbsHttpResultHandler<T> handler) {
        params.setContentEncoding("UTF-8");
        // The same tag is printed on the request lines and given to the converter, so the response
        // log lines can be matched to this request.
        String logTag = DateUtil.getStringDate("sss");
        System.out.println(TAG + " " + logTag + " url:" + url);
        System.out.println(TAG + " " + logTag + " params:" + params.toString());
        HttpResultConverter<T> converter = new HttpResultConverter<T>(cls, handler, logTag);
        // Only an exact lowercase match of the constants above picks GET, PUT or DELETE; any other
        // value, null included, falls through to POST.
        if (HTTP_REQUEST_GET.equals(httpRequestType)) {
            client.get(url, params, converter);
        } else if (HTTP_REQUEST_PUT.equals(httpRequestType)) {
            client.put(url, params, converter);
        } else if (HTTP_REQUEST_DELETE.equals(httpRequestType)) {
            // This overload takes a Context and headers as well, and both are passed as null.
            client.delete(null, url, null, params, converter);
        } else {
            client.post(url, params, converter);
        }
    }

}
