/*
 * Turns one native article into a flat list of adapter item models and publishes it through
 * LiveData. setArticle stores the access flag and the article, then rebuilds the whole list.
 * Display mode and text size are kept in the view model, so each rebuild applies them. When they
 * change, they are pushed onto the existing items, each item is told through its optional
 * alertModelUpdated callback, and the same list is posted again. Only rebuildItems reads the
 * article, so the two setters can run before setArticle and then only post an empty list.
 */
package app.article.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.article.ArticleAdapter
import app.article.ArticleAdapter.ArticleItem
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ParentIssueContent
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel

class ArticleNativeViewModel : ViewModel() {
    /**
     * Assigned only in setArticle, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentArticle: ArticleNative
    /**
     * Passed to the header and to every image model built by toItemModels.
     */
    private var fullAccess = false
    /**
     * Together with textSizeMultiplier, remembered so that a later rebuild keeps the look last
     * chosen; the defaults are light mode and a multiplier of 1.
     */
    private var displayMode: DisplayMode = DisplayMode.LIGHT
    private var textSizeMultiplier: Float = 1f
    /**
     * The list last built; the setters change these same item objects in place and post it again,
     * rather than building new ones.
     */
    private var currentItems: List<ArticleItem> = emptyList()
    private val itemsLiveData = MutableLiveData<List<ArticleItem>>(emptyList())
    val items: LiveData<List<ArticleItem>> = itemsLiveData

    private fun rebuildItems() {
        // When the article has no DEFAULT image, the header gets no image and the caption item
        // gets empty text.
        val image = currentArticle.images[ArticleImageType.DEFAULT]?.content
        val header = ArticleNativeHeaderModel(
            ArticleAdapter.ItemType.FULL_HEIGHT_HEADER,
            fullAccess,
            currentArticle.rubric,
            currentArticle.title,
            currentArticle.subtitle,
            currentArticle.surTitle,
            currentArticle.author,
            currentArticle.readingTime,
            image,
            currentArticle.issue?.logoUrl
        )

        // Null contents give an empty list, so the result still holds the header and the caption;
        // it is made mutable so those two can be inserted at the front.
        val items = currentArticle.contents?.toItemModels()?.toMutableList()
            ?: mutableListOf()
        // Final order: header, image caption, then the article contents
        items.add(0, ArticleNativeTextModel(image?.caption ?: "", ArticleAdapter.ItemType.CAPTION))
        // Inserting at index 0 after the caption puts the header first and moves the caption to
        // index 1.
        items.add(0, header)
        currentItems = items
        // Every item, including the header and caption, gets the current settings; the Float
        // multiplier is widened to Double for the item field.
        currentItems.forEach {
            it.displayMode = displayMode
            it.textSizeMultiplier = textSizeMultiplier.toDouble()
            it.alertModelUpdated?.invoke()
        }
        // postValue can be called off the main thread; if several posts happen before delivery,
        // observers see only the last.
        itemsLiveData.postValue(currentItems)
    }

    fun setArticle(article: ArticleNative, fullAccess: Boolean) {
        this.fullAccess = fullAccess
        // Both fields are set before rebuildItems, so the rebuild uses the new article and access
        // flag together.
        this@ArticleNativeViewModel.currentArticle = article
        rebuildItems()
    }

    /**
     * Maps each content block to exactly one item in the same order; a section recurses into its
     * own items and becomes one section model, not extra top-level rows.
     */
    private fun List<ArticleNativeContent>.toItemModels(): List<ArticleItem> =
        this.map {
            when (it) {
                is ImageContent -> {
                    ArticleNativeImageModel(it, fullAccess)
                }
                is TextContent -> {
                    // Each listed text type maps to the adapter type of the same meaning, for
                    // example NOTE to NOTE; any other type falls back to PARAGRAPH.
                    when (it.type) {
                        ArticleNativeContentType.PARAGRAPH -> ArticleNativeTextModel(
                            it.content,
                            ArticleAdapter.ItemType.PARAGRAPH
                        )
                        ArticleNativeContentType.HEADING -> ArticleNativeTextModel(
                            it.content,
                            ArticleAdapter.ItemType.HEADING
                        )
                        ArticleNativeContentType.INTERTITLE -> ArticleNativeTextModel(
                            it.content,
                            ArticleAdapter.ItemType.INTER_TITLE
                        )
                        ArticleNativeContentType.NOTE -> ArticleNativeTextModel(
                            it.content,
                            ArticleAdapter.ItemType.NOTE
                        )
                        ArticleNativeContentType.QUOTE_AUTHOR -> ArticleNativeTextModel(
                            it.content,
                            ArticleAdapter.ItemType.QUOTE_AUTHOR
                        )
                        ArticleNativeContentType.QUOTE -> ArticleNativeTextModel(
                            it.content,
                            ArticleAdapter.ItemType.QUOTE
                        )
                        ArticleNativeContentType.SUB_THEME -> ArticleNativeTextModel(
                            it.content,
                            ArticleAdapter.ItemType.SUB_THEME
                        )
                        ArticleNativeContentType.QUESTION -> ArticleNativeTextModel(
                            it.content,
                            ArticleAdapter.ItemType.QUESTION
                        )
                        ArticleNativeContentType.ANSWER -> ArticleNativeTextModel(
                            it.content,
                            ArticleAdapter.ItemType.ANSWER
                        )
                        ArticleNativeContentType.DROP_CAP -> ArticleNativeTextModel(
                            it.content,
                            ArticleAdapter.ItemType.DROP_CAP
                        )
                        else -> ArticleNativeTextModel(it.content, ArticleAdapter.ItemType.PARAGRAPH)
                    }
                }
                is SectionContent -> {
                    ArticleNativeSectionModel(it.items.toItemModels())
                }
                is ParentIssueContent -> {
                    // Only the issue's cover, release date, number, page and title reach the
                    // model.
                    ArticleParentIssueModel(it.coverUrl, it.releaseDate, it.number, it.page, it.title)
                }
            }

    }

    /**
     * Does not rebuild anything; it only updates the items already built and stores the mode for
     * the next rebuild.
     */
    fun setDisplayMode(displayMode: DisplayMode) {
        this.displayMode = displayMode
        currentItems.forEach {
            it.displayMode = displayMode
            it.alertModelUpdated?.invoke()
        }
        itemsLiveData.postValue(currentItems)
    }

    /**
     * Follows the same in-place pattern as setDisplayMode, converting the value to Double for each
     * item.
     */
    fun setTextSizeMultiplier(textSizeMultiplier: Float) {
        this.textSizeMultiplier = textSizeMultiplier
        currentItems.forEach {
            it.textSizeMultiplier = textSizeMultiplier.toDouble()
            it.alertModelUpdated?.invoke()
        }
        itemsLiveData.postValue(currentItems)
    }
}
