/*
 * Checks the circle list: the first page of ten posts in newest-first order, the contents of one
 * row, and a pull-up that fails offline and is retried. It also checks the end of paging,
 * filtering by a category picked from the title popup, and that tapping a row opens its post's
 * detail.
 */
package com.raldeno.bainian.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.R;
import com.raldeno.bainian.health.bean.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HealthCircleActivityTest extends CircleTest {

    @Test
    public void readsPagesFiltersByCategoryAndOpensPost() throws Exception {
        HealthCircleActivity a = Robolectric.buildActivity(HealthCircleActivity.class).setup().get();
        PullToRefreshListView lv = a.findViewById(R.id.lv_health_circle);
        waitFor(() -> items(lv).size() == 10);
        assertEquals(PullToRefreshBase.Mode.BOTH, lv.getMode());
        for (int i = 1; i < 10; i++) {
            // Each neighbouring pair must be in non-increasing recTime order; nine such
            // comparisons over ten items show the whole page is sorted newest first.
            assertTrue(((Article) items(lv).get(i - 1)).getRecTime().compareTo(((Article) items(lv).get(i)).getRecTime()) >= 0);
        }
        int i12 = contents(lv).indexOf("中医养生讲座，周日下午两点。");
        View row = row(lv.getRefreshableView(), i12);
        assertEquals("中医爱好者", text(row, R.id.tv_name));
        assertEquals("05-12 09:30", text(row, R.id.tv_time));
        assertEquals(2, ((GridView) row.findViewById(R.id.gv_images)).getAdapter().getCount());

        // pull up: the rest, the oldest last (a pull-up that failed asks for the same page again);
        // then only pull-down stays
        offline(() -> pull(lv, true));
        pull(lv, true);
        waitFor(() -> items(lv).size() > 10);
        List<String> all = contents(lv);
        assertEquals("早睡早起，坚持三十天打卡。", all.get(all.size() - 1));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, lv.getMode());

        // the category from the title
        a.findViewById(R.id.txt_comm_head_title).performClick();
        ListView cats = popup().findViewById(R.id.lv_category);
        assertEquals(3, cats.getAdapter().getCount());
        // Position 2 of the three-entry popup is the diet category; the title takes its name and
        // the list reloads to that category's four posts.
        cats.performItemClick(null, 2, 0);
        assertEquals("饮食", text(a, R.id.txt_comm_head_title));
        waitFor(() -> items(lv).size() == 4);
        assertEquals(List.of("少盐少油，从今天开始。", "你喜欢哪些水果？可以多选。", "早餐你最常吃什么？", "分享一道养胃小米粥。"), contents(lv));

        tap(lv, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        // Tapping list position 1 must start the detail with the id string "9" in the extra "id".
        assertEquals("9", next.getStringExtra("id"));
    }
}
