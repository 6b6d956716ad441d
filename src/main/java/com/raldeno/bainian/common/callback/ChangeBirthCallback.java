/*
 * Abstract listener that receives the dash-joined date string built by the birth wheel dialog.
 */
package com.raldeno.bainian.common.callback;

public abstract class ChangeBirthCallback {
    public abstract void ChangeBirthSuccess(String birth);
}
