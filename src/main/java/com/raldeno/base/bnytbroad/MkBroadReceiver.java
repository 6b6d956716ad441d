/*
 * Copies the intent of each broadcast it receives into a static field that getIntent exposes to
 * other screens, then unregisters itself.
 */
package com.raldeno.base.bnytbroad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MkBroadReceiver extends BroadcastReceiver {


    public static final String INTENT_NAME = "intentName";
    /**
     * Shared by all instances: each broadcast overwrites it, and it stays null until one arrives
     * in this process.
     */
    private static Intent intentGet;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        intentGet = intent;
        // MkBroadSend registers one receiver per send; it is released once its broadcast arrives.
        context.unregisterReceiver(this);

        this.context = context;
        MkBroadIntent getBroad = MkBroadIntent.getBroadIntent(intent.getAction());
        switch (getBroad) {
            default:
                return;
        }
    }

    public static Intent getIntent() {
        return intentGet;
    }

}
