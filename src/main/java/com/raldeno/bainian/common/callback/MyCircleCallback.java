/*
 * Abstract listener with two methods, lookDetail and del, and each one is handed a Comment.
 */
package com.raldeno.bainian.common.callback;

import com.raldeno.bainian.health.bean.Comment;

public abstract class MyCircleCallback {
    public abstract void lookDetail(Comment comment);

    public abstract void del(Comment comment);
}
