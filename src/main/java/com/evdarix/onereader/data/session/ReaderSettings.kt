/*
 * A mutable set of reader options grouped by page, menu, text-to-speech, summary, orientation,
 * tutorial and icons, each with a default so callers set only what differs.
 */
package com.evdarix.onereader.data.session

import com.evdarix.onereader.data.article.IArticle
import java.text.DateFormat

/**
 * logoLight and logoDark default to the logo argument because default arguments are evaluated in
 * order, so assigning logo later does not change them. subtitleDateFormatter is built per instance
 * with the device's default locale.
 */
class ReaderSettings(

    // --- Page ---
    var enabledDoublePage: Boolean = true,
    var targetPageNumber: Int = 1,
    var subtitleDateFormatter: DateFormat = DateFormat.getDateInstance(DateFormat.FULL),
    var debugBoxes: Boolean = false,

    // --- Menu ---
    var bookmarkEnabled: Boolean = false,
    var shareEnabled: Boolean = false,
    var shareUrl: String? = null,

    // --- Menu - TTS ---
    var textToSpeechEnabled: Boolean = false,
    var textToSpeechPreferredLanguage: String? = null,

    // --- Menu - ReaderSettings ----
    var shouldEnableLongPressOnArticles: Boolean = true,
    var shouldEnableAutoDisplayMode: Boolean = true,

    // --- FaceCrop ---
    var isFaceCropEnabled: Boolean = false,

    // --- Summary ---
    var isSummaryEnabled: Boolean = true,
    var enableSummaryImages: Boolean = true,

    // --- Orientation
    var isLandscapeOnly: Boolean = false,

    // --- Tutorial
    var showReaderTutorials: Boolean = true,

    // Icons
    var logo: Int? = null,
    var logoLight: Int? = logo,
    var logoDark: Int? = logo,

    var enableNativeArticles: Boolean = true,
    var isPrintEnabled: Boolean = false,
    var articleForceLayout: IArticle.Layout? = null,

    var issuePageReadAfter: Long? = null
)
