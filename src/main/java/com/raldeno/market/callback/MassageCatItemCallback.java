package com.raldeno.market.callback;

import com.raldeno.market.bean.MallCategory;

/**
 * A category of the category popup was tapped.
 */
public abstract class MassageCatItemCallback {
    public abstract void OnCatItemClick(MallCategory type);
}
