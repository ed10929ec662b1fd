/*
 * Holds an empty article row. Binding and refreshing cast the model to an ArticleItem and do
 * nothing more, so a model of any other type throws ClassCastException.
 */
package app.article.view

import android.view.View
import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ArticleViewHolder
import app.ui.models.DisplayModel

class ArticleEmptyViewHolder(view: View) : ArticleViewHolder(view) {

    override fun bindModel(model: DisplayModel) {
        onModelBound(model as ArticleItem)
    }

    override fun refreshModel(model: DisplayModel) {
        onModelUpdated(model as ArticleItem)
    }

    fun onModelBound(model: ArticleItem) {}

    fun onModelUpdated(model: ArticleItem) {}
}
