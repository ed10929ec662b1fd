/*
 * Binds one article row of the summary list. bindModel fills the title, subtitle, rubric, reading
 * time, bookmark, image and click handling from an ArticleItem, while updateModel only recolors
 * the views from the item's display mode. The image is requested through the item's onBind
 * callback, which receives a UiThreadListener wrapping ImageLoadListener; on success that listener
 * passes the result string to Glide for articleImage. The listener is kept in request so
 * cancelRequest can clear it. After the titles are set, a posted task limits the subtitle so that
 * title and subtitle together fill at most three lines.
 */
package articles

import android.content.Context
import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.Group
import androidx.core.text.parseAsHtml
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat

import app.article.view.ArticlesPageNativeViewHolder
import app.items.ArticleItem
import app.pdf.UiThreadListener
import app.ui.models.DisplayModel
import app.summary.ui.SummaryAdapter
import app.summary.ui.SummaryAdapter.SummaryViewType
import app.summary.ui.SummaryAdapter.SummaryItem
import theme.getRubricTint
import theme.getSeparatorColor
import theme.getSummaryArticleBookmarkTint
import theme.getSummaryArticleReadingTimeTint
import theme.getSummaryArticleRubricBackground
import theme.getSummaryArticleSubtitleTint
import theme.getSummaryArticleTitleTint
import app.glide.FaceCropTransformation

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdarix.onereader.R
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show

class ArticleSummaryHolder(view: View) : SummaryAdapter.SummaryBaseViewHolder(view) {
  val container = view

  private val titleView: TextView by lazy { container.findViewById(R.id.article_title) }
  private val subtitleView: TextView by lazy { container.findViewById(R.id.article_subtitle) }
  private val rubricView: TextView by lazy { container.findViewById(R.id.article_rubric_text_view) }
  private val readingTimeIcon: ImageView by lazy { container.findViewById(R.id.reading_time_image) }
  private val readingTimeText: TextView by lazy { container.findViewById(R.id.reading_time_text) }
  private val bookmarkImage: ImageView by lazy { container.findViewById(R.id.bookmark_image) }
  private val articleImage: ImageView by lazy { container.findViewById(R.id.article_image) }
  private val readingGroup: Group by lazy { container.findViewById(R.id.reading_group) }
  private val separator: View by lazy { container.findViewById(R.id.separator) }

  /**
   * Listener of the image load started in the latest bindSummary; it is held only so cancelRequest
   * can clear it, and it stays null when the item has no onBind.
   */
  private var request: UiThreadListener? = null

  /**
   * Fills content only and sets no colors, which come from updateModel; a model that is not a
   * SummaryItem makes the cast throw.
   */
  override fun bindModel(model: DisplayModel) {
    bindSummary(model as SummaryItem)
  }

  override fun updateModel(model: DisplayModel) {
    updateColors(model as SummaryItem)
  }

  /**
   * Recolors the views from the item's display mode without touching their content, so a theme
   * change needs no full rebind.
   */
  fun updateColors(model: SummaryItem) {
    val pageMode = model.displayMode
    val context = itemView.context

    separator.setBackgroundColor(pageMode.getSeparatorColor(context))
    titleView.setTextColor(pageMode.getSummaryArticleTitleTint(context))
    subtitleView.setTextColor(pageMode.getSummaryArticleSubtitleTint(context))

    rubricView.setTextColor(pageMode.getRubricTint(context))
    rubricView.backgroundTintList = pageMode.getSummaryArticleRubricBackground(context)
    // SRC_OVER draws the tint over the rubric background instead of replacing it.
    rubricView.backgroundTintMode = PorterDuff.Mode.SRC_OVER

    pageMode.getSummaryArticleReadingTimeTint(context).apply {
      ImageViewCompat.setImageTintList(readingTimeIcon, this)
      readingTimeText.setTextColor(this)
    }

    ImageViewCompat.setImageTintList(bookmarkImage, pageMode.getSummaryArticleBookmarkTint(context))
  }

