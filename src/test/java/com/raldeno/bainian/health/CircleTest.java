package com.raldeno.bainian.health;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.HttpTask;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.bainian.R;
import com.raldeno.testing.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Helpers of the health circle tests. */
public abstract class CircleTest extends AppTest {

    static Adapter adapter(ListView l) {
        Adapter a = l.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The beans the list shows. */
    public static List<Object> items(PullToRefreshListView lv) {
        Adapter a = adapter(lv.getRefreshableView());
        List<Object> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(a.getItem(i));
        }
        return out;
    }

    /** Row i as its adapter draws it. */
    public static View row(ListView l, int i) {
        return adapter(l).getView(i, null, new FrameLayout(app()));
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A pull down (false) or up (true), as the user's gesture ends it. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshListView v, boolean up) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v);
        if (up) {
            l.onPullUpToRefresh(v);
        } else {
            l.onPullDownToRefresh(v);
        }
    }

    /** Taps row i as the user does. */
    public static void tap(PullToRefreshListView lv, int i) {
        ListView l = lv.getRefreshableView();
        l.performItemClick(null, l.getHeaderViewsCount() + i, 0);
    }

    public static ActivityController<ArticleDetailActivity> open(String id) {
        ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(app(), ArticleDetailActivity.class).putExtra("id", id)).setup();
        waitFor(() -> text(c.get(), R.id.tv_name).length() > 0);
        return c;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void toast(String t) {
        waitFor(() -> t.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T next(Activity a, Class<T> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** A call as the logged-in user makes it; returns the reply, or null when refused. */
    public static String call(ServerUrlEnum e, Object... kv) {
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

    /** A new post of the logged-in user, without pictures; returns its id. */
    public static String publish(String categoryId, String childType, String content) {
        JSONObject d = new JSONObject();
        d.put("categoryId", categoryId);
        d.put("childType", childType);
        d.put("content", content);
        assertNotNull(call(ServerUrlEnum.CIRCLE_PUBLISH, "dataInfo", d.toString()));
        String mine = call(ServerUrlEnum.CIRCLE_GET_ARTICLES, "userId", SharedPreferencesUtil.get(app(), "ucode"),
                "page", 0, "pageSize", 1);
        return JSON.parseObject(mine).getJSONObject("info").getJSONArray("listItems").getJSONObject(0).getString("id");
    }
}
