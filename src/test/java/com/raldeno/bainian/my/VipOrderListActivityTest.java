/*
 * Books a doctor twice through the confirm screen, once with a coupon, then drives the VIP order
 * list and detail screens. The list shows bookings newest first. The detail shows the price and
 * coupon saving, cancels, and deletes after confirmation. Reloads come from pausing and resuming
 * the list's controller, which restarts paging at page 0.
 */
package com.raldeno.bainian.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.R;
import com.raldeno.bainian.vip.ConfirmDoctorOrderActivity;
import com.raldeno.bainian.vip.VipOrderDetailActivity;
import com.raldeno.bainian.vip.bean.Doctor;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.market.PayChoiceActivity;
import com.raldeno.stubserver.Account;
import com.raldeno.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipOrderListActivityTest extends AppTest {

    /** Books the doctor at the hour tomorrow, with the first coupon listed when asked; returns the orderSn. */
    static String book(Doctor d, String hour, boolean withCoupon) {
        // The coupon list's adapter is awaited even when no coupon is used, since a row can only
        // be tapped once it exists. The orderSn is read from the intent started by the confirm
        // button.
        ConfirmDoctorOrderActivity c = confirm(d, hour);
        ListView coupons = c.findViewById(R.id.lv_coupons);
        waitFor(() -> coupons.getAdapter() != null);
        if (withCoupon) {
            row(coupons, 0).findViewById(R.id.iv_coupon).performClick();
        }
        c.findViewById(R.id.tv_confirm_order).performClick();
        return next(c).getStringExtra("orderSn");
    }

    @Test
    public void listsBookingsThenCancelsAndDeletesOne() throws Exception {
        Account a = loggedInUser();
        // One coupon worth 20 is added. With the doctor's price of 100, the coupon booking's
        // actual pay is 100 - 20 = 80.0.
        coupon(a, "v1", 20, 50);
        Doctor d = doctors(1).get(0);
        String plain = book(d, "8:30", false), cut = book(d, "10:00", true);

        ActivityController<VipOrderListActivity> c = Robolectric.buildActivity(VipOrderListActivity.class).setup();
        ListView lv = ((PullToRefreshListView) c.get().findViewById(R.id.lv_order)).getRefreshableView();
        waitFor(() -> items(lv.getAdapter(), Doctor.class).size() == 2);
        assertEquals(cut, items(lv.getAdapter(), Doctor.class).get(0).getOrderSn()); // newest first
        assertEquals(plain, items(lv.getAdapter(), Doctor.class).get(1).getOrderSn());
        // The position is offset by the header views, so the click hits the first booking, the
        // coupon one.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent open = next(c.get());
        String orderId = open.getStringExtra("orderId");

        VipOrderDetailActivity v = Robolectric.buildActivity(VipOrderDetailActivity.class, open).setup().get();
        waitFor(() -> text(v, R.id.tv_order_status).equals("待付款"));
        assertEquals(cut, text(v, R.id.tv_order_id));
        assertEquals("张明", text(v, R.id.tv_expert));
        assertEquals("10:00-10:30", text(v, R.id.tv_order_hour));
        assertEquals("100.0元", text(v, R.id.tv_price));
        assertEquals("已使用20.0元优惠券", text(v, R.id.tv_coupon_price));
        assertEquals("实际支付：80.0元", text(v, R.id.tv_actual_pay));
        // The pay button passes the discounted 80.0, not the 100 price, to the pay choice.
        v.findViewById(R.id.tv_apply).performClick();
        Intent pay = next(v);
        assertEquals(PayChoiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(cut, pay.getStringExtra("orderSn"));
        assertEquals("80.0", pay.getStringExtra("totalAmount"));

        // Cancelling turns the status to 已取消 and hides the pay button. The delete then offered
        // removes the order from the store, so order(orderId) returns null.
        v.findViewById(R.id.tv_cancel_order).performClick();
        waitFor(() -> text(v, R.id.tv_order_status).equals("已取消"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.tv_apply).getVisibility());
        v.findViewById(R.id.tv_del_order).performClick();
        tapDialog(R.id.btnSure);
        waitFor(v::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(order(orderId));

        // Pausing and resuming the list reloads it, leaving only the plain booking.
        c.pause().resume();
        waitFor(() -> items(lv.getAdapter(), Doctor.class).size() == 1);
        assertEquals(plain, items(lv.getAdapter(), Doctor.class).get(0).getOrderSn());
        // an unpaid booking keeps its cancel and pay buttons, no delete
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        VipOrderDetailActivity u = Robolectric.buildActivity(VipOrderDetailActivity.class, next(c.get())).setup().get();
        waitFor(() -> text(u, R.id.tv_order_status).equals("待付款"));
        assertEquals("未使用优惠券", text(u, R.id.tv_coupon_price));
        assertEquals(View.GONE, u.findViewById(R.id.tv_del_order).getVisibility());
        assertEquals(View.VISIBLE, u.findViewById(R.id.tv_cancel_order).getVisibility());

        // eleven bookings: back from a booking after a pull-up, the list starts again at page 0
        for (int i = 0; i < 10; i++) {
            // Ten bookings posted straight to the server make eleven with the plain one. That
            // gives ten rows on page 0, eleven after a pull-up, and ten again after the next
            // resume.
            ok(post(a, ServerUrlEnum.VIP_CONFIRM_ORDER, "name", a.phone, "appointTime", tomorrow(), "appointLength", "9:00",
                    "expertId", d.getDoctorId(), "totalAmount", d.getPrice(), "type", "6"));
        }
        c.pause().resume();
        waitFor(() -> items(lv.getAdapter(), Doctor.class).size() == 10);
        pull(c.get().findViewById(R.id.lv_order), true);
        waitFor(() -> items(lv.getAdapter(), Doctor.class).size() == 11);
        c.pause().resume();
        waitFor(() -> items(lv.getAdapter(), Doctor.class).size() == 10);
    }
}
