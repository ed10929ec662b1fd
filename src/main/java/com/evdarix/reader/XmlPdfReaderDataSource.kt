/*
 * Adapts an unpacked release folder to the reader's ProductRepository. init takes the first
 * product from the release manifest, SAX-parses its material.xml into an XmlPdfMaterialParser, and
 * builds a Summary when the product has one. The other methods read that parsed state to produce
 * the product header, pages, resource paths, boxes, articles and release mode. Callback methods
 * pass any thrown failure to the error callback, wrapped in a ReaderError. init must run before
 * any other member, because product and materialParser are lateinit and mSummary stays null until
 * it has run.
 */
package com.evdarix.reader

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import com.evdarix.foundation.Foundation
import com.evdarix.foundation.Product
import com.evdarix.foundation.Release
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.BoxType
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.InternalLinkBox
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.onereader.repository.ProductRepository.ReleaseMode
import com.evdarix.reader.boxes.BoxesParser
import com.evdarix.reader.boxes.SlideShowListParser
import com.evdarix.reader.summary.Article
import com.evdarix.reader.summary.Summary
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.net.URLDecoder
import java.util.Calendar
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import com.evdarix.onereader.data.product.Page as ProductPage
import com.evdarix.onereader.data.product.Product as IProduct

open class XmlPdfReaderDataSource(val readerSettings: ReaderSettings) : ProductRepository {
    /**
     * Reading this or materialParser before init throws UninitializedPropertyAccessException.
     */
    lateinit var product: Product
    lateinit var materialParser: XmlPdfMaterialParser
    private lateinit var context: Context
    /**
     * Stays null for products without a summary, so article lookups then return null and no
     * article box is built.
     */
    private var mSummary: Summary? = null

    /**
     * Failures here are thrown straight to the caller rather than sent through a callback: a
     * manifest with no products, a missing material.xml, or a SAX parse error. Only the first
     * manifest product is ever used.
     */
    fun init(context: Context, releasePath: String) {
        val foundationContext = Foundation.createContext(context.applicationContext)
        this.context = context.applicationContext

        val release = Release(foundationContext, releasePath)
        val products = release.manifest.products
        product = products.getOrNull(0) ?: throw ReaderError.ProductError.ProductCorruptedError("No product found in manifest")

        // parsing materials
        val parser = SAXParserFactory.newInstance().newSAXParser().xmlReader
        materialParser = XmlPdfMaterialParser()
        parser.contentHandler = materialParser
        // use closes the stream even when parsing throws.
        FileInputStream(product.getUri().path + "/material.xml").use {
            parser.parse(InputSource(it))
        }

        if (Summary.isProductWithSummary(product)) {
            mSummary = Summary(product)
        }
    }

    /**
     * A missing title throws here, and getProduct reports it as corruption. A missing direction
     * falls back to left-to-right. hasArticles is true only when a summary exists and has at least
     * one article.
     */
    private fun initProduct(): IProduct {
        val title = materialParser.title ?: throw ReaderError.ProductError.ProductCorruptedError("No title found in product")
        val subtitle = formatSubtitle()
        val orientation = materialParser.navigationDirection ?: PageDirection.LEFT_TO_RIGHT

        val pages = formatPages()
        val hasArticles = mSummary?.articles?.isNotEmpty() == true

        return IProduct(title, subtitle, orientation, pages = pages, hasArticles = hasArticles)
    }

    private fun formatPages(): List<ProductPage> =
        materialParser.mPages.map { ProductPage(it.id, it.width.toFloat() / it.height, it.width.toFloat(), it.height.toFloat()) }

    /**
     * Returns null unless the year, month and day were all parsed. The month is stored 1-based, so
     * 3 becomes Calendar index 2.
     */
    private fun formatSubtitle(): String? {
        val calendar = Calendar.getInstance()
        val year = materialParser.issueYear
        if (year == null) {
            Log.e(TAG, "Issue year is null")
            return null
        }
        val month = materialParser.issueMonth
        if (month == null) {
            Log.d(TAG, "Issue month is null")
            return null
        }
        val day = materialParser.issueDay
        if (day == null) {
            Log.d(TAG, "Issue day is null")
            return null
        }
        // Only the date fields are set, and the time of day keeps the current time. The default
        // Calendar is lenient, so day 31 in a 30-day month rolls into the next month.
        calendar.set(year, month-1, day)
        return readerSettings.subtitleDateFormatter.format(calendar.time)
    }

