/*
 * Abstract listener that is handed the index of a clicked popup list item.
 */
package com.raldeno.bainian.common.callback;

public abstract class PopListItemClickCallback {
    public abstract void PopListItemClick(int index);
}
