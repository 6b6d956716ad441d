package com.raldeno.market.callback;

/**
 * Receives the chosen gender text.
 */
public abstract class GenderCallback {
    public abstract void selGenderSuccess(String gender);
}
