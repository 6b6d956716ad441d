/*
 * Contract for touch handlers that report gestures to an OnGestureListener.
 */
package com.raldeno.bigimage.base.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);

}
