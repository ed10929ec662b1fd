/*
 * Wraps ReaderFragment.onArticleClicked as an (IArticle) -> Unit function, so it can be passed as
 * a callback.
 */
package app.reader.view

import com.evdarix.onereader.data.article.IArticle

class ArticleClickRef(private val receiver: ReaderFragment) : (IArticle) -> Unit {
    fun articleClicked(article: IArticle) {
        receiver.onArticleClicked(article)
    }

    override fun invoke(article: IArticle) {
        articleClicked(article)
    }
}
