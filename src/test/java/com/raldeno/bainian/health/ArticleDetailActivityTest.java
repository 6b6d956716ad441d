/*
 * Drives the post detail screen against the server. It reads a post with its vote and replies and
 * checks the picture pager's timing across pause and resume. It also signs up for an event post,
 * votes in single and multiple choice, replies to a post and to a reply, shares the page and
 * checks how server refusals surface. The helpers choose and result read vote rows, and timers
 * counts pending pager callbacks in the main message queue by reflection.
 */
package com.raldeno.bainian.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.advadvertise.AdvertisUtil;
import com.raldeno.bainian.R;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.stubserver.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest extends CircleTest {

    /** The pager timers waiting in the main queue. */
    static int timers() throws Exception {
        // mMessages heads the queue's linked list of pending messages and Message.next links it;
        // both fields are private, so reflection reads them.
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int n = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            // A message counts when its Runnable's class name starts with AdvertisUtil's, which
            // covers that class and its nested and anonymous classes; other callbacks and plain
            // messages count zero.
            n += m.getCallback() != null && m.getCallback().getClass().getName().startsWith(AdvertisUtil.class.getName()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void showsPostPicturesVoteAndReplies() throws Exception {
        ArticleDetailActivity a = open("6").get();
        assertEquals("跑步的李姐", text(a, R.id.tv_name));
        assertEquals("05-06 10:00", text(a, R.id.tv_time));
        assertEquals("早餐你最常吃什么？", text(a, R.id.tv_desc));
        assertEquals(View.GONE, a.findViewById(R.id.rl_images).getVisibility());
        assertEquals("最常吃的早餐", text(a, R.id.tv_vote_title));
        assertEquals("回复：2", text(a, R.id.tv_comment_num));
        // Row 1 of the replies is a reply to another user, shown with the reply prefix followed by
        // that user's name.
        View reply = row(a.findViewById(R.id.lv_comment), 1);
        assertEquals("回复:厨房老张", text(reply, R.id.tv_review_user));
        assertEquals("同意", text(reply, R.id.tv_desc));

        // three pictures, one dot each, one page per 5000 ms, also after a reload
        ActivityController<ArticleDetailActivity> c = open("3");
        ViewPager vp = c.get().findViewById(R.id.vp_article);
        assertEquals(3, ((LinearLayout) c.get().findViewById(R.id.ll_point)).getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // After one 5000 ms period the pager has moved from page 0 to page 1, and exactly one
        // timer waits for the next step.
        assertEquals(1, vp.getCurrentItem());
        assertEquals(1, timers());
        // Pause and resume bring the pager back to page 0, yet the timer count must still be one,
        // so resume may not leave a second timer running beside the first.
        c.pause().resume();
        waitFor(() -> vp.getCurrentItem() == 0);
        assertEquals(1, timers());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, vp.getCurrentItem());
        assertEquals(3, ((LinearLayout) c.get().findViewById(R.id.ll_point)).getChildCount());
    }

    @Test
    public void signsUpAndOnlyThePublisherSeesDetails() {
        Account me = loggedInUser();
        // A fresh post in category 502 with childType 0, so the sign-up starts with no
        // participants.
        ArticleDetailActivity a = open(publish("502", "0", "周末爬山，报名从速")).get();
        TextView sign = a.findViewById(R.id.tv_sign);
        sign.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("王五");
        ((EditText) d.findViewById(R.id.et_phone)).setText("1391234");
        d.findViewById(R.id.tv_ok).performClick();
        // A seven-digit phone is refused with a format toast, and the same dialog is used again
        // for the retry with eleven digits.
        assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.et_phone)).setText("13912345678");
        ((EditText) d.findViewById(R.id.et_desc)).setText("两人");
        d.findViewById(R.id.tv_ok).performClick();
        toast("报名成功");
        waitFor(() -> sign.getText().toString().equals("已报名"));
        // Once signed up, the sign button shows the signed-up text and stops taking clicks, and
        // the participant count reads one.
        assertFalse(sign.isClickable());
        assertEquals("参与者：1", text(a, R.id.tv_sign_num));

        a.findViewById(R.id.ll_sign).performClick();
        SignListActivity list = opened(a, SignListActivity.class);
        PullToRefreshListView lv = list.findViewById(R.id.lv_sign);
        waitFor(() -> items(lv).size() == 1);
        View row = row(lv.getRefreshableView(), 0);
        // The row shows the signed-up user's nickname; its detail link opens a dialog with the
        // name, phone and note that were typed.
        assertEquals(me.nickname, text(row, R.id.tv_name));
        row.findViewById(R.id.tv_show_detail).performClick();
        assertEquals("姓名 王五", dialogText(R.id.tv_name));
        assertEquals("电话 13912345678", dialogText(R.id.tv_phone));
        assertEquals("备注 两人", dialogText(R.id.tv_desc));

        // loggedInUser() is called a second time before the list is rebuilt from the same intent;
        // with that login the row's detail link must be GONE.
        loggedInUser();
        SignListActivity other = Robolectric.buildActivity(SignListActivity.class, list.getIntent()).setup().get();
        PullToRefreshListView lv2 = other.findViewById(R.id.lv_sign);
        waitFor(() -> items(lv2).size() == 1);
        assertEquals(View.GONE, row(lv2.getRefreshableView(), 0).findViewById(R.id.tv_show_detail).getVisibility());
    }

    static void choose(ListView votes, int i) {
        // An option is picked by clicking the ll_no_vote layout of row i.
        row(votes, i).findViewById(R.id.ll_no_vote).performClick();
    }

    static String result(ArticleDetailActivity a, int i) {
        View r = row(a.findViewById(R.id.lv_vote_item), i);
        ProgressBar pb = r.findViewById(R.id.pb_vote);
        // Joins title, vote-count text, percentage text and the bar's progress/max with spaces, so
        // one string checks a whole row.
        return text(r, R.id.tv_vote_title) + " " + text(r, R.id.tv_vote_num) + " " + text(r, R.id.tv_vote_progress)
                + " " + pb.getProgress() + "/" + pb.getMax();
    }

    @Test
    public void votesSingleAndMultipleChoice() {
        loggedInUser();
        ArticleDetailActivity a = open("6").get();
        a.findViewById(R.id.tv_vote).performClick();
        assertEquals("请选择投票选项", ShadowToast.getTextOfLatestToast());
        ListView votes = a.findViewById(R.id.lv_vote_item);
        choose(votes, 1);
        // Post 6 is single choice: picking option 2 after option 1 replaces it, so option 1 stays
        // at 0 votes below.
        choose(votes, 2);
        a.findViewById(R.id.tv_vote).performClick();
        toast("投票成功");
        waitFor(() -> a.findViewById(R.id.tv_vote).getVisibility() == View.GONE);
        // This vote adds one to option 2, so before it option 0 had 2 votes and option 2 had 1;
        // now both show 2 of 4, which is 50%.
        assertEquals("包子 2票 50% 2/4", result(a, 0));
        assertEquals("油条 0票 0% 0/4", result(a, 1));
        assertEquals("粥 2票 50% 2/4", result(a, 2));

        ArticleDetailActivity b = open("9").get();
        ListView many = b.findViewById(R.id.lv_vote_item);
        choose(many, 1);
        choose(many, 2);
        // Post 9 takes several choices: option 0 is picked and then picked again, which unpicks
        // it, so only options 1 and 2 are sent.
        choose(many, 0);
        choose(many, 0);
        b.findViewById(R.id.tv_vote).performClick();
        toast("投票成功");
        waitFor(() -> b.findViewById(R.id.tv_vote).getVisibility() == View.GONE);
        // The bar's max is 3 while the counts add up to 5, so the base is the number of voters,
        // not of votes: 2/3 shows as 66.67% and 1/3 as 33.33%, rounded to two decimals.
        assertEquals("苹果 2票 66.67% 2/3", result(b, 0));
        assertEquals("香蕉 2票 66.67% 2/3", result(b, 1));
        assertEquals("橙子 1票 33.33% 1/3", result(b, 2));
    }

    @Test
    public void repliesToPostAndToComment() {
        Account me = loggedInUser();
        ActivityController<ArticleDetailActivity> c = open("10");
        ArticleDetailActivity a = c.get();
        assertEquals("回复：0", text(a, R.id.tv_comment_num));
        a.findViewById(R.id.iv_comment).performClick();
        PublishCommentActivity p = opened(a, PublishCommentActivity.class);
        p.findViewById(R.id.txt_comm_head_right).performClick();
        assertEquals("请输入回复内容", error(p, R.id.et_content));
        ((EditText) p.findViewById(R.id.et_content)).setText("1+1=2 & a b%?");
        p.findViewById(R.id.txt_comm_head_right).performClick();
        toast("回复成功");
        // A successful reply closes the compose screen; the detail picks up the new count after
        // pause and resume.
        assertTrue(p.isFinishing());
        c.pause().resume();
        waitFor(() -> text(a, R.id.tv_comment_num).equals("回复：1"));
        ListView comments = a.findViewById(R.id.lv_comment);
        assertEquals("1+1=2 & a b%?", text(row(comments, 0), R.id.tv_desc));

        row(comments, 0).findViewById(R.id.tv_review).performClick();
        PublishCommentActivity q = opened(a, PublishCommentActivity.class);
        // Replying to a reply opens the compose screen with type "1" and the replied-to author's
        // client id, here the current user's own, since that user wrote row 0.
        assertEquals("1", q.getIntent().getStringExtra("type"));
        assertEquals(me.clientId, q.getIntent().getStringExtra("reviewUserId"));
        ((EditText) q.findViewById(R.id.et_content)).setText("谢谢");
        q.findViewById(R.id.txt_comm_head_right).performClick();
        waitFor(q::isFinishing); // the toast is the same as the first reply's
        c.pause().resume();
        waitFor(() -> text(a, R.id.tv_comment_num).equals("回复：2"));
        // The reply to a reply lands in row 1, with the replied-to user's nickname after the reply
        // prefix.
        assertEquals("回复:" + me.nickname, text(row(comments, 1), R.id.tv_review_user));
    }

    @Test
    public void sharesPostPage() throws Exception {
        ArticleDetailActivity a = open("3").get();
        a.findViewById(R.id.ib_comm_head_right).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals("com.raldeno.share.ShareActivity", share.getComponent().getClassName());
        String url = share.getStringExtra("url");
        assertTrue(url, url.startsWith(server.root()) && url.endsWith("?articleId=3&clientId="));
        // page() fetches the shared link, and the page must hold the post's text and its author's
        // name.
        String page = page(url);
        assertTrue(page, page.contains("分享一道养胃小米粥。") && page.contains("厨房老张"));

        // shared before the post has come: the link goes out all the same
        ArticleDetailActivity early;
        // The detail is opened and the share button clicked while this thread holds the server
        // state's monitor; the link sent out must equal the one made after loading, and the post
        // still arrives once the block ends.
        synchronized (server.state()) {
            early = open(ArticleDetailActivity.class, new Intent().putExtra("id", "3"));
            early.findViewById(R.id.ib_comm_head_right).performClick();
        }
        assertEquals(url, shadowOf(early).getNextStartedActivity().getStringExtra("url"));
        waitFor(() -> text(early, R.id.tv_name).length() > 0);
    }

    @Test
    public void refusalsShowTheServersMessageAndLoginIsAsked() {
        HealthCircleActivity circle = Robolectric.buildActivity(HealthCircleActivity.class).setup().get();
        circle.findViewById(R.id.txt_comm_head_right).performClick();
        // Publishing from the circle while logged out shows a dialog and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(circle).getNextStartedActivity());

        loggedInUser();
        String id = publish("501", "0", "太极拳晨练");
        ArticleDetailActivity a = open(id).get();
        // signed up meanwhile on another device
        call(ServerUrlEnum.TO_SIGN, "articleId", id, "userName", "赵六", "phone", "13900000000", "content", "");
        a.findViewById(R.id.tv_sign).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("赵六");
        ((EditText) d.findViewById(R.id.et_phone)).setText("13900000000");
        d.findViewById(R.id.tv_ok).performClick();
        toast("您已报名");

        a.findViewById(R.id.iv_comment).performClick();
        PublishCommentActivity p = opened(a, PublishCommentActivity.class);
        // The post is deleted on the server after the compose screen has opened, so the reply is
        // refused with the server's message and the screen stays open.
        call(ServerUrlEnum.CIRCLE_DEL, "delFlag", 2, "id", id);
        ((EditText) p.findViewById(R.id.et_content)).setText("好");
        p.findViewById(R.id.txt_comm_head_right).performClick();
        toast("帖子不存在或已删除");
        assertFalse(p.isFinishing());
    }
}
