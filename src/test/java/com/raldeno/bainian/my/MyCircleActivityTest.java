/*
 * Checks the My Circle screen's two tabs, the user's posts and the user's replies, against the
 * stub server. A delete needs confirmation and reloads the list from its first page, a tap opens
 * the article, and a pull-up appends the next page. Posts are made through CircleTest's publish
 * and replies through direct PUBLISH_COMMENT calls. The test removes its remaining posts at the
 * end.
 */
package com.raldeno.bainian.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.R;
import com.raldeno.bainian.health.ArticleDetailActivity;
import com.raldeno.bainian.health.CircleTest;
import com.raldeno.bainian.health.bean.Article;
import com.raldeno.bainian.health.bean.Comment;
import com.raldeno.base.network.ServerUrlEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCircleActivityTest extends CircleTest {

    @Test
    public void deletesAndOpensMyPostsAndReplies() throws Exception {
        loggedInUser();
        // Posts list newest first, so the second post is on top. Deleting it leaves only the
        // first, whose id the opened detail receives.
        String first = publish("501", "2", "我的第一条");
        publish("501", "2", "我的第二条");
        // Eleven replies on article 2 fill a ten-row first page, plus one more row after a
        // pull-up. The newest reply, 评论10, is on top, with the article's text shown under it.
        for (int i = 0; i < 11; i++) {
            call(ServerUrlEnum.PUBLISH_COMMENT, "articleId", "2", "type", "0", "content", "评论" + i);
        }
        MyCircleActivity m = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
        PullToRefreshListView lv = m.findViewById(R.id.lv_circle);
        waitFor(() -> contents(lv).equals(List.of("我的第二条", "我的第一条")));
        row(lv.getRefreshableView(), 0).findViewById(R.id.iv_del).performClick();
        tapDialog(R.id.btnSure);
        waitFor(() -> contents(lv).equals(List.of("我的第一条")));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        tap(lv, 0);
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getStringExtra("id"));

        // my replies: two pages, delete one after confirmation, the list restarts at page 0
        ((RadioButton) m.findViewById(R.id.rb_review)).setChecked(true);
        waitFor(() -> items(lv).size() == 10 && items(lv).get(0) instanceof Comment);
        assertEquals("评论10", contents(lv).get(0));
        assertEquals("晨跑五公里，感觉很好。", text(row(lv.getRefreshableView(), 0), R.id.tv_review));
        pull(lv, true);
        waitFor(() -> items(lv).size() == 11);
        // Tapping a reply opens a popup offering delete and view detail. Deleting 评论10 reloads
        // page 0, so ten rows remain with 评论9 first.
        tap(lv, 0);
        Dialog pop = ShadowDialog.getLatestDialog();
        pop.findViewById(R.id.tv_del).performClick();
        tapDialog(R.id.btnSure);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && items(lv).size() == 10);
        assertFalse(contents(lv).contains("评论10"));
        assertEquals("评论9", contents(lv).get(0));
        tap(lv, 0);
        tapDialog(R.id.tv_look_detail);
        // View detail opens the reply's article, id 2.
        assertEquals("2", shadowOf(m).getNextStartedActivity().getStringExtra("id"));

        // eleven posts: a delete after a pull-up lists them again from page 0
        for (int i = 0; i < 10; i++) {
            // One post remains, so ten more make eleven: ten rows, then eleven after the pull-up.
            // Deleting the top post, 帖子9, reloads the list to ten.
            publish("501", "2", "帖子" + i);
        }
        ((RadioButton) m.findViewById(R.id.rb_publish)).setChecked(true);
        waitFor(() -> items(lv).size() == 10 && items(lv).get(0) instanceof Article);
        pull(lv, true);
        waitFor(() -> items(lv).size() == 11);
        row(lv.getRefreshableView(), 0).findViewById(R.id.iv_del).performClick();
        tapDialog(R.id.btnSure);
        waitFor(() -> items(lv).size() == 10 && !contents(lv).contains("帖子9"));
        for (Object post : items(lv)) { // the circle's first page stays as the other tests know it
            // delFlag 2 removes each listed post. With exactly ten left after the delete, the loop
            // clears all of the user's posts.
            call(ServerUrlEnum.CIRCLE_DEL, "delFlag", 2, "id", ((Article) post).getId());
        }
    }
}
