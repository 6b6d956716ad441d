/*
 * Builds a favourites list through the goods detail screen, then drives the favourites screen
 * against the test server. It covers paging of the goods tab, a reload on resume, deleting ticked
 * items in edit mode, and switching tabs. collect runs once per favourite, for the user
 * loggedInUser has just logged in.
 */
package com.raldeno.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Adapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.market.GoodsDetailActivity;
import com.raldeno.mylibrary.R;
import com.raldeno.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest extends AppTest {

    /** Taps the heart on the goods' detail screen. */
    static void collect(String id, String type) {
        GoodsDetailActivity d = goods(id, type);
        // Cleared so that the same toast left by the previous collect cannot satisfy the wait
        // below at once.
        ShadowToast.reset();
        d.findViewById(R.id.tv_collect).performClick();
        toast("您已成功添加收藏");
    }

    @Test
    public void favouritesPageByTabAndTickedOnesAreRemoved() throws Exception {
        loggedInUser();
        // Eleven goods of type "0" fill a first page of 10 and leave 1 for the next page; the
        // single type "1" item belongs to the other tab.
        for (String id : new String[]{"1", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"}) {
            collect(id, "0");
        }
        collect("2", "1");

        ActivityController<MyCollectActivity> c = Robolectric.buildActivity(MyCollectActivity.class).setup();
        MyCollectActivity my = c.get();
        PullToRefreshGridView grid = my.findViewById(R.id.lv_collect);
        List<String> first = waitNames(grid, 10);
        assertEquals("大豆蛋白粉", first.get(0)); // newest first
        pull(grid, true);
        assertEquals("东阿阿胶块250g", waitNames(grid, 11).get(10));
        c.pause().resume(); // reloads from the first page, no duplicates
        waitNames(grid, 10);
        // Reaching 11 again, and not 21, after this pull shows that the resume replaced the list
        // rather than adding to it.
        pull(grid, true);
        waitNames(grid, 11);

        TextView right = my.findViewById(R.id.txt_comm_head_right);
        right.performClick(); // 编辑
        assertEquals("删除", right.getText().toString());
        right.performClick();
        assertEquals("请选择你要删除的商品！", ShadowToast.getTextOfLatestToast());
        GridView g = grid.getRefreshableView();
        Adapter a = g.getAdapter();
        // getView with a null convertView builds a fresh row whose tick acts on that row's item;
        // rows 0 and 1 hold the two newest favourites.
        a.getView(0, null, g).findViewById(R.id.iv_sel_product).performClick();
        a.getView(1, null, g).findViewById(R.id.iv_sel_product).performClick();
        right.performClick();
        tapDialog(R.id.btnSure);
        toast("操作成功！");
        // Eleven less the two ticked items leaves 9, and the header goes back out of edit mode.
        List<String> left = waitNames(grid, 9);
        assertFalse(left.contains("大豆蛋白粉") || left.contains("阿胶糕"));
        assertEquals("编辑", right.getText().toString());

        ((RadioButton) my.findViewById(R.id.rb_massage)).setChecked(true);
        waitFor(() -> names(grid).equals(List.of("中医全身推拿60分钟")));
        ((RadioButton) my.findViewById(R.id.rb_goods)).setChecked(true);
        waitNames(grid, 9);
    }
}
