package articles

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.glide.FaceCropTransformation
import app.pdf.AssetsRepository
import app.pdf.UiThreadListener
import app.theme.NetworkUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import java.util.Locale

/**
 * A simple [RecyclerView.ViewHolder] that displays an [IArticle] title and optionally its [ArticleImageType.MINI_SUMMARY] image.
 *
 * Clicking on either the title or the image triggers the provided [articleClickListener] callback.
 * Images are asynchronously loaded and cropped using Glide (and a custom [FaceCropTransformation] variant if provided).
 *
 * @param view the root view provided by the RecyclerView inflater
 */
class ArticleViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    private val descriptionLazy = lazy { view.findViewById<TextView>(R.id.article_description) }

    private val imageLazy = lazy { view.findViewById<ImageView>(R.id.article_image) }

    // Cancellable wrapper around the listener of the current image load
    private lateinit var uiCancellableTask: UiThreadListener

    /**
     * Updates the holder's UI elements with the article data and sets up click listeners.
     * Handles asynchronous image loading based on network availability and the face detection flag.
     *
     * @param article the [IArticle] data object to display
     * @param assetsRepository the repository for resolving image URLs
     * @param isFaceDetectionEnabled flag used to determine whether to crop the image by focusing on the detected face or simply using [CenterCrop]
     * @param articleClickListener callback invoked when the item is clicked
     */
    fun bind(
        article: IArticle,
        assetsRepository: AssetsRepository,
        isFaceDetectionEnabled: Boolean,
        articleClickListener: ((IArticle) -> Unit)
    ) {
        val context = itemView.context

        // ------------------------------------------------------------------------
        // Text description handling
        // ------------------------------------------------------------------------
        // Ensure the description is lowercase so we can apply titlecase to it.
        // Html text is converted to plain text, then we take the first letter
        // Transform it to uppercase (Titlecase) and concat the rest of the description
        getArticleDescription().text = article
            .title
            ?.let { title ->
                HtmlCompat
                    .fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null)
                    .toString()
            }?.run {
                lowercase(Locale.getDefault()).replaceFirstChar { char ->
                    if (char.isLowerCase())
                        char.titlecase(Locale.getDefault())
                    else
                        char.toString()
                }
            }

        // ------------------------------------------------------------------------
        // Image fetching and display
        // ------------------------------------------------------------------------
        // Attempt to retrieve the specific summary image or fall back to the default image
        val articleImageUrl = article.images[ArticleImageType.MINI_SUMMARY] ?: article.images[ArticleImageType.DEFAULT]

        if (articleImageUrl != null) {

            // Set placeholder while image loads
            getArticleImage().setImageResource(R.drawable.or_mini_summary_holder)

            // Choose transformation: prioritize face detection if available, otherwise center crop
            val cropTransformation: BitmapTransformation =
                if (isFaceDetectionEnabled) {
                    FaceCropTransformation()
                } else {
                    CenterCrop()
                }

            // Rounded corners transformation to match user interface
            val roundedTransformation = RoundedCorners(
                context.resources.getDimensionPixelOffset(R.dimen.mini_summary_icon_rounded_corners)
            )

            val baseListener = ImageLoadListener(
                context = context,
                transformation = cropTransformation,
                corners = roundedTransformation,
                holder = this
            )

            // Keep a cancellable handle on the listener so the load can be cancelled
            uiCancellableTask = UiThreadListener(baseListener)

            // Show the image container and start download
            getArticleImage().show()

            // Start the asynchronous load process
            assetsRepository.loadArticleImage(articleImageUrl, itemView.context, uiCancellableTask)

        } else {
            getArticleImage().hide()
        }

        // ------------------------------------------------------------------------
        // Click Listeners
        // ------------------------------------------------------------------------
        val clickListener = {
            articleClickListener.invoke(article)
        }

        getArticleImage().setOnClickListener {
            clickListener.invoke()
        }

        getArticleDescription().setOnClickListener {
            clickListener.invoke()
        }
    }

    /**
     * Cancels any ongoing asynchronous image load associated with this holder.
     */
    fun cancelImageLoad() {
        if (::uiCancellableTask.isInitialized)
            uiCancellableTask.clear()
    }

    /**
     * Listener bridge that handles the result of the asynchronous image load.
     * Applies the transformation and loads the resulting URL into the [ImageView] using Glide.
     */
    class ImageLoadListener(
        private val context: Context,
        private val transformation: BitmapTransformation,
        private val corners: RoundedCorners,
        private val holder: ArticleViewHolder
    ) : BaseListener<Any?> {

        override fun onSuccessListener(result: Any?) {
            super.onSuccessListener(result)
            onImageUrlLoaded(result as String)
        }

        private fun onImageUrlLoaded(result: String) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                Glide.with(context).load(result)
                    .placeholder(R.drawable.or_mini_summary_holder)
                    .transform(transformation, corners)
                    .into(holder.getArticleImage())
            }
        }
    }

    /**
     * Returns the root view of the holder.
     */
    fun getContainer(): View = view

    /**
     * Helper accessor for the description TextView.
     */
    private fun getArticleDescription(): TextView = descriptionLazy.value

    /**
     * Helper accessor for the Image View.
     */
    private fun getArticleImage(): ImageView = imageLazy.value
}
