/*
 * Hands a server-signed WeChat payment request to the WeChat app. WXPay copies each WxPay field
 * into a PayReq and sends it through an IWXAPI registered under the same app id, so the bean's
 * appid must be set before calling.
 */
package com.raldeno.pay.wxpay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务端签好的参数交给微信，结果由 wxapi.WXPayEntryActivity 接收。
 */
public class WXPayUtility {
    private Context context;

    public WXPayUtility(Context context) {
        this.context = context;
    }

    /** orderId 不随请求发送：WXPayEntryActivity 从 MkBroadReceiver 取订单 */
    public void WXPay(WxPay bean, String orderId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // Registered on every call with the bean's app id, because the API object is created fresh
        // each time without one.
        api.registerApp(bean.getAppid());
        PayReq req = new PayReq();
        req.appId = bean.getAppid();
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.packageValue = bean.getPack();
        req.sign = bean.getSign();
        api.sendReq(req);
    }
}
