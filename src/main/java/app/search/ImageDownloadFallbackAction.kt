/*
 * Wraps one article image as a callable that takes a Context and a UiThreadListener. Invoking it
 * asks the view model's assets repository to load that image.
 */
package app.search

import android.content.Context
import app.pdf.UiThreadListener
import com.evdarix.onereader.data.article.ArticleImage

class ImageDownloadFallbackAction(
  private val viewModel: SearchViewModel,
  private val image: ArticleImage,
) : (Context, UiThreadListener) -> Unit {
  fun download(context: Context, downloadListener: UiThreadListener) {
    // The repository is reached through the view model's internal property, not through a
    // reference held here.
    viewModel.assetsRepository.loadArticleImage(image, context, downloadListener)
  }

  override operator fun invoke(context: Context, downloadListener: UiThreadListener) {
    download(context, downloadListener)
  }
}
