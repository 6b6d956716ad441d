package com.raldeno.market.callback;

import com.raldeno.market.bean.MallGoods;

/**
 * The buy button of a goods row was tapped.
 */
public abstract class GoodsCallback {
    public abstract void buyGoods(MallGoods mallGoods);
}