  fun bindSummary(model: SummaryItem) {
    // Any other SummaryItem is logged and skipped, leaving the views as they were.
    if (model !is ArticleItem) {
      Log.e(ArticlesPageNativeViewHolder.TAG, "onModelBound: model wrong type $model")
      return
    }
    val context = itemView.context
    // The separator shows only under the last item of a section.
    separator.visibility = if (model.isLastInSection) View.VISIBLE else View.GONE

    rubricView.text = model.rubric?.parseAsHtml()

    bindTitles(model)
    bindBookmark(model)

    // A null readingTime hides the whole group, icon and text together.
    model.readingTime?.also {
      readingTimeText.text = itemView.context.getString(R.string.or_reading_time, it)
      readingGroup.show()
    } ?: run {
      readingGroup.hide()
    }

    model.onBind?.also { onBind ->
      articleImage.show()

      // get rid of previous displayed image
      @DrawableRes val placeholder =
        if (model.type == SummaryViewType.ARTICLE_BIG_IMAGE) R.drawable.or_summary_big_article_holder
        else R.drawable.or_summary_article_holder
      articleImage.setImageResource(placeholder)

      // Face crop is used only when the item enables it; otherwise the image is center-cropped
      // before the corners are rounded.
      val transformation =
        if (model.isFaceCropEnabled) FaceCropTransformation() else CenterCrop()

      val roundedCorner =
        RoundedCorners(context.resources.getDimensionPixelOffset(R.dimen.mini_summary_icon_rounded_corners))

      val listener = UiThreadListener(ImageLoadListener(context, placeholder, transformation, roundedCorner, this))
      // The model's callback gets the context and the wrapped listener, and its result string
      // later reaches ImageLoadListener, which loads it with Glide.
      onBind(context, listener)
      request = listener
    } ?: run {
      articleImage.hide()
    }

    // With no onSelect the click listener is cleared, so a reused row does not keep the previous
    // item's handler.
    model.onSelect?.also { onSelect ->
      itemView.setOnClickListener { onSelect() }
    } ?: run {
      itemView.setOnClickListener(null)
    }
  }

  private fun bindTitles(item: ArticleItem) {
    titleView.text = item.title?.let {
      SearchHighlighter.fromHtmlWithHighlight(it, container.context)
    }
    subtitleView.text = item.subtitle?.let {
      SearchHighlighter.fromHtmlWithHighlight(it, container.context)
    }
    scheduleMaxLines()
  }

  /**
   * pinned is three-valued: true gives a filled icon, false an empty one and null none, which
   * hides the bookmark.
   */
  @DrawableRes
  private fun ArticleItem.bookmarkIconRes(): Int? =
    when (pinned) {
      true -> R.drawable.ic_or_bookmark_filled
      false -> R.drawable.ic_or_bookmark_empty
      null -> null
    }

  private fun bindBookmark(item: ArticleItem) {
    item.bookmarkIconRes()?.also {
      bookmarkImage.show()
      bookmarkImage.setImageResource(it)
      // A tap on the bookmark runs the item's onLongPress, if any.
      bookmarkImage.setOnClickListener { item.onLongPress?.invoke() }
    } ?: run {
      bookmarkImage.hide()
    }
  }

  override fun cancelRequest() {
    super.cancelRequest()

    request?.clear()
    request = null
  }

  private fun scheduleMaxLines() {
    // Posting defers the work to a later pass of the message queue, when titleView can report its
    // lineCount.
    titleView.post { subtitleView.maxLines(3) }
  }

  // Limits this view to the lines its height holds and to the lines the title leaves free.
  private fun TextView.maxLines(maxLines: Int) {
    // Example: height 120 and lineHeight 40 give 3 usable lines; with a 2-line title and maxLines
    // 3 only 1 line is left, so the smaller value, 1, is kept.
    fun updateMaxLines(tv: TextView) {
      val height = tv.height
      // An unmeasured view keeps its current maxLines.
      if (height == 0) return
      val usableHeight = height / tv.lineHeight
      val maxLinesLeft = maxLines - titleView.lineCount
      tv.maxLines = if (usableHeight > maxLinesLeft) maxLinesLeft else usableHeight
    }

    // Runs at once on a settled layout; otherwise it waits for the next layout change, and the
    // listener removes itself so it runs only once.
    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
      updateMaxLines(this)
    } else {
      addOnLayoutChangeListener(
        object : View.OnLayoutChangeListener {
          override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            v.removeOnLayoutChangeListener(this)
            updateMaxLines(this@maxLines)
          }
        }
      )
    }
  }

  /**
   * Loads the result string with the given placeholder, the crop transformation followed by
   * rounded corners, into the holder's articleImage.
   */
  class ImageLoadListener(
    private val context: Context,
    @DrawableRes private val placeholder: Int,
    private val transformation: BitmapTransformation,
    private val corners: RoundedCorners,
    private val holder: ArticleSummaryHolder
  ) : BaseListener<String> {
    override fun onSuccessListener(result: String) {
      super.onSuccessListener(result)
      Glide.with(context)
        .load(result)
        .placeholder(placeholder)
        .transform(transformation, corners)
        .into(holder.articleImage)
    }
  }
}
