/*
 * Turns summary Article records into reader IArticle models, either native articles built from a
 * local JSON file read with Gson or web articles. toReaderArticle works out the issue, thumbnail
 * images and headline flag, then picks native or web from ReaderSettings and falls back to web if
 * native building throws. Native building flattens the first section's items recursively into
 * content objects, appends notes, and moves the image matching the default thumbnail out of the
 * body into that thumbnail.
 */
package com.evdarix.reader

import android.util.Log
import androidx.core.net.toFile
import com.google.gson.Gson
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleIssue
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ImageOrientation
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.reader.articles.Items
import com.evdarix.reader.articles.JsonArticle
import com.evdarix.reader.summary.Article
import java.io.File
import java.util.Locale

/**
 * A null list yields an empty list instead of null.
 */
fun List<Article>?.toReaderArticles(readerSettings: ReaderSettings): List<IArticle> =
    this?.map { it.toReaderArticle(readerSettings) } ?: emptyList()

fun Article.toReaderArticle(readerSettings: ReaderSettings): IArticle {
    // An issue exists only when title or abbrev is non-null.
    val issue = if (title != null || abbrev != null) ArticleIssue(
        title,
        abbrev,
    ) else null

    val images = if (readerSettings.enableSummaryImages) {
        getImages()
    } else {
        mutableMapOf<ArticleImageType, ArticleImage>()
    }

    // Only the exact layout "bigImage" shows a headline; getImages uses the same check to pick
    // SUMMARY_BIG.
    val isShowHeadline = summaryLayout == "bigImage"

    // Any failure while building the native article falls back to the web version
    return try {
        if (readerSettings.enableNativeArticles) {
            toNativeArticle(images, isShowHeadline, issue)
        } else {
            toWebArticle(images, isShowHeadline, issue)
        }
    } catch (e: Exception) {
        toWebArticle(images, isShowHeadline, issue)
    }
}

private fun Article.toWebArticle(
    images: Map<ArticleImageType, ArticleImage>,
    isShowHeadline: Boolean,
    issue: ArticleIssue?
): ArticleWeb {
    return ArticleWeb(
        uri.toString(),
        mid, title, null, null, abbrev, rubric, null, readingTime?.toString(), images,
        isShowHeadline, firstPageNumber,
        lastPageNumber, null, issue, null, isAdvertisement
    )
}

private fun Article.toNativeArticle(
    images: Map<ArticleImageType, ArticleImage>,
    isShowHeadline: Boolean,
    issue: ArticleIssue?
): ArticleNative {
    // toFile throws IllegalArgumentException for non-file URIs, which sends the caller to the web
    // fallback.
    val articleFile = jsonUri.toFile()

    val article = Gson().fromJson(articleFile.readText(), JsonArticle::class.java)

    // Image paths resolve against the JSON file's directory, and only the first section's items
    // are read. An empty sections list makes first() throw, which also leads to the web fallback.
    val contents = ArrayList(
        articleFile.parentFile?.let {
            article.content?.sections?.first()?.items?.toNativeArticle(
                it
            )
        } ?: ArrayList()
    )

    contents.addAll(article.notes.map { TextContent(it, ArticleNativeContentType.NOTE) })
    if (article.notes.size > 1) {
        Log.e("ArticleNative", "more than one note on :: ${article.title} ")
    } else if (article.notes.size == 1) Log.e("ArticleNative", "One note  :: ${article.title}")

    // The first ImageContent whose url equals the thumbnail's localPath is taken out of the body
    // and attached to that thumbnail, so it appears once.
    images[ArticleImageType.DEFAULT]?.let { image ->
        val defaultImage = contents.firstOrNull { it is ImageContent && it.url == image.localPath }
        if (defaultImage != null) {
            contents.remove(defaultImage)
            image.content = defaultImage as ImageContent
        }
    }

    return ArticleNative(
        contents, mid, article.title, article.subtitle, article.surtitle,
        article.abstract, rubric,
        article.authors.joinToString(","), readingTime?.toString(), images, isShowHeadline,
        firstPageNumber,
        lastPageNumber, null, issue, isAdvertisement, null, article.wordCount
    )
}

/**
 * Resolves a content type from the item's class, then from preferredClasses, then defaults to
 * PARAGRAPH. For example, class "note" gives NOTE; a null class with preferredClasses ["x",
 * "drop_cap"] gives DROP_CAP.
 */
fun Items.getTextContentType(): ArticleNativeContentType {
    val acceptedClasses = ArticleNativeContentType.values().map(ArticleNativeContentType::name)
    val classContent = acceptedClasses.firstOrNull { it == `class`?.uppercase() }
        ?: preferredClasses?.firstOrNull {
            acceptedClasses.contains(
                it.uppercase()
            )
        }

    // Entries from preferredClasses may be lower case, so they are upper-cased again before
    // valueOf.
    return if (classContent != null) ArticleNativeContentType.valueOf(classContent.uppercase()) else ArticleNativeContentType.PARAGRAPH
}

/**
 * Nested sections recurse with the same parent directory, producing a tree of SectionContent.
 */
private fun List<Items>.toNativeArticle(parent: File): List<ArticleNativeContent> {
    val result = mutableListOf<ArticleNativeContent>()

    forEach { item ->
        when (item.type) {
            "section" -> {
                result.add(
                    SectionContent(item.items?.toNativeArticle(parent) ?: emptyList())
                )
            }

            "image" -> {
                // Missing width, height or size become 0. An unknown orientation makes valueOf
                // throw, which abandons the whole native article.
                result.add(
                    ImageContent(
                        File(parent, item.mid + ".jpg").absolutePath,
                        File(parent, item.mid + ".jpg").absolutePath,
                        item.width ?: 0,
                        item.height ?: 0,
                        item.name,
                        item.caption,
                        item.credit,
                        item.orientation?.let { ImageOrientation.valueOf(it.uppercase(Locale.ROOT)) },
                        item.mid ?: "",
                        item.size ?: 0,
                        item.format,
                    )
                )
            }

            "text" -> {
                // A drop cap is used only when both parts are non-empty; "L" and "orem" give
                // "Lorem" as DROP_CAP text.
                if (item.dropCapText.isNullOrEmpty() || item.dropCapContent.isNullOrEmpty()) {
                    result.add(
                        TextContent(
                            item.content ?: "",
                            item.getTextContentType(),
                        )
                    )
                } else {
                    result.add(
                        TextContent(
                            item.dropCapText!! + item.dropCapContent,
                            ArticleNativeContentType.DROP_CAP,
                        )
                    )
                }
            }

            else -> {
                // Items of any other type become an empty SECTION entry.
                result.add(
                    TextContent(
                        "",
                        ArticleNativeContentType.SECTION,
                    )
                )
            }
        }
    }

    return result
}

/**
 * The thumbnail goes under DEFAULT and under a layout key as the same instance, so content set
 * through DEFAULT is visible under both.
 */
private fun Article.getImages(): Map<ArticleImageType, ArticleImage> {
    val map = mutableMapOf<ArticleImageType, ArticleImage>()

    getThumbnailPath()?.let { path ->
        val image = ArticleImage(path, null)
        val key = if (summaryLayout == "bigImage") {
            ArticleImageType.SUMMARY_BIG
        } else {
            ArticleImageType.SUMMARY_SMALL
        }
        map[ArticleImageType.DEFAULT] = image
        map[key] = image
    }

    return map
}
