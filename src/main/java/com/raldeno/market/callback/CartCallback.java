package com.raldeno.market.callback;

import java.math.BigDecimal;

/**
 * Cart selection total and the spec/price/count chosen to add to the cart.
 */
public abstract class CartCallback {
    public abstract void onItemSelected(String totalPrice, int selectNum);

    public abstract void AddCartSuccess(String spec, BigDecimal price, int num);
}
