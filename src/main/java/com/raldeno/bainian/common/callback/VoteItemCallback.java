/*
 * Abstract listener that is handed a VoteItem through its single delVoteItem method.
 */
package com.raldeno.bainian.common.callback;

import com.raldeno.bainian.health.bean.VoteItem;

public abstract class VoteItemCallback {
    public abstract void delVoteItem(VoteItem item);
}
