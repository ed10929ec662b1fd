/*
 * Acts as a shared no-argument function that builds a new ArticlePageAdapter on every call.
 */
package app.reader.article

import app.article.ArticlePageAdapter

internal object DefaultEngineFactory : () -> ArticlePageAdapter {
    override fun invoke(): ArticlePageAdapter = ArticlePageAdapter()
}
