/*
 * Tests the traditional-medicine order flow end to end against the stub server. Orders are placed
 * from photos or from a typed list, then priced, confirmed with delivery and process options, paid
 * from a balance, shipped, received, reviewed, shared for a coupon, cancelled and deleted. Static
 * helpers move orders along by posting to the app API as the user, and to "/operator/..." paths
 * with no account as the pharmacy. A detail screen counts as loaded once its status text matches
 * the expected status. Pictures is a content provider that serves fake image paths to the photo
 * picker. Changes to the account balance are made while holding the server state's lock.
 */
package com.raldeno.bainian.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.easeui.domain.ChatMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.album.PicturePickActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.chat.ChatActivity;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.market.PayChoiceActivity;
import com.raldeno.market.bean.MallOrder;
import com.raldeno.my.AddressListActivity;
import com.raldeno.my.bean.MallReceiver;
import com.raldeno.share.ShareActivity;
import com.raldeno.stubserver.Account;
import com.raldeno.stubserver.OrderApi;
import com.raldeno.stubserver.Orders;
import com.raldeno.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MedicineOrderTest extends AppTest {

    /** A typed-list order (当归 12克, 黄芪 30g) the pharmacy priced 12.5 + 30. */
    static String pricedOrder(Account a) throws IOException {
        // Creates a type "3" order from two typed lines and takes the new order id from the
        // reply's "info" field. The pharmacy call then prices the lines in order, giving a total
        // of 12.5 + 30 = 42.5, which later tests rely on.
        String id = ok(post(a, ServerUrlEnum.MEDICION_ADD_ORDER, "type", "3", "paymentType", "1", "traditionalType", "301",
                "goodsList", "[{\"goodsId\":\"当归\",\"quantity\":\"12\",\"spec\":\"克\"},{\"goodsId\":\"黄芪\",\"quantity\":\"30\",\"spec\":\"g\"}]"))
                .getString("info");
        ok(post(null, "/operator/medicine/price.do", "orderId", id, "prices", "12.5,30"));
        return id;
    }

    /**
     * setup() alone does not mean the order has loaded. Waiting for the status text to equal the
     * given status ensures the screen shows server data before callers read prices or buttons.
     */
    static ActivityController<MedicineOrderDetailActivity> detail(Intent i, String status) {
        ActivityController<MedicineOrderDetailActivity> c = Robolectric.buildActivity(MedicineOrderDetailActivity.class, i).setup();
        waitFor(() -> status.equals(text(c.get(), R.id.tv_status)));
        return c;
    }

    static ActivityController<MedicineOrderDetailActivity> detail(String id, String status) {
        return detail(new Intent(app(), MedicineOrderDetailActivity.class).putExtra("id", id), status);
    }

    /**
     * Pausing and resuming makes the detail screen fetch the order again. The wait then confirms
     * that the refreshed status has arrived.
     */
    static void reload(ActivityController<MedicineOrderDetailActivity> c, String status) {
        c.pause().resume();
        waitFor(() -> status.equals(text(c.get(), R.id.tv_status)));
    }

    /**
     * Waits until the category grid holds three entries; tests click category 1 and assume the
     * grid is filled.
     */
    static MedicineActivity medicine() {
        MedicineActivity m = Robolectric.buildActivity(MedicineActivity.class).setup().get();
        waitFor(() -> ((AdapterView<?>) m.findViewById(R.id.gv_cat)).getAdapter().getCount() == 3);
        return m;
    }

    /** The device's pictures, as MediaStore answers the photo picker. */
    public static class Pictures extends ContentProvider {
        /**
         * The list is static because Robolectric creates the provider instance itself. Tests fill
         * it after registering the provider, and each path becomes one row of the picker's query.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            // MatrixCursor.addRow needs exactly one value per column, so this cursor answers only
            // queries whose projection has a single column, which receives the path. Selection,
            // arguments and sort order are ignored.
            MatrixCursor c = new MatrixCursor(cols);
            paths.forEach(p -> c.addRow(new Object[]{p}));
            return c;
        }

        @Override
        public String getType(Uri u) {
            return null;
        }

        @Override
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** In the picker opened for `num` photos, taps the first `taps` pictures, then 完成. */
    static void pick(Activity m, int num, int taps) {
        // Checks how many photos the caller allows via "pictureNum", then taps the first `taps`
        // thumbnails. The picker's result code and intent are passed back to the caller's
        // onActivityResult, just as returning from it would.
        Intent i = next(m, PicturePickActivity.class);
        assertEquals(num, i.getIntExtra("pictureNum", 0));
        PicturePickActivity p = Robolectric.buildActivity(PicturePickActivity.class, i).setup().get();
        AdapterView<?> g = p.findViewById(R.id.gv_picture);
        for (int n = 0; n < taps; n++) {
            g.performItemClick(null, n, n);
        }
        p.getOtherTextView().performClick();
        shadowOf(m).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    static View cell(AdapterView<?> grid, int pos, int id) {
        // Builds a fresh view for the position, with no view to reuse, and finds one child in it,
        // so a cell can be clicked even if the grid never laid it out.
        return grid.getAdapter().getView(pos, null, grid).findViewById(id);
    }

    /** Adds a typed line through the popup; the unit, if any, picked in SelUnitActivity. */
    static void addLine(MedicineActivity m, String name, String num, String unit) {
        m.findViewById(R.id.ll_add).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText(name);
        ((EditText) d.findViewById(R.id.et_num)).setText(num);
        // A null unit leaves the popup's default spec in place; the typed-list test shows that
        // default as "g". Otherwise the unit screen's three units are searched by name, and the
        // matching row is clicked and its result fed back.
        if (unit != null) {
            d.findViewById(R.id.tv_unit).performClick();
            ShadowActivity.IntentForResult i = shadowOf(m).getNextStartedActivityForResult();
            SelUnitActivity sel = Robolectric.buildActivity(SelUnitActivity.class, i.intent).setup().get();
            ListView units = sel.findViewById(R.id.lv_unit);
            waitFor(() -> units.getAdapter().getCount() == 3);
            for (int p = 0; p < 3; p++) {
                if (unit.equals(((com.raldeno.market.bean.MallCategory) units.getAdapter().getItem(p)).getName())) {
                    units.performItemClick(null, p, p);
                }
            }
            shadowOf(m).receiveResult(i.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        }
        d.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void ordersByPrescriptionPhotos() throws Exception {
        loggedInUser();
        MedicineActivity m = medicine();
        m.findViewById(R.id.tv_prescription_ok).performClick();
        // Confirming with no photos only shows a toast and starts nothing.
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        ((AdapterView<?>) m.findViewById(R.id.gv_cat)).performItemClick(null, 1, 1); // 膏方
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // Registers Pictures under the "media" authority, so the picker's queries reach it once
        // the image permission is granted.
        Robolectric.buildContentProvider(Pictures.class).create("media");
        Pictures.paths.addAll(pictures(10));
        m.findViewById(R.id.iv_sel_photo).performClick();
        // A cancelled picker with no data must leave the grid unchanged.
        shadowOf(m).receiveResult(next(m, PicturePickActivity.class), Activity.RESULT_CANCELED, null); // backed out
        m.findViewById(R.id.iv_sel_photo).performClick();
        // Ten taps in a picker that allows nine: the tenth is refused with a toast, and all nine
        // chosen photos fill the grid with no "local" add cell left over.
        pick(m, 9, 10);
        assertEquals("您最多选择9张图片", ShadowToast.getTextOfLatestToast()); // the 10th
        AdapterView<?> photos = m.findViewById(R.id.gv_sel_photo);
        assertEquals(9, photos.getAdapter().getCount()); // nine photos, no camera cell
        assertFalse("local".equals(photos.getAdapter().getItem(8)));
        // Removing the first photo frees a slot, so the "local" add cell reappears at position 8.
        // Clicking it opens the picker limited to one photo.
        cell(photos, 0, R.id.iv_close).performClick();
        assertEquals("local", photos.getAdapter().getItem(8));
        cell(photos, 8, R.id.iv_image).performClick(); // the camera cell: 1 left
        pick(m, 1, 1);
        assertEquals(Pictures.paths.get(0), photos.getAdapter().getItem(8));

        m.findViewById(R.id.tv_prescription_ok).performClick();
        Intent i = next(m, MedicineOrderDetailActivity.class);
        JSONObject o = order(i.getStringExtra("id"));
        // The nine photos reach the server as one comma-separated "images" field. Category 1 is
        // stored as traditionalType "302".
        assertEquals(9, o.getString("images").split(",").length);
        assertEquals("302", o.getString("traditionalType"));

        MedicineOrderDetailActivity d = detail(i, "未划价").get();
        assertEquals(9, ((AdapterView<?>) d.findViewById(R.id.gv_photo)).getAdapter().getCount());
        // An order not yet priced shows neither a total nor the bottom action buttons.
        assertEquals(View.GONE, d.findViewById(R.id.ll_total).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_bottom_button).getVisibility());
    }

    @Test
    public void ordersByTypedList() {
        loggedInUser();
        MedicineActivity m = medicine();
        ((RadioButton) m.findViewById(R.id.rb_medicine)).setChecked(true);
        m.findViewById(R.id.tv_prescription_ok).performClick();
        // Confirming an empty typed list only shows a toast.
        assertEquals("请添加选项", ShadowToast.getTextOfLatestToast());
        addLine(m, "当归", "12", "袋");
        addLine(m, "黄芪", "30", null);
        m.findViewById(R.id.tv_prescription_ok).performClick();
        JSONObject o = order(next(m, MedicineOrderDetailActivity.class).getStringExtra("id"));
        // MapSortField serializes each line's fields in sorted key order, so the JSON string
        // comparison does not depend on map order. The second line gets the default "g" spec.
        assertEquals("[{\"goodsId\":\"当归\",\"goodsName\":\"当归\",\"quantity\":12,\"spec\":\"袋\"},"
                + "{\"goodsId\":\"黄芪\",\"goodsName\":\"黄芪\",\"quantity\":30,\"spec\":\"g\"}]",
                JSON.toJSONString(o.get("goodsList"), com.alibaba.fastjson.serializer.SerializerFeature.MapSortField));
        // The order's total quantity is the sum of the lines, 12 + 30 = 42, and a new typed order
        // is stored with status 6.
        assertEquals(42, o.getIntValue("productTotalQuantity"));
        assertEquals(6, o.getIntValue("orderStatus"));
    }

    @Test
    public void listsMyOrdersByPage() throws Exception {
        Account a = loggedInUser();
        List<String> ids = new ArrayList<>();
        for (int n = 0; n < 12; n++) {
            // Each new id is put at the front, so ids runs from newest to oldest, the same order
            // in which the list shows orders.
            ids.add(0, pricedOrder(a));
        }
        ActivityController<MedicineOrderListActivity> c = Robolectric.buildActivity(MedicineOrderListActivity.class).setup();
        MedicineOrderListActivity l = c.get();
        PullToRefreshListView lv = l.findViewById(R.id.lv_order);
        waitFor(() -> rows(lv) == 10);
        // The first page shows 10 orders; loading the next page adds the last 2. Row 11 is
        // therefore the oldest order, ids.get(11).
        pull(lv, true);
        waitFor(() -> rows(lv) == 12);
        MallOrder last = (MallOrder) items(lv).get(11);
        assertEquals(ids.get(11), last.getOrderId());
        assertEquals("已划价", last.getOrderStatusName());
        tap(lv, 0);
        assertEquals(ids.get(0), next(l, MedicineOrderDetailActivity.class).getStringExtra("id"));
        // Resuming after the detail screen reloads the list from the first page, so the two extra
        // rows disappear.
        c.pause().resume(); // back from the detail: the first page again
        waitFor(() -> rows(lv) == 10);
    }

    @Test
    public void confirmsThePricedOrderWithDeliveryAndProcess() throws Exception {
        Account a = loggedInUser();
        String id = pricedOrder(a);
        MedicineOrderDetailActivity d = detail(id, "已划价").get();
        // The priced total is 12.5 + 30 = 42.5. Ticking delivery adds 10, giving 52.5.
        assertEquals("合计：￥42.5", text(d, R.id.tv_total_price));
        d.findViewById(R.id.ll_is_send).performClick();
        assertEquals("合计：￥52.5", text(d, R.id.tv_total_price));
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.ll_address).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(AddressListActivity.class.getName(), pick.intent.getComponent().getClassName());
        MallReceiver r = new MallReceiver();
        r.setName("张三");
        r.setPhone("13900001111");
        r.setDetailAddress("济南市高新区舜华路2号");
        r.setCityId(370100);
        // Feeds the address screen's result back with request code 101 and the chosen receiver in
        // "addressBean", as if the user had picked it.
        shadowOf(d).receiveResult(pick.intent, 101, new Intent().putExtra("addressBean", r));
        ((AdapterView<?>) d.findViewById(R.id.gv_process_type)).performItemClick(null, 1, 1); // 打粉 20.5
        // Adding the second process option, 打粉 at 20.5, makes the total 52.5 + 20.5 = 73.0.
        assertEquals("合计：￥73.0", text(d, R.id.tv_total_price));
        d.findViewById(R.id.tv_confirm).performClick();

        Intent pay = next(d, PayChoiceActivity.class);
        assertEquals(id, pay.getStringExtra("orderId"));
        // The pay screen receives the total with two decimals and order type "3". The server order
        // has status 0, the chosen address, and the process and delivery names in its "list".
        assertEquals("73.00", pay.getStringExtra("totalAmount"));
        assertEquals("3", pay.getStringExtra("orderType"));
        JSONObject o = order(id);
        assertEquals(0, o.getIntValue("orderStatus"));
        assertEquals("济南市高新区舜华路2号", o.getString("address"));
        assertEquals("[\"打粉\",\"送药\"]", JSON.toJSONString(o.getJSONArray("list").stream().map(x -> ((JSONObject) x).getString("name")).toList()));

        // another priced order: a process chosen before the screen reloads is not charged; then it is cancelled and deleted
        ActivityController<MedicineOrderDetailActivity> c = detail(pricedOrder(a), "已划价");
        String other = c.get().getIntent().getStringExtra("id");
        ((AdapterView<?>) c.get().findViewById(R.id.gv_process_type)).performItemClick(null, 1, 1);
        // Reloading drops the unsaved process choice, so the total returns to 42.5 and confirming
        // charges 42.50.
        reload(c, "已划价");
        waitFor(() -> text(c.get(), R.id.tv_total_price).equals("合计：￥42.5"));
        c.get().findViewById(R.id.tv_confirm).performClick();
        assertEquals("42.50", next(c.get(), PayChoiceActivity.class).getStringExtra("totalAmount"));
        c.get().findViewById(R.id.tv_cancel).performClick();
        waitFor(() -> "已取消".equals(text(c.get(), R.id.tv_status)));
        c.get().findViewById(R.id.tv_del_order).performClick();
        // Deleting asks for confirmation. After the sure button the screen finishes and the server
        // no longer has the order.
        tapDialog(R.id.btnSure);
        waitFor(() -> c.get().isFinishing());
        assertNull(order(other));
    }

    @Test
    public void paysReceivesReviewsAndDeletes() throws Exception {
        Account a = loggedInUser();
        String id = pricedOrder(a);
        // Confirms through the API with postType "2" and takeFlag "2", so the screen opens
        // directly at 待付款.
        ok(post(a, ServerUrlEnum.MEDICINE_CONFIRM, "orderId", id, "type", "3", "postType", "2", "takeFlag", "2"));
        // The balance is changed while holding the server state's lock, so the stub server's
        // threads do not read it mid-change.
        synchronized (server.state()) {
            a.balance = new BigDecimal("100"); // only a test gives its user money
        }
        MedicineOrderDetailActivity d = detail(id, "待付款").get();
        d.findViewById(R.id.tv_pay_order).performClick();
        PayChoiceActivity p = Robolectric.buildActivity(PayChoiceActivity.class, next(d, PayChoiceActivity.class)).setup().get();
        ((RadioButton) p.findViewById(R.id.rb_yue)).setChecked(true);
        p.findViewById(R.id.tv_ok).performClick();
        ActivityController<MedicineOrderDetailActivity> c = detail(next(p, MedicineOrderDetailActivity.class), "待发货");
        assertEquals(0, a.balance.compareTo(new BigDecimal("42.50"))); // 100 - (42.5 + 代煎 15)

        ok(post(null, "/operator/medicine/ship.do", "orderId", id));
        reload(c, "待收货");
        c.get().findViewById(R.id.tv_confirm_order).performClick();
        waitFor(() -> "已完成".equals(text(c.get(), R.id.tv_status)));

        c.get().findViewById(R.id.tv_comment_order).performClick();
        CommentMedicineOrderActivity cm = Robolectric.buildActivity(CommentMedicineOrderActivity.class,
                next(c.get(), CommentMedicineOrderActivity.class)).setup().get();
        cm.findViewById(R.id.tv_comment).performClick();
        // Submitting an empty review sets an error on the text field instead of sending it.
        assertEquals("评价内容不能为空", error(cm, R.id.et_desc));
        ((EditText) cm.findViewById(R.id.et_desc)).setText("药效很好");
        ((RatingBar) cm.findViewById(R.id.rb_star)).setProgress(4);
        cm.findViewById(R.id.tv_comment).performClick();
        waitFor(cm::isFinishing);
        assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
        // After the review screen closes, resuming the detail screen reloads the order, which now
        // shows the review text and its 4-star score.
        c.pause().resume();
        waitFor(() -> c.get().findViewById(R.id.ll_comment).getVisibility() == View.VISIBLE);
        assertEquals("药效很好", text(c.get(), R.id.tv_comment));
        assertEquals(4, (int) ((RatingBar) c.get().findViewById(R.id.rtb_score)).getProgress());

        c.get().findViewById(R.id.tv_del_order).performClick();
        tapDialog(R.id.btnSure);
        waitFor(() -> c.get().isFinishing());
        assertNull(order(id));
    }

    /** A finished order of the user: priced, picked up, paid from a test balance, shipped, received. */
    static String finishedOrder(Account a) throws IOException {
        String id = pricedOrder(a);
        // Confirms with an empty postType and takeFlag "2", then sets the balance to 42.5, the
        // priced total. The order must pay with payType "3", be shipped by the pharmacy and be
        // received by the user; each call has to succeed.
        ok(post(a, ServerUrlEnum.MEDICINE_CONFIRM, "orderId", id, "type", "3", "postType", "", "takeFlag", "2"));
        synchronized (server.state()) {
            a.balance = new BigDecimal("42.5");
        }
        ok(post(a, ServerUrlEnum.ORDER_PAY, "orderId", id, "payType", "3"));
        ok(post(null, "/operator/medicine/ship.do", "orderId", id));
        ok(post(a, ServerUrlEnum.ORDER_GET_GOODS, "orderId", id));
        return id;
    }

    /** Shares the order to WeChat through the share screen, which asks for the share coupon. */
    static void shareForCoupon(MedicineOrderDetailActivity d) {
        d.findViewById(R.id.tv_share_order).performClick();
        Intent i = next(d, ShareActivity.class);
        // The share screen is told to request the coupon after sharing, and the share text
        // describes that coupon.
        assertTrue(i.getBooleanExtra("needGetCoupon", false));
        assertEquals("我在中药到家分享了订单，领取10元中药到家分享券，满50元可用", i.getStringExtra("content"));
        Robolectric.buildActivity(ShareActivity.class, i).setup().get().findViewById(R.id.ll_wx).performClick();
    }

    @Test
    public void sharesAFinishedOrderForACoupon() throws Exception {
        Account a = loggedInUser();
        MedicineOrderDetailActivity d = detail(finishedOrder(a), "已完成").get();
        shareForCoupon(d);
        // The first share adds one coupon worth 10. A second share is refused with a toast, and
        // the count stays at one.
        waitFor(() -> OrderApi.coupons(a).size() == 1);
        shareForCoupon(d);
        toast("您已领取过该优惠券");
        assertEquals(1, OrderApi.coupons(a).size());
        assertEquals(0, OrderApi.coupons(a).get(0).getBigDecimal("price").compareTo(BigDecimal.TEN));
    }

    @Test
    public void chatsWithThePharmacy() throws Exception {
        Account a = loggedInUser();
        MedicineOrderDetailActivity d = detail(pricedOrder(a), "已划价").get();
        d.findViewById(R.id.tv_chat).performClick();
        Intent i = next(d, ChatActivity.class);
        // The chat opens with the pharmacy's service account as the peer and the nickname passed
        // in the ChatMessage extra.
        assertEquals("kefu_medicine", i.getStringExtra("userId"));
        assertEquals("中药客服", ((ChatMessage) i.getSerializableExtra("ChatMessage")).getNicknameTo());
    }

    @Test
    public void refusesWhatTheServerChecks() throws Exception {
        Account a = loggedInUser();
        // a line with quantity 0
        MedicineActivity m = medicine();
        ((RadioButton) m.findViewById(R.id.rb_medicine)).setChecked(true);
        addLine(m, "甘草", "0", null);
        m.findViewById(R.id.tv_prescription_ok).performClick();
        // The server rejects a line with quantity 0, naming the item in its message, and no order
        // is created for the user.
        toast("甘草的数量不正确");
        assertTrue(Orders.mine(server.state(), a).isEmpty());

        // the order was cancelled on another device before the user confirms
        String id = pricedOrder(a);
        MedicineOrderDetailActivity d = detail(id, "已划价").get();
        // The order is cancelled through the API while the screen still shows it as priced.
        // Confirming then gets a status-changed message, and the server keeps status 4 rather than
        // moving the order on.
        ok(post(a, ServerUrlEnum.ORDER_CANCEL, "orderId", id));
        d.findViewById(R.id.tv_confirm).performClick();
        toast("订单状态已变更，请刷新");
        assertEquals(4, order(id).getIntValue("orderStatus"));
    }
}
