/*
 * Turns a loopj JSON response into calls on an AbsHttpResultHandler. The reply body is expected to
 * be an object with "code", "desc" and "data" keys. "data" is converted either to one object of
 * the requested class or to a list of them. parseResponse does no work, so all parsing happens in
 * onSuccess from the raw string. Transport failures and replies that cannot be parsed both reach
 * the handler's onFailure with the HTTP status and the raw text.
 */
package com.android.consumer.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class HttpResultConverter<T> extends BaseJsonHttpResponseHandler {

    /**
     * Value of "code" that leads to the handler's onSuccess; a reply with no "code" key also
     * counts as this value.
     */
    public static final int RESULT_CODE_SUCCESS = 0;

    /**
     * Value of "code" that leads to the handler's onFailure; any code other than this or success
     * reaches no callback.
     */
    public static final int RESULT_CODE_FAILED = 1;

    private static final String RESPONSE_CODE = "code";
    private static final String RESPONSE_DESC = "desc";
    private static final String RESPONSE_DATA = "data";

    private Class<T> cls;
    /**
     * Declared as a raw type, so the typed data can be passed to either onSuccess overload.
     */
    private AbsHttpResultHandler handler;
    private String logTag;

    public HttpResultConverter(Class<T> cls, AbsHttpResultHandler<T> handler, String logTag) {
        this.cls = cls;
        this.handler = handler;
        this.logTag = logTag;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Object response) {
        try {
            System.out.println(HttpClientUtil.TAG + " " + logTag + " onSuccess result:" + rawJsonResponse);
            // A body that is not a JSON object, or that parses to null, throws here or on the next
            // access and is handled by the outer catch.
            JSONObject jsonObject = JSON.parseObject(rawJsonResponse);
            int resultCode = 0;
            String desc = "";
            T data = null;
            List<T> listData = null;
            if (jsonObject.containsKey(RESPONSE_CODE)) {
                resultCode = jsonObject.getInteger(RESPONSE_CODE);
            }
            if (jsonObject.containsKey(RESPONSE_DESC)) {
                desc = jsonObject.getString(RESPONSE_DESC);
            }
            if (jsonObject.containsKey(RESPONSE_DATA)) {
                Object object = jsonObject.get(RESPONSE_DATA);
                // data 为对象时按对象解析，否则按数组解析
                try {
                    // If data is a JSON array, this cast throws and the array branch runs; a value
                    // that is neither object nor array also fails the second cast and ends in the
                    // outer catch.
                    JSONObject dataJO = (JSONObject) object;
                    data = JSON.toJavaObject(dataJO, cls);
                } catch (Exception e) {
                    JSONArray dataJA = (JSONArray) object;
                    listData = JSON.parseArray(dataJA.toJSONString(), cls);
                }
            }

            if (handler != null) {
                // Both overloads are called, one with the single object and one with the list; the
                // one that was not parsed is null.
                if (resultCode == RESULT_CODE_SUCCESS) {
                    handler.onSuccess(resultCode, desc, data);
                    handler.onSuccess(resultCode, desc, listData);
                } else if (resultCode == RESULT_CODE_FAILED) {
                    handler.onFailure(resultCode, desc);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) {
                handler.onFailure(statusCode, rawJsonResponse);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
            Object errorResponse) {
        System.out.println(HttpClientUtil.TAG + " " + logTag + " onFailure result:" + rawJsonData);
        if (handler != null) {
            handler.onFailure(statusCode, rawJsonData);
        }
    }
    
    @Override
    protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // Returning null means the response argument of onSuccess is always null, so only
        // rawJsonResponse is read.
        return null;
    }
}
