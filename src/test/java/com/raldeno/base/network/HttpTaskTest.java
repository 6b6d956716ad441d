/*
 * Exercises HttpTask's POST path against the stub server (an accepted login, a refused login, no
 * server, and a multipart upload) plus JsonUtility's list parsing. Calls records each callback and
 * whether it ran on the main looper, and post() waits until callAll has run there, so every check
 * sees the final list. In these cases success gives callSuccess then callAll, while a refusal or a
 * network failure gives only callAll plus a toast.
 */
package com.raldeno.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.MD5;
import com.raldeno.stubserver.Req;
import com.raldeno.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest extends AppTest {

    /** Records the callbacks in order, and whether they ran on the main thread. */
    static class Calls implements HttpCallBack {
        /**
         * Tests compare the whole list, so both the order and the count of callbacks are checked.
         */
        final List<String> calls = new ArrayList<>();
        String body;

        @Override
        public void callSuccess(String result) {
            body = result;
            // The @main suffix is added only on the main looper, so a callback made on a
            // background thread would fail the equality asserts.
            calls.add("success" + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : ""));
        }

        @Override
        public void callAll() {
            calls.add("all" + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : ""));
        }
    }

    private Calls post(ServerUrlEnum url, HashMap<String, Object> params, HashMap<String, Object> files) {
        Calls c = new Calls();
        new HttpTask(app()).excutePosetRequest(url, params, files, false, c);
        // Waiting for all@main rather than plain all means the test only goes on once callAll has
        // reached the main thread.
        waitFor(() -> c.calls.contains("all@main"));
        return c;
    }

    @Test
    public void loginAnswersOnTheMainThreadOrShowsTheRefusal() {
        String phone = account("secret1").phone;
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // The password is sent as the MD5 of the plain text, matching the account created with
        // secret1.
        map.put("password", MD5.GetMD5Code("secret1"));
        map.put("deviceType", "1");
        map.put("type", "0");
        Calls ok = post(ServerUrlEnum.USER_LOGIN, map, null);
        assertEquals(List.of("success@main", "all@main"), ok.calls);
        JSONObject body = JSON.parseObject(ok.body);
        assertEquals(phone, body.getJSONObject("info").getString("phone"));
        assertTrue(body.getString("token").length() > 0);

        map.put("password", MD5.GetMD5Code("wrong12"));
        Calls refused = post(ServerUrlEnum.USER_LOGIN, map, null);
        // A refusal skips callSuccess, and the server's message is shown as a toast.
        assertEquals(List.of("all@main"), refused.calls);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noServerGivesCallAllAndAToast() throws Exception {
        // offline waits for the toast 网络连接失败，请稍后重试
        offline(() -> assertEquals(List.of("all@main"), post(ServerUrlEnum.USER_LOGIN, new HashMap<>(), null).calls));
    }

    @Test
    public void multipartCarriesFieldsAndFiles() throws Exception {
        // The handler joins the text field, the first file's name and content, and the lookup of
        // image1 with |, so one string shows everything the multipart body carried.
        server.post("", r -> {
            Req.Upload f = r.file("image0");
            return r.str("content") + "|" + f.fileName + "|" + new String(f.bytes, "UTF-8") + "|" + r.file("image1");
        });
        File photo = new File(app().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("jpeg bytes".getBytes("UTF-8"));
        }
        HashMap<String, Object> params = new HashMap<>();
        // Non-ASCII text and the characters & and = check that the field value arrives unchanged.
        params.put("content", "你好 a&b=c");
        params.put("skipped", null);
        HashMap<String, Object> files = new HashMap<>();
        files.put("image0", photo.getPath());
        // image1 maps to null and so sends no part, which the handler prints as null.
        files.put("image1", null);
        Calls c = post(ServerUrlEnum.TEST1, params, files);
        assertEquals("你好 a&b=c|photo.jpg|jpeg bytes|null", JSON.parseObject(c.body).getString("info"));
    }

    @Test
    public void jsonListsAreEmptyWhenTheKeyOrJsonIsMissing() {
        // An object without the key and a null string both give an empty list rather than null or
        // an exception.
        assertEquals(0, JsonUtility.fromList("{\"info\":{}}", "listItems", String.class).size());
        assertEquals(0, JsonUtility.fromList(null, "listItems", String.class).size());
        assertEquals(List.of("a", "b"), JsonUtility.fromList("{\"k\":[\"a\",\"b\"]}", "k", String.class));
    }
}