    override fun getProduct(
        onSuccessListener: ((IProduct) -> Unit),
        onErrorListener: ((ReaderError) -> Unit)
    ) {
        // Wraps every throwable, including the missing-title error, into ProductCorruptedError
        // with the original as its cause.
        try {
            onSuccessListener(initProduct())
        } catch (ex: Throwable) {
            onErrorListener(ReaderError.ProductError.ProductCorruptedError("Product data is invalid", ex))
        }
    }

    override fun getResourceThumbnailUri(
        pageNumber: Int,
        onSuccessListener: ((Uri) -> Unit),
        onErrorListener: ((ReaderError) -> Unit)
    ) {
        // Builds a plain path without a scheme: the product path, then a slash, then the page's
        // thumbnailSrc. An unknown page id throws in getTargetPage and is reported as
        // PageThumbnailRenderError.
        try {
            onSuccessListener(
                Uri.parse(
                    "${product.getUri().path}/" + (getTargetPage(pageNumber).thumbnailSrc)
                )
            )
        } catch (ex: Throwable) {
            onErrorListener(ReaderError.IssueError.PageThumbnailRenderError("Resource thumbnail not found for page $pageNumber", ex))
        }
    }

    override fun getResourceLDUri(
        pageNumber: Int,
        onSuccessListener: ((Uri) -> Unit),
        onErrorListener: ((ReaderError) -> Unit)
    ) {
        // Same path building as the thumbnail, using ldPageSrc.
        try {
            onSuccessListener(
                Uri.parse(
                    "${product.getUri().path}/" + (getTargetPage(pageNumber).ldPageSrc)
                )
            )
        } catch (ex: Throwable) {
            onErrorListener(ReaderError.IssueError.PageImageRenderError("Resource LD not found for page $pageNumber", ex))
        }
    }

    override fun getResourcePDF(
        pageNumber: Int,
        onSuccessListener: ((inputStream: InputStream, pfdPageNumber: Int) -> Unit),
        onErrorListener: ((ReaderError) -> Unit)
    ) {
        val targetPage = getTargetPage(pageNumber)
        val pdfToOpen = targetPage.hdPage?.src
        // When hdPage is missing, the text null ends up in this path, so the existence check below
        // throws and the error callback fires.
        val uriPdf = "${product.getUri().path}/$pdfToOpen"

        try {
            if (!File(uriPdf).exists()) {
                throw FileNotFoundException("File not found: $uriPdf")
            }

            // The existence check covers both branches. Encrypted pages are opened by the product
            // from the relative src, and other pages from the absolute path. The stream is not
            // closed here and passes to the listener.
            val inputStream = if(targetPage.hdPage?.isEncrypted==true){
                product.openEncryptedInputStream(pdfToOpen)
            } else FileInputStream(File(uriPdf))

            // The page index inside the PDF defaults to 1 when the page gives none.
            onSuccessListener(inputStream, targetPage.hdPage?.pageNumber?:1)
        } catch (ex: Throwable) {
            onErrorListener(ReaderError.IssueError.PagePDFRenderError("Resource PDF not found for page $pageNumber", ex))
        }
    }

    /**
     * Returns src and page joined by '#', for example "issue.pdf#3". There is no callback, so an
     * unknown page throws PageRenderError to the caller.
     */
    override fun getResourcePDFFileName(pageNumber: Int): String {
        val targetPage = getTargetPage(pageNumber)
        val pdfToOpen = targetPage.hdPage?.src

        return "$pdfToOpen#${targetPage.hdPage?.pageNumber}"
    }

    override fun getBoxes(
        pageNumber: Int,
        onSuccessListener: ((List<Box>,Int) -> Unit),
        onErrorListener: ((ReaderError) -> Unit)
    ) {
        try {
            // boxesPath is keyed by page number. A page with no entry gets an empty list rather
            // than an error. pageNumber is passed back so the caller can match results to pages.
            val pathBoxes = materialParser.boxesPath[pageNumber]
            onSuccessListener(
                if (pathBoxes != null) {
                    val boxesParser = BoxesParser(
                        this.product,
                        pathBoxes,
                        XmlPdfReaderDataSourceGetBoxesBoxesClosure(this)
                    )
                    boxesParser.getBoxes()
                } else listOf(), pageNumber)
        } catch (ex: Throwable) {
            onErrorListener(ReaderError.IssueError.PageEnrichmentRenderError("Boxes not found for page $pageNumber", ex))
        }
    }

