/*
 * Abstract listener that is handed an Article through its single delArticle method.
 */
package com.raldeno.bainian.common.callback;

import com.raldeno.bainian.health.bean.Article;

public abstract class ArticleCallback {
    public abstract void delArticle(Article article);
}
