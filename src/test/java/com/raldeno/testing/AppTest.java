package com.raldeno.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.album.PicturePickActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.view.HorizontalListView;
import com.raldeno.bainian.vip.ConfirmDoctorOrderActivity;
import com.raldeno.bainian.vip.HospitalDoctorListActivity;
import com.raldeno.bainian.vip.bean.Doctor;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.HttpTask;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.MD5;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.main.bean.SysUser;
import com.raldeno.market.GoodsDetailActivity;
import com.raldeno.market.bean.MallGoods;
import com.raldeno.stubserver.Account;
import com.raldeno.stubserver.OrderApi;
import com.raldeno.stubserver.Orders;
import com.raldeno.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Base of the app's tests: one stand-in server for the whole run, on the port surefire reserves; shared helpers. */
public abstract class AppTest {
    protected static StubServer server;
    private static long phones = System.currentTimeMillis() % 100000000L;

    @Before
    public void startServer() {
        synchronized (AppTest.class) {
            if (server == null) {
                server = StubServer.start(Integer.getInteger("stubserver.port", 0));
            }
        }
    }

    /** The waiting dialog is kept in a static field: one left by a test's unanswered request must not reach the next test. */
    @After
    public void forgetWaitingDialog() throws Exception {
        Field f = com.raldeno.base.network.WaitingDialogControll.class.getDeclaredField("waitingDialog");
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A new phone number no other test uses. */
    protected static synchronized String newPhone() {
        return "139" + String.format("%08d", ++phones % 100000000L);
    }

    /** A user registered in the server with that password, not logged in. */
    protected static Account account(String pwd) {
        synchronized (server.state()) {
            return server.state().addAccount(newPhone(), MD5.GetMD5Code(pwd));
        }
    }

    /** A user registered in the server with password "123456", logged in on the app as after USER_LOGIN. */
    protected static Account loggedInUser() {
        Account a;
        String token;
        synchronized (server.state()) {
            a = server.state().addAccount(newPhone(), MD5.GetMD5Code("123456"));
            token = server.state().login(a);
        }
        SysUser user = JSON.parseObject(a.toJson().toJSONString(), SysUser.class);
        UserSingleton.getInstance().saveUser(app(), user, token);
        return a;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The error the field shows, or null. */
    protected static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Waits for that toast. */
    protected static void toast(String t) {
        waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A step of a test that may throw. */
    protected interface Step {
        void run() throws Exception;
    }

    /** Runs the step with no server listening, as when the phone loses its connection, until its call has failed. */
    protected static void offline(Step step) throws Exception {
        String root = ServerUrlEnum.TEST1.getMethod();
        ServerUrlEnum.BASE_URL.setMethod("http://127.0.0.1:1/bnytwebservice");
        try {
            ShadowToast.reset();
            step.run();
            toast("网络连接失败，请稍后重试");
        } finally {
            ServerUrlEnum.BASE_URL.setMethod(root);
        }
    }

    /** Taps the view of the latest dialog. */
    protected static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The text of the latest dialog's view. */
    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** The content of the popup the last tap opened, once it shows. */
    protected static View popup() {
        waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The next activity a starts, once it does. */
    protected static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The next started activity of that class (the started list is shared: others are skipped). */
    protected static Intent next(Activity a, Class<?> c) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The activity a started last, which must be a c, set up. */
    protected static <T extends Activity> T opened(Activity a, Class<T> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i.setClass(app(), c)).setup().get();
    }

    /** The list's own adapter, without the header and footer views. */
    protected static ListAdapter adapter(ListView l) {
        ListAdapter a = l.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i as its adapter draws it (its buttons act on that row's item). */
    protected static View row(ListView l, int i) {
        return adapter(l).getView(i, null, l);
    }

    /** The beans the list shows. */
    protected static List<Object> items(PullToRefreshListView lv) {
        return items(adapter(lv.getRefreshableView()), Object.class);
    }

    /** The adapter's items that are a c. */
    protected static <T> List<T> items(Adapter a, Class<T> c) {
        List<T> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (c.isInstance(a.getItem(i))) {
                out.add(c.cast(a.getItem(i)));
            }
        }
        return out;
    }

    /** Rows of the list without the pull header and footer. */
    protected static int rows(PullToRefreshListView v) {
        ListView lv = v.getRefreshableView();
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Taps row i as the user does. */
    protected static void tap(PullToRefreshListView lv, int i) {
        ListView l = lv.getRefreshableView();
        l.performItemClick(null, l.getHeaderViewsCount() + i, 0);
    }

    /** A pull down (false) or up (true), as the user's gesture ends it. */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshBase<?> v, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<View> l = (PullToRefreshBase.OnRefreshListener2<View>) f.get(v);
        if (up) {
            l.onPullUpToRefresh((PullToRefreshBase<View>) v);
        } else {
            l.onPullDownToRefresh((PullToRefreshBase<View>) v);
        }
    }

    /** The names the goods grid holds once the server's reply is shown. */
    protected static List<String> names(PullToRefreshGridView grid) {
        List<String> out = new ArrayList<>();
        items(grid.getRefreshableView().getAdapter(), MallGoods.class).forEach(g -> out.add(g.getName()));
        return out;
    }

    protected static List<String> waitNames(PullToRefreshGridView grid, int n) {
        waitFor(() -> names(grid).size() == n);
        return names(grid);
    }

    /** The goods' detail screen, once its name shows. */
    protected static GoodsDetailActivity goods(String id, String type) {
        GoodsDetailActivity d = open(GoodsDetailActivity.class, new Intent().putExtra("id", id).putExtra("type", type));
        TextView name = d.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().length() > 0);
        return d;
    }

    /** Paths of n small PNG pictures in the cache dir. */
    protected static ArrayList<String> pictures(int n) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(app().getCacheDir(), "my" + i + ".png");
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
            paths.add(f.getPath());
        }
        return paths;
    }

    /** Answers the picture picker a has just opened for up to num pictures with n of them. */
    protected static void choosePictures(Activity a, int num, int n) throws IOException {
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PicturePickActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(num, pick.getIntExtra("pictureNum", 0));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("choicePicture", pictures(n)));
    }

