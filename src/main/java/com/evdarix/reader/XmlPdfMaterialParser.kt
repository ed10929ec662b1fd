/*
 * Builds issue metadata and an ordered list of pages from SAX parse callbacks. startElement and
 * endElement keep a per-name count of open tags in mIn. startElement and characters act only when
 * exactly one enclosing data, page or document tag is open. Child sources attach to the most
 * recently started page. endDocument reverses the pages for reversed navigation, so the results
 * are final only after parsing ends.
 */
package com.evdarix.reader

import com.evdarix.onereader.data.product.PageDirection
import java.util.Hashtable
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

class XmlPdfMaterialParser : DefaultHandler() {

    var title: String? = null
    var issueYear: Int? = null
    var issueMonth: Int? = null
    var issueDay: Int? = null
    var navigationDirection: PageDirection? = null
    private var keySrc: String? = null
    var isPreview: Boolean? = null
    var mPages = ArrayList<Page>()
    private var mCurrentPage: Page? = null

    private val TAG = XmlPdfMaterialParser::class.java.name

    /**
     * specific hashtable to hold the number of currently open start tags for one tag name
     */
    private val mIn = Hashtable<String, Int>()

    /**
     * Maps a page id to its boxes attribute, only for pages that have one; endDocument's reversal
     * leaves this map unchanged.
     */
    val boxesPath: MutableMap<Int, String> = mutableMapOf()

    override fun startElement(namespaceURI: String?, localName: String, qName: String?, atts: Attributes) {
        // log the start tag and increment the number of open tags
        mIn.put(localName, (mIn[localName] ?: 0) + 1)
        // The document branch below is only tried when no data tag is open.
        if (inElement("data") == 1) {
            if (localName == "page") { // page tag
                // A missing or non-numeric id, width or height throws here and aborts the parse.
                val id = atts.getValue("", "id").toInt()
                val width = atts.getValue("", "width").toInt()
                val height = atts.getValue("", "height").toInt()
                mCurrentPage = Page(id, width, height)
                atts.getValue("boxes")?.let { boxesPath[id] = it }
                mPages.add(mCurrentPage!!)

            } else if (null != mCurrentPage && inElement("page") == 1) {
                // Needs exactly one open page tag; the child tags below write into the last page
                // started.
                val currentPage = mCurrentPage!!
                //deeper data under page
                when (localName) {
                    "hdpage" -> {
                        val hdpageSrc = atts.getValue("", "src")
                        val src = formatHdSrcPath(hdpageSrc)
                        // For example "p.pdf#3" gives src "p.pdf" and page 3, while "p.pdf" or
                        // "p.pdf#x" give page 1.
                        val pageNumber = getHdPageNumberFromSrcPath(hdpageSrc)
                        // Only "1" or "true" marks the page encrypted; an absent attribute means
                        // not encrypted.
                        val encrypted =
                            atts.getValue("", "encrypted") != null && (atts.getValue(
                                "",
                                "encrypted"
                            ) == "1" || atts.getValue("", "encrypted") == "true")
                        currentPage.hdPage = HdPage(src, pageNumber, encrypted)
                    }
                    "ldpage" -> {
                        currentPage.ldPageSrc = atts.getValue("", "src")
                    }
                    "thumbnail" -> {
                        currentPage.thumbnailSrc = atts.getValue("", "src")
                    }
                }
            }
        } else if (inElement("document") == 1) {
            if (localName == "navigation") {
                val dir: String? = atts.getValue("", "direction")
                if (dir == "reverse") {
                    // Any other or missing direction leaves navigationDirection null.
                    navigationDirection = PageDirection.RIGHT_TO_LEFT
                }
            }
        }
    }

    /** HdPage src may contains a "#" with pageNumber following, it should be removed and stored elsewhere */
    private fun formatHdSrcPath(path: String?): String =
        if (path == null) {
            // A missing src aborts the parse, while a src without "#" is kept whole.
            throw NullPointerException("hd Src Page not valid")
        } else if (path.contains("#")) path.substring(0, path.indexOf("#")) else path

    private fun getHdPageNumberFromSrcPath(path: String?): Int {
        val pageNumberIndex = path?.indexOf("#") ?: -1
        return try {
            // An empty or non-numeric suffix after "#" falls back to page 1 through the catch.
            if (pageNumberIndex >= 0) path?.substring(pageNumberIndex + 1, path.length)?.toInt() ?: 1 else 1
        } catch (e: NumberFormatException) {
            1
        }
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        // retrieves the text value on a tag that is within a document tag
        if (inElement("document") == 1) {
            // SAX may split one text node across several calls, and each call sees only its own
            // chunk.
            val str = String(ch).substring(start, start + length)
            if (inElement("title") == 1) {
                // Only the first title chunk is kept, and later ones are ignored.
                if (null == title)
                    title = str
            } else if (inElement("issueyear") == 1) {
                issueYear = str.toInt()
            } else if (inElement("issuemonth") == 1) {
                // A non-numeric month becomes 0 and a non-numeric day becomes 1, while year and
                // ispreview throw instead.
                issueMonth = try {
                    str.toInt()
                } catch (e: NumberFormatException) {
                    0
                }
            } else if (inElement("issueday") == 1) {
                issueDay = try {
                    str.toInt()
                } catch (e: NumberFormatException) {
                    1
                }
            } else if (inElement("key src") == 1) {
                keySrc = str
            } else if (inElement("ispreview") == 1) {
                isPreview = str.toInt() == 1
            }
        }
    }

    override fun endElement(namespaceURI: String?, localName: String, qName: String?) {
        // lessen the number of open tags with this name
        if (mIn.containsKey(localName)) {
            // Counts at or below 1 are removed, so mIn holds only open tags and inElement yields 0
            // for the rest.
            if (mIn[localName]!! <= 1) {
                mIn.remove(localName)
            } else {
                mIn[localName] = mIn[localName]!! - 1
            }
        }
    }

    /* return the number of open tags with this name */
    private fun inElement(s: String): Int {
        return mIn[s] ?: 0
    }


    override fun endDocument() {
        // For example, pages parsed as 1, 2, 3 end up as 3, 2, 1.
        if (navigationDirection == PageDirection.RIGHT_TO_LEFT) {
            mPages.reverse()
        }
    }
}
