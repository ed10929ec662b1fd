/*
 * Shows one issue, read from the kiosk database through a CursorLoader keyed by issueId. Download
 * progress and failure for that same issue arrive as local broadcasts while the fragment is
 * started. Once the first cursor row becomes an Issue, createView fills the layout, resolves the
 * parent MyMagazine and applies its colours. The status bar colour is set on resume when the
 * magazine uses the Gala design, and is reset to the main colour on pause. A PageView stat is
 * logged once an issue is available.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.database.KioskDatabaseContract
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.MyMagazine
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.databinding.FragmentSingleIssueBinding
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.helpers.SnackHost
import com.evdarix.standalone.app.lefigaro.utils.Utils
import com.evdarix.standalone.app.lefigaro.utils.ViewsUtils
import kotlin.math.abs

class SingleIssueFragment : BaseFragment(), View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {
    private var _binding: FragmentSingleIssueBinding? = null
    /**
     * Non-null view only between onCreateView and onDestroyView; reading it outside that window
     * throws.
     */
    private val binding: FragmentSingleIssueBinding get() = _binding!!

    private var issueId: String? = null

    private var issue: Issue? = null

    private var magazine: MyMagazine? = null

    /**
     * Stays true until sendStat logs once, so later loader deliveries do not log PageView again.
     */
    private var firstTime = true

    override fun getLayoutId(): Int = R.layout.fragment_single_issue

    override fun saveState(outState: Bundle) {
        outState.putString("issue_id", issueId)
    }

    /**
     * Reads the same "issue_id" key that saveState writes and that newInstance puts into the
     * arguments.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        issueId = savedInstanceState?.getString("issue_id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSingleIssueBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.back.setOnClickListener(this)

        // A max of 100 matches the 0–100 "percentage" extra that the receiver passes to
        // ViewsUtils.fillProgress.
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.max = 100
        view?.findViewById<ProgressBar>(R.id.progress_bar)?.progress = 0

        // The loader id comes from issueId, so issueId must already be set at this point.
        LoaderManager.getInstance(this).initLoader(loaderId, null, this)
    }

    override fun onStart() {
        super.onStart()

        if (context != null) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("figaro.action.DOWNLOAD_PDF_FAILED")
            intentFilter.addAction("figaro.action.DOWNLOAD_PDF_PROGRESS")
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(feedbackReceiver, intentFilter)
        }

        // Logs only when the issue is already loaded, for example when returning to this screen;
        // on a first start issue is still null and onLoadFinished does the logging.
        sendStat()
    }

    override fun onStop() {
        super.onStop()

        if (context != null) {
            // Paired with the registration in onStart, so progress updates reach the views only
            // while the fragment is started.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(feedbackReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        // On a first resume magazine may still be null; createView calls this again once the
        // magazine is resolved.
        possiblySetDifferentStatusBarColor()
    }

    override fun onPause() {
        super.onPause()
        activity?.window?.statusBarColor = Utils.getColor(resources, R.color.main_color)
    }

    private fun possiblySetDifferentStatusBarColor() {
        val magazine = magazine
        if (magazine != null && magazine.isGalaDesign) {
            activity?.window?.statusBarColor = Utils.getColor(resources, R.color.gala_main_color)
        }
    }

    override fun onDestroyView() {
        // Destroyed before the binding is cleared, so no cursor is delivered to createView without
        // a view.
        LoaderManager.getInstance(this).destroyLoader(loaderId)
        _binding = null
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.back -> {
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        return if (id == loaderId && context != null) {
            // The query URI is built from issueId, and all other query arguments are null.
            CursorLoader(requireContext(), KioskDatabaseContract.IssueEntry.buildIssueUri(issueId), null, null, null, null)
        } else {
            null!!
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
        // Only the first row is used; an empty or closed cursor leaves the current issue and views
        // unchanged.
        if (loader.id == loaderId && cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
            issue = Issue.newInstance(cursor)
            if (firstTime) {
                sendStat()
            }

            createView()
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    private fun sendStat() {
        if (issue != null) {
            firstTime = false
            Stats.logScreenEvent(context, "PageView", issue?.statBundle)
        }
    }

    private fun createView() {
        // Needs the host activity to be a MainActivity, because fillMainIssue receives it through
        // an unchecked cast.
        if (issue != null) {

            binding.mainView.visibility = View.VISIBLE

            binding.header.text = issue!!.title

            // Resolved from the issue's parentId on every load, so the Gala checks below use the
            // current parent.
            magazine = Utils.getMyMagazine(issue?.parentId)

            // The premium-plus background is shown only when the magazine is unknown or does not
            // use the Gala design.
            if (issue?.isPremiumPlus == true && (magazine == null || !magazine!!.isGalaDesign)) {
                binding.mainBackground.isSelected = true
            }

            if (magazine != null && magazine!!.isGalaDesign) {
                view?.findViewById<View>(R.id.top_bar)?.setBackgroundColor(Utils.getColor(resources, R.color.gala_main_color))
                possiblySetDifferentStatusBarColor()
            }

            ViewsUtils.fillMainIssue(activity as MainActivity, binding.mainView, issue!!, "edition")
        }
    }

    /**
     * Example: issueId "42" hashes to 52·31+50 = 1662, which gives id 21662; a null issueId hashes
     * to 0, which gives 20000.
     */
    private val loaderId: Int
        get() = 20000 + abs(issueId.hashCode())

    private val feedbackReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts for other issues are ignored because their "issue_id" extra differs from
            // this fragment's issueId.
            if (intent?.getStringExtra("issue_id") == issueId) {
                when (intent?.getAction()) {
                    "figaro.action.DOWNLOAD_PDF_FAILED" -> {
                        if (activity is SnackHost) {
                            (activity as SnackHost).showSnack(getString(R.string.magazine_download_error))
                        }
                    }
                    "figaro.action.DOWNLOAD_PDF_PROGRESS" -> {
                        // A missing "percentage" extra counts as 0.
                        ViewsUtils.fillProgress(view, intent!!.getIntExtra("percentage", 0))
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Stores the id under "issue_id", the key that restoreState reads.
         */
        fun newInstance(issueId: String): SingleIssueFragment {
            val fragment = SingleIssueFragment()
            val args = Bundle()
            args.putString("issue_id", issueId)
            fragment.arguments = args
            return fragment
        }
    }
}
