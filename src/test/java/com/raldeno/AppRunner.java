/*
 * Walks the app's launch chain inside Robolectric. Starting from the launcher intent, it builds
 * each screen and lets its main-looper timers run for three seconds. It pages the guide pager when
 * a screen has one, then follows the next started activity until the home screen's intent comes
 * up. Home is then built, the run waits until its slide pager has an adapter, and it prints the
 * header texts and the slide count.
 */
package com.raldeno;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.main.HomeActivity;
import com.raldeno.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host (Robolectric) from the launcher, against the stand-in server, follows the
 * splash to the home screen and prints what it shows. Not a test: run it with `mvn -B test -Dtest=AppRunner`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + System.getProperty("raldeno.server"));
        Intent next = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Each screen before home must start another activity within the idle time; a null next
        // intent would end the loop with an exception.
        while (!next.getComponent().getClassName().equals(HomeActivity.class.getName())) {
            System.out.println("screen: " + next.getComponent().getShortClassName());
            android.app.Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            if (screen.findViewById(R.id.vpGuide) != null) { // the guide: swipe to its last page
                ((ViewPager) screen.findViewById(R.id.vpGuide)).setCurrentItem(2, false);
                shadowOf(Looper.getMainLooper()).idle();
            }
            next = shadowOf(screen).getNextStartedActivity();
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewPager slides = home.findViewById(R.id.vp_home);
        // Home's slide adapter may be set later than setup, so getCount is read only after this
        // wait.
        waitFor(() -> slides.getAdapter() != null);
        System.out.println("screen: " + next.getComponent().getShortClassName());
        System.out.println("title: " + ((TextView) home.findViewById(R.id.txt_comm_head_title)).getText());
        System.out.println("left: " + ((TextView) home.findViewById(R.id.txt_comm_head_left)).getText());
        System.out.println("slides: " + slides.getAdapter().getCount());
    }
}
