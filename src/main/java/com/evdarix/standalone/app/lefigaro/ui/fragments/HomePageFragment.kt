/*
 * Shows a home screen of issues. A cursor loader reads every issue newest first, and createView
 * groups them by parent id into typed rows: the main issue (type 1), a strip of other magazines
 * (type 3) and one row per followed magazine (type 4). MainPageAdapter binds those rows and reuses
 * MagazinesPageAdapter for the horizontal strip. The issue list, item widths, the main issue id
 * and the first premium-plus id are fragment state shared by the loader callbacks, both adapters
 * and a local broadcast receiver. The receiver is registered in onStart and removed in onStop, so
 * it only reacts while the fragment is started.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.Magazine
import com.evdarix.standalone.app.lefigaro.data.model.helpers.MainPageItem
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.databinding.FragmentHpBinding
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.SnackHost
import com.evdarix.standalone.app.lefigaro.utils.Utils
import com.evdarix.standalone.app.lefigaro.utils.ViewsUtils
import java.util.concurrent.TimeUnit

class HomePageFragment : BaseFragment(), View.OnClickListener,
    LoaderManager.LoaderCallbacks<Cursor> {

    companion object {
        fun newInstance(): HomePageFragment {
            return HomePageFragment()
        }
    }

    /**
     * Filled only by onLoadFinished, in the loader's "date DESC" order, so each parent's sublist
     * built from it is newest first.
     */
    private val issues = ArrayList<Issue>()

    private val adapter = MainPageAdapter()
    private val magazinesAdapter = MagazinesPageAdapter()

    /**
     * Width for issues in type-4 rows; computed in onStart, so it stays 0 until the first onStart.
     */
    private var itemWidth = 0
    /**
     * Width for the main-style issues in the type-3 strip. Phones use a fixed dimension; tablets
     * reuse itemWidth.
     */
    private var mainItemWidth = 0

    private var _binding: FragmentHpBinding? = null
    /**
     * Throws if read outside the window from onCreateView to onDestroyView, because _binding is
     * null there.
     */
    private val binding get() = _binding!!

    /**
     * Id of the issue shown in the type-1 row, set while that row binds. The receiver only reacts
     * to broadcasts carrying this id.
     */
    private var mainIssueId: String? = null
    /**
     * Rebuilt on each createView, so that only the first premium-plus magazine row shows the
     * no-access banner.
     */
    private var firstPremiumPlusEvdarixId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On first creation issues is still empty, so this only sets the logo; createView returns
        // early until the loader delivers data.
        handlePremium()

        // Loader id 1000 is the only id onCreateLoader and onLoadFinished handle, and
        // onDestroyView destroys it.
        LoaderManager.getInstance(this).initLoader(1000, null, this)

        binding.openAppLayout.setOnClickListener(this)

        binding.recycler.layoutManager = LinearLayoutManager(context)
        binding.recycler.adapter = adapter
    }

    override fun onStart() {
        super.onStart()

        // Refreshes the catalog only when the last home update is more than five minutes old. For
        // example, a lastHpUpdate of 0 always triggers a download.
        if (System.currentTimeMillis() - Commons.lastHpUpdate > TimeUnit.MINUTES.toMillis(5)) {
            DownloadService.downloadCatalog(context, 5, null, null, null)
        }

        // Widths are recomputed on every start before rows rebind, so a configuration change picks
        // up new sizes.
        itemWidth = Utils.calculateItemWidth(context)
        mainItemWidth = if (!resources.getBoolean(R.bool.is_tablet)) {
            resources.getDimensionPixelSize(R.dimen.main_image_width)
        } else {
            itemWidth
        }

        context?.let {
            val filter = IntentFilter()
            filter.addAction("figaro.action.DOWNLOAD_PDF_FAILED")
            filter.addAction("figaro.action.DOWNLOAD_PDF_PROGRESS")
            filter.addAction("figaro.action.SUBSCRIPTION_PREMIUM_CHANGED")

            // Paired with the unregister in onStop; registering without that pairing would leave
            // the receiver attached to a stopped fragment.
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(feedbackReceiver, filter)
        }

        Stats.logScreenEvent(context, "PageView", Bundle().apply { putString("pageName", "Accueil") })
    }

    override fun onStop() {
        super.onStop()
        context?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(feedbackReceiver)
        }
    }

    override fun onDestroyView() {
        // Stops cursor deliveries before the binding goes away, so onLoadFinished cannot rebuild
        // rows for a dead view.
        LoaderManager.getInstance(this).destroyLoader(1000)

        _binding = null
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hp
    }

    override fun getTabId(): Int {
        return R.id.bottom_bar_home
    }

    override fun saveState(outState: Bundle) {
        // Nothing to do
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // Nothing to do
    }

    /**
     * Picks the logo from the premium state, then rebuilds the rows. The receiver calls this again
     * when the subscription changes.
     */
    private fun handlePremium() {
        if (Utils.isPremium()) {
            binding.appLogo.setImageResource(R.drawable.logo_premium)
        } else {
            binding.appLogo.setImageResource(R.drawable.logo_figaro)
        }

        createView()
    }

    private fun createView() {
        // Nothing is built until the loader has delivered at least one issue, so the adapter keeps
        // its previous rows.
        if (issues.isEmpty()) {
            return
        }

        val issuesMap = hashMapOf<String, ArrayList<Issue>>()
        val mainItems = arrayListOf<MainPageItem>()
        val magazinesList = arrayListOf<Issue>()

        // Groups issues by parent id while keeping cursor order, so element 0 of each list is that
        // parent's newest issue.
        issues.forEach {
            if (!issuesMap.containsKey(it.parentId)) {
                issuesMap[it.parentId] = arrayListOf()
            }

            issuesMap[it.parentId]?.add(it)
        }

        // Collects the newest issue of every magazine except LE_FIGARO that has any issues, in the
        // enum's declaration order, for the type-3 strip.
        Magazine.values().forEach {
            if (it != Magazine.LE_FIGARO && issuesMap[it.evdarixId] != null) {
                magazinesList.add(issuesMap[it.evdarixId]?.get(0) as Issue)
            }
        }


        // The main row appears only when this fixed parent id has issues, and it shows only that
        // parent's newest issue.
        if (issuesMap.containsKey("7c8e3c7f-717a-4d38-87a3-d26fc8b2768e")) {
            mainItems.add(MainPageItem(1, getString(Magazine.FIGARO_MAGAZINE.titleId), arrayListOf(issuesMap["7c8e3c7f-717a-4d38-87a3-d26fc8b2768e"]!![0]), "7c8e3c7f-717a-4d38-87a3-d26fc8b2768e"))
        }

        if (magazinesList.isNotEmpty()) {
            mainItems.add(MainPageItem(3, "", magazinesList, ""))
        }

        firstPremiumPlusEvdarixId = null
        // Adds one type-4 row per followed magazine that has issues, in MY_MAGAZINES order, with
        // all of that magazine's issues.
        Commons.MY_MAGAZINES.forEach {
            if (issuesMap.containsKey(it.evdarixId)) {
                mainItems.add(MainPageItem(4, it.getName(context), issuesMap[it.evdarixId]!!, it.evdarixId))

                if (firstPremiumPlusEvdarixId == null && it.isPremiumPlus) {
                    firstPremiumPlusEvdarixId = it.evdarixId
                }
            }
        }

        // Replaces all rows at once; the adapter clears its list and calls notifyDataSetChanged.
        adapter.setItems(mainItems)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.open_app_layout -> {
                Stats.logActionEvent(context, "OpenExternalApp", Bundle().apply {
                    putString("appId", "fr.playsoft.lefigarov3")
                    putString("appName", "Le Figaro")
                })
                // Opens the external app when it is installed; otherwise the install path is left
                // to Utils.
                Utils.openOrInstallApp(context, "fr.playsoft.lefigarov3")
            }
        }
    }

    /**
     * Only id 1000 yields a loader: a query over all issue rows, newest date first.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        when (id) {
            1000 -> {
                if (context != null) {
                    return CursorLoader(requireContext(), KioskDatabaseContract.IssueEntry.CONTENT_URI, null, null, null, "date DESC")
                }
            }
        }

        return null!!
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        when (loader.id) {
            1000 -> {
                // A null or closed cursor leaves the current issues and rows untouched.
                if (data == null || data.isClosed) {
                    return
                }

                // Cleared first so that each delivery fully replaces the list instead of appending
                // duplicates.
                issues.clear()
                if (data.moveToFirst()) {
                    while (!data.isAfterLast) {
                        issues.add(Issue.newInstance(data))
                        data.moveToNext()
                    }
                }
                createView()
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    /**
     * Backs the horizontal strip inside the type-3 row. Its items list is public and is refilled
     * directly by MainPageAdapter when it binds that row.
     */
    inner class MagazinesPageAdapter : RecyclerView.Adapter<MagazinesPageAdapter.ViewHolder>() {

        val items = arrayListOf<Issue>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.view_single_normal_issue, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).run {
                // Outer items get the edge margin and inner sides get the smaller gap. With 3
                // items, position 0 has an edge left margin and position 2 an edge right margin; a
                // single item gets edge margins on both sides.
                if (position == 0) {
                    leftMargin = resources.getDimensionPixelSize(R.dimen.additional_items_left_right_margin)
                } else {
                    leftMargin = resources.getDimensionPixelSize(R.dimen.main_item_additional_margin)
                }

                if (position == itemCount - 1) {
                    rightMargin = resources.getDimensionPixelSize(R.dimen.additional_items_left_right_margin)
                } else {
                    rightMargin = resources.getDimensionPixelSize(R.dimen.main_item_additional_margin)
                }
            }
            ViewsUtils.fillSingleIssue(holder.itemView, items[position], mainItemWidth)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }

    inner class MainPageAdapter : RecyclerView.Adapter<MainPageAdapter.ViewHolder>() {

        /**
         * Row types 1, 3 and 4 come from MainPageItem.type through getItemViewType, and
         * onCreateViewHolder maps each type to a layout.
         */
        private val items = arrayListOf<MainPageItem>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layout = when (viewType) {
                1 -> {
                    R.layout.main_view
                }
                4 -> {
                    R.layout.view_magazines
                }
                3 -> {
                    R.layout.view_all_magazines
                }
                else -> {
                    0
                }
            }

            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(layout, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                1 -> {
                    // Recorded during binding so the broadcast receiver can match download events
                    // to the issue shown here.
                    mainIssueId = items[position].items[0].id

                    ViewsUtils.fillMainIssue(activity as MainActivity, holder.itemView, items[position].items[0], "HP")
                }
                4 -> {
                    (holder.itemView.findViewById<TextView>(R.id.newspaper_title_magazine)).text = items[position].title

                    // Every slot is hidden first because recycled row views keep the visibility
                    // they had before.
                    Commons.MAGAZINES_ITEMS_IDS.forEach {
                        holder.itemView.findViewById<View>(it).isVisible = false
                    }

                    // Shows only as many slots as there are issues. With 6 slot ids and 4 issues,
                    // slots 0 to 3 are filled and slots 4 and 5 stay hidden.
                    for (i in 0 until Math.min(Commons.MAGAZINES_ITEMS_IDS.size, items[position].items.size)) {
                        holder.itemView.findViewById<View>(Commons.MAGAZINES_ITEMS_IDS[i]).isVisible = true
                        ViewsUtils.fillSingleIssue(holder.itemView.findViewById(Commons.MAGAZINES_ITEMS_IDS[i]), items[position].items[i], itemWidth)
                    }

                    val myMagazine = Utils.getMyMagazine(items[position].id)
                    // The "more" control appears only when the magazine allows opening its own
                    // page; it then replaces the container with that magazine's fragment and adds
                    // it to the back stack.
                    if (myMagazine?.canOpenHp() == true) {
                        holder.itemView.findViewById<View>(R.id.magazines_more_clickable).isVisible = true
                        holder.itemView.findViewById<View>(R.id.magazines_more_clickable).setOnClickListener {
                            Stats.logActionEvent(context, "ClickToLoadMoreEdition", null)
                            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.container, MagazinesFragment.newInstance(items[position].id))?.addToBackStack(null)?.commitAllowingStateLoss()
                        }
                    } else {
                        holder.itemView.findViewById<View>(R.id.magazines_more_clickable).isVisible = false
                    }

                    // The selected state marks premium-plus rows so that the background can style
                    // them differently.
                    holder.itemView.findViewById<View>(R.id.newspaper_background).isSelected = items[position].isPremiumPlus()

                    // Compared with the id recorded in createView, so only the first premium-plus
                    // row in MY_MAGAZINES order shows the banner.
                    if (items[position].id == firstPremiumPlusEvdarixId) {
                        holder.itemView.findViewById<View>(R.id.newspaper_premium_info_layout).isGone = false
                        (holder.itemView.findViewById<TextView>(R.id.newspaper_premium_info)).text = Html.fromHtml(getString(R.string.magazine_premium_no_access))
                    } else {
                        holder.itemView.findViewById<View>(R.id.newspaper_premium_info_layout).isVisible = false
                    }


                }
                3 -> {
                    val recyclerView = holder.itemView.findViewById<RecyclerView>(R.id.newspaper_recycler)
                    recyclerView.layoutManager = LinearLayoutManager(holder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
                    // The single shared strip adapter is refilled with this row's issues on every
                    // bind, then attached to the freshly found RecyclerView.
                    magazinesAdapter.items.clear()
                    magazinesAdapter.items.addAll(items[position].items as Collection<Issue>)
                    magazinesAdapter.notifyDataSetChanged()
                    recyclerView.adapter = magazinesAdapter

                    // Height follows the issue width. For example, a mainItemWidth of 200 gives
                    // 260 pixels plus the triple margin.
                    recyclerView.layoutParams.height = (mainItemWidth * 1.3f).toInt() + resources.getDimensionPixelSize(R.dimen.activity_triple_margin)
                }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The list is copied into the adapter's own list, so later changes to the caller's list do
         * not change the rows shown.
         */
        fun setItems(items: ArrayList<MainPageItem>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }

    private val feedbackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each of the three actions is handled only when the intent's issue_id extra equals
            // mainIssueId, the id set when the main row was bound.
            if (intent?.getStringExtra("issue_id") == mainIssueId) {
                when (intent?.action) {
                    "figaro.action.DOWNLOAD_PDF_FAILED" -> {
                        (activity as? SnackHost)?.showSnack(getString(R.string.magazine_download_error))
                    }
                    "figaro.action.DOWNLOAD_PDF_PROGRESS" -> {
                        // A missing percentage extra shows as 0 progress on the fragment's root
                        // view.
                        ViewsUtils.fillProgress(view, intent?.getIntExtra("percentage", 0)
                            ?: 0)
                    }
                    "figaro.action.SUBSCRIPTION_PREMIUM_CHANGED" -> {
                        // Refreshes the logo and rebuilds every row from the issues already
                        // loaded, without querying again.
                        handlePremium()
                    }
                }
            }
        }
    }
}
