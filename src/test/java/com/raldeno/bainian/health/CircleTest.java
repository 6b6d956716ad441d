package com.raldeno.bainian.health;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.HttpTask;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.testing.AppTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Helpers of the health circle tests. */
public abstract class CircleTest extends AppTest {

    public static Adapter adapter(ListView l) {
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

    /** Taps row i as the user does. */
    public static void tap(PullToRefreshListView lv, int i) {
        ListView l = lv.getRefreshableView();
        l.performItemClick(null, l.getHeaderViewsCount() + i, 0);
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
