package com.android.consumer.network;

import java.util.List;

public abstract class AbsHttpResultHandler<T> {
	
	/**解析JSON返回
	 * @param code 错误码
	 * @param desc 错误描述
	 * @param t 解析JSON返回的实体类
	 */
    public abstract void onSuccess(int code, String desc, T t);
    /**
     * @param code
     * @param desc
     * @param list 数据列表
     */
    public void onSuccess(int code, String desc, List<T> list) {
    }

    public abstract void onFailure(int code, String desc);
}
