/*
 * Drives the home screen and the screens it opens through Robolectric against the stub server that
 * AppTest provides. The checks cover where each tile, banner slide and header button leads, daily
 * sign-in points, city choice for home and for VIP, and the lottery web page with its paged win
 * records. Every test starts from inJinan, so it runs logged out with 济南市 stored as the current
 * city. The slide counts and the expected cityId values rely on that starting city.
 */
package com.raldeno.bainian.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.R;
import com.raldeno.bainian.health.HealthCircleActivity;
import com.raldeno.bainian.login.LoginActivity;
import com.raldeno.bainian.medicine.MedicineActivity;
import com.raldeno.bainian.my.MessageActivity;
import com.raldeno.bainian.my.MyActivity;
import com.raldeno.bainian.nearby.NearByListActivity;
import com.raldeno.bainian.vip.VipActivity;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.market.GoodsDetailActivity;
import com.raldeno.market.HuoDongActivity;
import com.raldeno.market.ShopActivity;
import com.raldeno.stubserver.Account;
import com.raldeno.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest extends AppTest {

    /**
     * Runs before each test so that no user from an earlier test stays logged in and the stored
     * city is 济南市 with cityId 370100. The banner assertions expect that city's three slides, and
     * the city picker expects it as the current city.
     */
    @Before
    public void inJinan() {
        UserSingleton.getInstance().clearUser(app());
        SharedPreferencesUtil.save(app(), "city", "济南市");
        SharedPreferencesUtil.save(app(), "cityId", "370100");
    }

    /**
     * Clicks the view and takes the next intent off the activity shadow's started-activity queue,
     * so each call sees only what that click started. If the click started nothing the result is
     * null.
     */
    static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * setup() runs the activity through create, start and resume. The method then blocks until the
     * pager has an adapter, which happens only once the slide request has answered, so callers can
     * read the slides right away.
     */
    private HomeActivity home() {
        HomeActivity h = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager vp = h.findViewById(R.id.vp_home);
        waitFor(() -> vp.getAdapter() != null);
        return h;
    }

    @Test
    public void tilesBannerSignInAndTheRightIcon() {
        HomeActivity h = home();
        // Each pair maps a clickable view id to the activity it must open. The right header icon
        // opens LoginActivity here because no user is logged in yet; after login it opens
        // MessageActivity, as checked at the end of the test.
        Object[][] tiles = {{R.id.rl_massage, ShopActivity.class}, {R.id.rl_shop, ShopActivity.class},
                {R.id.rl_medicine, MedicineActivity.class}, {R.id.rl_vip, VipActivity.class},
                {R.id.rl_health_circle, HealthCircleActivity.class}, {R.id.rl_nearby, NearByListActivity.class},
                {R.id.rl_turntable, TurnTableActivity.class}, {R.id.rl_personal, MyActivity.class},
                {R.id.ib_comm_head_right, LoginActivity.class}};
        for (Object[] t : tiles) {
            assertEquals(((Class<?>) t[1]).getName(), tap(h, (Integer) t[0]).getComponent().getClassName());
        }
        // Massage and shop open the same ShopActivity. Only the "type" extra tells them apart, "1"
        // for massage and "0" for shop.
        assertEquals("1", tap(h, R.id.rl_massage).getStringExtra("type"));
        assertEquals("0", tap(h, R.id.rl_shop).getStringExtra("type"));

        // slides of 济南市 in seed order: type 2 (activity 1), type 0 (goods 1), type 1 (goods 2)
        ViewPager vp = h.findViewById(R.id.vp_home);
        assertEquals(3, vp.getAdapter().getCount());
        String[][] want = {{HuoDongActivity.class.getName(), "1"}, {GoodsDetailActivity.class.getName(), "1"},
                {GoodsDetailActivity.class.getName(), "2"}};
        for (int i = 0; i < 3; i++) {
            ((View) vp.getAdapter().instantiateItem(vp, i)).performClick();
            Intent in = shadowOf(h).getNextStartedActivity();
            assertEquals(want[i][0], in.getComponent().getClassName());
            assertEquals(want[i][1], in.getStringExtra("id"));
        }

        // sign-in without a login: the login dialog
        h.findViewById(R.id.txt_comm_head_left).performClick();
        // With no user, the sign-in button opens a dialog instead of signing in. The phone field
        // shows that it is the login dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_phone));

        Account a = loggedInUser();
        // The first sign-in of the day adds 5 points. The second is refused with a message, so the
        // account's score stays at exactly 5.
        h.findViewById(R.id.txt_comm_head_left).performClick();
        toast("签到获得5积分");
        h.findViewById(R.id.txt_comm_head_left).performClick();
        toast("今日已签到");
        assertEquals(5, a.score);
        assertEquals(MessageActivity.class.getName(), tap(h, R.id.ib_comm_head_right).getComponent().getClassName());
    }

    @Test
    public void chooseTheCityForHomeAndForVip() {
        ActivityController<HomeActivity> hc = Robolectric.buildActivity(HomeActivity.class).setup();
        // The title opens the city picker with type "home", which makes the picker store the
        // chosen city rather than pass it on.
        Intent pick = tap(hc.get(), R.id.txt_comm_head_title);
        assertEquals("home", pick.getStringExtra("type"));
        SelectCityActivity s = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        assertEquals("济南市", text(s, R.id.tv_sel_city));
        ListView lv = s.findViewById(R.id.lv_city);
        // The seeded list has seven cities. Each one has a different initial, so each row shows
        // its own section letter, and row 2 is 青岛市 under "Q".
        waitFor(() -> lv.getAdapter().getCount() == 7);
        // 北京 B, 济南 J, 青岛 Q, 上海 S, 潍坊 W, 烟台 Y, 淄博 Z: every row starts its letter
        View row = row(lv, 2);
        assertEquals("Q", text(row, R.id.tv_cat));
        assertEquals("青岛市", text(row, R.id.tv_city));

        View bar = s.findViewById(R.id.sidrbar);
        // The touch lands in the middle of the bar's nineteenth slot out of 26 equal slots. "S" is
        // letter index 18 counting A as 0, and the centre of slot 18 is 18.5/26 of the bar's
        // height.
        float y = bar.getHeight() * 18.5f / 26; // "S"
        // The arguments are down time, event time, action, x = 1, the computed y and no meta
        // state. The bar shows the touched letter in the dialog text and selects the first row
        // under it, 上海 at position 3.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals("S", text(s, R.id.dialog));
        assertEquals(3, lv.getSelectedItemPosition());

        // Choosing row 2 (青岛市) in "home" mode finishes the picker and stores cityId 370200.
        // Pausing and resuming home makes it read the new city, retitle itself and reload the
        // slides, of which that city has two.
        lv.performItemClick(null, 2, 2);
        assertTrue(s.isFinishing());
        assertEquals("370200", SharedPreferencesUtil.get(app(), "cityId"));
        hc.pause().resume();
        assertEquals("青岛市", text(hc.get(), R.id.txt_comm_head_title));
        ViewPager vp = hc.get().findViewById(R.id.vp_home);
        waitFor(() -> vp.getAdapter() != null && vp.getAdapter().getCount() == 2);

        // In "vip" mode the choice is handed to VipActivity as extras. The stored cityId stays at
        // 370200, the value from the home pick.
        Intent vipPick = new Intent(app(), SelectCityActivity.class).putExtra("type", "vip");
        SelectCityActivity v = Robolectric.buildActivity(SelectCityActivity.class, vipPick).setup().get();
        ListView vl = v.findViewById(R.id.lv_city);
        waitFor(() -> vl.getAdapter().getCount() == 7);
        vl.performItemClick(null, 0, 0);
        Intent vip = shadowOf(v).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("110100", vip.getStringExtra("cityId"));
        assertEquals("北京市", vip.getStringExtra("cityName"));
        assertEquals("370200", SharedPreferencesUtil.get(app(), "cityId"));
    }

    @Test
    public void theLotteryPageItsMenuAndTheWinRecords() throws Exception {
        TurnTableActivity t = Robolectric.buildActivity(TurnTableActivity.class).setup().get();
        // Opens the header menu; tvSecond leads to the win records. Without a user it shows the
        // login dialog instead.
        t.findViewById(R.id.ib_comm_head_right).performClick();
        t.tvSecond.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_phone));

        Account a = loggedInUser();
        a.score = 125;
        // The activity is built again after login because the web view's URL, which carries the
        // user's clientId and token, is set when the activity is created.
        t = Robolectric.buildActivity(TurnTableActivity.class).setup().get();
        String url = shadowOf((android.webkit.WebView) t.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertEquals(ServerUrlEnum.TURNTABLE.getMethod() + "?clientId=" + a.clientId + "&token=" + a.token, url);
        assertTrue(page(url).contains("您当前积分：125"));
        t.findViewById(R.id.ib_comm_head_right).performClick();
        t.tvFirst.performClick();
        Intent rule = shadowOf(t).getNextStartedActivity();
        assertEquals("抽奖规则", rule.getStringExtra("title"));
        assertEquals(ServerUrlEnum.TURNTABLE_RULE.getMethod(), rule.getStringExtra("url"));
        t.findViewById(R.id.ib_comm_head_right).performClick();
        t.tvSecond.performClick();

        // none yet: the empty view
        WinRecordActivity w = opened(t, WinRecordActivity.class);
        PullToRefreshListView lv = w.findViewById(R.id.lv_win_record);
        View empty = w.findViewById(R.id.linNodata);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // twelve spins in the page (10 points each); short of points a spin is refused
        for (int i = 0; i < 12; i++) {
            assertTrue(page(url + "&draw=1").contains("恭喜您抽中"));
        }
        // A score of 3 is below the 10-point cost of a spin, so the page answers with the shortage
        // message instead of a prize.
        a.score = 3;
        assertTrue(page(url + "&draw=1").contains("积分不足"));
        // In pull, false refreshes to the first page and true loads the next one. A page holds 10
        // rows, so 12 records show as 10 and then 12.
        pull(lv, false);
        waitFor(() -> rows(lv) == 10);
        assertEquals(View.GONE, empty.getVisibility());
        pull(lv, true);
        waitFor(() -> rows(lv) == 12);
        View row = row(lv.getRefreshableView(), 0);
        // The newest record's detail is shown in parentheses, and each spin is listed as costing
        // 10 points.
        assertEquals("(" + a.winRecords.get(0).getString("detail") + ")",
                text(row, R.id.tv_detail));
        assertEquals("-10积分", text(row, R.id.tv_jifen));
        // Refreshing again drops the second page and shows only the first 10 rows.
        pull(lv, false);
        waitFor(() -> rows(lv) == 10);
    }
}
