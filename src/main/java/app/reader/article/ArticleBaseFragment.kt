/*
 * Drives a horizontally paged article reader whose subclasses supply the layout views and bindings
 * and assign the view model. Subclasses call setupRecyclerView, setupToolbar, setupControls,
 * bindPersonalizeClicks, observeArticleList and observeReaderErrors, which register LiveData
 * observers that push text size, line spacing, display mode and bookmark state into the bottom bar
 * controls and into each article model already in the adapter. A scroll listener reports the fully
 * visible page to the view model and disables the bottom bar on advertisement pages.
 * Text-to-speech runs in a foreground service: taps send start or stop intents, and the play state
 * comes back through applyTextToPlayState to the listen button.
 */
package app.reader.article

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticlePageAdapter
import app.article.viewmodel.ArticleViewModel
import app.pages.ReaderNavigator
import app.reader.ReaderFragment
import app.reader.toolbar.applyDisplayMode
import app.reader.toolbar.bindModel
import app.theme.applyBackgroundStyle
import app.theme.applyBottomButtonStyle
import app.theme.applyBrightnessStyle
import app.theme.applyLineSpacingStyle
import app.theme.applyTextSizeStyle
import app.theme.getSummaryBackgroundColor
import app.ui.models.ToolbarModel
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.TextToPlayState
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.feature.base.view.OrFallbackView
import com.evdarix.onereader.feature.base.view.layout.PreloadLinearLayoutManager
import com.evdarix.onereader.feature.tts.TTSForegroundService
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.invisible
import com.evdarix.onereader.utils.reduceDragSensitivity
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.translateToBottom
import com.evdarix.onereader.utils.translateToTop
import com.evdarix.onereader.utils.updateVisibility
import viewbinding.BookmarkBarBinding
import viewbinding.BrightnessBinding
import viewbinding.DarkModeBinding
import viewbinding.LineSpacingBinding
import viewbinding.SummarySearchToolbarBinding
import viewbinding.TextSizeBinding
import kotlinx.coroutines.flow.collectLatest

/**
 * Base for article reader screens; a subclass provides the abstract views, fills the lateinit
 * bindings and assigns viewModel before calling the protected setup methods, because those methods
 * read the bindings directly.
 */
abstract class ArticleBaseFragment : ReaderFragment() {

    /**
     * Nullable so every use is guarded; while it is null the setup methods register no observers
     * and the click handlers do nothing.
     */
    protected var viewModel: ArticleViewModel? = null

    /**
     * These five bindings must be initialised by the subclass before setupControls,
     * setupRecyclerView or bindArticles runs, or accessing them throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var textSizeBinding: TextSizeBinding
    protected lateinit var darkLightBinding: DarkModeBinding
    protected lateinit var lineSpacingBinding: LineSpacingBinding
    protected lateinit var brightnessBinding: BrightnessBinding
    /**
     * Bottom bar holding the personalize, listen, share and bookmark buttons plus the sliding
     * personalize widget container.
     */
    protected lateinit var personalizeBinding: BookmarkBarBinding

    abstract val articlesConstraint: ConstraintLayout

    abstract val articlesRecycler: RecyclerView

    /**
     * Nullable; when it is absent, showReaderError cannot show product errors and returns null.
     */
    abstract val fallbackView: OrFallbackView?

    abstract val progressBar: ProgressBar

    abstract val toolbar: SummarySearchToolbarBinding

    /**
     * True while the toolbar and bottom buttons are translated off screen; article models read it
     * through their isNavVisible lambda.
     */
    internal var isNavViewsHidden = false
    /**
     * Last play state received from the TTS service; toggleTextToPlay reads it to decide between a
     * stop and a start intent.
     */
    private var textToPlayState = TextToPlayState.STOPPED
    /**
     * True while the personalize widget is closed; while false, nav toggling is ignored and the
     * share, listen and bookmark controls are disabled.
     */
    internal var isPersonalizeHidden = true

    /**
     * Created on first access so the same adapter instance serves the recycler and the display,
     * spacing and size updates.
     */
    protected val adapter: ArticlePageAdapter by lazy { ArticlePageAdapter() }

