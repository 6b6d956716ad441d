package com.raldeno.pay.alipay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ALiPayUtilityTest {

    @After
    public void unpaid() {
        PayTask.testStatus = null;
    }

    @Test
    public void mapsResultStatusToTheThreeCallbacks() throws Exception {
        assertEquals("fail", pay(null)); // the billing stand-in answers 6001
        assertEquals("success", pay("9000"));
        assertEquals("during", pay("8000"));
        assertEquals("fail", pay("4000"));
    }

    private String pay(String status) throws InterruptedException {
        PayTask.testStatus = status;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] got = new String[1];
        new ALiPayUtility(activity).ALiPay("order", new ALiPayCallBack() {
            @Override
            public void ALiPaySuccess(String result) {
                got[0] = "success";
            }

            @Override
            public void ALiPayFail(String result) {
                got[0] = "fail";
            }

            @Override
            public void ALiPayDuring(String result) {
                got[0] = "during";
            }
        });
        long deadline = System.currentTimeMillis() + 5000;
        while (got[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got[0];
    }
}
