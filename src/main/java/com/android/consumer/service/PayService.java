/*
 * Starts a payment through the BeeCloud SDK on one of three channels, chosen by payMode: 0 for
 * UnionPay, 1 for Alipay, 2 for WeChat. Every channel gets the same title, amount, bill number and
 * extra "dType" option. The result is reported through the given BCCallback.
 */
package com.android.consumer.service;

import android.content.Context;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCReqParams;

import com.android.consumer.entity.OrderPayModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付服务，包括银联支付，支付宝支付，微信支付。
 */
public class PayService {
    /**
     * money is in fen, for example 1990 for 19.90 yuan. The UnionPay case gets its SDK instance
     * from con and the other cases use context. A null payMode throws NullPointerException when
     * the switch unboxes it. A value outside 0 to 2 matches no case, so no request is sent and the
     * callback is never called.
     */
    public  static void pay(Context con,
                                 OrderPayModel model,
                                 Integer money,
                                 String payNo,
                                 Integer payMode,
                                 Context context,BCCallback bcCallback) {
        Map<String, String> mapOptional = new HashMap<String, String>() ;
        mapOptional.put("dType", "2") ;
        switch (payMode) {
            case 0:
                // UnionPay takes a PayParams object instead of separate arguments; its channel is
                // set to the UnionPay app type.
                BCPay.PayParams payParamsUn = new BCPay.PayParams();
                payParamsUn.channelType = BCReqParams.BCChannelTypes.UN_APP;
                payParamsUn.billTitle = "示例商城线上闪付";
                payParamsUn.billTotalFee = money;
                payParamsUn.optional = mapOptional;
                payParamsUn.billNum = payNo;
                BCPay.getInstance(con).reqPaymentAsync(payParamsUn, bcCallback );
                break;
            case 1:
                try {
                    BCPay.getInstance(context).reqAliPaymentAsync(
                            "示例商城线上闪付", //订单标题
                            money, //订单金额(分)
                            payNo, //订单流水号
                            mapOptional, //扩展参数(可以null)
                           bcCallback //支付完成后回调入口
                    );
                } catch (Exception e) {
                    // Only printed, so a failure while starting Alipay produces no message for the
                    // user here.
                    e.printStackTrace() ;
                }
                break;
            case 2:
                // Without a usable WeChat app the request is skipped and a toast is shown instead.
                if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {//判断微信是否安装及是否支持微信支付功能
                    BCPay.getInstance(context).reqWXPaymentAsync(
                            "示例商城线上闪付", //订单标题
                            money,//订单金额(分)
                            payNo, //订单流水号
                            mapOptional, //扩展参数(可以null)
                            bcCallback //支付完成后回调入口
                    );
                }else{
                    Toast.makeText(context, "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show() ;
                }

                break;
        }
    }
}
