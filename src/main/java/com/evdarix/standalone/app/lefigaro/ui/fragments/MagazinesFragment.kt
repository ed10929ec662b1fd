/*
 * Shows the issues of one publication, keyed by parentId, in a grid fed by a CursorLoader over the
 * kiosk database, with an optional trailing "load more" cell. Catalog requests go through
 * DownloadService. Their outcomes come back as database rows through the loader, or as local
 * broadcasts that feedbackReceiver handles while the fragment is started. A calendar pick either
 * opens a matching loaded issue at once, or requests that date and keeps it in dateSet.
 * onLoadFinished or the failure broadcast then completes that search. Activating alerts stores a
 * preference flag, subscribes to push and updates the activation banner.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments

import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.MyMagazine
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.databinding.FragmentMagazinesBinding
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.SnackHost
import com.evdarix.standalone.app.lefigaro.utils.Utils
import com.evdarix.standalone.app.lefigaro.utils.ViewsUtils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class MagazinesFragment : BaseFragment(), View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor>,
    DatePickerDialog.OnDateSetListener {

    /**
     * Created once per fragment instance, so it outlives view recreation; it owns the loaded Issue
     * list that the grid and the date lookup both read.
     */
    private val adapter = MagazinesAdapter()
    /**
     * Starts true and is set false only by the NO_MORE_ITEMS broadcast; nothing shown sets it
     * back. Together with a non-empty list it decides whether the load-more cell exists.
     */
    private var isThereMoreItems = true

    private var parentId: String? = null
    private var magazine: MyMagazine? = null
    /**
     * Server-formatted date of a pending calendar search. It is non-null only from onDateSet until
     * a match is opened, a load finishes, or a failure broadcast for that same date arrives.
     */
    private var dateSet: String? = null

    private var _binding: FragmentMagazinesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Computed in onStart and handed to ViewsUtils.fillSingleIssue for each normal cell.
     */
    private var itemWidth = 0

    /**
     * One loader id per publication, e.g. a null parentId gives 0 from Kotlin's nullable hashCode,
     * so the id is 1001. The same expression is used to init, destroy and match the loader.
     */
    private val loaderId: Int
        get() = 1001 + abs(parentId.hashCode())

    private val feedbackReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // NO_MORE_ITEMS and SINGLE_CALENDAR_FAILED are ignored unless they carry this
            // fragment's parent_id, so several open title screens do not react to each other's
            // results.
            if (parentId != null && parentId == intent?.getStringExtra("parent_id")) {
                when (intent?.action) {
                    "figaro.action.NO_MORE_ITEMS" -> {
                        isThereMoreItems = false
                        if (activity is SnackHost) {
                            val message = getString(R.string.magazines_no_more_items)
                            (activity as SnackHost).showSnack(message)
                        }
                        // Refreshing the whole list lets getItemCount drop the extra load-more
                        // position now that the flag is false.
                        adapter.notifyDataSetChanged()
                    }
                    "figaro.action.SINGLE_CALENDAR_FAILED" -> {
                        // A failure for a date other than the pending one is stale and ignored.
                        if (dateSet != null && dateSet == intent.getStringExtra("date")) {
                            // Logged before dateSet is cleared, because sendSearchStat does
                            // nothing when dateSet is null.
                            sendSearchStat(false)
                            dateSet = null
                            magazine?.let {
                                // Generic "no issue" text, replaced by the inner magazine's own
                                // noIssueTextId when it has one.
                                var message = getString(R.string.magazines_no_issue_calendar_hors)

                                if (it.magazine != null) {
                                    message = getString(it.magazine!!.noIssueTextId)
                                }

                                val builder = AlertDialog.Builder(requireActivity())
                                    .setMessage(message)
                                    .setPositiveButton(R.string.magazines_no_issue_calendar_ok, null)

                                builder.show()
                            }
                        }
                    }
                }
            }
            // Handled for any parent_id, outside the filter above.
            if (intent?.action == "figaro.action.PUSH_ENABLED") {
                pushActivatedViewPart()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_magazines
    }

    /**
     * Paired with restoreState so parentId, and with it loaderId, survives recreation.
     */
    override fun saveState(outState: Bundle) {
        outState.putString("parent_id", parentId)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        parentId = savedInstanceState?.getString("parent_id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentMagazinesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If no MyMagazine is found, the header, calendar visibility and alert banner are left as
        // inflated.
        magazine = Utils.getMyMagazine(parentId)
        magazine?.let {
            binding.header.text = it.getName(context)

            binding.calendarLayout.visibility = if (it.hasCalendar()) View.VISIBLE else View.GONE
            // Same premium-plus, non-Gala condition the adapter uses to select its cells.
            binding.mainView.isSelected = it.isPremiumPlus && !it.isGalaDesign

            // Offer activation when alerts are off for this title or system notifications are disabled
            if (activity?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
                    ?.getBoolean(it.notificationsPrefsKey, it.isDefaultNotifications) == false && it.hasAlerts()
                || !Utils.areSystemNotificationEnabled(context)
            ) {
                view?.findViewById<TextView>(R.id.magazines_activate_info)?.text = it.getAlertText(context)
                view?.findViewById<View>(R.id.activate_push_layout)?.visibility = View.VISIBLE
            }
        }

        binding.back.setOnClickListener(this)
        view?.findViewById<View>(R.id.activate_push)?.setOnClickListener(this)
        binding.calendarLayout.setOnClickListener(this)

        if (magazine?.isGalaDesign == true) {
            view?.findViewById<View>(R.id.top_bar_background)
                ?.setBackgroundColor(Utils.getColor(resources, R.color.gala_main_color))
            view?.findViewById<View>(R.id.activate_push_button)?.setBackgroundResource(R.drawable.button_gala_simple)
            view?.findViewById<TextView>(R.id.magazines_activate_info)
                ?.setTextColor(Utils.getColor(resources, R.color.gala_main_text))
        }

        // Normal cells take one span each; the spanSizeLookup makes any other type, the load-more
        // cell, fill the whole row.
        val gridLayoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.magazines_spans_number))
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getItemViewType(position) == TYPE_NORMAL) {
                    1
                } else {
                    resources.getInteger(R.integer.magazines_spans_number)
                }
            }
        }

        binding.recycler.layoutManager = gridLayoutManager
        binding.recycler.adapter = adapter

        // Uses the per-title id, so LoaderManager reconnects to an existing loader for this title
        // instead of starting a second one.
        LoaderManager.getInstance(this).initLoader(loaderId, null, this)
        Utils.handlePushPopUp(requireView(), activity)
    }

    /**
     * Switches the banner to its confirmed state; clearing the listener stops further taps from
     * subscribing again.
     */
    private fun pushActivatedViewPart() {
        view?.findViewById<TextView>(R.id.activate_push)?.text = getString(R.string.magazines_activate_activated)
        view?.findViewById<View>(R.id.activate_push)?.setOnClickListener(null)
        view?.findViewById<View>(R.id.activate_push_button)?.isEnabled = false
    }

    override fun onStart() {
        super.onStart()
        // Recomputed on every start, so a width change is picked up before the next bind.
        itemWidth = Utils.calculateItemWidth(context)

        // Register local message listener
        if (context != null) {
            // Registered here and unregistered in onStop, so broadcasts sent while the fragment is
            // stopped are not received.
            val filter = IntentFilter()
            filter.addAction("figaro.action.SINGLE_CALENDAR_FAILED")
            filter.addAction("figaro.action.NO_MORE_ITEMS")
            filter.addAction("figaro.action.PUSH_ENABLED")
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(feedbackReceiver, filter)
        }

        // Throttles refreshes: 24 items are requested when no update time is stored or the last
        // one is older than 15 minutes, e.g. 20 minutes ago fetches, 10 minutes ago does not.
        val lastTime = Commons.lastMagazineUpdate[parentId]
        if (lastTime != null) {
            if (System.currentTimeMillis() - lastTime > TimeUnit.MINUTES.toMillis(15L)) {
                DownloadService
                    .downloadCatalog(activity, 24, parentId, null, null)
            }
        } else {
            DownloadService.downloadCatalog(activity, 24, parentId, null, null)
        }

        if (magazine != null) {
            val bundle = Bundle()
            bundle.putString("editionType", magazine?.getName(context))
            Stats.logScreenEvent(context, "TitresPageView", bundle)
        }
    }

    override fun onStop() {
        super.onStop()
        if (context != null) {
            // Unregister local message listener
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(feedbackReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        if (magazine?.isGalaDesign == true) {
            // Gala titles tint the status bar while resumed; onPause restores the main color for
            // whatever screen comes next.
            activity?.window?.statusBarColor = Utils.getColor(resources, R.color.gala_main_color)
        }
    }

    override fun onPause() {
        super.onPause()
        activity?.window?.statusBarColor = Utils.getColor(resources, R.color.main_color)
    }

    override fun onDestroyView() {
        // The loader is tied to the view: destroyed here and created again by onActivityCreated.
        LoaderManager.getInstance(this).destroyLoader(loaderId)
        _binding = null
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> activity?.onBackPressed()

            R.id.activate_push -> {
                val bundle = Bundle()
                bundle.putString("location", "titres")
                bundle.putString("value", magazine?.getName(context))
                Stats.logActionEvent(context, "RegisterPushSuccess", bundle)

                // The title's flag is saved and push subscribed before checking system permission.
                // The banner is confirmed only when system notifications are already on; otherwise
                // a pop-up or a permission request is shown instead.
                activity?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)?.edit()
                    ?.putBoolean(magazine?.notificationsPrefsKey, true)?.apply()
                OtherService.subscribeToPush(activity, magazine?.pushCategory, true)

                if (Utils.areSystemNotificationEnabled(context)) {
                    pushActivatedViewPart()
                } else if (Utils.shouldShowNotificationPopUp(activity)) {
                    Utils.showPushPopUp(requireView())
                } else {
                    Utils.requestNotificationPermission(activity)
                }
            }

            R.id.calendar_layout -> {
                // The picker opens on today, and maxDate stops future dates from being chosen.
                val c = Calendar.getInstance()
                val dialog =
                    DatePickerDialog(requireContext(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(
                        Calendar.DAY_OF_MONTH))
                dialog.datePicker.maxDate = System.currentTimeMillis()
                dialog.show()
            }
        }
    }

    override fun onDateSet(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // Only the date fields are set; the time of day stays current. Formatting with
        // SERVER_DATE_FORMAT makes the result comparable to Issue.serverDate as a string.
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, monthOfYear)
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        dateSet = Commons.SERVER_DATE_FORMAT.format(Date(c.timeInMillis))

        // The list is sorted newest first, so this picks the first loaded issue with that server
        // date.
        val editionId = adapter.items.firstOrNull { it.serverDate == dateSet }?.id

        if (editionId != null) {
            sendSearchStat(true)
            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.container,
                SingleIssueFragment.newInstance(editionId))?.addToBackStack("SingleIssueFragment")
                ?.commitAllowingStateLoss()
            // Cleared so a later onLoadFinished does not open the issue a second time.
            dateSet = null
        } else {
            // Requests one item bounded by the chosen date on both ends; dateSet stays set so the
            // resulting load or failure broadcast can finish the search.
            DownloadService.downloadCatalog(activity, 1, parentId, dateSet, dateSet)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Only this fragment's id is served, and a context is needed for the CursorLoader.
        if (id != loaderId || context == null) {
            throw NullPointerException()
        }
        // Rows come newest first, which the adapter and the date lookup rely on.
        return CursorLoader(requireContext(), KioskDatabaseContract.IssueEntry.buildMagazineIssuesUri(parentId), null, null, null, "date DESC")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // A closed cursor or a foreign loader's result is skipped entirely, leaving the current
        // list shown.
        if (loader.id == loaderId && data != null && !data.isClosed) {
            val items = ArrayList<Issue>()
            var editionId: String? = null

            if (data.moveToFirst()) {
                while (!data.isAfterLast) {
                    val item = Issue.newInstance(data)
                    items.add(item)

                    // The cursor moves on after the row is read into item, so the match check
                    // below still uses the current issue.
                    data.moveToNext()

                    // The first matching row wins.
                    if (dateSet != null && editionId == null && dateSet == item.serverDate) {
                        editionId = item.id
                    }
                }
            }

            // Replaces the whole list, so the grid always mirrors the latest cursor.
            adapter.setItems(items)

            // Any finished load ends a pending search, matched or not. A later failure broadcast
            // for that date then no longer matches dateSet and is ignored.
            if (dateSet != null) {
                if (editionId != null) {
                    sendSearchStat(true)
                    activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.container,
                        SingleIssueFragment.newInstance(editionId))
                        ?.addToBackStack("SingleIssueFragment")?.commitAllowingStateLoss()
                }
                dateSet = null
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Not used
    }

    /**
     * Does nothing without a pending date, so callers must log before clearing dateSet.
     */
    private fun sendSearchStat(success: Boolean) {
        if (dateSet != null) {
            val bundle = Bundle()
            bundle.putString("query", dateSet)
            bundle.putInt("value", if (success) 1 else 0)
            Stats.logActionEvent(context, "SearchByDate", bundle)
        }
    }

    inner class MagazinesAdapter : RecyclerView.Adapter<MagazinesAdapter.ViewHolder>() {

        val items = ArrayList<Issue>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layoutId = if (viewType == TYPE_LOAD_MORE) R.layout.view_magazine_load_more else R.layout.view_single_normal_issue
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            // Same condition as mainView's selection in onActivityCreated, applied to each new
            // cell.
            val selected = magazine != null && magazine!!.isPremiumPlus && !magazine!!.isGalaDesign
            if (viewType == TYPE_LOAD_MORE) {
                view.findViewById<View>(R.id.load_more_button).isSelected = selected
            } else {
                if (magazine != null && magazine!!.isGalaDesign) {
                    view.findViewById<TextView>(R.id.single_issue_date)
                        ?.setTextColor(Utils.getColor(resources, R.color.gala_main_text))
                } else {
                    view.findViewById<View>(R.id.single_issue_date).isSelected = selected
                }
            }

            return ViewHolder(view)
        }

        override fun getItemViewType(position: Int): Int {
            // Only the last position can be the load-more cell, e.g. 5 issues with more available
            // gives 6 positions and position 5 is load-more.
            return if (position == itemCount - 1 && isThereMoreButton) {
                TYPE_LOAD_MORE
            } else {
                TYPE_NORMAL
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (getItemViewType(position) == TYPE_NORMAL) {
                val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                // Cells in the first grid row, positions below the span count, get an extra top
                // margin; others get 0 because views are recycled.
                if (position < resources.getInteger(R.integer.magazines_spans_number)) {
                    layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.activity_two_and_half_margin)
                } else {
                    layoutParams.topMargin = 0
                }
                ViewsUtils.fillSingleIssue(holder.itemView, items[position], itemWidth)
            } else {
                val loadMoreButton = holder.itemView.findViewById<View>(R.id.load_more)
                // The listener is set again on each bind.
                loadMoreButton.setOnClickListener {
                    Stats.logActionEvent(context, "ClickToLoadMoreEdition", null)
                    var archiveDate: String? = null
                    // The archive date is one day before Commons.lastMagazineDate for this title,
                    // when that value is strictly between 0 and Long.MAX_VALUE; otherwise it stays
                    // null. For example, a stored time on the 10th gives the 9th formatted as a
                    // server date.
                    if (Commons.lastMagazineDate[parentId] != null && Commons.lastMagazineDate[parentId]!! > 0 && Commons.lastMagazineDate[parentId]!! < Long.MAX_VALUE) {
                        archiveDate = Commons.SERVER_DATE_FORMAT.format(Date(Commons.lastMagazineDate[parentId]!! - TimeUnit.DAYS.toMillis(1L)))
                    }
                    DownloadService.downloadCatalog(
                        activity,
                        24,
                        parentId,
                        null,
                        archiveDate
                    )
                }
            }
        }

        override fun getItemCount(): Int {
            return if (isThereMoreButton) {
                items.size + 1
            } else {
                items.size
            }
        }

        /**
         * An empty list never shows the load-more cell.
         */
        private val isThereMoreButton: Boolean
            get() = isThereMoreItems && items.size > 0

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

        /**
         * Clears and refills in place, then refreshes every position.
         */
        fun setItems(newList: List<Issue>) {
            items.clear()
            items.addAll(newList)
            notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * View types shared by the adapter and the grid's spanSizeLookup.
         */
        const val TYPE_NORMAL = 0
        const val TYPE_LOAD_MORE = 1

        /**
         * The parent_id goes into the arguments Bundle under the same key that saveState and
         * restoreState use.
         */
        fun newInstance(parentId: String): MagazinesFragment {
            val fragment = MagazinesFragment()
            val args = Bundle()
            args.putString("parent_id", parentId)
            fragment.arguments = args
            return fragment
        }
    }
}
