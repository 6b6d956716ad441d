/*
 * Walks through publishing a vote post with two pictures. The screen checks category, description,
 * vote title and vote options in that order, each failing with its own toast or field error. The
 * test then checks the vote-type reset, picture picking and the picture grid's reuse of the
 * add-cell view. Last, the new post must head the circle, and its detail must show the vote.
 */
package com.raldeno.bainian.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.R;
import com.raldeno.bainian.health.bean.Article;
import com.raldeno.base.network.ServerUrlEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest extends CircleTest {

    static void addOption(PublishActivity p, String title) {
        // Each option is added through a dialog: tap add, type its title, confirm with OK.
        p.findViewById(R.id.ll_add_vote_item).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText(title);
        d.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void publishesVoteWithPicturesAfterTheChecks() throws Exception {
        loggedInUser();
        HealthCircleActivity circle = Robolectric.buildActivity(HealthCircleActivity.class).setup().get();
        circle.findViewById(R.id.txt_comm_head_right).performClick();
        PublishActivity p = opened(circle, PublishActivity.class);

        p.findViewById(R.id.tv_publish).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.ll_category).performClick();
        ((ListView) popup()).performItemClick(null, 1, 0);
        assertEquals("运动", text(p, R.id.tv_cat_name));

        p.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入描述内容", error(p, R.id.et_desc));
        ((EditText) p.findViewById(R.id.et_desc)).setText("周末 一起跑步? 100%=开心");
        p.findViewById(R.id.rl_vote).performClick();
        // Turning the vote on adds the title check, so publishing now fails on the empty vote
        // title.
        p.findViewById(R.id.tv_publish).performClick();
        assertEquals("请输入投票标题", error(p, R.id.et_title));
        ((EditText) p.findViewById(R.id.et_title)).setText("几点 出发");
        p.findViewById(R.id.tv_publish).performClick();
        assertEquals("请添加投票选项", ShadowToast.getTextOfLatestToast());
        addOption(p, "7点");
        addOption(p, "8点&以后");
        ((RadioButton) p.findViewById(R.id.rb_many)).setChecked(true);
        // vote off and on again starts from single choice, and picking multiple choice takes
        p.findViewById(R.id.rl_vote).performClick();
        p.findViewById(R.id.rl_vote).performClick();
        assertTrue(((RadioButton) p.findViewById(R.id.rb_single)).isChecked());
        p.findViewById(R.id.rb_many).performClick();

        p.findViewById(R.id.iv_add_image).performClick();
        // A cancelled picker result with null data must leave the screen usable and add no
        // pictures.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_CANCELED, null); // backed out
        p.findViewById(R.id.iv_add_image).performClick();
        choosePictures(p, 9, 2);
        assertEquals(View.VISIBLE, p.findViewById(R.id.gv_images).getVisibility());
        GridView grid = p.findViewById(R.id.gv_images);
        waitFor(() -> grid.getChildCount() == 3); // two photos and the add-cell, drawn before the tap
        // the add-cell's view reused for a photo opens no picker
        View reused = grid.getAdapter().getView(0, grid.getAdapter().getView(2, null, grid), grid);
        reused.findViewById(R.id.iv_image).performClick();
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals(3, grid.getAdapter().getCount());

        p.findViewById(R.id.tv_publish).performClick();
        // Publishing finishes the screen, and the success toast is read after it closes.
        waitFor(p::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the post heads the circle, with its pictures and its vote
        HealthCircleActivity again = Robolectric.buildActivity(HealthCircleActivity.class).setup().get();
        PullToRefreshListView lv = again.findViewById(R.id.lv_health_circle);
        waitFor(() -> items(lv).size() == 10);
        Article top = (Article) items(lv).get(0);
        assertEquals("周末 一起跑步? 100%=开心", top.getContent());
        // The post's picture paths come back as one comma-separated string with two entries.
        assertEquals(2, top.getPicpath().split(",").length);
        ArticleDetailActivity d = open(top.getId()).get();
        assertEquals("几点 出发", text(d, R.id.tv_vote_title));
        // The server must hold vote type "1" for this post, read straight from the detail call.
        assertEquals("1", JSON.parseObject(call(ServerUrlEnum.CIRCLE_ARTICLE_DETAIL, "articleId", top.getId()))
                .getJSONObject("info").getJSONObject("vote").getString("type"));
        ListView votes = d.findViewById(R.id.lv_vote_item);
        assertEquals(2, votes.getAdapter().getCount());
        // the author sees the results at once
        assertEquals("8点&以后", text(row(votes, 1), R.id.tv_vote_title));
        assertEquals("0票", text(row(votes, 1), R.id.tv_vote_num));
    }
}
