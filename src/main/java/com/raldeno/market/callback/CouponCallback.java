package com.raldeno.market.callback;

/**
 * A coupon of the given price was chosen, or the choice was removed.
 */
public abstract class CouponCallback {
    public abstract void selCoupon(double price);

    public abstract void delCoupon();
}
