// Stand-in for the Baidu location SDK (not served here): a device that reports one fix per start().
// The fix is the setting raldeno.location=lat,lng,province,city,district, or a point in 济南市 高新区.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, no position is sought: start() posts one callback to the main looper,
 * skipped if stop() runs first, and a second start() before stop() posts nothing; the context
 * argument is ignored.
 */
public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = fix(option.needAddress);
                for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation fix(boolean withAddress) {
        String[] p = System.getProperty("raldeno.location", "36.67,117.13,山东省,济南市,高新区").split(",");
        BDLocation loc = new BDLocation();
        loc.latitude = Double.parseDouble(p[0].trim());
        loc.longitude = Double.parseDouble(p[1].trim());
        if (withAddress) {
            loc.country = "中国";
            loc.province = p[2].trim();
            loc.city = p[3].trim();
            loc.district = p[4].trim();
        }
        return loc;
    }
}
