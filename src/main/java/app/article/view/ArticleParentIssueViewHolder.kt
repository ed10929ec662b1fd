/*
 * Shows a parent issue card for an article: a cover image, a description with issue number, page
 * and release date, and click targets. bindModel and refreshModel cast to ArticleItem and act only
 * on ArticleParentIssueModel, logging anything else. A full bind attaches the listeners, starts
 * the cover load, applies the display mode and writes the description. A refresh only reapplies
 * the display mode. All three listeners forward to the model's onClickListener through the
 * companion dispatchers.
 */
package app.article.view

import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ArticleViewHolder
import app.ui.models.DisplayModel
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import java.text.SimpleDateFormat
import java.util.Locale
import viewbinding.IssueCoverBinding

open class ArticleParentIssueViewHolder(view: View) : ArticleViewHolder(view) {

    private val binding: IssueCoverBinding = IssueCoverBinding.bind(view)

    override fun bindModel(model: DisplayModel) {
        onModelBound(model as ArticleItem)
    }

    override fun refreshModel(model: DisplayModel) {
        onModelUpdated(model as ArticleItem)
    }

    fun onModelBound(model: ArticleItem) {
        if (model is ArticleParentIssueModel) {
            // The listeners capture the model passed here, and refreshModel does not replace them,
            // so clicks keep reporting this model until the next full bind.
            binding.parentConstraint.setOnClickListener { dispatchContainerClick(model, this, it) }
            // openIssue is nullable in this binding, and when it is null no listener is set.
            binding.openIssue?.setOnClickListener { dispatchCoverClick(model, this, it) }
            binding.issueDescription.setOnClickListener { dispatchTitleClick(model, this, it) }
            // Glide ties the request to the image view, so a later bind with another URL replaces
            // the earlier load.
            Glide.with(binding.coverImage)
                .load(model.coverUrl)
                .into(binding.coverImage)
            onModelUpdated(model)
            // A new formatter is built on each bind with the device locale. It gives the full
            // weekday, day number, full month name and four-digit year. A null release date yields
            // null here.
            val dateResult = model.releaseDate?.let {
                SimpleDateFormat("EEEE d MMMM yyyy", Locale.getDefault()).format(it)
            }
            // With no release date, an empty string fills the date slot so the rest of the
            // description still shows.
            val dateFormatted = dateResult ?: ""
            binding.issueDescription.text =
                itemView.context.getString(
                    R.string.or_parent_issue_detail,
                    model.number,
                    model.page.toString(),
                    dateFormatted
                )
        } else {
            Log.d(TAG, "onModelUpdated: model wrong type $model")
        }

    }

    fun onModelUpdated(model: ArticleItem) {
        if (model is ArticleParentIssueModel) {
            // Only the description follows the display mode; the cover and container look the same
            // in every mode.
            binding.issueDescription.setDisplayMode(model.displayMode)
        } else Log.d(TAG, "onModelUpdated: model wrong type $model")
    }

    companion object {
        private const val TAG = "ArticleParentIssueViewHolder"

        // Every click target reports the parent container as the clicked view.
        private fun dispatchTitleClick(
            model: ArticleParentIssueModel,
            holder: ArticleParentIssueViewHolder,
            it: View
        ) {
            model.onClickListener?.invoke(holder.binding.parentConstraint, model)
        }

        private fun dispatchContainerClick(
            model: ArticleParentIssueModel,
            holder: ArticleParentIssueViewHolder,
            it: View
        ) {
            model.onClickListener?.invoke(holder.binding.parentConstraint, model)
        }

        private fun dispatchCoverClick(
            model: ArticleParentIssueModel,
            holder: ArticleParentIssueViewHolder,
            it: View
        ) {
            model.onClickListener?.invoke(holder.binding.parentConstraint, model)
        }
    }
}
