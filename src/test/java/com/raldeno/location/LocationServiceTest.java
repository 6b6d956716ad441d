/*
 * Checks that LocationService delivers a location only to the listeners registered when it starts.
 * The test registers one listener, sets the default option, starts the service and drains the main
 * looper, expecting exactly one location with the country, city and latitude shown; after stop and
 * unregister, a second start must add nothing.
 */
package com.raldeno.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceTest {

    @Test
    public void fixGoesToRegisteredListenerOnly() {
        LocationService service = new LocationService(RuntimeEnvironment.getApplication());
        final List<BDLocation> fixes = new ArrayList<BDLocation>();
        BDLocationListener listener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                fixes.add(location);
            }
        };
        service.registerListener(listener);
        service.setLocationOption(service.getDefaultLocationClientOption());
        service.start();
        // Locations are delivered through the main looper, so it is drained before the list is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        // the default option asks for the address, which the screens need
        assertEquals("中国", fixes.get(0).getCountry());
        assertEquals("济南市", fixes.get(0).getCity());
        assertEquals(36.67, fixes.get(0).getLatitude(), 1e-9);

        // Stopping, unregistering and starting again shows that the removed listener receives no
        // second location, so the count stays at one.
        service.stop();
        service.unregisterListener(listener);
        service.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
    }
}
