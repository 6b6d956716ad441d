package com.raldeno.bainian.common.callback;

/**
 * Sign result listener. All three values arrive as strings.
 */
public abstract class SignCallback {
    public abstract void SignSuccess(String name, String phone, String desc);
}
