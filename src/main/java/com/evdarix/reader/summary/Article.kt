package com.evdarix.reader.summary

import android.net.Uri
import com.evdarix.onereader.feature.search.model.SearchResponseItemArticle
import java.io.File
import java.io.Serializable
import java.util.UUID
import org.apache.commons.io.FilenameUtils

data class Article(
    override val mid: String,
    private val thumbnailPath: String?,
    override val uri: Uri,
    override val jsonUri: Uri,
    override val abbrev: String?,
    override val title: String?,
    override val rubric: String?,
    override val readingTime: Int?,
    override val firstPageNumber: Int,
    override val lastPageNumber: Int,
    val summaryLayout: String?,
    val subtitle: String?,
    val isAdvertisement: Boolean
) : Serializable, SearchResponseItemArticle {

    override fun getThumbnailPath(): String? = thumbnailPath

    companion object {

        fun fromSummary(
            article: com.evdarix.reader.data.model.Article,
            basePath: Uri,
            mid: UUID
        ): Article {
            // The single page number fills both first and last page, defaulting to -1 when
            // missing. A missing advertisement flag counts as false, and only the first rubric is
            // kept.
            return Article(
                mid = mid.toString(),
                thumbnailPath = normalize(basePath.path, article.thumbnail),
                summaryLayout = article.summaryLayout,
                uri = normalizedUri(basePath.path, article.href),
                jsonUri = normalizedUri(basePath.path, article.hrefJson),
                abbrev = article.abbrev,
                title = article.title,
                subtitle = article.subtitle,
                rubric = article.rubrics?.firstOrNull(),
                readingTime = article.readingTime,
                firstPageNumber = article.page ?: -1,
                lastPageNumber = article.page ?: -1,
                isAdvertisement = article.isAdvertisement ?: false
            )
        }

        private fun normalize(
            summaryPath: String?,
            path: String?
        ): String? {
            // A null or empty path yields null; for example, base /data/issue with ../img/a.jpg
            // yields /data/img/a.jpg.
            return path
                ?.takeIf { it.isNotEmpty() }
                ?.let { File(summaryPath, it).absolutePath }
                ?.let { FilenameUtils.normalize(it) }
        }

        private fun normalizedUri(summaryPath: String?, path: String?): Uri {
            return Uri.parse("file://${this.normalize(summaryPath, path)}")
        }
    }
}
