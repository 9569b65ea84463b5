/*
 * Logs the raw response body to standard output and returns null rather than a parsed object.
 */
package com.android.consumer.network;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

public abstract class BaseHttpResponseHandler extends BaseJsonHttpResponseHandler {

    @Override
    protected Object parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        System.out.println("http result:"+rawJsonData);
        return null;
    }

}
