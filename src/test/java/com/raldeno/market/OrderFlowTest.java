/*
 * Robolectric tests that drive the market's order screens end to end against a stub server: shop
 * orders from confirmation through each payment choice, the order list with its status tabs,
 * paging and reviews, a massage booking with coupon and expert, and the server's refusals. Seeding
 * goes straight into the per-account lists kept by OrderApi or through post() calls. The
 * assertions then read those same records, so changes the screens make through the server show up
 * in objects the test already holds. A later loggedInUser() call gives a second account whose
 * orders stay apart from the first one's.
 */
package com.raldeno.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.bainian.my.MyOrderActivity;
import com.raldeno.bainian.wxapi.WXPayEntryActivity;
import com.raldeno.base.bnytbroad.MkBroadReceiver;
import com.raldeno.market.bean.MallOrder;
import com.raldeno.my.bean.MallCart;
import com.raldeno.my.bean.MallReceiver;
import com.raldeno.mylibrary.R;
import com.raldeno.stubserver.Account;
import com.raldeno.stubserver.OrderApi;
import com.raldeno.testing.AppTest;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest extends AppTest {

    /**
     * Builds a receiver record with a fresh server id and appends it to the account's stored
     * addresses. Only the first record stored for an account gets isDefault 1, which is why the
     * order screen later starts on 王五. The stored object itself is returned, so a test can
     * serialise it as a pick or watch its fields change.
     */
    static JSONObject address(Account a, String name) {
        JSONObject d = new JSONObject();
        d.put("receiverId", String.valueOf(server.state().nextId()));
        d.put("name", name);
        d.put("phone", "13800000009");
        d.put("area", "济南市高新区");
        d.put("address", "舜华路1号");
        d.put("detailAddress", "济南市高新区舜华路1号");
        d.put("isDefault", OrderApi.addresses(a).isEmpty() ? 1 : 0);
        d.put("lat", 36.6688);
        d.put("lng", 117.1366);
        OrderApi.addresses(a).add(d);
        return d;
    }

    /**
     * Builds a line in the form the confirm screen reads from the cartList extra; the cartId ties
     * it to an entry in the stub cart, and the first test passes null for a line not held there.
     */
    static MallCart cart(String cartId, String goodsId, String spec, int count) {
        MallCart c = new MallCart();
        c.setCartId(cartId);
        c.setGoodsId(goodsId);
        c.setSpec(spec);
        c.setCount(count);
        return c;
    }

    /** A shop order placed through ORDER_CONFIRM, its lines given as goodsId, spec, quantity; returns its id. */
    static String place(Account a, Object... lines) throws Exception {
        JSONArray goods = new JSONArray();
        // Reads the arguments three at a time, so their count must be a multiple of three or
        // lines[i + 1] runs past the end; Map.of also throws on a null value.
        for (int i = 0; i < lines.length; i += 3) {
            goods.add(new JSONObject(java.util.Map.of("goodsId", lines[i], "spec", lines[i + 1], "quantity", lines[i + 2])));
        }
        // The receiver fields are fixed, so each order placed here goes to 王五; the new id comes
        // from info.orderId in the reply.
        return post(a, ServerUrlEnum.ORDER_CONFIRM, "type", "0", "name", "王五", "phone", "13800000009",
                "address", "济南市高新区舜华路1号", "goodsList", goods.toJSONString())
                .getJSONObject("info").getString("orderId");
    }

    @Test
    public void placesShopOrderAndPaysEachWay() throws Exception {
        Account a = loggedInUser();
        // no receiver yet: the order asks for one
        ConfirmOrderActivity none = open(ConfirmOrderActivity.class, new Intent().putExtra("cartList",
                new ArrayList<>(List.of(cart(null, "7", "500g", 1)))));
        // Waiting for the total means the lines have loaded, so the click below reaches the
        // missing-receiver check rather than an empty screen.
        waitFor(() -> text(none, R.id.tv_total).startsWith("共1件商品"));
        none.findViewById(R.id.tv_ok).performClick();
        assertEquals("请选择收货人信息", ShadowToast.getTextOfLatestToast());
        address(a, "王五");
        JSONObject other = address(a, "赵六");
        // One stub cart entry, c1, is ordered together with a line that has no cart id; the check
        // after ordering shows the cart entry was removed.
        OrderApi.cart(a).add(new JSONObject(java.util.Map.of("cartId", "c1", "goodsId", "4", "spec", "60片", "count", 1, "type", "0")));
        ArrayList<MallCart> lines = new ArrayList<>(List.of(cart("c1", "4", "60片", 1), cart(null, "7", "500g", 1)));
        ConfirmOrderActivity c = open(ConfirmOrderActivity.class, new Intent().putExtra("cartList", lines));
        // 82.90 with postage 8 leaves 74.90 of goods: 39.90 for one 60片 of goods 4 (the 47.90
        // total of o2 in the next test less the same 8) plus 35.00 for goods 7.
        waitFor(() -> text(c, R.id.tv_total).equals("共2件商品 合计：￥82.90（含邮费8）"));
        assertEquals("收货人:王五", text(c, R.id.tv_receiver_name));
        c.findViewById(R.id.ll_address).performClick();
        // The address row starts the address list for a result with toResult set; returning code
        // 101 with a MallReceiver under addressBean is what that list sends back when a row is
        // tapped, as CartAddressTest checks.
        Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
        assertTrue(pick.getBooleanExtra("toResult", false));
        shadowOf(c).receiveResult(pick, 101, new Intent().putExtra("addressBean",
                JSON.parseObject(other.toJSONString(), MallReceiver.class)));
        assertEquals("收货人:赵六", text(c, R.id.tv_receiver_name));
        ((EditText) c.findViewById(R.id.et_memo)).setText("请尽快发货");
        c.findViewById(R.id.tv_ok).performClick();
        // Placing the order closes the confirm screen and hands the order id and the amount, as a
        // string, to the payment choice.
        waitFor(c::isFinishing);
        Intent payIntent = next(c, PayChoiceActivity.class);
        assertEquals("82.90", payIntent.getStringExtra("totalAmount"));
        // The later status checks read this same record after each payment attempt, so they see
        // what the server has set on it.
        JSONObject order = order(payIntent.getStringExtra("orderId"));
        assertEquals(0, order.getIntValue("orderStatus"));
        assertEquals("赵六", order.getString("name"));
        assertEquals("请尽快发货", order.getString("memo"));
        assertEquals(2, order.getJSONArray("goodsList").size());
        assertTrue(OrderApi.cart(a).isEmpty());

        PayChoiceActivity pay = open(PayChoiceActivity.class, payIntent);
        // Alipay is the choice selected when the screen opens; here it ends in the cancel toast.
        pay.findViewById(R.id.tv_ok).performClick(); // Alipay
        toast("支付已取消");
        ((RadioButton) pay.findViewById(R.id.rb_weixin)).setChecked(true);
        pay.findViewById(R.id.tv_ok).performClick();
        // The WeChat result screen, opened with the intent the payment choice built, reports the
        // cancel and closes.
        WXPayEntryActivity wx = open(WXPayEntryActivity.class, next(pay, WXPayEntryActivity.class));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        // a paid answer (set here) with no order stored, as after a restart: the result shows, the screen closes
        Field stored = MkBroadReceiver.class.getDeclaredField("intentGet");
        stored.setAccessible(true);
        stored.set(null, null);
        WXPayEntryActivity paid = open(WXPayEntryActivity.class, new Intent()
                .putExtra("_wxapi_command_type", PayResp.TYPE).putExtra("_wxapi_baseresp_errcode", 0));
        assertEquals(" 支付成功！ ", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isFinishing());
        ((RadioButton) pay.findViewById(R.id.rb_yinli)).setChecked(true);
        pay.findViewById(R.id.tv_ok).performClick();
        Intent up = next(pay, PayActivity.class);
        // The UnionPay screen is only created to get the result it sets, which is then fed back to
        // the payment choice; that result reads as a cancel and the order stays at status 0.
        PayActivity upPay = Robolectric.buildActivity(PayActivity.class, up).create().get();
        shadowOf(pay).receiveResult(up, shadowOf(upPay).getResultCode(), shadowOf(upPay).getResultIntent());
        assertEquals(" 你已取消了本次订单的支付！ ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order.getIntValue("orderStatus"));

        ((RadioButton) pay.findViewById(R.id.rb_yue)).setChecked(true);
        pay.findViewById(R.id.tv_ok).performClick();
        // With no balance the balance option is refused; after 100 is set, 100 − 82.90 leaves
        // 17.10. The expected value has two decimals because BigDecimal.equals compares scale too,
        // so 17.1 would not match.
        toast("余额不足，请先充值");
        a.balance = new BigDecimal("100");
        pay.findViewById(R.id.tv_ok).performClick();
        waitFor(pay::isFinishing);
        assertEquals(1, order.getIntValue("orderStatus"));
        assertEquals(new BigDecimal("17.10"), a.balance);
        // The result screen gets type 0 for a shop order; its two buttons are tried on separate
        // screens, each given its own copy of that intent.
        Intent result = next(pay, ApplyResultActivity.class);
        assertEquals("0", result.getStringExtra("type"));

        ApplyResultActivity r1 = open(ApplyResultActivity.class, new Intent(result));
        r1.findViewById(R.id.tv_look_order).performClick();
        assertEquals(order.getString("orderId"), next(r1, OrderDetailActivity.class).getStringExtra("orderId"));
        ApplyResultActivity r2 = open(ApplyResultActivity.class, new Intent(result));
        r2.findViewById(R.id.tv_shop).performClick();
        // The shop button opens ShopActivity for the same type and closes the result screen.
        assertEquals("0", next(r2, ShopActivity.class).getStringExtra("type"));
        assertTrue(r2.isFinishing());

        // A recharge, marked by isRecharge and order type 6, hides the balance option, so the
        // balance cannot pay for itself.
        PayChoiceActivity recharge = open(PayChoiceActivity.class, new Intent().putExtra("isRecharge", true)
                .putExtra("orderType", "6").putExtra("orderId", "1").putExtra("totalAmount", "100"));
        assertEquals(View.GONE, recharge.findViewById(R.id.rb_yue).getVisibility());
    }

    @Test
    public void listsActsOnAndReviewsOrders() throws Exception {
        Account a = loggedInUser();
        // A balance of 1000 covers paying o1 through ORDER_PAY below.
        a.balance = new BigDecimal("1000");
        // o1 holds 2 × goods 3 and 1 × goods 4, o2 and o3 one line each; after o1 is paid and
        // shipped it waits for receipt while o2 and o3 wait for payment.
        String o1 = place(a, "3", "100片", 2, "4", "60片", 1), o2 = place(a, "4", "60片", 1), o3 = place(a, "6", "250g", 1);
        post(a, ServerUrlEnum.ORDER_PAY, "orderId", o1, "payType", "3", "orderType", "0");
        ok(post(a, "/operator/ship.do", "orderId", o1));

        MyOrderActivity my = open(MyOrderActivity.class, new Intent());
        my.findViewById(R.id.tv_shop_order).performClick();
        ActivityController<OrderListActivity> ctl = Robolectric.buildActivity(OrderListActivity.class,
                next(my, OrderListActivity.class)).setup();
        OrderListActivity list = ctl.get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        waitFor(() -> adapter(lv).getCount() == 3);
        ((RadioButton) list.findViewById(R.id.rb_wait_pay)).setChecked(true);
        // The wait-pay tab holds o2 and o3, with o3, the latest placed, first.
        waitFor(() -> adapter(lv).getCount() == 2);
        assertEquals(o3, ((MallOrder) adapter(lv).getItem(0)).getOrderId());
        // Cancelling sets status 4 and drops the order from this tab.
        row(lv, 0).findViewById(R.id.tv_cancel_order).performClick();
        waitFor(() -> adapter(lv).getCount() == 1);
        assertEquals(4, order(o3).getIntValue("orderStatus"));

        ((RadioButton) list.findViewById(R.id.rb_all)).setChecked(true);
        waitFor(() -> adapter(lv).getCount() == 3);
        // On the all tab the cancelled o3 still leads; deleting needs the dialog's confirmation,
        // and the server allows it only for cancelled or completed orders, as the last test shows.
        View cancelled = row(lv, 0);
        assertEquals("已取消", text(cancelled, R.id.tv_status));
        cancelled.findViewById(R.id.tv_del_order).performClick();
        tapDialog(R.id.btnSure);
        waitFor(() -> adapter(lv).getCount() == 2);

        ((RadioButton) list.findViewById(R.id.rb_wait_goods)).setChecked(true);
        waitFor(() -> adapter(lv).getCount() == 1);
        // Confirming receipt moves o1 out of the wait-goods tab and into wait-comment, where the
        // comment button shows.
        row(lv, 0).findViewById(R.id.tv_confirm_order).performClick();
        waitFor(() -> adapter(lv).getCount() == 0);
        ((RadioButton) list.findViewById(R.id.rb_wait_comment)).setChecked(true);
        waitFor(() -> adapter(lv).getCount() == 1);
        View done = row(lv, 0);
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_comment_order).getVisibility());
        done.findViewById(R.id.tv_comment_order).performClick();

        CommentActivity review = open(CommentActivity.class, next(list, CommentActivity.class));
        ListView goods = review.findViewById(R.id.lv_goods);
        // The review screen has one row per order line, two for o1; rows are reached as list
        // children.
        waitFor(() -> goods.getChildCount() == 2);
        ((EditText) goods.getChildAt(0).findViewById(R.id.et_comment)).setText("很好用");
        ((RatingBar) goods.getChildAt(0).findViewById(R.id.rb_comment)).setRating(4);
        review.findViewById(R.id.tv_comment).performClick();
        // Sending with the second line's text empty is refused with a toast.
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast()); // the second line has none yet
        ((EditText) goods.getChildAt(1).findViewById(R.id.et_comment)).setText("一般");
        review.findViewById(R.id.tv_comment).performClick();
        waitFor(review::isFinishing);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        // Success sets reviewStatus 1 on the order and stores each line's text and rating on its
        // own goods, here 4 for goods 3.
        assertEquals(1, order(o1).getIntValue("reviewStatus"));
        JSONObject rev = com.raldeno.stubserver.MarketApi.goods(server.state(), "3").getJSONArray("reviews").getJSONObject(0);
        assertEquals("很好用", rev.getString("content"));
        assertEquals(4, rev.getIntValue("score"));
        assertEquals("一般", com.raldeno.stubserver.MarketApi.goods(server.state(), "4").getJSONArray("reviews").getJSONObject(0).getString("content"));
        // Pausing and resuming reloads the tab, and the reviewed order no longer belongs in it.
        ctl.pause().resume();
        waitFor(() -> adapter(lv).getCount() == 0);

        OrderDetailActivity d = open(OrderDetailActivity.class, new Intent().putExtra("orderId", o2).putExtra("type", "0"));
        // 47.90 is 39.90 for one 60片 of goods 4 plus postage 8; being unpaid, it shows no pay
        // time.
        waitFor(() -> text(d, R.id.tv_total).equals("共1件商品 合计：￥47.90（含邮费8）"));
        assertEquals("待付款", text(d, R.id.tv_order_status));
        assertEquals("收货人：王五", text(d, R.id.tv_user_name));
        assertEquals(View.GONE, d.findViewById(R.id.tv_pay_time).getVisibility());
        d.findViewById(R.id.tv_pay_order).performClick();
        assertEquals("47.90", next(d, PayChoiceActivity.class).getStringExtra("totalAmount"));
        d.findViewById(R.id.tv_contact_seller).performClick();
        next(d, com.raldeno.bainian.chat.ChatActivity.class);

        OrderDetailActivity d1 = open(OrderDetailActivity.class, new Intent().putExtra("orderId", o1).putExtra("type", "0"));
        waitFor(() -> text(d1, R.id.tv_order_status).equals("已完成"));
        // The count adds quantities, 2 + 1 = 3, and the total is 2 × 89.00 + 39.90 = 217.90 with
        // no postage.
        assertEquals("共3件商品 合计：￥217.90（含邮费0）", text(d1, R.id.tv_total));
        assertEquals(View.VISIBLE, d1.findViewById(R.id.tv_getgoods_time).getVisibility());

        // twelve orders: back on the list, and after a cancel, it starts again from the first page
        Account b = loggedInUser();
        // Twelve orders for a fresh account show paging: the first load gives 10 rows and the
        // pull-up adds the remaining 2.
        for (int i = 0; i < 12; i++) {
            place(b, "4", "60片", 1);
        }
        my.findViewById(R.id.tv_shop_order).performClick();
        ActivityController<OrderListActivity> many = Robolectric.buildActivity(OrderListActivity.class,
                next(my, OrderListActivity.class)).setup();
        PullToRefreshListView all = many.get().findViewById(R.id.lv_order);
        waitFor(() -> rows(all) == 10);
        pull(all, true);
        waitFor(() -> rows(all) == 12);
        // Resuming reloads from the first page, so the list drops back to 10 rows.
        many.pause().resume();
        waitFor(() -> rows(all) == 10);
        pull(all, true);
        waitFor(() -> rows(all) == 12);
        row(all.getRefreshableView(), 0).findViewById(R.id.tv_cancel_order).performClick();
        // After a cancel the list reloads from page one; the cancelled order, the latest placed,
        // stays first with status 已取消.
        waitFor(() -> rows(all) == 10 && "已取消".equals(((MallOrder) items(all).get(0)).getOrderStatusName()));
    }

    @Test
    public void booksMassageWithCouponAndExpert() throws Exception {
        Account a = loggedInUser();
        address(a, "王五");
        // Two coupons; the one needing 500 does not fit a 128 order, so only m1 is offered.
        coupon(a, "m1", 20, 100);
        coupon(a, "m2", 50, 500);
        ConfirmOrderActivity c = open(ConfirmOrderActivity.class, new Intent().putExtra("type", "1")
                .putExtra("cartList", new ArrayList<>(List.of(cart(null, "2", "60分钟", 1)))));
        // One 60-minute massage of goods 2 totals 128.00, with no postage part.
        waitFor(() -> text(c, R.id.tv_total).equals("共1件商品 合计：￥128.00"));
        ListView coupons = c.findViewById(R.id.lv_coupons), experts = c.findViewById(R.id.lv_experts);
        assertEquals(1, coupons.getAdapter().getCount()); // the 500 coupon needs a bigger order
        assertEquals(2, experts.getAdapter().getCount());
        c.findViewById(R.id.tv_ok).performClick();
        // Booking checks first that a time is chosen, then that it lies in the future.
        assertEquals("请选择预约时间！", ShadowToast.getTextOfLatestToast());
        TextView time = c.findViewById(R.id.tv_order_time);
        time.setText("2000-01-01 10:00");
        c.findViewById(R.id.tv_ok).performClick();
        assertEquals("预约时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
        // 86400000 ms is one day, so the date is tomorrow's and 10:00 passes the future check at
        // any hour the test runs.
        String when = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 10:00";
        time.setText(when);
        row(coupons, 0).findViewById(R.id.iv_coupon).performClick();
        // Ticking the 20 coupon gives 128 − 20 = 108, written here as 108.0 while the detail
        // screen writes 108.00.
        assertEquals("共1件商品 合计：￥108.0", text(c, R.id.tv_total));
        row(experts, 1).findViewById(R.id.iv_choice).performClick();
        c.findViewById(R.id.tv_ok).performClick();
        // Confirming opens a popup choice, answered with tv_female, before the order is sent.
        popup().findViewById(R.id.tv_female).performClick();
        waitFor(c::isFinishing);
        CheckOutSuccessActivity success = open(CheckOutSuccessActivity.class, next(c, CheckOutSuccessActivity.class));
        JSONObject order = order(success.getIntent().getStringExtra("orderId"));
        // A new booking starts at status 5, shown as 等待接单, and the coupon's status 1 marks it
        // used.
        assertEquals(5, order.getIntValue("orderStatus"));
        assertEquals("expert_2", order.getString("expertId"));
        assertEquals(1, OrderApi.coupons(a).get(0).getIntValue("status"));

        success.findViewById(R.id.tv_look_order).performClick();
        OrderDetailActivity d = open(OrderDetailActivity.class, next(success, OrderDetailActivity.class));
        waitFor(() -> text(d, R.id.tv_total).equals("合计:￥108.00"));
        assertEquals("预约时间：" + when, text(d, R.id.tv_order_time));
        assertEquals("李秀英 主任医师", text(d, R.id.tv_expert_name));
        assertEquals("20优惠券", text(d, R.id.tv_coupon));
        assertEquals("等待接单", text(d, R.id.tv_order_status));

        // the back office: an expert takes it, then the user pays and confirms the service
        ok(post(a, "/operator/takeMassage.do", "orderId", order.getString("orderId")));
        a.balance = new BigDecimal("108");
        ok(post(a, ServerUrlEnum.ORDER_PAY, "orderId", order.getString("orderId"), "payType", "3", "orderType", "1"));
        assertEquals(2, order.getIntValue("orderStatus"));
        assertNotNull(order.getString("formattedPaymentTime"));
    }

    @Test
    public void serverRefusesWhatTheRulesForbid() throws Exception {
        // An unpaid order meets each rule in turn; another account sees it as missing, and stock
        // limits refuse both a cart add of 26 and an order prepare.
        Account a = loggedInUser();
        String id = place(a, "4", "60片", 1);
        assertEquals("只有已取消或已完成的订单才可删除", post(a, ServerUrlEnum.ORDER_DEL, "orderId", id).getString("msg"));
        assertEquals("只有待收货的订单才可确认收货", post(a, ServerUrlEnum.ORDER_GET_GOODS, "orderId", id).getString("msg"));
        assertEquals("订单完成后才可评价", post(a, ServerUrlEnum.COMMENT_GET_GOODS, "orderId", id).getString("msg"));
        assertEquals("订单不存在", post(loggedInUser(), ServerUrlEnum.ORDER_DEL, "orderId", id).getString("msg"));
        assertEquals("电子血压计（标准款）库存不足", post(a, ServerUrlEnum.CART_ADD,
                "goodsId", "8", "spec", "标准款", "count", "26", "type", "0").getString("msg"));
        assertEquals("东阿阿胶块250g（500g礼盒）库存不足", post(a, ServerUrlEnum.ORDER_PREPARE,
                "goodsList", "[{\"goodsId\":\"1\",\"spec\":\"500g礼盒\",\"quantity\":1}]").getString("msg"));
    }
}
