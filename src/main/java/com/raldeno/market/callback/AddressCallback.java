package com.raldeno.market.callback;

import com.raldeno.my.bean.MallReceiver;

/**
 * Row actions of the address list.
 */
public abstract class AddressCallback {
    public abstract void delAddress(MallReceiver receiver);

    public abstract void setDefaultAddress(MallReceiver receiver);
}
