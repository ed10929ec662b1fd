/*
 * Lists an issue's summary articles grouped under sticky rubric headers. A cursor loader keyed by
 * the issue id reads the issue from the content provider, and each finished load rebuilds the
 * adapter and requests a new download when the stored summary is more than an hour old. A local
 * broadcast receiver, registered from onStart to onStop, shows the empty-summary message when a
 * download failure for this issue arrives while nothing is listed. The issue id is read in
 * populateArguments and written back in saveState, and it must be set before the loader is created
 * because the loader id and URI both come from it.
 */
package com.evdarix.standalone.app.lefigaro.ui.dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.model.Article
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.databinding.DialogSummaryBinding
import com.evdarix.standalone.app.lefigaro.utils.Utils
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class SummaryDialog : BaseDialog(), View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private var issueId: String? = null
    private var _binding: DialogSummaryBinding? = null
    private var issue: Issue? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private val adapter = SummaryAdapter()

    private val feedbackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The event is not for this issue.
            if (intent?.getStringExtra("issue_id") != issueId) {
                return
            }

            if (intent?.action == "figaro.action.DOWNLOAD_SUMMARY_FAILED") {
                // A failed refresh keeps any summary already shown; the message appears only when
                // the list is empty.
                if (adapter.itemCount == 0) {
                    binding.noSummary.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_summary

    override fun populateArguments(savedInstanceState: Bundle?) {
        issueId = savedInstanceState?.getString("issue_id")
    }

    override fun saveState(outState: Bundle) {
        outState.putString("issue_id", issueId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogSummaryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.close.setOnClickListener(this)
        binding.recycler.layoutManager = LinearLayoutManager(activity)
        binding.recycler.adapter = adapter
        binding.recycler.addItemDecoration(StickyHeaderDecoration(adapter))
        // The loader id comes from the issue id, so dialogs for different issues do not reuse each
        // other's loader.
        LoaderManager.getInstance(this).initLoader(loaderId, null, this)
    }

    override fun onStart() {
        super.onStart()
        resizeScreen()
        // Does nothing until the loader has produced an issue; onLoadFinished calls it again once
        // it has.
        makeDownload()

        if (context != null) {
            val filter = IntentFilter()
            filter.addAction("figaro.action.DOWNLOAD_SUMMARY_FAILED")
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(feedbackReceiver, filter)
        }
    }

    override fun onStop() {
        super.onStop()
        if (context != null) {
            LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(feedbackReceiver)
        }
    }

    override fun onDestroyView() {
        // Destroying the loader before the binding is cleared keeps onLoadFinished from rebuilding
        // the list after the views are gone.
        LoaderManager.getInstance(this).destroyLoader(loaderId)
        _binding = null
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.close -> dismiss()
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return when (id) {
            loaderId -> {
                if (context != null) {
                    CursorLoader(requireContext(), KioskDatabaseContract.IssueEntry.buildIssueUri(issueId), null, null, null, null)
                } else {
                    // Any id other than loaderId, or a detached fragment, throws here.
                    throw NullPointerException()
                }
            }
            else -> throw NullPointerException()
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        when (loader.id) {
            loaderId -> {
                // A null, closed or empty cursor, as when the issue is not stored yet, leaves the
                // current list unchanged.
                if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                    issue = Issue.newInstance(cursor)
                    makeDownload()
                    adapter.createItems()
                }
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // no implementation need
    }

    private val loaderId: Int
        get() {
            // For example, a hash of -5 gives 5 + 10000 = 10005, and a null issue id gives 10000.
            return abs(issueId?.hashCode() ?: 0) + 10000
        }

    private fun makeDownload() {
        // A missing timestamp counts as 0, so it always triggers a download; otherwise the gap
        // must exceed 3,600,000 ms, so a summary updated 90 minutes ago (5,400,000 ms) is
        // downloaded again.
        issue?.let { issue ->
            val currentDate = System.currentTimeMillis()
            // download the issue again when the summary is older than an hour
            if ((currentDate - (issue.updateSummaryTimestamp ?: 0)) > TimeUnit.MINUTES.toMillis(60)) {
                DownloadService.downloadIssue(activity, issueId)
            }
        }
    }

    private fun resizeScreen() {
        // Tablets get a window at 60% of the screen in each direction; phones get the full screen
        // minus a margin on both sides.
        if (resources.getBoolean(R.bool.is_tablet)) {
            binding.mainView.layoutParams.width = (Utils.getScreenWidth(context) * 0.6f).toInt()
            binding.mainView.layoutParams.height = (Utils.getScreenHeight(context) * 0.6f).toInt()
        } else {
            binding.mainView.layoutParams.width = Utils.getScreenWidth(context) - resources.getDimensionPixelSize(R.dimen.activity_one_and_half_margin) * 2
            binding.mainView.layoutParams.height = Utils.getScreenHeight(context) - resources.getDimensionPixelSize(R.dimen.activity_quadruple_margin) * 2
        }
    }

    /**
     * Keeps three parallel lists: articles flattened across rubrics, one capitalized header per
     * rubric, and the running article count at the end of each rubric. With rubrics of 3 and 2
     * articles, offset is [3, 5].
     */
    inner class SummaryAdapter : RecyclerView.Adapter<SummaryAdapter.ViewHolder>(),
            StickyHeaderAdapter<SummaryAdapter.HeaderHolder> {
        private val articles = ArrayList<Article>()
        private val headers = ArrayList<String>()
        private val offset = ArrayList<Int>()

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
        inner class HeaderHolder(val view: View) : RecyclerView.ViewHolder(view)

        fun createItems() {
            // A null or empty summary leaves the previous list and the empty message as they were.
            if (issue?.summary != null && issue?.summary!!.size > 0) {
                articles.clear()
                headers.clear()
                offset.clear()
                var total = 0
                issue?.summary!!.forEach { rubric ->
                    articles.addAll(rubric.article)
                    headers.add(Utils.capitalize(rubric.rubric))
                    total += rubric.article.size
                    offset.add(total)
                }
                notifyDataSetChanged()
                binding.noSummary.visibility = View.GONE
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_description_article, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.title).text = articles[position].title
            holder.itemView.findViewById<TextView>(R.id.text).text = articles[position].summary
            holder.itemView.findViewById<TextView>(R.id.page).text = "P.${articles[position].page}"
            // Hides the separator on the last article of each rubric; with offset [3, 5] that is
            // positions 2 and 4.
            if (offset.contains(position + 1)) {
                holder.itemView.findViewById<View>(R.id.separator).visibility = View.GONE
            } else {
                holder.itemView.findViewById<View>(R.id.separator).visibility = View.VISIBLE
            }
        }

        override fun getItemCount(): Int = articles.size

        override fun onCreateHeaderViewHolder(parent: ViewGroup?): HeaderHolder =
                HeaderHolder(LayoutInflater.from(parent?.context)
                        .inflate(R.layout.view_description_header, parent, false))

        override fun onBindHeaderViewHolder(viewholder: HeaderHolder, position: Int) {
            // The header id doubles as the index into headers.
            viewholder.itemView.findViewById<TextView>(R.id.header).text = headers[getHeaderId(position).toInt()]
        }

        override fun getHeaderId(position: Int): Long {
            // if no items we return -1
            if (itemCount == 0) {
                // Returns -1 when there are no articles.
                return -1
            }

            // Find the offset we are from the start.
            var total: Long = 0
            // Counts the rubrics that end at or before the position; with [3, 5], position 3 fails
            // 3 < 3 and then passes 3 < 5, so it returns 1.
            offset.forEach { sum ->
                if (position < sum) {
                    return total
                } else {
                    total++
                }
            }

            return total
        }
    }

    companion object {
        const val TAG = "SummaryDialog"

        /**
         * Stores the id under the same "issue_id" key that populateArguments reads.
         */
        fun newInstance(issueId: String): SummaryDialog {
            val fragment = SummaryDialog()
            val args = Bundle()
            args.putString("issue_id", issueId)
            fragment.arguments = args
            return fragment
        }
    }
}
