/*
 * Reads a page's box plist when the object is built and turns each entry that has a box type into
 * a Box. Each box's rectangle is scaled to fractions of the page size. The init block loads the
 * plist with Plist.load and reads the page width and height first. It then passes each box map to
 * parseBox, which picks a BoxType from the type string and hands the box and its payload to the
 * migrateBox callback. Boxes that the callback returns as null are dropped. Any failure is logged,
 * and the boxes added before it are kept.
 */
package com.evdarix.reader.boxes

import android.util.Log
import com.evdarix.foundation.Product
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.BoxType
import com.evdarix.onereader.data.product.OtherBox
import com.evdarix.reader.boxes.xmlwise.Plist
import java.io.File

class BoxesParser(
    private val product: Product,
    private val pageBoxPath: String,
    private val migrateBox: (Box, Any?) -> Box?
) {
    companion object {
        private const val TAG = "BoxesParser"
        private const val LINK_INTERNAL_PREFIX = "evdarix://reader/leafmode/"
        private const val LINK_MAIL_PREFIX = "mailto"
    }

    private val mBoxes = ArrayList<Box>()

    private var baseWidth: Float = 0f
    private var baseHeight: Float = 0f

    /**
     * Null when pageBoxPath is empty, which skips loading entirely; otherwise the path is resolved
     * under the product's uri path.
     */
    private val path: String?
        get() = if (pageBoxPath.isNotEmpty()) File(product.uri.path, pageBoxPath).absolutePath else null

    // constructor
    init {
        path?.let {
            try {
                Log.d(TAG, "loading box file $it")
                val pageBoxesMap = Plist.load(it)
                // These must be read before any box, because parseBox divides by them; a missing
                // key gives "null".toFloat(), which throws and ends the whole load.
                baseWidth = pageBoxesMap["MLPageWidth"].toString().toFloat()
                baseHeight = pageBoxesMap["MLPageHeight"].toString().toFloat()
                if (pageBoxesMap.containsKey("MLPageBoxes")) {
                    @Suppress("UNCHECKED_CAST")
                    val boxList = pageBoxesMap["MLPageBoxes"] as ArrayList<Map<String, Any?>>
                    for (box in boxList) {
                        // Entries without MLBoxType are skipped.
                        if (box["MLBoxType"] != null) {
                            parseBox(box)?.let { mBoxes.add(it) }
                        }
                    }
                }
            } catch (thro: Throwable) {
                Log.e(TAG, thro.toString(), thro)
            }
        }
    }

    /**
     * Coordinates become fractions of the page: with page width 768, a left of 192 becomes 0.25.
     * Without MLBoxRect all four values stay 0 before scaling.
     */
    private fun parseBox(mData: Map<String, Any?>): Box? {
        var top = 0f
        var left = 0f
        var width = 0f
        var height = 0f
        @Suppress("UNCHECKED_CAST")
        val boxRect = mData["MLBoxRect"] as Map<String, Any?>?
        if (boxRect != null) {
            left = boxRect["MLBoxLeft"].toString().toFloat()
            top = boxRect["MLBoxTop"].toString().toFloat()
            width = boxRect["MLBoxWidth"].toString().toFloat()
            height = boxRect["MLBoxHeight"].toString().toFloat()
        }
        left /= baseWidth
        top /= baseHeight
        width /= baseWidth
        height /= baseHeight
        val type = mData["MLBoxType"] as String?
        val box = OtherBox(left, top, width, height)
        if (type != null) {
            // Each known type sets box.type and returns whatever migrateBox yields, which may be
            // null; most types pass MLBoxContentURL as the payload.
            when (type) {
                "article" -> {
                    box.type = BoxType.ARTICLE
                    return migrateBox(box, mData["MLBoxContentURL"])
                }
                "slideshow" -> {
                    box.type = BoxType.SLIDESHOW
                    val slideShow = mData["MLBoxContentURL"] as String?
                    return migrateBox(box, slideShow)
                }
                "audio" -> {
                    val audioSrc = mData["MLBoxContentURL"] as String?
                    box.type = BoxType.AUDIO
                    return migrateBox(box, audioSrc)
                }
                "video" -> {
                    val videoSrc = mData["MLBoxContentURL"] as String?
                    box.type = BoxType.VIDEO
                    return migrateBox(box, videoSrc)
                }
                "video-dailymotion" -> {
                    box.type = BoxType.LINK
                    val link = mData["MLBoxContentURL"] as String?
                    return migrateBox(box, link)
                }
                "video-youtube" -> {
                    box.type = BoxType.LINK
                    val link = mData["MLBoxContentURL"] as String?
                    return migrateBox(box, link)
                }
                "link" -> {
                    val currentLink = mData["MLBoxContentURL"] as String?
                    if (currentLink != null && currentLink.contains(LINK_INTERNAL_PREFIX)) {
                        val migratedUri = currentLink.substringAfterLast("/")
                        box.type = BoxType.INTERNAL_LINK
                        return migrateBox(box, migratedUri)
                    } else if (currentLink != null && currentLink.startsWith(LINK_MAIL_PREFIX, true)) {
                        box.type = BoxType.MAIL_LINK
                        return migrateBox(box, currentLink)
                    } else {
                        box.type = BoxType.LINK
                        return migrateBox(box, currentLink)
                    }
                }
                "html5" -> {
                    box.type = BoxType.HTML
                    // Zip and root go together as a Pair, and either one may be null.
                    val zip = mData["MLBoxHtml5Zip"] as String?
                    val root = mData["MLHtml5Root"] as String?
                    return migrateBox(box, Pair(zip,root))
                }
                else -> {
                }
            }
        }
        // Unknown types bypass migrateBox and yield an OTHER box, so the callback cannot drop
        // them.
        return OtherBox(left, top, width, height, BoxType.OTHER)
    }

    /**
     * Returns the internal list itself, typed as a read-only List.
     */
    fun getBoxes(): List<Box> {
        return mBoxes;
    }
}
