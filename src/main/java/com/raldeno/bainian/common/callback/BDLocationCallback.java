/*
 * Abstract listener for a location result. Success gets the BDLocation plus region names and
 * coordinates; failure gets an error code with the same fields.
 */
package com.raldeno.bainian.common.callback;

import com.baidu.location.BDLocation;

public abstract class BDLocationCallback {
    public abstract void LocalOutSuccess(BDLocation location, String province, String city, String district, double longitude, double latitude);

    public abstract void LocalOutFail(int errorCode, String province, String city, String district, double longitude, double latitude);
}
