/*
 * Exercises the nearby-store list and detail screens in Robolectric. The list orders stores by
 * distance from the current location fix, pages ten at a time and reloads from page 0 on resume.
 * From the list a user can dial a store's phone and open its detail. The fix can be changed
 * through the raldeno.location system property, which the @After method clears so no test inherits
 * another's location.
 */
package com.raldeno.bainian.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.bainian.R;
import com.raldeno.bainian.nearby.bean.MallStore;
import com.raldeno.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearByTest extends AppTest {

    @After
    public void backHome() {
        System.clearProperty("raldeno.location");
    }

    private static ActivityController<NearByListActivity> open() {
        ActivityController<NearByListActivity> c = Robolectric.buildActivity(NearByListActivity.class).setup();
        // The list counts as ready once its first page of ten rows is shown.
        waitFor(() -> rows(c.get().findViewById(R.id.lv_nearby)) == 10);
        return c;
    }

    @Test
    public void storesSortedByDistanceFromTheFixPagedThenTheDetail() throws Exception {
        ActivityController<NearByListActivity> c = open();
        PullToRefreshListView lv = c.get().findViewById(R.id.lv_nearby);
        List<Object> shown = items(lv);
        // Starting below zero lets the first distance pass; each later distance must be no smaller
        // than the one before.
        double last = -1;
        for (Object s : shown) {
            double d = Double.parseDouble(((MallStore) s).getDistance());
            assertTrue(d >= last);
            last = d;
        }
        MallStore first = (MallStore) shown.get(0);
        assertEquals("高新区舜华路店", first.getStoreName());
        assertEquals("0.136", first.getDistance());
        View row = row(lv.getRefreshableView(), 0);
        // The row truncates the distance to two decimals: 0.136 shows as 0.13, not the rounded
        // 0.14.
        assertEquals("0.13", text(row, R.id.tv_juli));
        assertEquals("地址：" + first.getAdress(), text(row, R.id.tv_address));

        Activity list = (Activity) lv.getContext();
        row.findViewById(R.id.iv_tel).performClick();
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + first.getPhone(), call.getDataString());

        // One pull-up loads every remaining seeded store, so the row count equals the seed's store
        // total. A pull-down goes back to page 0 and ten rows.
        int stores = server.state().seed.getJSONArray("stores").size();
        pull(lv, true);
        waitFor(() -> rows(lv) == stores);
        c.pause().resume(); // back from a store: the new fix starts again at page 0
        waitFor(() -> rows(lv) == 10);
        pull(lv, true);
        waitFor(() -> rows(lv) == stores);
        pull(lv, false);
        waitFor(() -> rows(lv) == 10);

        tap(lv, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(first.getStoreId(), detail.getStringExtra("id"));
        NearByDetailActivity d = Robolectric.buildActivity(NearByDetailActivity.class, detail).setup().get();
        waitFor(() -> text(d, R.id.tv_name).equals(first.getStoreName()));
        assertEquals(first.getAdress(), text(d, R.id.tv_address));
        assertEquals(first.getPhone(), text(d, R.id.tv_tel));
        d.findViewById(R.id.iv_tel).performClick();
        assertEquals("tel:" + first.getPhone(), shadowOf(d).getNextStartedActivity().getDataString());
    }

    @Test
    public void anotherFixGivesAnotherOrderAndTheIconWaitsForTheStore() {
        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        // The property gives latitude, longitude, province, city and district. From this fix the
        // nearest store is 历下区泉城路店, at distance 0.0.
        System.setProperty("raldeno.location", "36.6651,117.0211,山东省,济南市,历下区");
        MallStore first = (MallStore) items(open().get().<PullToRefreshListView>findViewById(R.id.lv_nearby)).get(0);
        assertEquals("历下区泉城路店", first.getStoreName());
        assertEquals("0.0", first.getDistance());

        // the phone icon dials only once a store has loaded
        Intent none = new Intent(app(), NearByDetailActivity.class).putExtra("id", "nope");
        // The id nope matches no store, so the detail has nothing loaded when its phone icon is
        // tapped.
        NearByDetailActivity d = Robolectric.buildActivity(NearByDetailActivity.class, none).setup().get();
        d.findViewById(R.id.iv_tel).performClick();
        assertEquals(null, shadowOf(d).getNextStartedActivity());
    }
}
