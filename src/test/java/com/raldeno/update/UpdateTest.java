/*
 * Exercises the update check that HomeActivity runs on start and SettingActivity runs when its
 * check-version row is tapped. Each screen starts UpdateApkService, which asks the server for the
 * user app's version and either opens UpdateActivity or stops without it. Tests change the seeded
 * version entry and @After restores it, so each test begins with version 2 offered as an optional
 * update. UpdateActivity then downloads the package or records an ignored version that later
 * automatic checks skip.
 */
package com.raldeno.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.raldeno.bainian.main.HomeActivity;
import com.raldeno.bainian.my.SettingActivity;
import com.raldeno.base.network.RaldenoConfig;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.mylibrary.R;
import com.raldeno.testing.AppTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {

    private JSONObject userVersion() {
        // The first seeded entry of "versions", which these tests treat as the user app's release;
        // it is live server state, so changing it changes the server's replies.
        return server.state().seed.getJSONArray("versions").getJSONObject(0);
    }

    @Before
    public void granted() {
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void seedVersion() {
        synchronized (server.state()) {
            // Done under the state's lock because the server's handlers work on the state under
            // that lock.
            userVersion().put("sysVersioin", "2");
            userVersion().put("sysType", "1");
        }
    }

    /** Runs the service as Android would for the intent the screen started; the intent it opens, or null. */
    private static Intent check(Activity from) {
        Intent start = shadowOf(from).getNextStartedService();
        assertEquals(UpdateApkService.class.getName(), start.getComponent().getClassName());
        // Android runs onCreate and onStartCommand before any reply; Robolectric idles between them, so the
        // server is held (its handlers lock the state) until both have run.
        UpdateApkService s;
        synchronized (server.state()) {
            s = Robolectric.buildService(UpdateApkService.class, start).create().startCommand(0, 1).get();
        }
        // The service stops itself once the reply is handled; the activity it started by then, if
        // any, is the check's outcome.
        waitFor(() -> shadowOf(s).isStoppedBySelf());
        return shadowOf(s).getNextStartedActivity();
    }

    private static Activity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Activity setting() {
        Activity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A manual check from settings; home() instead starts the automatic one while the activity
        // is set up.
        s.findViewById(R.id.tv_check_version).performClick();
        return s;
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws Exception {
        Intent offer = check(home());
        assertEquals(RaldenoConfig.BASEROOT + "/download/app-user-2.apk", offer.getStringExtra("url"));
        assertEquals(2, offer.getIntExtra("ver", 0));
        assertFalse(offer.hasExtra("mustUpdate"));

        UpdateActivity u = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        u.findViewById(R.id.tv_update_now).performClick();
        Intent install = next(u);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is saved as update_<ver>.apk in the app's external files dir, and its
        // content is what the server returns for version 2.
        File apk = new File(u.getExternalFilesDir(null), "update_2.apk");
        assertEquals("stand-in update package, version 2\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void anIgnoredVersionIsSkippedOnlyOnAutomaticChecks() {
        UpdateActivity u = Robolectric.buildActivity(UpdateActivity.class, check(home())).setup().get();
        u.findViewById(R.id.tv_update_ignore).performClick();
        assertTrue(u.isFinishing());
        assertEquals("2", SharedPreferencesUtil.get(app(), "new_ignore_version"));
        // Version 2 is now ignored: the automatic check opens nothing, while the manual one still
        // offers it, with flag set.
        assertNull(check(home()));
        assertTrue(check(setting()).getBooleanExtra("flag", false));

        // a mandatory update opens anyway and cannot be ignored
        userVersion().put("sysType", "2");
        Intent must = check(home());
        assertTrue(must.getBooleanExtra("mustUpdate", false));
        UpdateActivity m = Robolectric.buildActivity(UpdateActivity.class, must).setup().get();
        assertEquals(View.GONE, m.findViewById(R.id.tv_update_ignore).getVisibility());
    }

    @Test
    public void theSameVersionIsCurrent() {
        // Version 1 matches the running app's version, so there is nothing to offer; only the
        // manual check reports this with a toast.
        userVersion().put("sysVersioin", "1");
        assertNull(check(home()));
        assertFalse("当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(check(setting()));
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
