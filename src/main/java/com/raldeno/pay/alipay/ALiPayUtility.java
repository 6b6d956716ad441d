/*
 * Runs an Alipay payment for a server-built order string. PayTask.payV2 blocks, so each call
 * starts a new worker thread. The result map is then posted to a main-looper Handler and sent to
 * one of three ALiPayCallBack methods, chosen by its resultStatus.
 */
package com.raldeno.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.raldeno.base.utility.ToastUtility;

import java.util.Map;

/**
 * 支付宝支付：PayTask 会阻塞，放在子线程执行，结果回到主线程。
 */
public class ALiPayUtility {
    private Activity activity;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ALiPayUtility(Activity activity) {
        this.activity = activity;
    }

    public void ALiPay(final String payInfo, final ALiPayCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread until the Alipay flow returns its result map.
                final Map<String, String> result = new PayTask(activity).payV2(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or unknown status, null included, falls through to the fail
                        // branch with the generic failure toast.
                        String status = result.get("resultStatus");
                        String info = result.get("result");
                        if ("9000".equals(status)) {
                            callBack.ALiPaySuccess(info);
                        } else if ("8000".equals(status)) {
                            callBack.ALiPayDuring(info);
                        } else {
                            // 失败或取消的提示由这里给出，调用方的 ALiPayFail 可以什么都不做
                            ToastUtility.showToast(activity, "6001".equals(status) ? "支付已取消" : "支付失败");
                            callBack.ALiPayFail(info);
                        }
                    }
                });
            }
        }).start();
    }
}