    /**
     * Turns a generic Box into its typed subclass using the parsed payload. Returns null only for
     * an article box whose summary article is an advertisement. Other types, and article boxes
     * with no usable article, come back unchanged. A payload of the wrong type throws.
     */
    internal fun migrateBox(box: Box, data: Any?): Box? {

        when (box.type) {
            BoxType.HTML -> {
                // HTML payloads are a pair: a path whose first six characters are dropped, and the
                // HTML file name. A first value of 10 characters keeps its last 4, and one shorter
                // than 6 throws StringIndexOutOfBoundsException.
                val dataPair = data as Pair<*, *>
                val contentUrl = String.format(
                    "%s/%s",
                    product.getUri().path,
                    (dataPair.first as String).substring(6)
                )
                val htmlFileName: String = dataPair.second as String
                return HTMLBox(
                    box.x,
                    box.y,
                    box.width,
                    box.height,
                    box.type,
                    contentUrl,
                    htmlFileName
                )
            }

            BoxType.SLIDESHOW -> {
                val url = Uri.parse(
                    String.format(
                        "file://%s/%s",
                        product.getUri().path,
                        (data as String).substring(6)
                    )
                )
                val xmlParser = SlideShowListParser(url.toFile())
                return SlideShowBox(
                    box.x,
                    box.y,
                    box.width,
                    box.height,
                    box.type,
                    xmlParser.getImageList(),
                    xmlParser.slideShowTitle,
                    xmlParser.slideShowDescription
                )
            }

            BoxType.AUDIO -> {
                // Unlike slideshows, audio and video URIs are built without a scheme, as bare
                // paths under the product folder.
                val sound = Uri.parse(
                    String.format(
                        "%s/%s",
                        product.getUri().path,
                        (data as String).substring(6)
                    )
                )
                return AudioBox(box.x, box.y, box.width, box.height, box.type, sound)
            }

            BoxType.VIDEO -> {
                val video = Uri.parse(
                    String.format(
                        "%s/%s",
                        product.getUri().path,
                        (data as String).substring(6)
                    )
                )
                return InternalVideoBox(box.x, box.y, box.width, box.height, box.type, video)
            }

            BoxType.LINK -> return ExternalLinkBox(
                box.x,
                box.y,
                box.width,
                box.height,
                box.type,
                data as String
            )

            BoxType.MAIL_LINK -> return convertDataToMailLinkBox(box, data)
            // The payload must be a decimal page number, otherwise toInt throws
            // NumberFormatException.
            BoxType.INTERNAL_LINK -> return InternalLinkBox(
                box.x,
                box.y,
                box.width,
                box.height,
                box.type,
                (data as String).toInt()
            )

            BoxType.ARTICLE -> {
                // Matches the first summary article whose mid appears anywhere inside the payload,
                // not one equal to it. With no summary or no match, control falls through to
                // return the original box.
                val article = mSummary?.articles?.find { (data as String).contains(it.mid) }
                if(article?.isAdvertisement == true){
                    return null
                }
                val articleReader = article?.let{ listOf(it).toReaderArticles(readerSettings) }
                if (articleReader?.isNotEmpty() == true) {
                    return ArticleBox(box.x, box.y, box.width, box.height, box.type, articleReader.first())
                }
            }

            else -> return box
        }

        return box
    }

    override fun getArticle(mid: String): IArticle? {
        // Null when there is no summary or no article has exactly this mid.
        return getEvdarixArticle(mid)?.toReaderArticle(readerSettings)
    }

    override fun getAllArticles(
        onSuccessListener: ((List<IArticle?>?) -> Unit),
        onErrorListener: ((ReaderError) -> Unit)
    ) {
        try {
            onSuccessListener(mSummary?.articles.toReaderArticles(readerSettings))
        } catch (ex: Throwable) {
            onErrorListener(ReaderError.IssueError.ArticlesError("Articles could not be loaded", ex))
        }
    }

