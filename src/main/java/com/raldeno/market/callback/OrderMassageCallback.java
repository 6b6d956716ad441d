package com.raldeno.market.callback;

/**
 * Receives the chosen appointment time.
 */
public abstract class OrderMassageCallback {
    public abstract void OrderMassageSuccess(String orderTime);
}
