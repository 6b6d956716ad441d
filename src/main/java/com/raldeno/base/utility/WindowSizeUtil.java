/*
 * Reports the display width and height in pixels from the context's resources.
 */
package com.raldeno.base.utility;

import android.content.Context;

/**
 * 屏幕宽高 (px)
 */
public class WindowSizeUtil {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
