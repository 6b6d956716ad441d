/*
 * Checks how ALiPayUtility turns a payment's result status into one of the three ALiPayCallBack
 * methods, with PayTask.testStatus choosing the status each run reports.
 */
package com.raldeno.pay.alipay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.alipay.sdk.app.PayTask;
import com.raldeno.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ALiPayUtilityTest extends AppTest {

    @After
    public void unpaid() {
        // testStatus is static, so it is cleared after each test to keep one test's status out of
        // the next.
        PayTask.testStatus = null;
    }

    @Test
    public void mapsResultStatusToTheThreeCallbacks() throws Exception {
        assertEquals("fail", pay(null)); // the billing stand-in answers 6001
        assertEquals("success", pay("9000"));
        assertEquals("during", pay("8000"));
        assertEquals("fail", pay("4000"));
    }

    /**
     * Returns which callback fired: "success" for 9000, "during" for 8000, and "fail" for 4000 and
     * for null.
     */
    private String pay(String status) {
        PayTask.testStatus = status;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback store its answer; waitFor then idles the
        // main looper until one has, failing after 10 s.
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
        waitFor(() -> got[0] != null);
        return got[0];
    }
}
