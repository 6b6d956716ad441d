/*
 * Callback receiving a wheel together with its previous and new item indexes.
 */
package com.raldeno.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
