/*
 * Feeds a RecyclerView with article items of mixed kinds and picks a layout and view holder for
 * each item from its ItemType. getItemViewType turns an item's type into its enum ordinal.
 * onCreateViewHolder maps that ordinal back through the cached values array to choose the holder
 * class and layout. Binding and recycling are handed on to the holder's bind and onRecycled.
 * ListAdapter works out list changes with ArticleItemDiffCallback.
 */
package app.article

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.article.view.ArticleEmptyViewHolder
import app.article.view.ArticleHeaderFullHeightViewHolder
import app.article.view.ArticleHeaderHalfHeightViewHolder
import app.article.view.ArticleNativeHeaderHalfWidthViewHolder
import app.article.view.ArticleNativeImageViewHolder
import app.article.view.ArticleNativeNoImageViewHolder
import app.article.view.ArticleNativeNoteViewHolder
import app.article.view.ArticleNativeQuoteViewHolder
import app.article.view.ArticleNativeSectionViewHolder
import app.article.view.ArticleNativeTextViewHolder
import app.article.view.ArticleNativeTextViewHolder2
import app.article.view.ArticleParentIssueViewHolder
import app.article.view.NextArticleViewHolder
import app.reader.toolbar.AlertViewHolder
import app.ui.models.DisplayModel
import com.evdarix.onereader.R
import com.evdarix.onereader.utils.inflate

class ArticleAdapter : ListAdapter<ArticleAdapter.ArticleItem, ArticleAdapter.ArticleViewHolder>(ArticleItemDiffCallback()) {

    companion object {
        /**
         * Cached once, so creating a holder does not allocate a new values array. Its indices
         * equal the ordinals that getItemViewType returns. For example, PARAGRAPH has ordinal 5,
         * and itemTypes[5] is PARAGRAPH.
         */
        private val itemTypes = ItemType.values()
    }


    /**
     * The display multipliers and both listeners are vars that default to null, so they can be set
     * or changed after the item is built. The same type is also passed up to DisplayModel.
     */
    abstract class ArticleItem(
        override val type: ItemType,
        var textSizeMultiplier: Double? = null,
        var lineSpacingMultiplier: Double? = null,
        var onToggleNavListener: ((Boolean?) -> Unit)? = null,
        var onClickListener: ((View, Any) -> Unit)? = null) : DisplayModel(type)

    class ArticleItemDiffCallback : DiffUtil.ItemCallback<ArticleItem>() {
        /**
         * Both checks use ==, so two items count as the same item exactly when equals says they
         * are. A changed version of an item is therefore never reported as a content change; it
         * shows up as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItem: ArticleItem, newItem: ArticleItem) = oldItem == newItem
        override fun areContentsTheSame(oldItem: ArticleItem, newItem: ArticleItem) = oldItem == newItem
    }

    /**
     * The holder is typed on DisplayModel, so its bind accepts any ArticleItem handed over in
     * onBindViewHolder.
     */
    abstract class ArticleViewHolder(view: View) : AlertViewHolder<DisplayModel>(view)

    /**
     * The position of each constant is its view type, so the order must not depend on anything
     * stored outside one run. The when in onCreateViewHolder is an expression over this enum, so
     * adding a constant fails to compile until it has a branch there.
     */
    enum class ItemType {
        IMAGE,
        FULL_HEIGHT_HEADER,
        HALF_HEIGHT_HEADER,
        NO_IMAGE_HEADER,
        HALF_WIDTH_HEADER,
        PARAGRAPH,
        NOTE,
        INTER_TITLE,
        SECTION,
        HEADING,
        QUESTION,
        ANSWER,
        QUOTE,
        QUOTE_AUTHOR,
        SUB_THEME,
        DROP_CAP,
        CAPTION,
        PARENT_ISSUE,
        NEXT_ARTICLE,
        EMPTY_BOTTOM_PADDING
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        // Several types share ArticleNativeTextViewHolder2 with different layouts. RecyclerView
        // pools holders by view type, so a holder inflated for HEADING is never reused for
        // PARAGRAPH.
        return when (itemTypes[viewType]) {
            ItemType.NO_IMAGE_HEADER -> ArticleNativeNoImageViewHolder(parent.inflate(R.layout.or_article_native_header_without_image_holder))
            ItemType.HALF_HEIGHT_HEADER -> ArticleHeaderHalfHeightViewHolder(parent.inflate(R.layout.or_article_native_header_half_height_holder))
            ItemType.FULL_HEIGHT_HEADER -> ArticleHeaderFullHeightViewHolder(parent.inflate(R.layout.or_article_native_header_full_height_holder))
            ItemType.HALF_WIDTH_HEADER -> ArticleNativeHeaderHalfWidthViewHolder(parent.inflate(R.layout.or_article_native_header_half_width_holder))
            ItemType.PARAGRAPH -> ArticleNativeTextViewHolder2(parent.inflate(R.layout.or_article_native_paragraph_holder))
            ItemType.HEADING -> ArticleNativeTextViewHolder2(parent.inflate(R.layout.or_article_native_heading_holder))
            ItemType.INTER_TITLE -> ArticleNativeTextViewHolder2(parent.inflate(R.layout.or_article_native_intertitle_holder))
            ItemType.NOTE -> ArticleNativeNoteViewHolder(parent.inflate(R.layout.or_article_native_note_holder))
            ItemType.IMAGE -> ArticleNativeImageViewHolder(parent.inflate(R.layout.or_article_native_image_holder))
            ItemType.SECTION -> ArticleNativeSectionViewHolder(parent.inflate(R.layout.or_article_native_section_holder))
            ItemType.SUB_THEME -> ArticleNativeTextViewHolder2(parent.inflate(R.layout.or_article_native_sub_theme_holder))
            ItemType.ANSWER -> ArticleNativeTextViewHolder2(parent.inflate(R.layout.or_article_native_answer_holder))
            ItemType.QUESTION -> ArticleNativeTextViewHolder2(parent.inflate(R.layout.or_article_native_question_holder))
            ItemType.QUOTE -> ArticleNativeQuoteViewHolder(parent.inflate(R.layout.or_article_native_quote_holder))
            ItemType.QUOTE_AUTHOR -> ArticleNativeTextViewHolder2(parent.inflate(R.layout.or_article_native_quote_author_holder))
            ItemType.DROP_CAP -> ArticleNativeTextViewHolder(parent.inflate(R.layout.or_article_native_dropcap_holder))
            ItemType.EMPTY_BOTTOM_PADDING -> ArticleEmptyViewHolder(parent.inflate(R.layout.or_article_native_bottom_pading))
            ItemType.CAPTION -> ArticleNativeTextViewHolder2(parent.inflate(R.layout.or_article_native_caption_holder))
            ItemType.PARENT_ISSUE -> ArticleParentIssueViewHolder(parent.inflate(R.layout.or_article_native_parent_issue_holder))
            ItemType.NEXT_ARTICLE -> NextArticleViewHolder(parent.inflate(R.layout.or_article_next_article_holder))
        }
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal doubles as the view type that onCreateViewHolder receives as viewType.
        return getItem(position).type.ordinal
    }

    override fun onViewRecycled(holder: ArticleViewHolder) {
        // The base handling runs first, and then the holder's own onRecycled is called.
        super.onViewRecycled(holder)
        holder.onRecycled()
    }
}
