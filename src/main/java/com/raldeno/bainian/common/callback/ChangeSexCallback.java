/*
 * Abstract listener that receives a sex value as a string through its one method.
 */
package com.raldeno.bainian.common.callback;

public abstract class ChangeSexCallback {
    public abstract void ChangeSex(String sex);
}
