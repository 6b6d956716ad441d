/*
 * Abstract listener that is handed a Comment through its single delComment method.
 */
package com.raldeno.bainian.common.callback;

import com.raldeno.bainian.health.bean.Comment;

public abstract class CommentCallback {
    public abstract void delComment(Comment comment);
}
