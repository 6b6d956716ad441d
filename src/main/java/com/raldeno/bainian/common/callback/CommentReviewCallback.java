/*
 * Abstract listener that is handed the Comment of a clicked review item.
 */
package com.raldeno.bainian.common.callback;

import com.raldeno.bainian.health.bean.Comment;

public abstract class CommentReviewCallback {
    public abstract void  OnClickReviewItem(Comment comment);
}
