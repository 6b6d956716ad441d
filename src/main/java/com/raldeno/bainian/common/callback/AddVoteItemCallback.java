/*
 * Abstract listener that is handed a new VoteItem whose only field set is its entered title.
 */
package com.raldeno.bainian.common.callback;

import com.raldeno.bainian.health.bean.VoteItem;

public abstract class AddVoteItemCallback {
    public abstract void AddVoteItemSuccess(VoteItem item);
}
