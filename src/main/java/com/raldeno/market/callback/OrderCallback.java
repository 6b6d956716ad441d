package com.raldeno.market.callback;

import com.raldeno.market.bean.MallOrder;

/**
 * Row actions of the order list.
 */
public abstract class OrderCallback {
    public abstract void delOrder(MallOrder bean);

    public abstract void cancelOrder(MallOrder bean);

    public abstract void confirmOrder(MallOrder bean);
}