    /**
     * Matches the page id, not the list position. Ids and positions can differ.
     */
    private fun getTargetPage(pageNumber: Int): Page {
        return materialParser.mPages.find { it.id == pageNumber }
            ?: throw ReaderError.IssueError.PageRenderError("Page $pageNumber not found")
    }

    fun getEvdarixArticle(mid: String): Article? {
        return mSummary?.articles?.find { it.mid == mid }
    }

    fun getEvdarixArticle(article: IArticle): Article? {
        // Matches on three things: the issue title, the first page and the last page. The first
        // match in summary order wins.
        return mSummary?.articles?.find { it.title == article.issue?.title && article.firstPage == it.firstPageNumber && article.lastPage == it.lastPageNumber }
    }

    /**
     * Trace: "mailto:a,b?cc=c&subject=Hi%20there&body=Yo" gives to [a,b], cc [c], subject "Hi
     * there" and body "Yo". Only key=value values are URL-decoded, not the to or cc recipients.
     */
    private fun convertDataToMailLinkBox(box: Box, data: Any?): MailLinkBox {
        // format: mailto:<to>?cc=<cc>&subject=<subject>&body=<body>
        var mailLink = data as String
        // Strips the first mailto: prefix in any letter case.
        mailLink = mailLink.replaceFirst("(?i)mailto:".toRegex(), "")

        val parametersData = mailLink.split("&").toTypedArray()

        var to: Array<String>? = null
        var cc: Array<String>? = null
        var bcc: Array<String>? = null
        var message: String? = null
        var subject: String? = null

        // the '?' separating the recipients from the cc is optional
        if (parametersData.size >= 2 || mailLink.contains("?")) {
            val data1 = parametersData[0].split("?").toTypedArray()
            if (data1.isNotEmpty()) {
                to = data1[0].split(",").toTypedArray()
            }
            var firstParameter = 1
            if (data1.size > 1) {
                // When the text after '?' is subject, body or bcc instead of cc, it is written
                // back as the first parameter and the loop starts at 0. So "a?subject=Hi" gives to
                // [a] and subject Hi.
                if (listOf("subject=", "body=", "bcc=").any { data1[1].startsWith(it) }) {
                    parametersData[0] = data1[1]
                    firstParameter = 0
                } else {
                    // Removes the first "cc=" wherever it appears, not only at the start.
                    data1[1] = data1[1].replaceFirst("cc=".toRegex(), "")
                    cc = data1[1].split(",").toTypedArray()
                }
            }

            // parse the key=value parameters
            for (i in firstParameter..<parametersData.size) {
                val subParameter = parametersData[i].split("=").toTypedArray()
                // Parameters without exactly one '=' are skipped, so a value that itself contains
                // '=' is lost. Unknown keys are ignored. URLDecoder also turns '+' into a space.
                if (subParameter.size == 2) {
                    val value = URLDecoder.decode(subParameter[1], "UTF-8")
                    when (subParameter[0]) {
                        "subject" -> subject = value
                        "body" -> message = value
                        "bcc" -> bcc = value
                            .split(",").toTypedArray()
                    }
                }
            }
        } else {
            to = mailLink.split(",").toTypedArray()
        }

        return MailLinkBox(
            box.x,
            box.y,
            box.width,
            box.height,
            box.type,
            to,
            cc,
            bcc,
            subject,
            message
        )
    }

    override fun getMode(): ReleaseMode {
        val pageCount = materialParser.mPages.size
        // Counts distinct PDF files by the src text before '#'. Pages without an hdPage are not
        // counted.
        val pdfCount = materialParser.mPages.mapNotNull { it.hdPage?.src?.split("#")?.first() }.distinct().size

        // The case for 1 is checked first, so a single page backed by one PDF is SINGLE_PDF. For
        // 10 pages, 1 file gives SINGLE_PDF, 10 files give ONE_PDF_PER_PAGE and 3 give
        // MULTI_PDF_MULTI_PAGE. With no pages, both counts are 0, which gives ONE_PDF_PER_PAGE.
        return when(pdfCount) {
            1 -> ReleaseMode.SINGLE_PDF
            pageCount -> ReleaseMode.ONE_PDF_PER_PAGE
            else -> ReleaseMode.MULTI_PDF_MULTI_PAGE
        }
    }

    companion object {
        /**
         * Log tag for formatSubtitle, using the fully qualified class name.
         */
        private val TAG = XmlPdfReaderDataSource::class.java.name
    }
}
