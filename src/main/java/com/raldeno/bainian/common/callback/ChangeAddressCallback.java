/*
 * Abstract listener that receives the address text and city code chosen in the address wheel
 * dialog.
 */
package com.raldeno.bainian.common.callback;

public abstract class ChangeAddressCallback {
    public abstract void ChangeAddressSuccess(String address, String cityId);
}
