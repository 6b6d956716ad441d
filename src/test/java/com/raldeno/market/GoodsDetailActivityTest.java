/*
 * Drives the market screens on the stub server: goods detail with images and reviews, the comment
 * list, the spec popup that adds to the cart or buys now, count limits, collecting, a promotion
 * page and the service chat. Some tests grow the stub's seed inside blocks synchronized on
 * server.state() and put it back in finally, so later tests see the original data. A pull-up made
 * offline is followed by a working one, so the failed page must be requested again. As a guest,
 * the cart, collect and service taps open the login dialog.
 */
package com.raldeno.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.easeui.domain.ChatMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bigimage.ImagePagerActivity;
import com.raldeno.market.bean.MallGoods;
import com.raldeno.my.bean.MallCart;
import com.raldeno.mylibrary.R;
import com.raldeno.stubserver.MarketApi;
import com.raldeno.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest extends AppTest {

    @Test
    public void detailShowsGoodsImagesAndReviews() throws Exception {
        GoodsDetailActivity d = goods("1", "0");
        assertEquals("东阿阿胶块250g", text(d, R.id.tv_name));
        assertEquals("￥298.00", text(d, R.id.tv_price));
        assertEquals("销量320笔", text(d, R.id.tv_num));
        // The header counts all three reviews while the detail lists two; the rest are reached
        // through tv_look_more.
        assertEquals("3条评论", text(d, R.id.tv_comment_num));
        assertEquals(2, ((ListView) d.findViewById(R.id.lv_comment)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_product_detail)).getChildCount());

        ViewPager vp = d.findViewById(R.id.vp_goods);
        // A ViewPager adds its page views only after measure and layout, so it is sized by hand
        // before its first child can be clicked.
        vp.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        vp.layout(0, 0, 480, 240);
        vp.getChildAt(0).performClick();
        Intent images = shadowOf(d).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(2, images.getStringArrayListExtra("image_urls").size());

        d.findViewById(R.id.tv_look_more).performClick();
        Intent more = shadowOf(d).getNextStartedActivity();
        CommentListActivity all = Robolectric.buildActivity(CommentListActivity.class, more).setup().get();
        ListView lv = ((PullToRefreshListView) all.findViewById(R.id.lv_comment)).getRefreshableView();
        waitFor(() -> adapter(lv).getCount() == 3);

        // twelve reviews: a pull-up that failed asks for the second page again
        JSONArray twelve = new JSONArray();
        // Twelve reviews make a first page of ten and a second of two.
        for (int i = 0; i < 12; i++) {
            twelve.add(new JSONObject(java.util.Map.of("userName", "用户" + i, "avatar", "", "score", 5,
                    "formattedAddTime", "2016-05-02 10:20:00", "spec", "60片", "content", "评论" + i)));
        }
        Object before;
        // The seed is changed under the state's lock; put returns the previous reviews, which are
        // kept so finally can restore them.
        synchronized (server.state()) {
            before = MarketApi.goods(server.state(), "3").put("reviews", twelve);
        }
        try {
            PullToRefreshListView many = open(CommentListActivity.class, new Intent().putExtra("id", "3")).findViewById(R.id.lv_comment);
            waitFor(() -> rows(many) == 10);
            // If the failed request had advanced the page number, the next pull would ask past
            // page two and the count would stay at ten.
            offline(() -> pull(many, true));
            pull(many, true);
            waitFor(() -> rows(many) == 12);
        } finally {
            synchronized (server.state()) {
                MarketApi.goods(server.state(), "3").put("reviews", before);
            }
        }

        // Goods 14 of type 1 has no reviews, so the more link is hidden.
        GoodsDetailActivity none = goods("14", "1");
        assertEquals("0条评论", text(none, R.id.tv_comment_num));
        assertEquals(View.GONE, none.findViewById(R.id.tv_look_more).getVisibility());

        // An unknown id ends in the server's error toast.
        open(GoodsDetailActivity.class, new Intent().putExtra("id", "99"));
        toast("商品不存在");
    }

    @Test
    public void specPopupAddsToCartAndBuysNow() {
        GoodsDetailActivity guest = goods("1", "0");
        guest.findViewById(R.id.tv_add_cart).performClick();
        assertNotNull(ShadowDialog.getLatestDialog()); // login first

        loggedInUser();
        // taps before the detail has come do nothing
        GoodsDetailActivity early;
        // The four taps run inside the same lock on server.state() and before the detail is shown,
        // which the later wait on tv_name confirms; none of them may start an activity.
        synchronized (server.state()) {
            early = open(GoodsDetailActivity.class, new Intent().putExtra("id", "1").putExtra("type", "0"));
            for (int id : new int[]{R.id.iv_product_share, R.id.tv_add_cart, R.id.tv_buy, R.id.tv_collect}) {
                early.findViewById(id).performClick();
            }
        }
        assertNull(shadowOf(early).getNextStartedActivity());
        waitFor(() -> text(early, R.id.tv_name).length() > 0);

        GoodsDetailActivity d = goods("1", "0");
        d.findViewById(R.id.tv_add_cart).performClick();
        View pop = popup();
        GridView specs = pop.findViewById(R.id.gv_type);
        TextView ok = pop.findViewById(R.id.tv_ok);
        assertEquals("￥298.00", text(pop, R.id.tv_price));
        // Position 1 is the spec with no stock left, so OK becomes unclickable until a spec in
        // stock is chosen.
        specs.performItemClick(null, 1, 0); // 500g礼盒, none left
        assertEquals("此商品已售完", ShadowToast.getTextOfLatestToast());
        assertFalse(ok.isClickable());
        specs.performItemClick(null, 0, 0);
        assertTrue(ok.isClickable());
        pop.findViewById(R.id.iv_plus).performClick();
        pop.findViewById(R.id.iv_plus).performClick();
        // Two plus taps from the starting count of 1 give 3.
        assertEquals("3", text(pop, R.id.et_count));
        ok.performClick();
        toast("商品已成功加入购物车");
        // The cart is opened from the detail header and built from that intent so its single line
        // can be read.
        d.findViewById(R.id.ib_comm_head_right).performClick(); // the cart holds it
        com.raldeno.my.CartActivity cart = Robolectric.buildActivity(com.raldeno.my.CartActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        ListView lines0 = cart.findViewById(R.id.lv_cart);
        waitFor(() -> lines0.getAdapter() != null && lines0.getAdapter().getCount() == 1);
        MallCart line = (MallCart) lines0.getAdapter().getItem(0);
        assertEquals("250g盒装 x3", line.getSpec() + " x" + line.getCount());

        // Buy now sends one line with count 1, not the 3 used for the cart, straight to
        // ConfirmOrderActivity.
        d.findViewById(R.id.tv_buy).performClick();
        ((TextView) popup().findViewById(R.id.tv_ok)).performClick();
        Intent confirm = shadowOf(d).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<MallCart> lines = (ArrayList<MallCart>) confirm.getSerializableExtra("cartList");
        assertEquals(1, lines.size());
        assertEquals("250g盒装", lines.get(0).getSpec());
        assertEquals(1, lines.get(0).getCount());
        // The price keeps two decimal places, 298.00.
        assertEquals("298.00", lines.get(0).getPrice().toString());
    }

    @Test
    public void countStaysWithinStockAndOneToNinetyNine() {
        loggedInUser();
        GoodsDetailActivity d = goods("9", "0"); // stock 15
        d.findViewById(R.id.tv_add_cart).performClick();
        View pop = popup();
        EditText count = pop.findViewById(R.id.et_count);
        pop.findViewById(R.id.iv_minus).performClick();
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast());
        // Picking a spec after typing 20 clamps the count to the stock of 15.
        count.setText("20");
        ((GridView) pop.findViewById(R.id.gv_type)).performItemClick(null, 0, 0);
        assertEquals("15", count.getText().toString());
        // At the stock limit, plus is refused with a toast.
        pop.findViewById(R.id.iv_plus).performClick();
        assertEquals("超过库存上限", ShadowToast.getTextOfLatestToast());
        pop.findViewById(R.id.iv_close).performClick();

        GoodsDetailActivity m = goods("2", "1"); // massage: no count row
        m.findViewById(R.id.tv_add_cart).performClick();
        // For goods 2 of type 1 the popup hides the count row.
        assertEquals(View.GONE, popup().findViewById(R.id.ll_num).getVisibility());
    }

    @Test
    public void heartCollectsAndUncollects() {
        GoodsDetailActivity guest = goods("1", "0");
        guest.findViewById(R.id.tv_collect).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        loggedInUser();
        // Each goods() call opens a fresh detail screen, and three taps in a row alternate add,
        // remove, add.
        goods("1", "0").findViewById(R.id.tv_collect).performClick();
        toast("您已成功添加收藏");
        // the server now reports it collected: the next tap uncollects
        goods("1", "0").findViewById(R.id.tv_collect).performClick();
        toast("您已成功取消收藏");
        goods("1", "0").findViewById(R.id.tv_collect).performClick();
        toast("您已成功添加收藏");
    }

    @Test
    public void promotionShowsBannerAndItsGoods() throws Exception {
        HuoDongActivity h = open(HuoDongActivity.class, new Intent().putExtra("id", "1"));
        GridView grid = h.findViewById(R.id.gv_goods);
        // Promotion 1 lists four goods, and its banner URL is kept as a view tag under
        // utils_image_url.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertTrue(String.valueOf(h.findViewById(R.id.iv_image).getTag(R.id.utils_image_url)).endsWith("/upload/activity/1.png"));
        assertEquals("中医全身推拿60分钟", ((MallGoods) grid.getAdapter().getItem(3)).getName());
        // Row 3 is the massage item, so its detail opens with id 2 and type 1.
        grid.performItemClick(null, 3, 0);
        Intent next = shadowOf(h).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("1", next.getStringExtra("type"));

        open(HuoDongActivity.class, new Intent().putExtra("id", "99"));
        toast("活动不存在");

        // twelve goods: a pull-up that failed asks for the second page again
        JSONArray ids = server.state().seed.getJSONArray("activities").getJSONObject(0).getJSONArray("goodsIds");
        // A copy of the four original ids lets finally restore the live array in place.
        List<Object> four = new ArrayList<>(ids);
        synchronized (server.state()) {
            // Eight more ids make twelve goods, so ten arrive on the first page and two on the
            // second.
            ids.addAll(List.of("4", "5", "7", "8", "9", "10", "11", "12"));
        }
        try {
            HuoDongActivity h12 = open(HuoDongActivity.class, new Intent().putExtra("id", "1"));
            GridView twelve = h12.findViewById(R.id.gv_goods);
            waitFor(() -> twelve.getAdapter() != null && twelve.getAdapter().getCount() == 10);
            offline(() -> pull(h12.findViewById(R.id.sv_activity), true));
            pull(h12.findViewById(R.id.sv_activity), true);
            waitFor(() -> twelve.getAdapter().getCount() == 12);
        } finally {
            synchronized (server.state()) {
                ids.clear();
                ids.addAll(four);
            }
        }
    }

    @Test
    public void serviceButtonOpensChatWithTheServiceAccount() {
        GoodsDetailActivity guest = goods("1", "0");
        guest.findViewById(R.id.tv_contact_service).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        loggedInUser();
        // Each row holds goods id, type, the expected chat account and its nickname, so the two
        // kinds of goods reach different service accounts.
        for (String[] c : new String[][]{{"1", "0", "kefu_shop", "超市客服"}, {"2", "1", "kefu_massage", "推拿客服"}}) {
            GoodsDetailActivity d = goods(c[0], c[1]);
            d.findViewById(R.id.tv_contact_service).performClick();
            Intent chat = next(d);
            assertEquals("com.raldeno.bainian.chat.ChatActivity", chat.getComponent().getClassName());
            assertEquals(c[2], chat.getStringExtra("userId"));
            assertEquals(c[3], ((ChatMessage) chat.getSerializableExtra("ChatMessage")).getNicknameTo());
        }
    }
}
