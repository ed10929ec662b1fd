/*
 * Loads a slideshow plist when the object is built, keeps its title and description, and makes a
 * SlideShowImage for each photo entry that has a picture URL. Picture paths are resolved against
 * the folder that holds the plist. Errors are logged, and the photos parsed before the error are
 * kept.
 */
package com.evdarix.reader.boxes

import android.util.Log
import com.evdarix.onereader.data.product.SlideShowImage
import com.evdarix.reader.boxes.xmlwise.Plist
import java.io.File

class SlideShowListParser(private val slideShowListFile: File?) {
    private val TAG = SlideShowListParser::class.java.name

    private val mutableImageList = ArrayList<SlideShowImage>()
    var slideShowTitle: String? = null
    var slideShowDescription: String? = null

    init {
        slideShowListFile?.let {
            try {
                Log.d(TAG, "loading images file $it")
                val pageBoxesMap = Plist.load(it.path)
                // toString on a missing key gives the text "null", not a null value.
                slideShowTitle = pageBoxesMap["MLSlideshowTitle"].toString()
                slideShowDescription = pageBoxesMap["MLSlideshowDescription"].toString()

                if (pageBoxesMap.containsKey("photos")) {
                    @Suppress("UNCHECKED_CAST")
                    val photoBoxes = pageBoxesMap["photos"] as ArrayList<Map<String, Any?>>
                    for (photo in photoBoxes) {
                        if (photo["MLPictureURL"] != null) {
                            mutableImageList.add(parsePhoto(photo))
                        }
                    }
                }
            } catch (thro: Throwable) {
                Log.e(TAG, thro.toString(), thro)
            }
        }
    }

    private fun parsePhoto(photoData: Map<String, Any?>): SlideShowImage {
        // A missing caption or size becomes null, but a size value that is not a number throws and
        // ends the load.
        val caption = photoData["MLPictureCaption"]?.toString()
        val pictureWidth = photoData["MLPictureWidth"]?.toString()?.toFloat()
        val pictureHeight = photoData["MLPictureHeight"]?.toString()?.toFloat()
        val folder = slideShowListFile?.parent ?: ""
        // For the file "/data/show/list.plist" and the URL "a.jpg", the result is
        // "/data/show/a.jpg".
        val pictureUrl = "$folder/${photoData["MLPictureURL"]?.toString()}"
        return SlideShowImage(caption, pictureWidth, pictureHeight, pictureUrl)
    }

    fun getImageList(): List<SlideShowImage> = mutableImageList
}
