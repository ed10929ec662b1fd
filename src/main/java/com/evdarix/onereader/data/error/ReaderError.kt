/*
 * Defines a sealed hierarchy of exceptions that carry Android resource ids for a user-facing
 * message and, for some errors, an image. Each issue error is bound to a fixed message string
 * resource, except the client variant, which takes any resource or none. Product errors require
 * both a message string and a drawable. They also add a title string that defaults to a shared
 * product error title. Because the classes are sealed, a when over ReaderError or either branch
 * can be exhaustive.
 */
package com.evdarix.onereader.data.error

import com.evdarix.onereader.R

/**
 * The message and cause go straight to Exception, and the resource ids are open so subclasses can
 * override them; ProductError makes both non-null.
 */
sealed class ReaderError(
    message: String?,
    cause: Throwable? = null,
    open val messageStringRes: Int?,
    open val drawableRes: Int? = null,
) : Exception(
    message,
    cause
) {
    /**
     * Issue errors pass no drawable, so drawableRes stays null for every subclass.
     */
    sealed class IssueError(
        message: String?,
        cause: Throwable? = null,
        messageStringRes: Int?,
    ) : ReaderError(
        message,
        cause,
        messageStringRes
    ) {
        class PageRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause, R.string.or_reader_error_page_render_error)
        class PageThumbnailRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause, R.string.or_reader_error_page_thumbnail_render_error)
        class PageImageRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause, R.string.or_reader_error_page_image_render_error)
        class PagePDFRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause, R.string.or_reader_error_page_pdf_render_error)
        class PageEnrichmentRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause, R.string.or_reader_error_page_enrichment_render_error)

        class ArticlesError(message: String, cause: Throwable? = null) : IssueError(message, cause, R.string.or_reader_error_articles_loading_error)
        class ArticleImageRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause, R.string.or_reader_error_article_image_render_error)
        class ArticleBookmarkError(message: String, cause: Throwable? = null) : IssueError(message, cause, R.string.or_reader_error_article_bookmark_error)

        /**
         * This is the only issue error whose message resource comes from the caller; if it is left
         * null, the error carries no message string.
         */
        class ClientIssueError(message: String, cause: Throwable? = null, messageStringRes: Int? = null) : IssueError(message, cause, messageStringRes)
    }

    sealed class ProductError(
        message: String?,
        cause: Throwable? = null,
        override val messageStringRes: Int,
        override val drawableRes: Int,
        open val titleStringRes: Int = R.string.or_reader_error_product_error_title
    ) : ReaderError(
        message,
        cause,
        messageStringRes,
        drawableRes
    ) {
        /**
         * Keeps the default product error title.
         */
        class ProductCorruptedError(message: String, cause: Throwable? = null) : ProductError(
            message,
            cause,
            R.string.or_reader_error_product_corrupted_error,
            R.drawable.or_reader_error_product_corrupted_error
        )

        /**
         * The title, message and drawable all come from the caller; titleStringRes is overridden
         * here and also forwarded to the parent.
         */
        class ClientProductError(
            message: String,
            cause: Throwable? = null,
            override val titleStringRes: Int,
            messageStringRes: Int,
            drawableRes: Int
        ) : ProductError(
            message,
            cause,
            messageStringRes,
            drawableRes,
            titleStringRes
        )
    }
}
