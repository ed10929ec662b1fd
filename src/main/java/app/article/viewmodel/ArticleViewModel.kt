/*
 * Holds an article collection for a reader screen and turns each article into page models that the
 * view layer observes through LiveData. setArticles maps articles through createArticleModels.
 * Native articles are expanded through createContentModels, addHeaderModels and addNextArticle
 * into ordered item lists. Reader preferences (text size, line spacing, display mode) are loaded
 * from SharedPreferences at construction, applied to every page model and written back by
 * saveSettings. Navigation, bookmark, share and text-to-play events are forwarded to the session's
 * reader listener. Subclasses supply the toolbar state, the next-article policy and the bookmark
 * and refresh hooks.
 */
package app.article.viewmodel

import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ItemType
import app.article.ArticlePageAdapter.ArticleModel
import app.cache.ImageCaptions
import app.ui.models.ToolbarModel
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ImageContent
import com.evdarix.onereader.data.article.ParentIssueContent
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.model.ArticleNativeImageModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSpaceModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.feature.article.model.ArticlesPageAdvertisementModel
import com.evdarix.onereader.feature.article.model.ArticlesPageLoadingModel
import com.evdarix.onereader.feature.article.model.ArticlesPageNativeModel
import com.evdarix.onereader.feature.article.model.ArticlesPageWebModel
import com.evdarix.onereader.feature.article.model.NextArticleModel
import com.evdarix.onereader.feature.article.model.TextToPlayModel
import com.evdarix.onereader.feature.base.view.OrTextView
import com.evdarix.onereader.repository.BaseListener
import java.io.File
import java.nio.charset.Charset
import kotlin.math.roundToInt

/**
 * An ViewModel that keeps and stylelize an [IArticle] data, and provide access
 * at observable live data to the view layer.
 *
 * Must be extend to handle the specific project UI or business logic or both.
 */
