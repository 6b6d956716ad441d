/*
 * Checks the app's start-up path and the home screen's location handling against the stub server.
 * launch builds StartActivity from the real launcher intent, advances the main looper past the
 * splash delay and returns whichever screen it started. The first launch goes to the three-page
 * guide, which opens home once on reaching its last page; later launches go straight home. The
 * home test also points BASE_URL at a separate bare server and restores it in a finally block,
 * because the URL is shared state that later tests depend on.
 */
package com.raldeno.bainian.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.raldeno.bainian.R;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.stubserver.StubServer;
import com.raldeno.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /** Opens the launcher as Android does and lets the splash animation end. */
    private Intent launch() {
        // Uses the launcher intent from the package manager, so the test starts the same activity
        // and intent the device launcher would.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // Advances the looper clock by three seconds so that any delayed navigation queued by the
        // splash screen runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheGuideThenHomeLaterLaunchesGoStraightHome() {
        Intent guide = launch();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // After the first launch, preference "0" holds "1"; after the second launch it holds "2".
        assertEquals("1", SharedPreferencesUtil.get(app(), "0"));

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = guideActivity.findViewById(R.id.vpGuide);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumping straight to the last page without smooth scrolling and then idling the looper is
        // enough for the guide to start home.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guideActivity).getNextStartedActivity().getComponent().getClassName());
        // more scrolling on the last page opens home no second time
        pager.beginFakeDrag();
        pager.fakeDragBy(5);
        pager.fakeDragBy(-5);
        pager.endFakeDrag();
        assertNull(shadowOf(guideActivity).getNextStartedActivity());

        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("2", SharedPreferencesUtil.get(app(), "0"));
    }

    @Test
    public void homeLocatesTheUserAndShowsTheCitysSlides() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView title = home.findViewById(R.id.txt_comm_head_title);
        // The test waits on the stored cityId because location finishes asynchronously. Once it is
        // stored, the title and the stored district must already match.
        waitFor(() -> "370100".equals(SharedPreferencesUtil.get(app(), "cityId")));
        assertEquals("济南市", title.getText().toString());
        assertEquals("高新区", SharedPreferencesUtil.get(app(), "district"));
        // The expected slide count is computed from the server's seed data for cityId 370100, so
        // the test keeps passing if the seed slides change.
        long slides = server.state().seed.getJSONArray("slides").stream()
                .filter(s -> "370100".equals(((JSONObject) s).getString("cityId"))).count();
        ViewPager pager = home.findViewById(R.id.vp_home);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(slides, pager.getAdapter().getCount());

        // a server whose reply has no slide list: home shows none
        StubServer bare = StubServer.start(0);
        // This server answers the slide request with an empty JSON object, so the reply has no
        // slide list at all. Home must still set an adapter, with zero pages.
        bare.post(ServerUrlEnum.HOMEPAGE_SLIDE, r -> new JSONObject());
        String root = ServerUrlEnum.TEST1.getMethod();
        ServerUrlEnum.BASE_URL.setMethod(bare.root());
        try {
            ViewPager none = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.vp_home);
            waitFor(() -> none.getAdapter() != null);
            assertEquals(0, none.getAdapter().getCount());
        } finally {
            // Points BASE_URL back at the TEST1 address saved above and stops the bare server,
            // even if an assertion failed, so later tests reach the shared stub server again.
            ServerUrlEnum.BASE_URL.setMethod(root);
            bare.stop();
        }
    }
}
