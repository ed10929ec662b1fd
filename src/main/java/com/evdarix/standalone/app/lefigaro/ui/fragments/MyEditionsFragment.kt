/*
 * Shows the user's stored editions as a grid grouped by magazine, with one tab for downloaded
 * issues and one for all stored issues. A CursorLoader reads issues from the kiosk content
 * provider, and onLoadFinished sorts them into two maps keyed by magazine id: allItems and
 * downloadItems. createView then flattens the map for the current tab into typed rows for
 * MyIssuesAdapter, whose bind calls come back into fillIssue and fillHeader. Two flags switch the
 * rows between normal, multi-select ("modify") and single long-press removal modes, and
 * endSelection is the one path that leaves either mode.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.Magazine
import com.evdarix.standalone.app.lefigaro.data.model.helpers.MyEditionIssue
import com.evdarix.standalone.app.lefigaro.data.model.helpers.MyEditionItem
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.databinding.FragmentMyEditionsBinding
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.SnackHost
import com.evdarix.standalone.app.lefigaro.ui.fragments.settings.StorageFragment
import com.evdarix.standalone.app.lefigaro.utils.Utils

class MyEditionsFragment : BaseFragment(), View.OnClickListener,
    LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set in onCreateView; binding throws through the !! if it is read before that.
     */
    private var _binding: FragmentMyEditionsBinding? = null
    private val binding get() = _binding!!

    /**
     * Holds MODE_DOWNLOAD (0) or MODE_ALL (1), and is also used as the index into LAYOUT_IDS and
     * CLICKABLE_IDS, so those arrays must stay in mode order.
     */
    private var currentMode = MODE_DOWNLOAD
    private val adapter = MyIssuesAdapter()
    /**
     * Both maps share the same keys: every magazine in Commons.MY_MAGAZINES plus
     * UNDEFINED_MAGAZINES. The lists are cleared and refilled on each load, never removed, so a
     * key lookup keeps working after the first load.
     */
    private val allItems = HashMap<String, ArrayList<MyEditionIssue>>()
    /**
     * Holds only status 3 issues. The selected flags that modify mode, the confirm dialog and
     * select-all read all live on these objects.
     */
    private val downloadItems = HashMap<String, ArrayList<MyEditionIssue>>()
    /**
     * Per-magazine flag that lifts the maxIssues cap once the user taps "load more"; it is saved
     * across state changes as JSON.
     */
    private var showMore = HashMap<String, Boolean>()

    /**
     * isModify is the multi-select mode entered from the modify button. isManualRemoving is the
     * one-issue removal mode entered by a long press. Tab clicks are ignored while either one is
     * set.
     */
    private var isModify = false
    private var isManualRemoving = false
    /**
     * Lets the first page-view stat wait until the first cursor arrives, so it counts real data;
     * later onStart calls send it straight away.
     */
    private var firstTime = true
    /**
     * Width of a grid cell in pixels, recomputed on each onStart and read by fillIssue to size the
     * cover image.
     */
    private var itemWidth = 0

    override fun saveState(outState: Bundle) {
        outState.putInt("current_mode", currentMode)
        // The map is stored as a JSON string through the shared Gson instance, since a Bundle
        // cannot hold a HashMap<String, Boolean> directly.
        outState.putString("show_more", Commons.GSON.toJson(showMore))
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // With no bundle the fragment starts on the download tab; with a bundle that lacks the
        // key, getInt returns 0, which is also MODE_DOWNLOAD.
        currentMode = savedInstanceState?.getInt("current_mode") ?: MODE_DOWNLOAD
        val savedShowMore = savedInstanceState?.getString("show_more")
        if (!savedShowMore.isNullOrEmpty()) {
            // The closure class supplies the generic Type that Gson needs to rebuild a
            // HashMap<String, Boolean> rather than a raw map.
            showMore = Commons.GSON.fromJson(savedShowMore, MyEditionsFragmentRestoreStateClosure().type)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMyEditionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Seeds the maps only once per fragment instance. When the view is recreated the fields
        // survive, and the existing lists and keys are kept.
        if (allItems.size == 0) {
            for (magazine in Commons.MY_MAGAZINES) {
                allItems[magazine.evdarixId] = ArrayList()
                downloadItems[magazine.evdarixId] = ArrayList()
                showMore[magazine.evdarixId] = false
            }
            // Issues whose parentId matches no known magazine are grouped under this extra key, so
            // it has to exist before the first load.
            allItems[UNDEFINED_MAGAZINES] = ArrayList()
            downloadItems[UNDEFINED_MAGAZINES] = ArrayList()
            showMore[UNDEFINED_MAGAZINES] = false
        }

        for (magazineId in CLICKABLE_IDS) {
            view?.findViewById<View>(magazineId)?.setOnClickListener(this)
        }
        // Marks the tab of the current (possibly restored) mode as selected.
        view?.findViewById<View>(LAYOUT_IDS[currentMode])?.isSelected = true
        binding.myEditionsCancel.setOnClickListener(this)
        binding.myEditionsModify.setOnClickListener(this)
        binding.myEditionsConfirm.setOnClickListener(this)
        view?.findViewById<View>(R.id.activate_storage_layout)?.setOnClickListener(this)

        val layoutManager = GridLayoutManager(
            activity,
            resources.getInteger(R.integer.magazines_spans_number)
        )

        // Issue rows take one span each, while headers, "load more" and placeholder rows take the
        // full width. For example, with 3 spans a header fills a whole row and the next three
        // issues share the row after it.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    TYPE_NORMAL -> 1
                    else -> resources.getInteger(R.integer.magazines_spans_number)
                }
            }
        }

        binding.recycler.layoutManager = layoutManager
        binding.recycler.adapter = adapter

        // The fixed id from getLoaderId ties this call to the check in onCreateLoader and
        // onLoadFinished and to destroyLoader in onDestroyView.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this)
    }

    override fun onStart() {
        super.onStart()

        itemWidth = Utils.calculateItemWidth(context)
        // On the first start the stat is sent from onLoadFinished instead, after the data has been
        // counted.
        if (!firstTime) {
            sendStat()
        }

        // On tablets the tab strip gets a fixed maximum width from dimens.
        if (resources.getBoolean(R.bool.is_tablet)) {
            val lp = view?.findViewById<View>(R.id.my_edition_tab)?.layoutParams
            lp?.width = resources.getDimensionPixelSize(R.dimen.my_edition_max_width)
        }
    }

    override fun onDestroyView() {
        // Stopping the loader here means no cursor result arrives while there is no view to bind
        // into.
        LoaderManager.getInstance(this).destroyLoader(getLoaderId())
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.my_editions_cancel -> {
                endSelection()
                return
            }
            R.id.my_editions_modify -> {
                // Enters multi-select mode. Confirm starts disabled and checkConfirmButton enables
                // it once something is selected.
                binding.myEditionsModify.visibility = View.GONE
                binding.myEditionsCancel.visibility = View.VISIBLE
                binding.myEditionsConfirm.visibility = View.VISIBLE
                binding.myEditionsConfirm.isEnabled = false
                isModify = true
                val lp = binding.topBar.layoutParams as AppBarLayout.LayoutParams
                // Zero scroll flags pin the top bar so the cancel and confirm buttons stay visible
                // while scrolling; endSelection restores the flags.
                lp.scrollFlags = 0
                adapter.notifyDataSetChanged()

                Stats.logActionEvent(context, "ClickModifyMesEditionsButton", null)
                return
            }
            R.id.my_editions_confirm -> {
                if (activity == null) return

                // Counts the selected issues across every magazine so the dialog message can use
                // the matching plural form.
                var totalToRemove = 0
                for (magazineId in downloadItems.keys) {
                    downloadItems[magazineId]?.run {
                        for (issue in this) {
                            if (issue.selected) totalToRemove++
                        }
                    }
                }
                AlertDialog.Builder(requireActivity())
                    .setMessage(
                        resources.getQuantityString(
                            R.plurals.my_editions_confirm_dialog,
                            totalToRemove,
                            totalToRemove
                        )
                    )
                    .setPositiveButton(
                        R.string.my_editions_confirm
                    ) { _, _ ->
                        val issuesToRemove = ArrayList<String>()

                        // Walks the selections again inside the positive callback, logging one
                        // DeleteEdition event per issue and collecting its id for a single removal
                        // call.
                        for (magazineId in downloadItems.keys) {
                            downloadItems[magazineId]?.run {
                                for (issue in this) {
                                    if (issue.selected) {
                                        val bundle = Bundle()
                                        bundle.putString("editionId", issue.id)
                                        Stats.logActionEvent(context, "DeleteEdition", bundle)

                                        issuesToRemove.add(issue.id)
                                    }
                                }
                            }
                        }

                        OtherService.removeIssues(
                            activity,
                            issuesToRemove.toTypedArray()
                        )
                        (activity as? SnackHost)?.showSnack(
                            resources.getQuantityString(
                                R.plurals.my_editions_removed_toast,
                                issuesToRemove.size,
                                issuesToRemove.size
                            )
                        )
                        // Clears all selections and leaves modify mode. The list itself is
                        // refreshed when the loader delivers the changed data.
                        endSelection()
                    }
                    .setNegativeButton(R.string.my_editions_cancel) { _, _ ->
                        endSelection()
                    }
                    .show()
                return
            }
            R.id.activate_storage_layout -> {
                Stats.logActionEvent(context, "ClickStorageManagementButton", null)
                // Opens storage settings on top of this screen; the back stack entry lets the back
                // button return here.
                activity?.supportFragmentManager?.beginTransaction()
                    ?.replace(R.id.container, StorageFragment.newInstance())
                    ?.addToBackStack(null)
                    ?.commitAllowingStateLoss()
            }
            else -> {
                // Tab ids are matched by index, so i is also the new mode value. Clicking the tab
                // that is already active only scrolls back to the top.
                for (i in 0 until CLICKABLE_IDS.size) {
                    if (!isModify && !isManualRemoving && v != null && v.id == CLICKABLE_IDS[i]) {
                        if (currentMode != i) {
                            currentMode = i
                            changeTab()
                        }
                        binding.recycler.smoothScrollToPosition(0)
                        return
                    }
                }
            }
        }
    }

    /**
     * Only the one loader id is supported. Any other id, or a detached fragment, throws at once.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        if ((id != getLoaderId()) || (context == null)) {
            throw NullPointerException()
        }

        // Selects issues with a positive status and a nonzero PDF download timestamp, newest
        // first, so each group's list comes out in date-descending order.
        return CursorLoader(
            requireContext(),
            KioskDatabaseContract.IssueEntry.CONTENT_URI,
            arrayOf("_id", "status", "parentId", "date", "title"),
            "status > ? AND download_pdf_timestamp > ?",
            arrayOf("0", "0"),
            "date DESC"
        )
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // A closed or null cursor is ignored, and the previous lists and rows stay on screen.
        if (loader.id == getLoaderId() && data != null && !data.isClosed) {
            // Clears every list before refilling so a removed issue disappears, while the keys
            // stay in place.
            for (magazineId in allItems.keys) {
                allItems[magazineId]?.clear()
                downloadItems[magazineId]?.clear()
            }

            if (data.moveToFirst()) {
                while (!data.isAfterLast) {
                    val issue = Issue.newInstance(data)

                    var parentId = issue.parentId
                    // An unknown parent falls into the UNDEFINED_MAGAZINES group instead of being
                    // dropped.
                    if (!allItems.containsKey(parentId)) {
                        parentId = UNDEFINED_MAGAZINES
                    }

                    allItems[parentId]?.add(MyEditionIssue.get(issue))
                    // Status 3 marks an issue as downloaded. The !! throws if the row has no
                    // status.
                    if (issue.status!! == 3) {
                        downloadItems[parentId]?.add(MyEditionIssue.get(issue))
                    }

                    data.moveToNext()
                }
            }

            if (firstTime) {
                firstTime = false
                sendStat()
            }

            // Rebuilds the rows for the current tab from the refreshed maps.
            createView()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {}

    private fun sendStat() {
        // The reported value is the total issue count of the visible tab. For example, 3 issues in
        // one magazine and 2 in another give 5.
        val items = if (currentMode == MODE_DOWNLOAD) downloadItems else allItems
        var total = 0
        for (magazineId in items.keys) total += items[magazineId]?.size ?: 0

        val bundle = Bundle()
        bundle.putInt("value", total)
        bundle.putString(
            "type",
            if (currentMode == MODE_DOWNLOAD) "t\u00e9l\u00e9charg\u00e9" else "toutes mes \u00e9ditions"
        )
        Stats.logScreenEvent(context, "MesEditionsPageView", bundle)
    }

    /**
     * The shared exit from both modify and manual-removal modes. It resets the buttons, flags,
     * selections and toolbar scrolling, then rebinds every row.
     */
    private fun endSelection() {
        binding.myEditionsModify.visibility = View.VISIBLE
        binding.myEditionsCancel.visibility = View.GONE
        binding.myEditionsConfirm.visibility = View.GONE
        for (magazineId in downloadItems.keys) {
            for (issue in downloadItems[magazineId]!!) {
                issue.selected = false
            }
        }
        isModify = false
        isManualRemoving = false
        val lp = binding.topBar.layoutParams as AppBarLayout.LayoutParams
        // Restores the scroll, enter-always and snap behavior that entering either mode removed.
        lp.scrollFlags =
            AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        adapter.notifyDataSetChanged()
    }

    /**
     * Updates the tab highlight, reports the new tab and rebuilds the rows from the map of the new
     * mode.
     */
    private fun changeTab() {
        for (i in 0 until LAYOUT_IDS.size) {
            view?.findViewById<View>(LAYOUT_IDS[i])?.isSelected = (i == currentMode)
        }

        sendStat()
        createView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_editions
    }

    override fun getTabId(): Int {
        return R.id.bottom_bar_library
    }

    /**
     * Fixed id shared by initLoader, onCreateLoader, onLoadFinished and destroyLoader.
     */
    private fun getLoaderId(): Int {
        return 50000
    }

    private fun defineModifyButtonVisibility(numberOfDifferentTitles: Int) {
        // Deletion is offered only on the download tab, only when something is listed, and only
        // while not already in modify mode.
        binding.myEditionsModify.visibility =
            if (currentMode == 0 && numberOfDifferentTitles > 0 && !isModify) View.VISIBLE else View.GONE
    }

    /**
     * The banner needs more than one title on the current tab and at least 10 downloaded issues in
     * total. The downloaded count always comes from downloadItems, whatever the tab.
     */
    private fun canShowStorageBanner(numberOfDifferentTitles: Int): Boolean {

        //Check if there are several titles and enough downloaded issues
        var sizes = 0
        for (magazineId in downloadItems.keys) sizes += downloadItems[magazineId]?.size ?: 0
        // For example, two titles with 6 and 5 downloads give 11, so the preferences are checked
        // next; one title with 20 downloads never shows the banner.
        if (numberOfDifferentTitles > 1 && sizes >= 10) {

            //Check if a storage setting is already set for any magazine
            val prefs =
                activity?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
            // Any magazine whose storage preference is above 0 hides the banner, so it only
            // appears while no storage rule has been set.
            Magazine.values().forEach {
                if (prefs?.getInt(it.getStoragePrefsKey(), 0) ?: 0 > 0) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * Rebuilds the whole row list from the current tab's map. It runs after each load, tab change
     * and "load more" tap.
     */
    private fun createView() {
        val finalItems = ArrayList<MyEditionItem>()
        val itemsToUse = if (currentMode == MODE_DOWNLOAD) downloadItems else allItems

        // Counts the groups that have at least one issue. This count drives the banner, the
        // per-group cap, the placeholder rows and the modify button.
        var numberOfDifferentTitles = 0
        for (magazineId in itemsToUse.keys) {
            val issues = itemsToUse[magazineId]
            if (!issues.isNullOrEmpty()) {
                numberOfDifferentTitles++
            }
        }
        view?.apply {
            findViewById<View>(R.id.activate_storage_layout)?.visibility =
                if (!canShowStorageBanner(numberOfDifferentTitles)) View.GONE else View.VISIBLE
        }

        // Several titles show 4 issues each before "load more"; a single title shows up to 12.
        val maxIssues = if (numberOfDifferentTitles > 1) MAX_ISSUES
        else MAX_ISSUES_ONE_TITLE

        // With nothing to show, the grid holds only the placeholder row that links to the home
        // tab.
        if (numberOfDifferentTitles == 0) {
            finalItems.add(MyEditionItem(TYPE_NO_TITLES, null, null, ""))
        } else {
            // Groups appear in the order of Commons.MY_MAGAZINES, with the undefined group last;
            // empty groups add no rows.
            for (magazine in Commons.MY_MAGAZINES) {
                addMagazines(
                    magazine.evdarixId,
                    magazine.getName(context),
                    itemsToUse,
                    finalItems,
                    maxIssues
                )
            }
            addMagazines(
                UNDEFINED_MAGAZINES,
                getString(R.string.magazine_undefined),
                itemsToUse,
                finalItems,
                maxIssues
            )

            // With exactly one title, a footer row inviting the user to discover other titles is
            // added after it.
            if (numberOfDifferentTitles == 1) {
                finalItems.add(MyEditionItem(TYPE_ONE_TITLE, null, null, ""))
            }
        }

        defineModifyButtonVisibility(numberOfDifferentTitles)

        adapter.setItems(finalItems)
    }

    /**
     * Adds nothing for an empty or missing group. Otherwise it adds a header, the issue rows up to
     * the cap, and a "load more" row for the rest.
     */
    private fun addMagazines(
        magazineId: String,
        magazineName: String,
        itemsToUse: HashMap<String, ArrayList<MyEditionIssue>>,
        finalItems: ArrayList<MyEditionItem>,
        maxIssues: Int
    ) {
        val magazineItems = itemsToUse[magazineId]
        if (!magazineItems.isNullOrEmpty()) {
            finalItems.add(
                MyEditionItem(
                    TYPE_HEADER,
                    magazineName,
                    null,
                    magazineId
                )
            )

            var total = 0
            for (addedIssue in itemsToUse[magazineId]!!) {
                // total counts every issue, shown or not, so after the loop it equals the size of
                // the group.
                if (total < maxIssues || showMore[magazineId] == true) {
                    finalItems.add(
                        MyEditionItem(
                            TYPE_NORMAL,
                            null,
                            addedIssue,
                            magazineId
                        )
                    )
                }
                total++
            }

            // For example, 7 issues with a cap of 4 and showMore false give 4 issue rows and a
            // "load more" row carrying the remaining 3. The flag must be exactly false; the keys
            // seeded in onActivityCreated keep it present.
            if (total > maxIssues && showMore[magazineId] == false) {
                finalItems.add(
                    MyEditionItem(
                        TYPE_LOAD_MORE,
                        getString(R.string.my_editions_load_more, total - maxIssues),
                        null,
                        magazineId
                    )
                )
            }
        }
    }

    /**
     * Rebinds every part of a recycled issue cell: size, cover, date, overlays for the current
     * mode, and click listeners.
     */
    fun fillIssue(view: View?, issue: MyEditionIssue?) {
        view?.run {
            issue?.run {
                findViewById<View>(R.id.my_edition_image_layout).layoutParams.width =
                    itemWidth
                // Cover height follows the issue's heightRatio. For example, a width of 300 px
                // with a ratio of 1.3 gives 390 px.
                findViewById<View>(R.id.my_edition_image_layout).layoutParams.height =
                    (itemWidth * heightRatio).toInt()
                Utils.setImage(
                    findViewById<ImageView>(R.id.my_edition_image),
                    thumbnail,
                    isFigaro
                )
                findViewById<TextView>(R.id.my_edition_date).text = formattedDate

                // Status 1 issues get a dimming overlay and a download graphic.
                findViewById<View>(R.id.my_edition_image_overlay).visibility =
                    if (status == 1) View.VISIBLE else View.GONE

                findViewById<View>(R.id.my_editions_download_gfx).visibility =
                    if (status == 1) View.VISIBLE else View.GONE

                // The three branches set the overlays for the mode. Modify mode dims unselected
                // covers and marks selected ones for removal.
                if (isModify) {
                    // modify mode
                    findViewById<View>(R.id.my_edition_image_overlay).visibility =
                        if (!selected) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.my_edition_image_remove_overlay).visibility =
                        if (selected) View.VISIBLE else View.GONE
                    findViewById<View>(R.id.my_editions_select).visibility = View.VISIBLE
                    findViewById<View>(R.id.my_editions_select).isSelected = selected
                } else if (isManualRemoving) {
                    // remove mode
                    findViewById<View>(R.id.my_edition_image_overlay).visibility = View.VISIBLE
                    findViewById<View>(R.id.my_editions_remove_cross).visibility =
                        View.VISIBLE
                    findViewById<View>(R.id.my_editions_select).visibility = View.GONE
                    findViewById<View>(R.id.my_edition_image_remove_overlay).visibility =
                        View.GONE
                } else {
                    // normal mode
                    findViewById<View>(R.id.my_edition_image_remove_overlay).visibility =
                        View.GONE
                    findViewById<View>(R.id.my_editions_remove_cross).visibility =
                        View.GONE
                    findViewById<View>(R.id.my_editions_select).visibility = View.GONE
                }

                // The tap meaning depends on the mode: toggle selection, confirm removal of this
                // one issue, open the PDF on the download tab, or open the issue page on the all
                // tab.
                findViewById<View>(R.id.my_edition_clickable).setOnClickListener {
                    if (isModify) {
                        selected = !selected
                        // Refreshes this cell and its group header, whose select-all label depends
                        // on every selection in the group, then re-evaluates the confirm button.
                        adapter.singleNotifyChange(issue)
                        adapter.singleNotifyChange(issue.parentId)
                        checkConfirmButton()
                    } else if (isManualRemoving) {
                        // The single-issue dialog reuses the plural strings with a count of 1.
                        // Both buttons end removal mode through endSelection.
                        AlertDialog.Builder(requireActivity())
                            .setMessage(
                                this@MyEditionsFragment.resources.getQuantityString(
                                    R.plurals.my_editions_confirm_dialog,
                                    1,
                                    1
                                )
                            )
                            .setPositiveButton(
                                R.string.my_editions_confirm
                            ) { _, _ ->
                                val issuesToRemove = ArrayList<String>()

                                val bundle = Bundle()
                                bundle.putString("editionId", issue.id)
                                Stats.logActionEvent(this@MyEditionsFragment.context, "DeleteEdition", bundle)

                                issuesToRemove.add(issue.id)

                                OtherService.removeIssues(
                                    activity,
                                    issuesToRemove.toTypedArray()
                                )
                                (activity as? SnackHost)?.showSnack(
                                    this@MyEditionsFragment.resources.getQuantityString(
                                        R.plurals.my_editions_removed_toast,
                                        issuesToRemove.size,
                                        issuesToRemove.size
                                    )
                                )
                                endSelection()
                            }
                            .setNegativeButton(R.string.my_editions_cancel) { _, _ ->
                                endSelection()
                            }
                            .show()
                    } else if (currentMode == MODE_DOWNLOAD) {
                        // Download-tab cells open the stored PDF directly.
                        Utils.openPdf(activity, statBundle, issue, "mes \u00e9ditions")
                    } else {
                        activity?.supportFragmentManager?.beginTransaction()
                            ?.replace(R.id.container, SingleIssueFragment.newInstance(issue.id))
                            ?.addToBackStack("SingleIssueFragment")
                            ?.commitAllowingStateLoss()
                    }
                }
                // Long press enters single-removal mode only on the download tab and outside
                // modify mode. Returning true consumes the gesture, so the normal tap does not
                // also fire.
                if (currentMode == MODE_DOWNLOAD && !isModify) {
                    findViewById<View>(R.id.my_edition_clickable).setOnLongClickListener {
                        isManualRemoving = true
                        val lp = binding.topBar.layoutParams as AppBarLayout.LayoutParams
                        lp.scrollFlags = 0
                        binding.myEditionsModify.visibility = View.GONE
                        binding.myEditionsCancel.visibility = View.VISIBLE
                        adapter.notifyDataSetChanged()

                        true
                    }
                } else {
                    // Cleared because recycled cells may still carry a long-press listener from an
                    // earlier binding.
                    findViewById<View>(R.id.my_edition_clickable).setOnLongClickListener(null)
                }
            }
        }
    }

    /**
     * Has an effect only in modify mode. It enables confirm as soon as any downloaded issue is
     * selected, and both loops stop at the first match.
     */
    private fun checkConfirmButton() {
        if (isModify) {
            var found = false
            for (magazineId in downloadItems.keys) {
                downloadItems[magazineId]?.run {
                    for (issue in this) {
                        if (issue.selected) {
                            found = true
                            break
                        }
                    }
                }
                if (found) {
                    break
                }
            }
            binding.myEditionsConfirm.isEnabled = found
        }
    }

    /**
     * Binds a group header. In modify mode it adds a select-all toggle that acts on that group's
     * downloaded issues.
     */
    fun fillHeader(
        view: View?,
        item: MyEditionItem?,
        position: Int
    ) {
        view?.run {
            item?.run {
                if (item.parentId == null) return

                // The first row has no separator above it.
                findViewById<View>(R.id.my_issue_separator).visibility =
                    if (position == 0) View.GONE else View.VISIBLE
                findViewById<TextView>(R.id.my_issue_header).text = text

                if (isModify) {
                    findViewById<View>(R.id.my_issue_select_all).visibility = View.VISIBLE

                    if (downloadItems[item.parentId] == null) return

                    // An empty group counts as fully selected, so it shows the deselect label.
                    var allSelected = true
                    for (issue in downloadItems[item.parentId]!!) {
                        if (!issue.selected) {
                            allSelected = false
                            break
                        }
                    }

                    // When not every issue is selected, the label includes the group size, for
                    // example "select all 8".
                    findViewById<TextView>(R.id.my_issue_select_all).text =
                        if (allSelected) {
                            getString(R.string.my_editions_deselect_all)
                        } else {
                            getString(
                                R.string.my_editions_select_all,
                                downloadItems[item.parentId]?.size
                            )
                        }
                    // allSelected is captured at bind time: the tap inverts every issue in the
                    // group to the opposite state, then a full rebind recomputes the label.
                    findViewById<View>(R.id.my_issue_select_all).setOnClickListener {
                        downloadItems[item.parentId]?.let { downloadList ->
                            for (issue in downloadList) {
                                issue.selected = !allSelected
                            }
                        }
                        checkConfirmButton()
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    findViewById<View>(R.id.my_issue_select_all).visibility = View.GONE
                }
            }
        }
    }

    companion object {

        /**
         * Index 0 is the download tab and index 1 the all tab, matching MODE_DOWNLOAD and
         * MODE_ALL.
         */
        val LAYOUT_IDS = arrayOf(
            R.id.my_editions_download_layout,
            R.id.my_editions_all_layout
        )

        val CLICKABLE_IDS = arrayOf(
            R.id.my_editions_download,
            R.id.my_editions_all

        )

        const val MODE_ALL = 1
        const val MODE_DOWNLOAD = 0

        /**
         * These are the adapter view types; each one picks a layout in onCreateViewHolder and a
         * branch in onBindViewHolder.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_HEADER = 1
        const val TYPE_LOAD_MORE = 2
        const val TYPE_NO_TITLES = 3
        const val TYPE_ONE_TITLE = 4

        /**
         * Issues shown per group before "load more": 4 with several titles, 12 with a single
         * title.
         */
        const val MAX_ISSUES = 4
        const val MAX_ISSUES_ONE_TITLE = 12

        /**
         * Map key for issues whose parent magazine is not in Commons.MY_MAGAZINES.
         */
        const val UNDEFINED_MAGAZINES = "undefined_magazines"

        fun newInstance(): MyEditionsFragment {
            return MyEditionsFragment()
        }
    }

    /**
     * Inner class so its bind code can reach the fragment's maps, modes and fill methods.
     */
    inner class MyIssuesAdapter :
        RecyclerView.Adapter<MyIssuesAdapter.ViewHolder>() {

        val items = ArrayList<MyEditionItem>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Any type not listed, including TYPE_NORMAL, inflates the issue cell layout.
            val resId =
                when (viewType) {
                    TYPE_HEADER -> R.layout.view_single_my_edition_header
                    TYPE_LOAD_MORE -> R.layout.view_my_editions_load_more
                    TYPE_NO_TITLES -> R.layout.view_my_editions_no_titles
                    TYPE_ONE_TITLE -> R.layout.view_my_editions_show_other_titles
                    else -> R.layout.view_single_my_edition_issue
                }

            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(resId, parent, false)
            )
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                TYPE_NORMAL -> {
                    this@MyEditionsFragment.fillIssue(holder.view, items[position].issue)
                }
                TYPE_HEADER -> {
                    this@MyEditionsFragment.fillHeader(holder.view, items[position], position)
                }
                TYPE_LOAD_MORE -> {
                    holder.view.findViewById<TextView>(R.id.my_editions_load_more).text =
                        this.items[position].text
                    holder.view.findViewById<View>(R.id.my_editions_load_more)
                        .setOnClickListener {
                            // Lifts the cap for that group and rebuilds all rows, so every issue
                            // of the group is shown.
                            showMore[this.items[position].parentId] = true
                            this@MyEditionsFragment.createView()
                        }
                }
                TYPE_NO_TITLES -> {
                    holder.view.findViewById<View>(R.id.my_editions_no_titles)
                        .setOnClickListener {
                            Stats.logActionEvent(
                                context,
                                "ClickSeeLastEditionsButton",
                                null
                            )
                            (activity as MainActivity).setCurrentTab(R.id.bottom_bar_home)
                        }
                }
                TYPE_ONE_TITLE -> {
                    holder.view.findViewById<View>(R.id.my_editions_load_show_other_title)
                        .setOnClickListener {
                            Stats.logActionEvent(
                                context,
                                "ClickDiscoverTitles",
                                null
                            )
                            (activity as MainActivity).setCurrentTab(R.id.bottom_bar_menu)
                        }
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Replaces the whole list and redraws every row; createView passes a new list each time.
         */
        fun setItems(newList: List<MyEditionItem>) {
            items.clear()
            items.addAll(newList)
            notifyDataSetChanged()
        }

        /**
         * Redraws only the first issue row with a matching id.
         */
        fun singleNotifyChange(issue: MyEditionIssue) {
            for (i in 0 until items.size) {
                if (items[i].type == TYPE_NORMAL && items[i].issue?.id == issue.id) {
                    notifyItemChanged(i)
                    return
                }
            }
        }

        /**
         * Redraws only the first header row of the given group.
         */
        fun singleNotifyChange(parentId: String) {
            for (i in 0 until items.size) {
                if (items[i].type == TYPE_HEADER && items[i].parentId == parentId) {
                    notifyItemChanged(i)
                    return
                }
            }
        }

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }
}
