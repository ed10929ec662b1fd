/*
 * Builds the data a toolbar shows. Title, subtitle and logo URL come from an article issue or a
 * product, or are passed in directly. The default, light and dark logo resource ids always come
 * from the reader settings. Both factory methods go through create, so every model built through
 * the companion takes its resource ids the same way.
 */
package app.ui.models

import androidx.annotation.DrawableRes
import com.evdarix.onereader.data.article.ArticleIssue
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSettings

data class ToolbarModel(val title: String?, val subtitle: String?, val logoUrl: String?, @param:DrawableRes @field:DrawableRes val defaultLogoResourceId: Int?, @param:DrawableRes @field:DrawableRes val lightLogoResourceId: Int?, @param:DrawableRes @field:DrawableRes val darkLogoResourceId: Int?) {

  companion object {
    fun fromArticleIssue(readerSettings: ReaderSettings, articleIssue: ArticleIssue): ToolbarModel {
      return create(readerSettings, articleIssue.title, articleIssue.subtitle, articleIssue.logoUrl)
    }

    fun fromProduct(readerSettings: ReaderSettings, product: Product): ToolbarModel {
      // A product supplies its logo through logoImage rather than a logoUrl field.
      return create(readerSettings, product.title, product.subtitle, product.logoImage)
    }

    /**
     * With all text arguments left at their defaults, only the settings-based logo resources are
     * set.
     */
    fun create(readerSettings: ReaderSettings, title: String? = null, subtitle: String? = null, logoUrl: String? = null): ToolbarModel {
      return ToolbarModel(title, subtitle, logoUrl, readerSettings.logo, readerSettings.logoLight, readerSettings.logoDark)
    }
  }
}
