/*
 * Abstract listener that receives a nickname string through its single method.
 */
package com.raldeno.bainian.common.callback;

public abstract class ChangeNickNameCallback {
    public abstract void ChangeNickSuccess(String nickName);
}