    /**
     * Assigned in setupRecyclerView; that method must run before anything reads it.
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * Makes each horizontal fling settle on exactly one article page.
     */
    private val snapHelper = PagerSnapHelper()
    /**
     * Last list handed to the adapter by bindArticles; starts empty.
     */
    private var articles = listOf<ArticlePageAdapter.ArticleModel>()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewModel?.onConfigurationChanged(newConfig)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTtsStateCollection()
    }

    /**
     * Restores the page the view model considers current once the adapter has the new list,
     * falling back to the first page when there is no view model.
     */
    private fun scrollToCurrentPosition() {
        try {
            articlesRecycler.scrollToPosition(viewModel?.currentIndex ?: 0)
        } catch (e: Exception) {
        }
    }

    /**
     * Wires the bottom bar buttons; open so subclasses can add or replace handlers.
     */
    protected open fun bindPersonalizeClicks() {
        personalizeBinding.run {
            personalizeConstraint.setOnClickListener(::onPersonalizeButtonClick)
            personalizeWidgetContainer.setOnClickListener(::onPersonalizeContainerClick)
            shareConstraint.setOnClickListener(::onShareClick)
            listenConstraint.setOnClickListener(::onListenClick)
        }
    }

    /**
     * Each step registers observers on viewLifecycleOwner, so this must be called after the view
     * exists.
     */
    protected fun setupControls() {
        setupTextSizeControls()
        setupLineSpacingControls()
        setupDarkLightControls()
        setupBrightnessControl()
        setupBookmark()
    }

    protected open fun setupToolbar() {
        // Restyles the toolbar whenever the view model emits a new toolbar state.
        viewModel?.stateLiveData?.observe(viewLifecycleOwner) { state ->
            applyDisplayModeSettings(state)
        }
        toolbar.closeButton.setOnClickListener(::onBackClick)
    }

    protected fun setupRecyclerView() {

        // Horizontal, non-reversed list: one article per page, paging left to right.
        val layoutManager = PreloadLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reported on every scroll state change, not only when idle; when no item is fully
                // visible the layout manager returns RecyclerView.NO_POSITION, which is -1.
                viewModel?.openArticleAt(layoutManager.findFirstCompletelyVisibleItemPosition())
                // The bottom bar enable state is only recomputed once the page has settled.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                // An advertisement page disables the bottom bar; a missing view model or article
                // counts as not an advertisement, so the bar stays enabled.
                val isCurrentAdvertisement = viewModel?.currentArticle?.isAdvertisement ?: false
                setPersonalizeEnabled(!isCurrentAdvertisement)
            }
        }

        articlesRecycler.run {
            snapHelper.attachToRecyclerView(this)
            reduceDragSensitivity()
            this.layoutManager = layoutManager
            adapter = this@ArticleBaseFragment.adapter
            addOnScrollListener(scrollListener)
            // Share and listen buttons are shown or hidden from reader settings once, at setup
            // time.
            viewModel?.readerSession?.readerSettings?.let { readerSettings ->
                personalizeBinding.shareConstraint.updateVisibility(readerSettings.shareEnabled)
                personalizeBinding.listenConstraint.updateVisibility(readerSettings.textToSpeechEnabled)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Persists reader settings when the fragment itself is destroyed, not merely its view.
        viewModel?.saveSettings()
    }

    override fun onDestroyView() {
        // Resets the status bar icon contrast and colour from app resources so the next screen
        // does not keep the reader's display-mode styling.
        WindowInsetsControllerCompat(requireActivity().window, requireView()).isAppearanceLightStatusBars = requireContext().resources.getBoolean(R.bool.light_status_bar)
        requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.or_toolbar_background_color)
        super.onDestroyView()
    }

    /**
     * Returns Unit when the error was handled and null when it could not be, either because no
     * fallback view exists for a product error or because the view model is null.
     */
    protected fun showReaderError(readerError: ReaderError): Unit? {
        // Product errors replace the screen with a fallback view whose action closes the activity;
        // every other error goes to the view model, whose error LiveData shows a toast through
        // observeReaderErrors.
        if (readerError is ReaderError.ProductError) {
            val title = getString(readerError.titleStringRes)
            val message = getString(readerError.messageStringRes)
            val view = fallbackView ?: return null
            view.showError(
                title,
                message,
                readerError.drawableRes,
                null
            ) { activity?.finish() }
        } else {
            val viewModel = viewModel ?: return null
            viewModel.postError(readerError)
        }
        return Unit
    }

    private fun onBookmarkClick(view: View) = viewModel?.toggleBookmark() ?: Unit

    private fun onPersonalizeButtonClick(view: View) = togglePersonalizeWidget()

    private fun onPersonalizeContainerClick(view: View) = togglePersonalizeWidget()

    private fun onDarkModeClick(view: View) = viewModel?.setDisplayMode(DisplayMode.DARK) ?: Unit

    private fun onLightModeClick(view: View) = viewModel?.setDisplayMode(DisplayMode.LIGHT) ?: Unit

    private fun onAutoModeClick(view: View) = viewModel?.setDisplayMode(DisplayMode.AUTO) ?: Unit

    private fun onLineSpacingDecreaseClick(view: View) = viewModel?.increaseLineSpacing() ?: Unit

    private fun onLineSpacingIncreaseClick(view: View) = viewModel?.decreaseLineSpacing() ?: Unit

    private fun onTextSizeDecreaseClick(view: View) = viewModel?.decreaseTextSize() ?: Unit

    private fun onTextSizeIncreaseClick(view: View) = viewModel?.increaseTextSize() ?: Unit

    /**
     * Evaluates to Unit when the fragment is detached and activity is null.
     */
    private fun onBackClick(view: View) = activity?.onBackPressed() ?: Unit

    private fun onShareClick(view: View) = viewModel?.shareCurrentArticle() ?: Unit

    private fun onListenClick(view: View) = toggleTextToPlay()

    /**
     * data is cast according to the clicked view: an image path string for the two image ids and
     * an ArticleParentIssueModel for the issue views; a mismatched payload throws
     * ClassCastException.
     */
    protected open fun onArticleViewClickListener(view: View, data: Any?) {
        when (view.id) {
            R.id.articleImage, R.id.prime_image -> ReaderNavigator.openZoomableImage(requireActivity(), view as ImageView, data as String)
            R.id.parentConstraint, R.id.openIssue, R.id.issueDescription -> viewModel?.openParentIssue(data as ArticleParentIssueModel)
            // Smooth-scrolls one page past the current index, for example from index 2 to index 3;
            // the snap helper then settles on that page.
            R.id.next_button -> articlesRecycler.smoothScrollToPosition((viewModel?.currentIndex?: 0).plus(1))
            else -> return
        }
    }

    /**
     * shouldShow true hides the nav views, false shows them, and null flips the current state.
     */
    protected open fun toggleNavViewsVisibility(shouldShow: Boolean?) {
        // Ignored while the personalize widget is open, so the bars cannot slide away under it.
        if (isPersonalizeHidden.not()) return
        // No-op when the requested state already holds; for example shouldShow true while
        // isNavViewsHidden is already true.
        if (shouldShow != null && shouldShow == isNavViewsHidden) return
        isNavViewsHidden = if (shouldShow != null) {
            // shouldShow == true => screen is displayed without nav view => isNavViewsHidden == true
            // shouldShow == false => screen is displayed with nav views => isNavViewsHidden == false
            shouldShow
        } else {
            // toggle
            !isNavViewsHidden
        }
        toolbar.toolbar.translateToTop(isNavViewsHidden)
        personalizeBinding.personalizeBottomButtons.translateToBottom(isNavViewsHidden)
        // Hook for subclasses, called after both bars have started moving.
        onNavViewsVisibilityChanged(isNavViewsHidden)
    }

    protected open fun onNavViewsVisibilityChanged(navViewsAreHidden: Boolean) = Unit

    // personalize buttons

    protected open fun setPersonalizeEnabled(shouldEnable: Boolean) {
        // Containers stop taking clicks, while icons and labels are disabled so their drawables
        // and text can show a disabled state.
        listOf(personalizeBinding.personalizeConstraint, personalizeBinding.listenConstraint, personalizeBinding.shareConstraint, personalizeBinding.bookmarkConstraint).forEach {
            it.isClickable = shouldEnable
        }
        listOf(
            personalizeBinding.personalizeIcon, personalizeBinding.personalizeText,
            personalizeBinding.listenIcon, personalizeBinding.listenText,
            personalizeBinding.shareIcon, personalizeBinding.shareText,
            personalizeBinding.bookmarkIcon, personalizeBinding.bookmarkText
        ).forEach {
            it.isEnabled = shouldEnable
        }
    }

    // text to play

    internal fun applyTextToPlayState(textToPlayState: TextToPlayState) {
        // The view model is told first, then the cached state is updated before the listen button
        // is redrawn.
        viewModel?.notifyTextToPlayStateChanged(textToPlayState)
        this.textToPlayState = textToPlayState
        when (textToPlayState) {
            TextToPlayState.STARTED -> {
                personalizeBinding.listenProgressBar.hide()
                personalizeBinding.listenIcon.show()
                personalizeBinding.listenText.show()
                personalizeBinding.listenIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_or_mute))
            }
            // While the service prepares audio, the progress bar replaces the icon and label.
            TextToPlayState.LOADING -> {
                personalizeBinding.listenIcon.hide()
                personalizeBinding.listenText.hide()
                personalizeBinding.listenProgressBar.show()
            }
            TextToPlayState.STOPPED, TextToPlayState.COMPLETED -> {
                personalizeBinding.listenIcon.show()
                personalizeBinding.listenText.show()
                // Uses the nullable context, so when the fragment is detached the icon image is
                // left unchanged.
                this.context?.let {
                    personalizeBinding.listenIcon.setImageDrawable(ContextCompat.getDrawable(it, R.drawable.ic_or_listen))
                }
                personalizeBinding.listenProgressBar.hide()
            }
            else -> Unit
        }
    }

    private fun startTtsStateCollection() {
        // launchWhenResumed suspends collection whenever the fragment is not resumed;
        // collectLatest cancels handling of a state once a newer one arrives.
        lifecycleScope.launchWhenResumed {
            TTSForegroundService.playState
                .collectLatest(TextToPlayStateCollector(this@ArticleBaseFragment))
        }
    }

    private fun toggleTextToPlay() {
        // Started or loading playback is stopped; any other state tries to start reading the
        // current article.
        val intent = when (textToPlayState) {
            TextToPlayState.STARTED, TextToPlayState.LOADING -> {
                TTSForegroundService.createStopIntent(requireContext())
            }
            else -> {
                // Starting is skipped silently when there is no view model, no text model or empty
                // text.
                val viewModel = viewModel ?: return
                val textToPlayModel = viewModel.createTextToPlayModel() ?: return
                if (textToPlayModel.text.isEmpty()) return
                TTSForegroundService.createStartIntent(
                    requireContext(),
                    viewModel.readerSession.readerSettings,
                    textToPlayModel.text,
                    viewModel.currentArticle?.title,
                    viewModel.currentArticle?.preview,
                    viewModel.currentArticle?.images?.get(ArticleImageType.DEFAULT)?.localPath,
                )
            }
        }
        requireContext().startService(intent)
    }

    // error management

    private fun showErrorToast(error: ReaderError?) {
        // The application context is used so the toast can still show after the fragment is
        // detached; the message is also dropped when it is blank.
        val appContext = context?.applicationContext ?: return
        error?.messageStringRes?.let { messageStringRes ->
            appContext.getString(messageStringRes)?.takeIf { it.isNotBlank() }?.let { message ->
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    protected fun observeReaderErrors() {
        viewModel?.errorLiveData?.observe(viewLifecycleOwner) { error -> showErrorToast(error) }
    }

    // personalize controls

    private fun updateControlsEnabled() {
        // While the widget is open the personalize button appears activated and the other three
        // buttons are disabled; closing it reverses both.
        personalizeBinding.personalizeIcon.isActivated = isPersonalizeHidden.not()
        personalizeBinding.personalizeText.isActivated = isPersonalizeHidden.not()
        personalizeBinding.shareConstraint.isEnabled = isPersonalizeHidden
        personalizeBinding.shareText.isEnabled = isPersonalizeHidden
        personalizeBinding.shareIcon.isEnabled = isPersonalizeHidden
        personalizeBinding.listenConstraint.isEnabled = isPersonalizeHidden
        personalizeBinding.listenIcon.isEnabled = isPersonalizeHidden
        personalizeBinding.listenText.isEnabled = isPersonalizeHidden
        personalizeBinding.bookmarkConstraint.isEnabled = isPersonalizeHidden
        personalizeBinding.bookmarkIcon.isEnabled = isPersonalizeHidden
        personalizeBinding.bookmarkText.isEnabled = isPersonalizeHidden
    }

    private fun togglePersonalizeWidget() {
        // The flag is flipped before the animation so the completion callback and
        // updateControlsEnabled see the new state.
        isPersonalizeHidden = !isPersonalizeHidden
        // The view model is notified from the callback given to translateToBottom, and the
        // container is made invisible there only when the widget is now closed.
        personalizeBinding.personalizeWidgetContainer.translateToBottom(isPersonalizeHidden, {
            if (isPersonalizeHidden) {
                personalizeBinding.personalizeWidgetContainer.invisible()
            }
            viewModel?.notifyReaderSettingsUpdated(isPersonalizeHidden)
        })
        // Hides the auto display-mode button when the view model disables it, checking visibility
        // first so an already gone view is not touched again.
        if (viewModel?.isAutoDisplayModeDisabled == true)
            if (darkLightBinding.autoModeImage.visibility != View.GONE) darkLightBinding.autoModeImage.hide()
        updateControlsEnabled()
    }

    private fun setupBookmark() {
        val binding = personalizeBinding
        // The bookmark button appears only when reader settings explicitly enable it; a missing
        // view model or settings hides it.
        binding.bookmarkConstraint.updateVisibility(viewModel?.readerSession?.readerSettings?.bookmarkEnabled == true)
        viewModel?.bookmarkLiveData?.observe(viewLifecycleOwner) { isBookmarked ->
            updateBookmarkActivated(binding, isBookmarked)
        }
        binding.bookmarkConstraint.setOnClickListener(::onBookmarkClick)
    }

    private fun updateBookmarkActivated(binding: BookmarkBarBinding, isActive: Boolean?){
        // A null bookmark value is treated as not bookmarked.
        binding.bookmarkIcon.isActivated = isActive?:false
    }

    private fun setupBrightnessControl(){
        val binding = brightnessBinding
        // The seek bar starts at the system brightness only when initialIndex is -1; otherwise it
        // keeps its current progress.
        if (viewModel?.initialIndex == -1) {
            binding.brightnessSeekbar.progress = Settings.System.getInt(requireContext().contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        }
        binding.brightnessSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                requireActivity().window.attributes.apply {
                    // Maps the 0 to 255 seek bar range onto the 0 to 1 window brightness; for
                    // example progress 128 gives about 0.502. Only this window changes, not the
                    // system setting.
                    screenBrightness = progress / 255f
                    requireActivity().window.attributes = this
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    private fun setupDarkLightControls(){
        val binding = darkLightBinding
        // Below Android 9 the whole dark, light and auto group is hidden, yet the observer and
        // click listeners are still registered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            binding.darkLightGroup.hide()

        viewModel?.displayModeLiveData?.observe(viewLifecycleOwner) { displayMode -> applyDisplayMode(binding, displayMode) }
        binding.darkModeImage.setOnClickListener(::onDarkModeClick)
        binding.lightModeImage.setOnClickListener(::onLightModeClick)
        binding.autoModeImage.setOnClickListener(::onAutoModeClick)
    }

    private fun setupLineSpacingControls(){
        val binding = lineSpacingBinding
        viewModel?.lineSpacingLiveData?.observe(viewLifecycleOwner) { lineSpacingMultiplier ->
            applyLineSpacing(binding, lineSpacingMultiplier)
        }
        binding.increaseLineSpacingImage.setOnClickListener(::onLineSpacingDecreaseClick)
        binding.decreaseLineSpacingImage.setOnClickListener(::onLineSpacingIncreaseClick)
    }

    private fun setupTextSizeControls(){
        val binding = textSizeBinding
        viewModel?.textSizeLiveData?.observe(viewLifecycleOwner) { textSizeMultiplier ->
            applyTextSize(binding, textSizeMultiplier)
        }
        binding.minusImage.setOnClickListener(::onTextSizeDecreaseClick)
        binding.plusImage.setOnClickListener(::onTextSizeIncreaseClick)
    }
    
    // observe article
    
    protected fun observeArticleList() {
        // distinctUntilChanged skips rebinding when an equal list is emitted again.
        viewModel?.articleItemsLiveData
            ?.distinctUntilChanged()
            ?.observe(viewLifecycleOwner) { articles -> bindArticles(articles) }
    }

    /**
     * Gives each article model callbacks into this fragment so pages can read and toggle nav
     * visibility and report clicks.
     */
    private fun bindArticles(articlesPagers: List<ArticlePageAdapter.ArticleModel>) {
        progressBar.hide()
        articlesPagers.forEach { item ->
            item.isNavVisible = { isNavViewsHidden }
            item.onToggleNavListener = ::toggleNavViewsVisibility
            item.onClickListener = ::onArticleViewClickListener
        }
        articles = articlesPagers
        // The scroll to the current position runs in the callback passed to submitList, once the
        // adapter has taken the new list.
        adapter.submitList(articles) { scrollToCurrentPosition() }
        // The bottom bar is shown only once articles have been bound.
        personalizeBinding.root.show()
    }

    /**
     * Applies one display mode to the three mode buttons, the toolbar, every bottom bar panel, the
     * page background and each article model.
     */
    private fun applyDisplayMode(binding: DarkModeBinding, displayMode: DisplayMode) {
        binding.autoModeImage.isActivated = displayMode == DisplayMode.AUTO
        binding.lightModeImage.isActivated = displayMode == DisplayMode.LIGHT
        binding.darkModeImage.isActivated = displayMode == DisplayMode.DARK
        viewModel?.createViewState()?.let { toolbarModel -> applyDisplayMode(toolbar, toolbarModel, displayMode) }
        personalizeBinding.applyBottomButtonStyle(displayMode)
        textSizeBinding.applyTextSizeStyle(displayMode)
        lineSpacingBinding.applyLineSpacingStyle(displayMode)
        brightnessBinding.applyBrightnessStyle(displayMode)
        darkLightBinding.applyBackgroundStyle(displayMode)
        articlesConstraint.setBackgroundColor(ContextCompat.getColor(requireContext(), displayMode.getSummaryBackgroundColor()))

        Log.d("test", "initDisplayModePersonalization: ${articles.size}")
        // Models are changed in place and alertModelUpdated asks each one to redraw, so no new
        // list is submitted.
        adapter.currentList.forEach { item ->
            item.displayMode = displayMode
            item.alertModelUpdated?.invoke()
        }
    }

    private fun applyLineSpacing(binding: LineSpacingBinding, lineSpacing: Double?) {
        // The plus and minus buttons are enabled only when the view model explicitly reports the
        // limit not reached; with no view model both are disabled.
        binding.increaseLineSpacingImage.isEnabled = viewModel?.isLineSpacingMaximum == false
        binding.decreaseLineSpacingImage.isEnabled = viewModel?.isLineSpacingMinimal == false
        // Every loaded article takes the new multiplier, null included, and is told to redraw.
        adapter.currentList.forEach { item ->
            item.lineSpacingMultiplier = lineSpacing
            item.alertModelUpdated?.invoke()
        }
    }

    private fun applyTextSize(binding: TextSizeBinding, textSize: Double?) {
        // Same rule as line spacing: a button stays enabled only while the view model reports its
        // size limit not reached.
        binding.minusImage.isEnabled = viewModel?.isTextSizeMinimal == false
        binding.plusImage.isEnabled = viewModel?.isTextSizeLarge == false
        adapter.currentList.forEach { item ->
            item.textSizeMultiplier = textSize
            item.alertModelUpdated?.invoke()
        }
    }

    private fun applyDisplayModeSettings(toolbarModel: ToolbarModel?) {
        val readerSettings = viewModel?.readerSession?.readerSettings ?: return
        // Before the display mode LiveData has a value, the default derived from reader settings
        // is used.
        val displayMode = viewModel?.displayModeLiveData?.value ?: DisplayMode.defaultFrom(readerSettings)
        // A null toolbar state leaves the toolbar unchanged.
        toolbarModel?.let { bindModel(toolbar, it, displayMode) }
    }
}
