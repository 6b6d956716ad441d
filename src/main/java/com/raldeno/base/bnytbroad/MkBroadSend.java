package com.raldeno.base.bnytbroad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public class MkBroadSend {

    private BroadcastReceiver broadcastReceiver;

    private Activity activity;

    public MkBroadSend(Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers a new receiver for an action named after the calling activity's class, then
     * broadcasts with that action so the receiver stores intentSet and unregisters itself.
     */
    public void SendBroad(MkBroadIntent broadIntent, Intent intentSet) {
        this.broadcastReceiver = new MkBroadReceiver();

        // A null intent is replaced by an empty one.
        if (intentSet == null)
            intentSet = new Intent();
        broadIntent.setClassName(activity.getClass().getName());

        IntentFilter filter = new IntentFilter();
        filter.addAction(broadIntent.getClassName());

        activity.registerReceiver(broadcastReceiver, filter);

        intentSet.setAction(broadIntent.getClassName());

        activity.sendBroadcast(intentSet);
    }
}
