/*
 * Delegates phone checks to CommonUtil and reads the platform ANDROID_ID setting as the device
 * identifier.
 */
package com.raldeno.base.utility;

import android.content.Context;
import android.provider.Settings;

public class Utility {

    public static boolean isPhoneNO(String mobiles) {
        return CommonUtil.isPhoneNumber(mobiles);
    }

    /**
     * 设备标识 (ANDROID_ID)
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
