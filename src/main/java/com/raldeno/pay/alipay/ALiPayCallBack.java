package com.raldeno.pay.alipay;

/**
 * 支付宝支付结果，在主线程回调。
 */
public interface ALiPayCallBack {
    /** resultStatus 9000 */
    void ALiPaySuccess(String result);

    /** 其他 resultStatus */
    void ALiPayFail(String result);

    /** resultStatus 8000：支付结果确认中 */
    void ALiPayDuring(String result);
}
