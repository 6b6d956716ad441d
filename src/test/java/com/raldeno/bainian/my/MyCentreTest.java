/*
 * Drives the personal centre and its sub-screens in Robolectric against the stub server's shared
 * state. Each test seeds an account, orders, cart lines or coupons, then builds an activity and
 * waits for its asynchronous load. It then checks the views, toasts, dialogs and the intents the
 * screen starts. Server-side effects are read back from the Account fields or the state areas.
 * Direct `call` requests check refusals, which come back as null with the server's message in the
 * latest toast. The static helpers open the centre, click a view by id and add an order under the
 * state's lock.
 */
package com.raldeno.bainian.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.R;
import com.raldeno.bainian.my.bean.SysDataDict;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.bainian.main.WebViewActivity;
import com.raldeno.market.PayChoiceActivity;
import com.raldeno.my.FeedbackActivity;
import com.raldeno.share.ShareActivity;
import com.raldeno.stubserver.Account;
import com.raldeno.stubserver.OrderApi;
import com.raldeno.stubserver.Orders;
import com.raldeno.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCentreTest extends AppTest {
    /**
     * One day in milliseconds, 86,400,000. The 1000L suffix makes the whole product long, so
     * multiples such as 40 * DAY in the coupon test stay in long arithmetic.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /**
     * Opens the centre fully set up. CALL_PHONE is granted before the build, so the
     * customer-service dial check runs with the permission held.
     */
    static MyActivity centre() {
        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        return Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    /**
     * Clicks the view with that id. If the id is not in the activity's layout, findViewById
     * returns null and performClick throws a NullPointerException.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** An order of the user in the shared store. */
    static JSONObject order(Account a, String amount, int status) {
        // Builds a type 0 order for the account's client with the given status. The total is a
        // BigDecimal, so "30" stays an exact amount. Orders.add runs under the shared state's
        // monitor, and the object it returns is where tests later read orderId and orderSn.
        JSONObject o = new JSONObject();
        o.put("type", "0");
        o.put("clientId", a.clientId);
        o.put("orderStatus", status);
        o.put("totalAmount", new BigDecimal(amount));
        synchronized (server.state()) {
            return Orders.add(server.state(), o);
        }
    }

    @Test
    public void centreShowsBalanceCountsAndSignsIn() {
        // A balance of 12.5, two cart lines and one order give the expected tile texts 账户余额：12.5,
        // 购物车 2 and 我的订单 1.
        Account a = loggedInUser();
        a.balance = new BigDecimal("12.5");
        for (String g : new String[]{"1", "2"}) {
            JSONObject c = new JSONObject();
            c.put("goodsId", g);
            OrderApi.cart(a).add(c);
        }
        order(a, "30", 0);
        MyActivity m = centre();
        // Only the balance text is awaited, because the centre fills in over the network; the cart
        // and order counts and the invite tile are read right after it.
        waitFor(() -> text(m, R.id.tv_money).equals("账户余额：12.5"));
        assertEquals("购物车 2", text(m, R.id.tv_cart));
        assertEquals("我的订单 1", text(m, R.id.tv_my_order));
        // The invite-code tile is visible here, before any code is entered;
        // inviteCodeIsCheckedThenHidden shows it turning GONE once one is.
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_write_code).getVisibility());
        click(m, R.id.tv_recharge);
        assertEquals(RechargeActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // The header's right button signs in. The first tap awards 5 points and the second tap on
        // the same day is refused, so the score ends at 5, not 10.
        click(m, R.id.txt_comm_head_right);
        toast("签到获得5积分");
        click(m, R.id.txt_comm_head_right);
        toast("今日已签到");
        assertEquals(5, a.score);
        // The customer-service tile dials straight away with ACTION_CALL instead of opening a
        // dialer.
        click(m, R.id.ll_kefu);
        Intent call = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0000-00000000", call.getDataString());
    }

    @Test
    public void loggedOutTilesAskForLogin() {
        // With no user logged in, the no-login panel shows. Each of the coupon, balance and
        // sign-in controls opens a dialog instead of a screen. Each dialog is dismissed so that
        // the next click's dialog is the latest one.
        MyActivity m = centre();
        assertEquals(View.VISIBLE, m.findViewById(R.id.ll_no_login).getVisibility());
        for (int id : new int[]{R.id.tv_coupon, R.id.tv_money, R.id.txt_comm_head_right}) {
            click(m, id);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.dismiss();
        }
        // None of the three taps queued an activity start.
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void editsProfile() throws Exception {
        Account a = loggedInUser();
        PersonalActivity p;
        // The screen is built and the sex tile is tapped while the shared state's lock is held,
        // which is what the test relies on to act before the profile load completes. The latest
        // dialog must still be the waiting one.
        synchronized (server.state()) {
            p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
            Dialog waiting = ShadowDialog.getLatestDialog();
            click(p, R.id.tv_sex); // before the profile has come: no editor opens
            assertSame(waiting, ShadowDialog.getLatestDialog());
        }
        waitFor(() -> text(p, R.id.tv_nickname).equals(a.nickname));
        click(p, R.id.tv_nickname);
        // Confirming an empty nickname is rejected with a toast; the name field of the latest
        // dialog is then filled and confirmed.
        tapDialog(R.id.tv_ok);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("小明");
        tapDialog(R.id.tv_ok);
        waitFor(() -> text(p, R.id.tv_nickname).equals("小明"));
        click(p, R.id.tv_sex);
        // The female label is read from the dialog rather than written out, and the account's sex
        // must then equal that same text.
        String female = dialogText(R.id.tv_female);
        tapDialog(R.id.tv_female);
        waitFor(() -> text(p, R.id.tv_sex).equals(female));
        click(p, R.id.tv_birth);
        // The date and address pickers are confirmed with their preset choices. Only the date's
        // shape is checked: year-month-day, with one- or two-digit month and day. The address text
        // must equal what the account stored, along with a non-empty cityId.
        tapDialog(R.id.btn_confirm);
        waitFor(() -> !text(p, R.id.tv_birth).isEmpty());
        assertTrue(a.birthDay.matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
        click(p, R.id.tv_address);
        tapDialog(R.id.btn_confirm);
        waitFor(() -> !text(p, R.id.tv_address).isEmpty());
        assertEquals(a.addr, text(p, R.id.tv_address));
        assertTrue(!a.cityId.isEmpty());
        assertEquals("小明", a.nickname);
        assertEquals(female, a.sex);
        assertEquals(a.birthDay, text(p, R.id.tv_birth));

        // Choosing one picture for the head uploads it. The account's avatar then starts with the
        // stub server's /upload/avatar/ path followed by the client id.
        click(p, R.id.iv_head);
        choosePictures(p, 1, 1);
        waitFor(() -> a.avatar.startsWith(server.root() + "/upload/avatar/" + a.clientId));
    }

    @Test
    public void balanceListsWhatTheBalancePaid() {
        Account a = loggedInUser();
        // Paying the 30 order with payType 3 draws on the balance: 100 - 30 leaves 70, shown as
        // 账户余额：70.0. The balance list then holds one line, the order payment named by its orderSn,
        // shown as -30.00 with two decimals.
        a.balance = new BigDecimal("100");
        JSONObject o = order(a, "30", 0);
        // `call` returns non-null when the server accepts the request; a refused request returns
        // null, as the recharge test shows.
        assertNotNull(call(ServerUrlEnum.ORDER_PAY, "orderId", o.getString("orderId"), "payType", 3));
        MyActivity m = centre();
        waitFor(() -> text(m, R.id.tv_money).equals("账户余额：70.0"));
        click(m, R.id.tv_money);
        BalanceActivity b = opened(m, BalanceActivity.class);
        assertEquals("余额共计：70.0", text(b, R.id.tv_total));
        PullToRefreshListView lv = b.findViewById(R.id.lv_rich);
        waitFor(() -> items(lv).size() == 1);
        View row = row(lv.getRefreshableView(), 0);
        assertEquals("订单支付 " + o.getString("orderSn"), text(row, R.id.tv_content));
        assertEquals("-30.00", text(row, R.id.tv_num));
    }

    @Test
    public void rechargeMakesAnUnpaidOrder() {
        Account a = loggedInUser();
        // The recharge screen lists three packages, and the second costs 100.
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ListView lv = r.findViewById(R.id.lv_recharge);
        waitFor(() -> lv.getAdapter().getCount() == 3);
        View second = row(lv, 1);
        assertEquals("100", text(second, R.id.tv_price));
        // Selecting a package and confirming creates the order on the server. The order is handed
        // to the pay-choice screen with isRecharge set, the amount, a name built from the amount,
        // and order type 6.
        second.findViewById(R.id.ll_recharge).performClick();
        click(r, R.id.tv_ok);
        Intent pay = next(r);
        assertEquals(PayChoiceActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("isRecharge", false));
        assertEquals("100", pay.getStringExtra("totalAmount"));
        assertEquals("账户充值100元", pay.getStringExtra("orderName"));
        assertEquals("6", pay.getStringExtra("orderType"));
        // The created order belongs to the user and is unpaid, status 0.
        JSONObject o = order(pay.getStringExtra("orderId"));
        assertEquals(a.clientId, o.getString("clientId"));
        assertEquals(0, o.getIntValue("orderStatus"));
        // a recharge is never paid from the balance; the balance stays 0
        a.balance = new BigDecimal("500");
        // The balance was raised to 500 so that the refusal cannot come from missing funds. The
        // balance payment is still refused with a toast, and the unknown package id 99 is refused
        // as well.
        assertNull(call(ServerUrlEnum.ORDER_PAY, "orderId", o.getString("orderId"), "payType", 3));
        assertEquals("充值订单不能使用余额支付", ShadowToast.getTextOfLatestToast());
        assertNull(call(ServerUrlEnum.USER_PRE_RECHARGE, "rechargeId", 99));
        assertEquals("充值套餐不存在", ShadowToast.getTextOfLatestToast());
        // The adapter's items are SysDataDict entries, and the first listed has id 1.
        assertEquals(1, ((SysDataDict) lv.getAdapter().getItem(0)).getId());
    }

    @Test
    public void scoreListsSignIns() {
        loggedInUser();
        // Signing in through a direct call produces the 5-point entry that the score screen lists,
        // labelled 每日签到 and dated today in yyyy-MM-dd.
        call(ServerUrlEnum.USER_SIGNIN, "deviceType", "1");
        IntegralActivity i = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        waitFor(() -> text(i, R.id.tv_total).equals("积分共计：5"));
        View row = row(i.findViewById(R.id.lv_integral), 0);
        assertEquals("每日签到", text(row, R.id.tv_content));
        assertEquals("+5", text(row, R.id.tv_num));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.tv_data));
        // The rules button opens the web view with the JIFEN_RULE address as its url extra.
        click(i, R.id.txt_comm_head_right);
        Intent web = shadowOf(i).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ServerUrlEnum.JIFEN_RULE.getMethod(), web.getStringExtra("url"));
    }

    @Test
    public void couponsSplitUsableFromUsedOrExpired() {
        Account a = loggedInUser();
        // Fetching share coupon 9001 gives the only usable coupon. Its row reads 满50元可用 and
        // 中药到家分享券, with validity from today to today plus 30 days.
        call(ServerUrlEnum.MEDICINE_SHARE_GETCOUPOIN, "couponId", "9001");
        long now = System.currentTimeMillis();
        // Status 0 ends one day ago and status 1 ends one day ahead (now - (-DAY)); both were sent
        // 40 days ago. Neither appears in the default tab, which waits for exactly one row.
        for (int status = 0; status < 2; status++) { // an expired one and a used one
            JSONObject c = new JSONObject();
            c.put("price", 5);
            c.put("typeName", status == 0 ? "过期券" : "已用券");
            c.put("conditions", "20");
            c.put("status", status);
            c.put("sendTime", now - 40 * DAY);
            c.put("endTime", now - (status == 0 ? DAY : -DAY));
            OrderApi.coupons(a).add(c);
        }
        CouponActivity c = Robolectric.buildActivity(CouponActivity.class).setup().get();
        PullToRefreshListView lv = c.findViewById(R.id.lv_coupon);
        waitFor(() -> items(lv).size() == 1);
        View row = row(lv.getRefreshableView(), 0);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals("满50元可用", text(row, R.id.tv_use_info));
        assertEquals("中药到家分享券", text(row, R.id.tv_type));
        assertEquals(f.format(new Date(now)) + "至" + f.format(new Date(now + 30 * DAY)), text(row, R.id.tv_time));
        ((RadioButton) c.findViewById(R.id.rb_used)).setChecked(true);
        waitFor(() -> items(lv).size() == 2);
        assertEquals("过期券", text(row(lv.getRefreshableView(), 0), R.id.tv_type));
    }

    @Test
    public void messagesAreReadAndDeleted() {
        Account a = loggedInUser();
        // An order in status 1 produces the order notice ending in 待发货. The message sent to
        // kefu_shop is looked for later in the chat tab.
        JSONObject o = order(a, "20", 1);
        assertTrue(EMChatManager.getInstance().sendMessage("kefu_shop", "在吗"));
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The list is checked for null before its items are counted. Two notices are expected: the
        // order notice on top, with its igNotice icon visible, and a welcome notice below it.
        waitFor(() -> m.findViewById(R.id.ptfList) != null && items(m.findViewById(R.id.ptfList)).size() == 2);
        PullToRefreshListView lv = m.findViewById(R.id.ptfList);
        View top = row(lv.getRefreshableView(), 0);
        assertEquals("您的订单" + o.getString("orderSn") + "：待发货", text(top, R.id.vContent));
        assertEquals("订单消息", text(top, R.id.vTitle));
        assertEquals(View.VISIBLE, top.findViewById(R.id.igNotice).getVisibility());
        // Opening the second notice shows its detail and marks it on the server: its dealFlag in
        // the account's notices list turns 2.
        tap(lv, 1);
        MessageDetailActivity d = opened(m, MessageDetailActivity.class);
        assertTrue(text(d, R.id.tv_detail).startsWith("欢迎您，"));
        List<JSONObject> notices = a.data("notices", ArrayList::new);
        waitFor(() -> notices.get(1).getIntValue("dealFlag") == 2);
        // Deleting from the detail asks for confirmation, closes the screen and leaves one notice.
        // Deleting notice id 0 then fails with 消息不存在.
        click(d, R.id.txt_comm_head_right);
        tapDialog(R.id.btnSure);
        waitFor(d::isFinishing);
        assertEquals(1, notices.size());
        assertNull(call(ServerUrlEnum.USER_DEL_NOTICE, "noticeId", "0"));
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());

        ((RadioButton) m.findViewById(R.id.rb_chat)).setChecked(true);
        // Idling the main looper lets the tab switch finish before the container's second child is
        // read as the chat list. Each chat row reads peer, newline, then sender: text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView chats = (ListView) ((android.view.ViewGroup) m.findViewById(R.id.lin_fragment)).getChildAt(1);
        String me = EMChatManager.getInstance().getCurrentUser();
        assertTrue(items(chats.getAdapter(), String.class).contains("kefu_shop\n" + me + ": 在吗"));
    }

    @Test
    public void settingsOpenPagesShareAndFeedback() {
        Account a = loggedInUser();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // About-us passes the ABOUT_US address as its url. Sharing passes the SOFT_SHARE address
        // with the user's clientId as a query parameter.
        click(s, R.id.tv_about_us);
        assertEquals(ServerUrlEnum.ABOUT_US.getMethod(), shadowOf(s).getNextStartedActivity().getStringExtra("url"));
        click(s, R.id.tv_share);
        Intent share = shadowOf(s).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(ServerUrlEnum.SOFT_SHARE.getMethod() + "?clientId=" + a.clientId, share.getStringExtra("url"));
        click(s, R.id.tv_feedback);
        FeedbackActivity f = opened(s, FeedbackActivity.class);
        // Empty feedback is stopped by an error on the text field, not a toast. Filled feedback is
        // stored as the last feedback entry with the user's clientId, and the screen closes with a
        // thank-you toast.
        click(f, R.id.tv_ok);
        assertEquals("请输入反馈信息", error(f, R.id.et_desc));
        ((EditText) f.findViewById(R.id.et_desc)).setText("希望增加夜间配送");
        click(f, R.id.tv_ok);
        waitFor(f::isFinishing);
        assertEquals("反馈信息已成功提交，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        List<JSONObject> all = server.state().area("feedback", ArrayList::new);
        assertEquals("希望增加夜间配送", all.get(all.size() - 1).getString("content"));
        assertEquals(a.clientId, all.get(all.size() - 1).getString("clientId"));
    }

    @Test
    public void inviteCodeIsCheckedThenHidden() {
        Account a = loggedInUser();
        WriteCodeActivity w = Robolectric.buildActivity(WriteCodeActivity.class).setup().get();
        EditText code = w.findViewById(R.id.et_code);
        // BN1600000 has nine characters and fails the ten-character rule before any request.
        // BN99999999 has ten characters but is unknown to the server, so its refusal arrives as a
        // toast.
        code.setText("BN1600000");
        click(w, R.id.tv_ok);
        assertEquals("邀请码应为10位", code.getError().toString());
        code.setText("BN99999999");
        click(w, R.id.tv_ok);
        toast("邀请码不存在");
        // An accepted code closes the screen and is saved both in shared preferences under
        // refferCode and on the account. The centre then hides the invite tile.
        code.setText("BN16000002");
        click(w, R.id.tv_ok);
        waitFor(w::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("BN16000002", SharedPreferencesUtil.get(app(), "refferCode"));
        assertEquals("BN16000002", a.refferCode);
        MyActivity m = centre();
        waitFor(() -> m.findViewById(R.id.tv_write_code).getVisibility() == View.GONE);
        // Once a code is on the account, another one is refused.
        assertNull(call(ServerUrlEnum.ADD_REFFERCODE, "refferCode", "BN16000001"));
        assertEquals("您已填写过邀请码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expertApplicationWaits() throws Exception {
        Account a = loggedInUser();
        MyActivity m = centre();
        // The balance text is awaited so the user's data has loaded before the expert tile is
        // tapped. The start of the form is awaited too, since it comes after a request.
        waitFor(() -> text(m, R.id.tv_money).startsWith("账户余额"));
        click(m, R.id.tv_expert);
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        ExpertActivity e = opened(m, ExpertActivity.class);
        EditText des = e.findViewById(R.id.et_desc);
        click(e, R.id.tv_ok);
        assertEquals("说明不能为空", des.getError().toString());
        // 201 copies of one character exceed the 200-character limit by one.
        des.setText(new String(new char[201]).replace('\0', '字'));
        click(e, R.id.tv_ok);
        assertEquals("说明内容最多200个字", des.getError().toString());
        // The header button adds pictures. With two chosen, the stored application holds two
        // images and the description.
        click(e, R.id.ib_comm_head_right);
        choosePictures(e, 9, 2);
        des.setText("从事推拿十年");
        click(e, R.id.tv_ok);
        waitFor(e::isFinishing);
        JSONObject ap = a.data("expertApply", JSONObject::new);
        assertEquals("从事推拿十年", ap.getString("des"));
        assertEquals(2, ap.getJSONArray("images").size());
        // Once an application is stored, the tile answers with a waiting toast instead of opening
        // the form.
        click(m, R.id.tv_expert);
        toast("您已提交申请，请耐心等待");
    }
}
