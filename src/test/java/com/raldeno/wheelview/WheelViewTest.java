/*
 * Drives a measured and laid-out WheelView with synthetic touch events. It checks that a slow drag
 * settles on the nearest item once the main looper runs, and that the changed listener is told of
 * each item crossed.
 */
package com.raldeno.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.raldeno.wheelview.adapter.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    @Test
    public void dragSettlesOnNearestItemAndReportsEachChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        String[] items = {"0", "1", "2", "3", "4", "5", "6", "7"};
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, items));
        wheel.setVisibleItems(5);
        final List<String> changes = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        // Exact width and unspecified height, so the wheel chooses its own height from the five
        // visible items.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
        int itemHeight = wheel.getMeasuredHeight() / 5;

        // drag up 1.7 items slowly, pause, release: no fling, the wheel rounds to item 2
        float y = wheel.getMeasuredHeight() / 2f;
        // Dragging up by 1.7 items moves toward higher indexes.
        float end = y - itemHeight * 1.7f;
        touch(wheel, MotionEvent.ACTION_DOWN, 0, y);
        touch(wheel, MotionEvent.ACTION_MOVE, 500, y - itemHeight * 0.5f);
        touch(wheel, MotionEvent.ACTION_MOVE, 1000, end);
        // A move with no travel after a one-second pause leaves no release speed, so the wheel
        // settles instead of flinging.
        touch(wheel, MotionEvent.ACTION_MOVE, 2000, end);
        touch(wheel, MotionEvent.ACTION_UP, 3000, end);
        // At release the wheel has crossed one item boundary; the leftover 0.7 of an item is more
        // than half, so settling goes on to item 2.
        assertEquals(1, wheel.getCurrentItem());
        // The settling scroll runs on the main looper, which moves on only when the test advances
        // its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(2, wheel.getCurrentItem());
        // One event per item crossed: 0>1 during the drag and 1>2 while settling.
        assertEquals("[0>1, 1>2]", changes.toString());

        // a short drag down rounds back to the same item
        touch(wheel, MotionEvent.ACTION_DOWN, 4000, y);
        // 0.4 of an item is under half, so the wheel returns to item 2 and reports nothing new.
        touch(wheel, MotionEvent.ACTION_MOVE, 4500, y + itemHeight * 0.4f);
        touch(wheel, MotionEvent.ACTION_MOVE, 5500, y + itemHeight * 0.4f);
        touch(wheel, MotionEvent.ACTION_UP, 6500, y + itemHeight * 0.4f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(2, changes.size());
    }

    private static void touch(View view, int action, long time, float y) {
        // Down time is 0 for every event and x stays at 100; only the event time, action and y
        // vary.
        MotionEvent event = MotionEvent.obtain(0, time, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