abstract class ArticleViewModel(
    val readerSession: ReaderSession,
    private val sharedPreferences: SharedPreferences
) : ViewModel() {

    /** Article currently opened */
    var currentArticle: IArticle? = null
        /**
         * Changed only through setCurrentArticle, so every change also refreshes the bookmark and
         * toolbar LiveData.
         */
        private set

    /** Index of the current article */
    var currentIndex = 0

    /** Initial index, -1 */
    var initialIndex: Int = -1
        private set

    /** Articles of the collection */
    private var articles: List<IArticle> = ArrayList()

    /**
     * Written with postValue in postError, so errors can be reported from any thread; the other
     * LiveData fields are assigned with value and must be set on the main thread.
     */
    private val mutableErrorLiveData = MutableLiveData<ReaderError>()

    /**
     * The article captured by the last createTextToPlayModel call, so playback state is reported
     * for that article even after the user pages to another one.
     */
    private var textToPlayArticle: IArticle? = null

    /**
     * Updated in onConfigurationChanged and read by addHeaderModels to choose the header layout.
     */
    private var isLandscape = false

    /** live data storage of the current error */
    val errorLiveData: LiveData<ReaderError>
        get() = mutableErrorLiveData

    /** live data with loading states */
    val loadingLiveData = MutableLiveData<ProductResult>()

    /** Live data storing article collection */
    val articleItemsLiveData = MutableLiveData<List<ArticleModel>>(emptyList())

    /** Live data storing the current view state */
    val stateLiveData = MutableLiveData<ToolbarModel>()

    /** Live data storing if current article is bookmarked or not */
    val bookmarkLiveData = MutableLiveData<Boolean?>()

    /** text size */
    val textSizeLiveData = MutableLiveData<Double>()

    /** line spacing */
    val lineSpacingLiveData = MutableLiveData<Double>()

    /** display mode */
    val displayModeLiveData = MutableLiveData(DisplayMode.defaultFrom(readerSession.readerSettings))

    /**
     * First page of the current article
     */
    val firstPageLiveData = MutableLiveData<Int>()

    /**
     * Set when the screen layout size is LARGE or bigger; used with isLandscape to choose header
     * layouts.
     */
    private var isLargeScreen = false

    /**
     * Checked in createNativePageModel; when true, a teaser for the following article is appended
     * to each native page.
     */
    abstract fun shouldShowNextArticle(): Boolean


    /**
     * Runs after the LiveData fields above are initialised, which loadSavedSettings writes into;
     * moving this block above them would write to fields that are still null.
     */
    init {
        loadSavedSettings()
        OrTextView.setLinkClickListener { url ->
            readerSession.readerListener?.externalLinkClicked(url)
        }
    }

    /**
     * Called only after the reader listener reports that a bookmark change succeeded.
     */
    abstract fun onBookmarkUpdated()

    abstract fun onContentRefreshed()

    /**
     * Called by setCurrentArticle each time the current article changes; its result is published
     * on stateLiveData.
     */
    abstract fun createViewState(): ToolbarModel

    /**
     * Removes the link click listener registered in init, so link clicks stop reaching this
     * ViewModel's session once it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        OrTextView.setLinkClickListener(null)
    }

//region Public API

    /**
     * Open current article
     */
    fun openCurrentArticle() {
        // Falls back to the first article when none has been set yet; the fallback is reported but
        // is not stored as currentArticle.
        val article = currentArticle ?: if (articles.isNotEmpty()) articles[0] else null
        if (article != null) {
            readerSession.readerListener?.onArticlesOpened(article)
            firstPageLiveData.value = article.firstPage
        }
    }

    /**
     * BookMark or unbookmark the current article
     */
    fun toggleBookmark() {
        val article = currentArticle
        if (article != null) {
            // A null bookmark state counts as not bookmarked, so null becomes true and true
            // becomes false.
            article.isBookmarked = article.isBookmarked != true
            // The UI is updated before the listener answers; a failed request leaves this new
            // value in place.
            bookmarkLiveData.value = article.isBookmarked ?: false
            // The listener receives the article with its flag already flipped; onBookmarkUpdated
            // runs only on success.
            readerSession.readerListener?.onArticleBookMarkClicked(
                article = article,
                isFromArticleView = true,
                bookmarkListener = object : BaseListener<Boolean> {
                    override fun onSuccessListener(result: Boolean) {
                        super.onSuccessListener(result)
                        onBookmarkUpdated()
                    }

                    override fun onFailure(error: ReaderError) {
                        super.onFailure(error)
                    }
                }
            )
        }
    }

    /**
     * Share the current article
     */
    fun shareCurrentArticle() {
        val article = currentArticle
        if (article != null) {
            readerSession.readerListener?.onShareClicked(article)
        }
    }

    fun increaseTextSize() {
        // No clamping here; callers can check isTextSizeMinimal and isTextSizeLarge to keep the
        // value within 0.5 to 1.5. A null value starts from 1.0, so one call gives about 1.1.
        textSizeLiveData.value = (textSizeLiveData.value ?: 1.0) + TEXT_SIZE_MULTIPLIER
    }

    fun decreaseTextSize() {
        textSizeLiveData.value = (textSizeLiveData.value ?: 1.0) - TEXT_SIZE_MULTIPLIER
    }

    fun increaseLineSpacing() {
        // Same as text size, starting from 1.5 when unset; isLineSpacingMinimal and
        // isLineSpacingMaximum mark the 1.0 and 2.0 bounds.
        lineSpacingLiveData.value = (lineSpacingLiveData.value ?: 1.5) + LINE_SPACING_MULTIPLIER
    }

    fun decreaseLineSpacing() {
        lineSpacingLiveData.value = (lineSpacingLiveData.value ?: 1.5) - LINE_SPACING_MULTIPLIER
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        // Saves only on a real change, so selecting the current mode again does not write
        // preferences.
        if (displayMode != displayModeLiveData.value) {
            displayModeLiveData.value = displayMode
            saveSettings()
        }
    }

    /**
     * Post an error to the observers
     */
    fun postError(readerError: ReaderError) {
        // postValue lets background callbacks report errors; observers receive the value on the
        // main thread.
        mutableErrorLiveData.postValue(readerError)
    }

    /**
     * Open the given article if it belongs to the collection
     */
    fun openArticle(article: IArticle) {
        // Articles that are not in the collection are ignored; indexOf uses equals, so with
        // duplicates the first match wins.
        val index = articles.indexOf(article)
        if (index >= 0) {
            setCurrentArticle(article)
            // notifyArticleChanged compares against the old currentIndex, so it must run before
            // currentIndex is updated.
            notifyArticleChanged(index)
            currentIndex = index
        }
    }

    /**
     * Negative positions are ignored. A position past the end does not change currentArticle, but
     * currentIndex is still moved to it.
     */
    fun openArticleAt(position: Int) {
        if (position >= 0) {
            val article = articles.getOrNull(position)
            if (article != null) setCurrentArticle(article)
            // Called before currentIndex changes so reopening the same position does not notify
            // the listener a second time.
            notifyArticleChanged(position)
            currentIndex = position
        }
    }

    fun notifyTextToPlayStateChanged(state: TextToPlayState) {
        // Does nothing until createTextToPlayModel has captured an article.
        textToPlayArticle?.let {
            readerSession.readerListener?.onTextToPlayStateChanged(it, state)
        }
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Masks out the size bits of screenLayout; the >= comparison makes XLARGE count as large
        // too.
        val screenLayoutSize = newConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        isLargeScreen = screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
        // Header layout depends on orientation and screen size, so the page models are rebuilt
        // from the same articles.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        // a change of orientation requires to rebuild article content
        setArticles(articles)
    }

    /**
     * Notify the host application asked to open the parent issue
     *
     * @param articleParentIssueModel the parent issue model asked to open
     */
    fun openParentIssue(articleParentIssueModel: ArticleParentIssueModel) {
        readerSession.readerListener?.onOpenIssue(articleParentIssueModel)
    }

    /**
     * Notify the host application that user modified reader settings
     */
    fun notifyReaderSettingsUpdated(shouldSave: Boolean) {
        // Converts the multipliers to integer steps from 0 to 10: text size 0.5 → 0, default 1.0 →
        // 5, 1.5 → 10; line spacing 1.0 → 0, default 1.5 → 5, 2.0 → 10. Nothing is sent when
        // shouldSave is false.
        if (shouldSave) readerSession.readerListener?.articleReaderSettingUpdated(
            displayMode  = displayModeLiveData.value ?: DisplayMode.AUTO,
            textSize     = (((textSizeLiveData.value ?: TEXT_SIZE_DEFAULT).times(10.0)).roundToInt()) - 5,
            lineSpacing  = (((lineSpacingLiveData.value ?: LINE_SPACING_DEFAULT).times(10.0)).roundToInt()) - 10
        )
    }

//endregion

//region Internal API

    /**
     * Notify the host application that the article has changed
     */
    private fun notifyArticleChanged(position: Int) {
        // Skips the current position and negative positions; it reports currentArticle, so callers
        // set the article first.
        if (position != currentIndex && position >= 0) {
            val article = currentArticle
            if (article != null) {
                readerSession.readerListener?.onArticleChange(article)
                firstPageLiveData.value = article.firstPage
            }
        }
    }

    /**
     * Set the current article and refresh the bookmark and view states
     */
    protected fun setCurrentArticle(article: IArticle?) {
        // Publishes the bookmark state before the article reference changes, with a null flag or
        // null article shown as false.
        bookmarkLiveData.value = article?.isBookmarked ?: false
        currentArticle = article

        // Publishes the flag again, this time as the raw nullable value, then rebuilds the toolbar
        // state for the new article.
        bookmarkLiveData.value = article?.isBookmarked
        stateLiveData.value = createViewState()
    }

    /**
     * Update the list of item int the viewpager
     */
    protected fun setArticles(articles: List<IArticle>) {
        // Stored before building models, because addNextArticle looks up neighbours in this list.
        this.articles = articles

        val updatedArticleModels = createArticleModels(articles)
        // A copy of the published list is edited so the LiveData sees a new list instance.
        val fakeCurrentList = ArrayList(articleItemsLiveData.value ?: ArrayList())

        // this code will avoid to re-render the current article pool every time
        updatedArticleModels.forEachIndexed { index, updatedArticle ->
            if (fakeCurrentList.size > index && fakeCurrentList[index] != updatedArticle) {
                // Equal models keep their existing instance. For example, with old [A, B, C] and
                // new [A, B2], A stays, B is replaced by B2 and C is trimmed below, so only
                // changed pages re-render.
                fakeCurrentList[index] = updatedArticle
            } else if (fakeCurrentList.size == index) {
                // Appends models beyond the old length; since the loop runs in order, the size
                // equals the index at each new slot.
                fakeCurrentList.add(updatedArticle)
            }
        }
        // Drops trailing pages when the new collection is shorter.
        while (fakeCurrentList.size > updatedArticleModels.size) {
            fakeCurrentList.removeAt(fakeCurrentList.size - 1)
        }

        articleItemsLiveData.value = fakeCurrentList
    }

    /**
     * Map a list of [IArticle] data to a list of [ArticleModel]
     */
    private fun createArticleModels(articles: List<IArticle>?): List<ArticleModel> {
        // Returns null for article types other than web or native, and mapNotNull drops them, so
        // the page list can be shorter than the article list.
        val models = articles?.mapNotNull { article ->
            when {
                article.isAdvertisement -> {
                    // Advertisements need at least one image entry with a local path; first()
                    // throws on an empty map and !! throws on a null path.
                    val (image, content) = article.images.entries.first()
                    ArticlesPageAdvertisementModel(content.localPath!!, image.width, image.height)
                }
                else -> {
                    // A native article whose contents are still null shows a loading page until
                    // setArticles runs again with loaded contents.
                    val model = when (article) {
                        is ArticleWeb -> ArticlesPageWebModel(url = article.url)
                        is ArticleNative -> if (article.contents == null) ArticlesPageLoadingModel() else createNativePageModel(article)
                        else -> null
                    }
                    // Every non-advertisement page carries the current reader settings, so
                    // changing them takes effect when the models are rebuilt.
                    model?.apply {
                        textSizeMultiplier = textSizeLiveData.value
                        lineSpacingMultiplier = lineSpacingLiveData.value
                        displayMode = displayModeLiveData.value ?: DisplayMode.AUTO
                    }
                }
            }
        }
        // A null input list gives an empty page list.
        return models ?: emptyList()
    }

    /**
     * Map a list of [ArticleNativeContent] data to a list of [ArticleItem]
     */
    private fun createContentModels(items: List<ArticleNativeContent>, article: ArticleNative): List<ArticleItem> {
        // Builds items in content order; addHeaderModels later inserts header items before them.
        var mutableList = arrayListOf<ArticleItem>()
        val isFaceCropEnabled = readerSession.readerSettings.isFaceCropEnabled
        // Content kinds not matched below add no item.
        items.forEach {
            when (it) {
                is ImageContent -> mutableList.add(ArticleNativeImageModel(it, isFaceCropEnabled))
                is TextContent -> mutableList.add(
                    ArticleNativeTextModel(
                        it.content,
                        when (it.type) {
                            // Maps the content type to a view item type; any type not listed,
                            // SECTION included, is shown as a paragraph.
                            ArticleNativeContentType.PARAGRAPH   -> ItemType.PARAGRAPH
                            ArticleNativeContentType.HEADING     -> ItemType.HEADING
                            ArticleNativeContentType.INTERTITLE  -> ItemType.INTER_TITLE
                            ArticleNativeContentType.NOTE        -> ItemType.NOTE
                            ArticleNativeContentType.QUOTE_AUTHOR -> ItemType.QUOTE_AUTHOR
                            ArticleNativeContentType.QUOTE       -> ItemType.QUOTE
                            ArticleNativeContentType.SUB_THEME   -> ItemType.SUB_THEME
                            ArticleNativeContentType.QUESTION    -> ItemType.QUESTION
                            ArticleNativeContentType.ANSWER      -> ItemType.ANSWER
                            ArticleNativeContentType.DROP_CAP    -> ItemType.DROP_CAP
                            else                                 -> ItemType.PARAGRAPH
                        }
                    )
                )
                is SectionContent -> mutableList.add(ArticleNativeSectionModel(createContentModels(it.items, article)))
                is ParentIssueContent -> {
                    mutableList.add(
                        ArticleParentIssueModel(
                            coverUrl = it.coverUrl,
                            releaseDate = it.releaseDate,
                            number = it.number,
                            page = it.page,
                            title = it.title
                        )
                    )
                }
            }
        }
        return mutableList
    }

    fun addHeaderModels(article: ArticleNative, mutableList: MutableList<ArticleItem>) {
        // A layout forced in the reader settings overrides the article's own forceLayout; a null
        // layout from both leaves the choice to the automatic rules below.
        val articleForceLayout = readerSession.readerSettings.articleForceLayout
            ?: article.forceLayout

        val isFaceCropEnabled = readerSession.readerSettings.isFaceCropEnabled
        val image = article.images[ArticleImageType.DEFAULT]
        val imageContent = image?.content

        // Any layout value not listed maps to null, which also selects the automatic rules.
        val headerType = when (articleForceLayout) {
            IArticle.Layout.DEFAULT -> ItemType.NO_IMAGE_HEADER
            IArticle.Layout.HALF_HEIGHT -> ItemType.HALF_HEIGHT_HEADER
            IArticle.Layout.FULL_HEIGHT -> ItemType.FULL_HEIGHT_HEADER
            IArticle.Layout.HALF_WIDTH -> ItemType.HALF_WIDTH_HEADER
            else -> null
        }

        // Create Article Header item
        val header = ArticleNativeHeaderModel(
            type = ItemType.NO_IMAGE_HEADER,
            isFaceCropEnabled = isFaceCropEnabled,
            rubric = article.rubric,
            title = article.title,
            subtitle = article.subtitle,
            surtitle = article.surTitle,
            author = article.author,
            readingTime = article.readingTime,
            imageContent = imageContent
        )
        // Built once up front; it is added only in branches that show the image inside the header.
        val caption = ImageCaptions.buildCaption(imageContent)

        //if a layout is forced for the image, follow it.
        //otherwise, make the best decision for rendering by considering the size of the picture along
        //with the number of words in the article
        when {
            // Automatic choice when no layout is forced or no image exists. A forced layout is
            // ignored for an article without an image, which ends up with a plain header and no
            // image item.
            headerType == null || imageContent == null -> {
                val nbWords = article.wordCount ?: 0
                when {
                    // Large header variants need an image and at least 500 words; a missing word
                    // count counts as 0, so such articles keep the plain header.
                    imageContent != null && nbWords >= 500 -> {
                        // In landscape, only large screens get an image header; on smaller screens
                        // the header stays NO_IMAGE_HEADER and the image is added as a separate
                        // item below.
                        if (isLandscape) {
                            if (isLargeScreen) {
                                if (imageContent.width > imageContent.height && imageContent.width >= 1100) {
                                    header.type = ItemType.FULL_HEIGHT_HEADER
                                    mutableList.add(0, ArticleNativeTextModel(caption, ItemType.CAPTION))
                                } else if (imageContent.height > imageContent.width && imageContent.height >= 1100) {
                                    header.type = ItemType.HALF_WIDTH_HEADER
                                }
                            }
                        } else {
                            // Example: portrait device, small screen, 600 by 900 image, 600 words:
                            // the image is taller than wide and 900 is at least 800, so a full
                            // height header with a caption is chosen.
                            if (imageContent.height > imageContent.width) { // portrait
                                if ((isLargeScreen && imageContent.height >= 1100) || (!isLargeScreen && imageContent.height >= 800)) {
                                    header.type = ItemType.FULL_HEIGHT_HEADER
                                    mutableList.add(0, ArticleNativeTextModel(caption, ItemType.CAPTION))
                                }
                            } else { // landscape
                                // Both ranges are inclusive: on a large screen a wide image from
                                // 600 to 1100 pixels tall gets a half height header.
                                if (imageContent.height in 600..1100 && isLargeScreen) {
                                    header.type = ItemType.HALF_HEIGHT_HEADER
                                    mutableList.add(0, ArticleNativeTextModel(caption, ItemType.CAPTION))
                                } else if (imageContent.height in 500..800 && imageContent.width in 640..800 && !isLargeScreen) {
                                    // Small screens need both height 500 to 800 and width 640 to
                                    // 800; a 700 by 550 image qualifies, a 1000 by 550 one does
                                    // not.
                                    header.type = ItemType.HALF_HEIGHT_HEADER
                                    mutableList.add(0, ArticleNativeTextModel(caption, ItemType.CAPTION))
                                }
                            }
                        }
                    }
                    else -> header.type = ItemType.NO_IMAGE_HEADER
                }
                // When no image header was chosen, the picture is shown as its own item just below
                // the header.
                if (header.type == ItemType.NO_IMAGE_HEADER && imageContent != null) {
                    mutableList.add(0, ArticleNativeImageModel(imageContent, isFaceCropEnabled))
                }
            }
            // From here on, an image exists and a layout is forced, so the forced layout is
            // applied directly.
            headerType == ItemType.FULL_HEIGHT_HEADER -> {
                header.type = ItemType.FULL_HEIGHT_HEADER
                mutableList.add(0, ArticleNativeTextModel(caption, ItemType.CAPTION))
            }
            headerType == ItemType.HALF_WIDTH_HEADER -> {
                header.type = ItemType.HALF_WIDTH_HEADER
            }
            headerType == ItemType.HALF_HEIGHT_HEADER -> {
                header.type = ItemType.HALF_HEIGHT_HEADER
                mutableList.add(0, ArticleNativeTextModel(caption, ItemType.CAPTION))
            }
            else -> {
                // Reached for the DEFAULT layout: a plain header followed by a separate image
                // item.
                header.type = ItemType.NO_IMAGE_HEADER
                mutableList.add(0, ArticleNativeImageModel(imageContent, isFaceCropEnabled))
            }
        }
        // Inserted last at index 0, so the page starts with the header, then the caption or image
        // item when added, then the contents.
        mutableList.add(0, header)
    }

    private fun addNextArticle(an: ArticleNative, list: MutableList<ArticleItem>) {
        val isFaceCropEnabled = readerSession.readerSettings.isFaceCropEnabled
        // Matches by id rather than equality; an article that is not found, or is the last one,
        // gets no teaser.
        val nextArticle: IArticle? = when (val index = articles.indexOfFirst { it.id == an.id }) {
            in articles.indices -> if (index < articles.size - 1) articles[index + 1] else null
            else -> null
        }
        // An advertisement can be the next article; the model carries that flag.
        if (nextArticle != null) {
            val image = nextArticle.images[ArticleImageType.DEFAULT]
            val nextArticleModel = NextArticleModel(
                imageContent = image?.content,
                isFaceCropEnabled = isFaceCropEnabled,
                readingTime = nextArticle.readingTime,
                title = nextArticle.title,
                isAdvertisement = nextArticle.isAdvertisement
            )
            list.add(nextArticleModel)
        }
    }

    private fun createNativePageModel(an: ArticleNative): ArticlesPageNativeModel {
        // The article's contents are already known to be non-null when createArticleModels calls
        // this; the empty list covers other callers.
        val itemsList = an.contents?.let {
            val mutableList = createContentModels(it, an).toMutableList()
            addHeaderModels(an, mutableList)
            // Added after the header but before the bottom spacer, so the teaser sits at the end
            // of the article text.
            if (shouldShowNextArticle()) addNextArticle(an, mutableList)
            mutableList.add(ArticleNativeSpaceModel()) // add blank space at the bottom of the page
            mutableList
        } ?: emptyList()
        return ArticlesPageNativeModel(contents = itemsList)
    }

    /**
     * Result type published on loadingLiveData: a loaded product or the error that stopped
     * loading.
     */
    sealed class ProductResult {
        class Success(val product: Product) : ProductResult()
        class Failure(val error: ReaderError) : ProductResult()
    }

//endregion


//region Text To Play Builder

    fun createTextToPlayModel(): TextToPlayModel? {
        val currentArticle = currentArticle
        // Remembered so later playback state changes are reported for this article.
        textToPlayArticle = currentArticle
        return when (currentArticle) {
            is ArticleWeb -> TextToPlayModel(currentArticle, readWebArticleTexts(currentArticle))
            is ArticleNative -> TextToPlayModel(currentArticle, collectTexts(currentArticle))
            else -> null
        }
    }

    private fun readWebArticleTexts(article: ArticleWeb): List<String> {
        val fileUrl = article.textToPlayFileUrl
        // The text-to-play URL is read as a local file path; a URL without a path gives an empty
        // list, and the file is read synchronously on the calling thread.
        val uri = Uri.parse(fileUrl)
        uri.path?.let { path ->
            val file = File(path)
            val content = file.readText(Charset.defaultCharset())
            // Cuts out the head element so its title and style text are not spoken.
            val pos = content.indexOf(S_HEAD_OPEN)
            val posEnd = content.indexOf(S_HEAD_CLOSE) + S_HEAD_CLOSE.length
            // Requires both tags with the closing one after the opening one; if </head> is absent,
            // indexOf is -1 and posEnd becomes 6, which fails this check, so the whole file is
            // kept.
            val hasHead = pos >= 0 && posEnd >= pos + S_HEAD_CLOSE.length
            // Text before <head> and after </head> is kept; the head itself is dropped.
            val headContent = if (hasHead) content.substring(0, pos) else ""
            val textContent = if (hasHead) content.substring(posEnd) else content
            val payload = String.format("%s%s", headContent, textContent)
            // The HTML is flattened to plain text and runs of newlines, carriage returns and tabs
            // become single spaces, giving one string for the whole page.
            return listOf(
                HtmlCompat.fromHtml(payload, HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replace("[\\n\\r\\t]+".toRegex(), " ").trim()
            )
        }
        return emptyList()
    }

    /**
     * Get the texts from the model to play
     */
    private fun collectTexts(an: ArticleNative): List<String> {
        val items = arrayListOf<String>()
        // SECTION appears here so TextContent items of that type are read aloud; SectionContent
        // containers are walked separately by collectTextsOfTypes.
        val speechTypes = listOf(
            ArticleNativeContentType.HEADING,
            ArticleNativeContentType.INTERTITLE,
            ArticleNativeContentType.PARAGRAPH,
            ArticleNativeContentType.QUESTION,
            ArticleNativeContentType.ANSWER,
            ArticleNativeContentType.DROP_CAP,
            ArticleNativeContentType.SECTION
        )
        // Title, subtitle and author are read first, in that order, each skipped when blank or
        // when it is empty after tag removal.
        an.title?.takeIf { it.isNotBlank() }?.let { sTitle ->
            toSpeechText(sTitle)?.let { items.add(it) }
        }
        an.subtitle?.takeIf { it.isNotBlank() }?.let { sTitle ->
            toSpeechText(sTitle)?.let { items.add(it) }
        }
        an.author?.takeIf { it.isNotBlank() }?.let { sTitle ->
            toSpeechText(sTitle)?.let { items.add(it) }
        }
        // Body texts follow the header texts in document order.
        return items + collectTextsOfTypes(an.contents, speechTypes)
    }

    /**
     * Get the texts from the given content list for the given types
     */
    private fun collectTextsOfTypes(items: List<ArticleNativeContent>?, types: List<ArticleNativeContentType>): List<String> {
        val outputs = arrayListOf<String>()
        if (items != null) {
            for (item in items) {
                // Recurses into sections so nested texts keep their reading order; other content
                // kinds such as images are skipped.
                if (item is TextContent && types.contains(item.type)) {
                    item.content.takeIf { it.isNotBlank() }?.let { sTitle ->
                        toSpeechText(sTitle)?.let { outputs.add(it) }
                    }
                } else if (item is SectionContent) {
                    outputs.addAll(collectTextsOfTypes(item.items, types))
                }
            }
        }
        return outputs
    }

    /**
     * Transform a string in an audible text (lowercase, add final dot, remove html tags)
     */
    private fun toSpeechText(content: String): String? {
        // Lowercases before tags are parsed, so tag names and entity names are lowercased too.
        val htmlString = content.trim().lowercase()
        val text = HtmlCompat.fromHtml(
            htmlString,
            HtmlCompat.FROM_HTML_MODE_LEGACY
        ).toString().trim()
        if (text.isEmpty()) {
            return null
        }
        // Adds a dot so speech pauses between items: "Hello <b>World</b>" becomes "hello world.",
        // while "Done!" stays "done!".
        if (text.last().isLetterOrDigit()) {
            return "$text."
        }
        return text
    }

//endregion

    private fun loadSavedSettings() {
        // The default is the AUTO name, so a missing key gives AUTO; valueOf throws if the stored
        // name does not match a DisplayMode.
        sharedPreferences.getString(SharedPrefKeys.DISPLAY_CONFIG.key, DisplayMode.AUTO.toString())?.let {
            val displayMode = DisplayMode.valueOf(it)
            // When the session disables automatic mode, a saved or default AUTO is shown as LIGHT.
            displayModeLiveData.value = if (isAutoDisplayModeDisabled && displayMode == DisplayMode.AUTO) {
                DisplayMode.LIGHT
            } else {
                displayMode
            }
        }
        // Stored as Float and read back as Double, so values are rounded to Float precision on
        // each save and load.
        lineSpacingLiveData.value = sharedPreferences.getFloat(SharedPrefKeys.LINE_SPACING_CONFIG.key, LINE_SPACING_DEFAULT.toFloat()).toDouble()
        textSizeLiveData.value = sharedPreferences.getFloat(SharedPrefKeys.TEXT_SIZE_CONFIG.key, TEXT_SIZE_DEFAULT.toFloat()).toDouble()
    }

    fun saveSettings() {

        // apply() writes asynchronously; setDisplayMode calls this after a change.
        sharedPreferences.edit()
            .putString(
                SharedPrefKeys.DISPLAY_CONFIG.key,
                (displayModeLiveData.value ?: DisplayMode.AUTO).toString()
            )
            .putFloat(
                SharedPrefKeys.LINE_SPACING_CONFIG.key,
                (lineSpacingLiveData.value ?: LINE_SPACING_DEFAULT).toFloat()
            )
            .putFloat(
                SharedPrefKeys.TEXT_SIZE_CONFIG.key,
                (textSizeLiveData.value ?: TEXT_SIZE_DEFAULT).toFloat()
            )
            .apply()
    }

    /**
     * Threshold flags for the text size and line spacing controls; each treats an unset value as
     * its default.
     */
    val isTextSizeMinimal: Boolean
        get() = (textSizeLiveData.value ?: 1.0) <= 0.5
    val isTextSizeLarge: Boolean
        get() = (textSizeLiveData.value ?: 1.0) >= 1.5
    val isLineSpacingMinimal: Boolean
        get() = (lineSpacingLiveData.value ?: 1.5) <= 1.0
    val isLineSpacingMaximum: Boolean
        get() = (lineSpacingLiveData.value ?: 1.5) >= 2.0
    /**
     * Read from the session settings on each access; loadSavedSettings uses it during
     * construction.
     */
    val isAutoDisplayModeDisabled: Boolean
        get() = !readerSession.readerSettings.shouldEnableAutoDisplayMode

    companion object {
        private const val TEXT_SIZE_DEFAULT = 1.0
        private const val LINE_SPACING_DEFAULT = 1.5
        /**
         * Float steps are widened to Double when added to the LiveData values in the increase and
         * decrease methods.
         */
        private const val TEXT_SIZE_MULTIPLIER = 0.1f
        private const val LINE_SPACING_MULTIPLIER = 0.1f
        private const val S_HEAD_OPEN = "<head>"
        private const val S_HEAD_CLOSE = "</head>"
    }
}