    /** The page the URL answers. */
    protected static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A call as the logged-in user makes it; returns the reply, or null when refused. */
    protected static String call(ServerUrlEnum e, Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        m.put("token", SharedPreferencesUtil.get(app(), "token"));
        m.put("clientId", SharedPreferencesUtil.get(app(), "ucode"));
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        String[] out = {null};
        boolean[] done = {false};
        new HttpTask(app()).excutePosetRequest(e, m, false, new HttpCallBack() {
            @Override
            public void callSuccess(String result) {
                out[0] = result;
            }

            @Override
            public void callAll() {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return out[0];
    }

    /** A form POST straight to the stand-in server (set-up and back-office actions), as the user a if given; returns the reply. */
    protected static JSONObject post(Account a, String path, String... kv) throws IOException {
        StringBuilder b = new StringBuilder(a == null ? "" : "clientId=" + a.clientId + "&token=" + a.token);
        for (int i = 0; i < kv.length; i += 2) {
            b.append(b.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.root() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(b.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The same POST to the path the app calls for e. */
    protected static JSONObject post(Account a, ServerUrlEnum e, String... kv) throws IOException {
        return post(a, StubServer.path(e), kv);
    }

    /** The reply, which must have code 0 (its msg tells why not). */
    protected static JSONObject ok(JSONObject o) {
        assertEquals(o.getString("msg"), 0, o.getIntValue("code"));
        return o;
    }

    /** The server's live order of that id, or null. */
    protected static JSONObject order(String id) {
        synchronized (server.state()) {
            return Orders.get(server.state(), id);
        }
    }

    /** A coupon of the user's (as the personal centre keeps them). */
    protected static void coupon(Account a, String id, int price, int conditions) {
        JSONObject c = new JSONObject();
        c.put("couponId", id);
        c.put("userCouponId", "u" + id);
        c.put("price", price);
        c.put("conditions", conditions);
        c.put("status", 0);
        OrderApi.coupons(a).add(c);
    }

    /** 心血管内科 of 山东省立医院 with day i of the strip tapped. */
    protected static HospitalDoctorListActivity doctorList(int day) {
        HospitalDoctorListActivity l = open(HospitalDoctorListActivity.class, new Intent().putExtra("hospitalId", "1")
                .putExtra("departmentId", "11").putExtra("departmentName", "心血管内科"));
        ListView lv = l.findViewById(R.id.lv_doctor);
        waitFor(() -> items(lv.getAdapter(), Doctor.class).size() == 2);
        if (day > 0) {
            ((HorizontalListView) l.findViewById(R.id.lv_date)).performItemClick(null, day, day);
            String d = LocalDate.now().plusDays(day).format(DateTimeFormatter.ISO_LOCAL_DATE);
            waitFor(() -> items(lv.getAdapter(), Doctor.class).get(0).getStartTime().startsWith(d));
        }
        return l;
    }

    protected static List<Doctor> doctors(int day) {
        return items(((ListView) doctorList(day).findViewById(R.id.lv_doctor)).getAdapter(), Doctor.class);
    }

    protected static String tomorrow() {
        return LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("y-M-d"));
    }

    protected static ConfirmDoctorOrderActivity confirm(Doctor d, String hour) {
        return open(ConfirmDoctorOrderActivity.class, new Intent()
                .putExtra("doctor", d).putExtra("orderDate", tomorrow()).putExtra("orderHour", hour));
    }
}
