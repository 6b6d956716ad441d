/*
 * Shared helpers for the health circle tests. open starts a post's detail screen and waits until
 * it has loaded, and contents reads the texts of a list's posts or replies. publish creates a post
 * for the logged-in user through server calls and returns its id.
 */
package com.raldeno.bainian.health;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.bainian.R;
import com.raldeno.bainian.health.bean.Article;
import com.raldeno.bainian.health.bean.Comment;
import com.raldeno.testing.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the health circle tests. */
public abstract class CircleTest extends AppTest {

    public static ActivityController<ArticleDetailActivity> open(String id) {
        ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(app(), ArticleDetailActivity.class).putExtra("id", id)).setup();
        // Returning only once the author name is non-empty means callers read a loaded post, not
        // the empty layout.
        waitFor(() -> text(c.get(), R.id.tv_name).length() > 0);
        return c;
    }

    /** The contents of the posts and replies the list shows. */
    public static List<String> contents(PullToRefreshListView lv) {
        List<String> out = new ArrayList<>();
        for (Object o : items(lv)) {
            // Anything that isn't an Article is cast to Comment, so any other item type throws
            // ClassCastException.
            out.add(o instanceof Article ? ((Article) o).getContent() : ((Comment) o).getContent());
        }
        return out;
    }

    /** A new post of the logged-in user, without pictures; returns its id. */
    public static String publish(String categoryId, String childType, String content) {
        JSONObject d = new JSONObject();
        d.put("categoryId", categoryId);
        d.put("childType", childType);
        d.put("content", content);
        assertNotNull(call(ServerUrlEnum.CIRCLE_PUBLISH, "dataInfo", d.toString()));
        // The logged-in user's first page, of size 1, is read back, so the id returned is that of
        // the item the server lists first for this user.
        String mine = call(ServerUrlEnum.CIRCLE_GET_ARTICLES, "userId", SharedPreferencesUtil.get(app(), "ucode"),
                "page", 0, "pageSize", 1);
        return JSON.parseObject(mine).getJSONObject("info").getJSONArray("listItems").getJSONObject(0).getString("id");
    }
}
