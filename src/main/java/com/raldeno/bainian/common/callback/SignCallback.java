package com.raldeno.bainian.common.callback;

/**
 * Sign result listener. All three amounts arrive as strings.
 */
public abstract class SignCallback {
    public abstract void SignSuccess(String jinbi, String jifen, String money);
}
