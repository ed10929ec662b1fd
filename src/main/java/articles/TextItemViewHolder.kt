/*
 * Shows a rubric item as a selectable TextView. bindModel copies the selection state and title
 * from a RubricItem, imported here as TextItemModel, and makes the whole row call the model's
 * optional onClick. refreshModel sets the text colour and background tint from the display mode
 * alone, independently of the content that was bound.
 */
package articles

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView
import app.article.view.ArticlesPageNativeViewHolder
import app.items.RubricItem as TextItemModel
import app.summary.ui.ArticleSummaryAdapter
import app.theme.getRubricBackgroundList
import app.theme.getRubricTint
import com.evdarix.onereader.data.DisplayMode
import viewbinding.TextViewBinding

open class TextItemViewHolder(view: View) :
    ArticleSummaryAdapter.RubricBaseViewHolder(view) {

    private val binding = TextViewBinding.bind(itemView)

    override fun bindModel(model: ArticleSummaryAdapter.RubricItem) {

        // A mismatched model is logged and skipped before any view is touched.
        if (model !is TextItemModel) {
            Log.e(ArticlesPageNativeViewHolder.TAG, "onModelBound: model wrong type $model")
            return
        }

        val textView: TextView = binding.text

        // isSelected is the view state that state-based drawables and colour lists read.
        textView.isSelected = model.selected
        textView.text = model.title

        // Each bind replaces the row's listener, so a click always uses the most recently bound
        // model; a null onClick makes the click do nothing.
        itemView.setOnClickListener {
            val click = (model as TextItemModel).onClick
            click?.invoke()
        }
    }

    override fun refreshModel(model: ArticleSummaryAdapter.RubricItem) {

        val context: Context = itemView.context
        val displayMode: DisplayMode = model.displayMode

        // Reads displayMode from any RubricItem, since refreshModel does not check the item type.
        val tint = displayMode.getRubricTint(context = context)

        val background = displayMode.getRubricBackgroundList(context = context)

        val textView: TextView = binding.text

        textView.setTextColor(tint)
        textView.backgroundTintList = background
    }
}
