/*
 * Binds Issue data into the app's issue views: a small cover cell, the large main issue panel, and
 * a download progress readout. fillMainIssue sizes and styles the cover, then attaches click
 * listeners that log Stats events before opening the summary dialog, the PDF, a download or
 * redownload, the subscription, purchase, login or limited premium screens. It then hides every
 * action layout and reveals only those that fit issue.status (0 restricted, 2 downloading, 3
 * downloaded, anything else not yet downloaded), the loaded SKU details and the current user's
 * premium level, all read from Commons. fillProgress writes into the progress_bar and
 * progress_text views that fillMainIssue shows while the status is 2.
 */
package com.evdarix.standalone.app.lefigaro.utils

import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.data.model.helpers.PremiumSubscription
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.data.workers.CheckSubscriptionWorker
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.dialogs.SummaryDialog
import com.evdarix.standalone.app.lefigaro.ui.fragments.SingleIssueFragment

/**
 * Holds no state of its own: every call reads what it needs from the Issue passed in and from
 * Commons and Utils.
 */
object ViewsUtils {

    /**
     * Does nothing unless both issueView and issue are non-null. The image box gets width
     * itemWidth and height itemWidth times heightRatio, so itemWidth 300 with heightRatio 1.5
     * gives 450. A click replaces R.id.container with a SingleIssueFragment for issue.id, pushes
     * it on the back stack, and commits with commitAllowingStateLoss, so a click that arrives
     * after the activity saved its state does not throw, though that transaction may be lost.
     */
    fun fillSingleIssue(issueView: View?, issue: Issue?, itemWidth: Int) {
        issueView?.let {
            issue?.let {
                // Image
                issueView.findViewById<View>(R.id.single_issue_image_layout).layoutParams.width =
                    itemWidth
                // toInt truncates toward zero, so a fractional product such as 449.9 becomes 449
                // pixels.
                issueView.findViewById<View>(R.id.single_issue_image_layout).layoutParams.height =
                    (itemWidth.toFloat() * issue.heightRatio).toInt()
                // Loads issue.thumbnail into the cell image and passes issue.isFigaro through to
                // Utils.setImage unchanged.
                Utils.setImage(
                    issueView.findViewById<View>(R.id.single_issue_image) as ImageView,
                    issue.thumbnail,
                    issue.isFigaro
                )
                // Date
                issueView.findViewById<TextView>(R.id.single_issue_date).text =
                    issue.formattedDate
                // The date label is given the same width as the cover so the text lines up with
                // the image above it.
                issueView.findViewById<View>(R.id.single_issue_date).layoutParams.width =
                    itemWidth
                // To show if issue is downloaded (status 3)
                issueView.findViewById<View>(R.id.single_issue_downloaded).visibility =
                    if (issue.status != null && issue.status == 3) View.VISIBLE else View.GONE
                // Clicking issue
                issueView.findViewById<View>(R.id.single_issue_clickable).setOnClickListener {
                    (issueView.context as AppCompatActivity).supportFragmentManager
                        .beginTransaction()
                        .replace(
                            R.id.container,
                            SingleIssueFragment.newInstance(issue.id)
                        )
                        .addToBackStack("SingleIssueFragment")
                        .commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Returns without touching the view unless the view, the issue and the activity are all
     * non-null. The location string is passed unchanged to openPdf, buyIssue and the subscription
     * screen. Each call replaces the view's click listeners, and it resets the state layouts
     * before choosing which ones to show, so the same view can be bound again after the issue's
     * status changes.
     */
    fun fillMainIssue(activity: MainActivity?, mainIssueView: View?, issue: Issue?, location: String) {
        mainIssueView?.let {
            issue?.let {
                // The cover height is main_image_width times heightRatio, for example 200 px times
                // 1.3 giving 260; the width comes from the layout. On non-tablet screens the code
                // below reads this height to set issue_info_layout's top margin (260 minus
                // activity_double_margin), so this height must be set first.
                activity?.let {
                    // Image
                    mainIssueView.findViewById<View>(R.id.main_image_layout).layoutParams.height =
                        (activity.resources.getDimensionPixelSize(R.dimen.main_image_width).toFloat() * issue.heightRatio).toInt()
                    // Unlike the small cell, the main panel loads issue.mainImage rather than the
                    // thumbnail.
                    Utils.setImage(
                        mainIssueView.findViewById<View>(R.id.main_image) as ImageView,
                        issue.mainImage,
                        issue.isFigaro
                    )
                    // Date
                    mainIssueView.findViewById<TextView>(R.id.main_date).text =
                        issue.mainIssueFormattedDate
                    // Title
                    mainIssueView.findViewById<TextView>(R.id.main_title).text = issue.title

                    // Change view for different editions
                    val myMagazine = Utils.getMyMagazine(issue.parentId)
                    // The magazine is looked up from issue.parentId. When it is null, the info
                    // button keeps its current visibility, no gala styling is applied, the stats
                    // bundles carry no editionType, and no premium text is written in the
                    // restricted branch.
                    if (myMagazine != null) {
                        // Hiding info button for editions that don't have summary
                        if (!myMagazine.hasSummary()) {
                            // The info button is only ever hidden here, never made visible again,
                            // so its visibility follows the magazine's hasSummary result from this
                            // or an earlier binding.
                            mainIssueView.findViewById<ImageView>(R.id.info_clickable).visibility =
                                View.GONE
                        }
                        // Setting the gala special design
                        if (myMagazine.isGalaDesign) {
                            // In the gala design the info button gets a different drawable, and a
                            // new layout pass is requested after the swap.
                            mainIssueView.findViewById<ImageView>(R.id.info_clickable)
                                .setImageResource(R.drawable.read_the_summary_gala)
                            mainIssueView.findViewById<ImageView>(R.id.info_clickable)
                                .requestLayout()
                            // The four button backgrounds are set through a safe call, so a layout
                            // that lacks one of them is simply skipped, while the six text colour
                            // calls below dereference their views directly.
                            mainIssueView.findViewById<View>(R.id.redownload_layout)
                                ?.setBackgroundResource(R.drawable.button_gala_special)
                            mainIssueView.findViewById<View>(R.id.download_layout)
                                ?.setBackgroundResource(R.drawable.button_gala_special)
                            mainIssueView.findViewById<View>(R.id.buy_layout)
                                ?.setBackgroundResource(R.drawable.button_gala_special)
                            mainIssueView.findViewById<View>(R.id.login_layout)
                                ?.setBackgroundResource(R.drawable.button_gala_special)
                            // The gala text colour is resolved once and then applied to all six
                            // button labels.
                            val colorGalaButton: Int =
                                Utils.getColor(mainIssueView.resources, R.color.gala_special_button_text)
                            mainIssueView.findViewById<TextView>(R.id.redownload_text).setTextColor(colorGalaButton)
                            mainIssueView.findViewById<TextView>(R.id.download_text).setTextColor(colorGalaButton)
                            mainIssueView.findViewById<TextView>(R.id.buy_top_text).setTextColor(colorGalaButton)
                            mainIssueView.findViewById<TextView>(R.id.price).setTextColor(colorGalaButton)
                            mainIssueView.findViewById<TextView>(R.id.login_top_text).setTextColor(colorGalaButton)
                            mainIssueView.findViewById<TextView>(R.id.login_bottom_text).setTextColor(colorGalaButton)
                        }
                    }

                    // Changing layout for small screen
                    if (!activity.resources.getBoolean(R.bool.is_tablet)) {
                        // Layout that contains everything but the image, top margin depend on image layout
                        if (mainIssueView.findViewById<View>(R.id.issue_info_layout) != null) {
                            (mainIssueView.findViewById<View>(R.id.issue_info_layout).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                                mainIssueView.findViewById<View>(R.id.main_image_layout).layoutParams.height - activity.resources.getDimensionPixelSize(R.dimen.activity_double_margin)
                            // Buy / login stacked vertically on small screens
                            (mainIssueView.findViewById<View>(R.id.buy_login_layout) as LinearLayout).orientation =
                                LinearLayout.VERTICAL
                        }
                    }
                    // Show issue summary if button is clicked
                    mainIssueView.findViewById<View>(R.id.info_clickable)
                        .setOnClickListener {
                            // The info button logs ClickInfoButton with the issue's stat bundle
                            // before it shows the SummaryDialog.
                            Stats.logActionEvent(
                                activity,
                                "ClickInfoButton",
                                issue.statBundle
                            )
                            val summaryFragment =
                                SummaryDialog.newInstance(issue.id)
                            // The dialog is shown under the tag "SummaryDialog" through the
                            // activity's support fragment manager.
                            summaryFragment.show(
                                (activity as AppCompatActivity).supportFragmentManager,
                                "SummaryDialog"
                            )
                        }
                    // Open the pdf if the issue is downloaded, show issue summary otherwise
                    mainIssueView.findViewById<View>(R.id.main_image_clickable)
                        .setOnClickListener {
                            // The cover behaves like an open button only when the issue is
                            // downloaded (status 3). For any other status it repeats the info
                            // button's log-and-summary path, even when the info button itself has
                            // been hidden.
                            if (issue.status != null && issue.status == 3) {
                                Utils.openPdf(
                                    activity,
                                    issue.statBundle,
                                    issue,
                                    location
                                )
                            } else {
                                Stats.logActionEvent(
                                    activity,
                                    "ClickInfoButton",
                                    issue.statBundle
                                )
                                val summaryFragment =
                                    SummaryDialog.newInstance(issue.id)
                                summaryFragment.show(
                                    (activity as AppCompatActivity).supportFragmentManager,
                                    "SummaryDialog"
                                )
                            }
                        }
                    // Launch download service if download button is clicked
                    mainIssueView.findViewById<View>(R.id.download_layout)
                        .setOnClickListener {
                            // editionType is added to the bundle from issue.statBundle only when
                            // the magazine is known, and only then is DownloadEdition logged.
                            var statBundle = issue.statBundle
                            if (myMagazine != null) {
                                statBundle.putString(
                                    "editionType",
                                    myMagazine.getName(activity)
                                )
                            }
                            Stats.logActionEvent(
                                activity,
                                "DownloadEdition",
                                statBundle
                            )
                            // The actual download is delegated to DownloadService with just the
                            // issue id.
                            DownloadService.downloadPdf(
                                activity,
                                issue.id
                            )
                        }
                    // Launch pdf reader if open button is clicked
                    mainIssueView.findViewById<View>(R.id.open_layout)
                        .setOnClickListener {
                            // The open button takes the same openPdf path as clicking the cover of
                            // a downloaded issue.
                            Utils.openPdf(
                                activity,
                                issue.statBundle,
                                issue,
                                location
                            )
                        }
                    // Launching new download if downloading new version
                    mainIssueView.findViewById<View>(R.id.redownload_layout)
                        .setOnClickListener {
                            // This follows the same bundle enrichment as the download button but
                            // logs DownloadUpdate instead.
                            var statBundle = issue.statBundle
                            if (myMagazine != null) {
                                statBundle.putString(
                                    "editionType",
                                    myMagazine.getName(activity)
                                )
                            }
                            Stats.logActionEvent(
                                activity,
                                "DownloadUpdate",
                                statBundle
                            )
                            // The redownload is handed to OtherService by issue id.
                            OtherService.redownloadIssue(
                                activity,
                                issue.id
                            )
                        }
                    // Launching subscribe activity if subscribe button is clicked
                    mainIssueView.findViewById<View>(R.id.subscribe_layout)
                        .setOnClickListener {
                            // If no SKU details have been loaded, the button only shows an alert
                            // whose OK button has a null listener, so it just closes the dialog.
                            // Nothing is logged and no screen is opened in that case.
                            if (Commons.getProductSkuDetails().size == 0) {
                                AlertDialog.Builder(activity)
                                    .setMessage(R.string.subscribe_no_account_error)
                                    .setPositiveButton(
                                        R.string.subscribe_no_account_ok,
                                        null
                                    )
                                    .show()
                            } else {

                                var statBundle = issue.statBundle
                                if (myMagazine != null) {
                                    statBundle.putString(
                                        "editionType",
                                        myMagazine.getName(activity)
                                    )
                                }
                                Stats.logActionEvent(
                                    activity,
                                    "ClickPaywallSubscribeButton",
                                    statBundle
                                )

                                // The plan passed on is the PREMIUM_PLUS id for premium-plus
                                // issues and the configuration's defaultSubscriptionPlan for every
                                // other issue.
                                ActivityHelper.openPremiumSubscribeActivity(
                                    activity, issue, location,
                                    if (issue.isPremiumPlus) PremiumSubscription.PREMIUM_PLUS.id else Commons.getConfiguration().defaultSubscriptionPlan
                                )
                            }
                        }
                    // Buying the issue if buy button is clicked
                    mainIssueView.findViewById<View>(R.id.buy_layout)
                        .setOnClickListener { activity.buyIssue(issue, location) }
                    // Launching login activity if login button is clicked
                    mainIssueView.findViewById<View>(R.id.login_clickable)
                        .setOnClickListener {

                            // The login button adds the caller's location to the issue bundle and
                            // logs ClickLandingAlreadySubscribedButton. It then opens the login
                            // web view with false and "paywall".
                            var statBundle = issue.statBundle
                            statBundle.putString(
                                "location",
                                location
                            )
                            Stats.logActionEvent(
                                activity,
                                "ClickLandingAlreadySubscribedButton",
                                statBundle
                            )

                            ActivityHelper.openLoginWebViewActivity(activity, false, "paywall")
                        }
                    // Launch limited premium info activity
                    mainIssueView.findViewById<View>(R.id.limited_premium)
                        .setOnClickListener {

                            // This listener builds a fresh Bundle instead of using
                            // issue.statBundle, and its location is always "paywall" whatever
                            // location was passed to fillMainIssue.
                            var statBundle = Bundle()
                            statBundle.putString(
                                "location",
                                "paywall"
                            )
                            Stats.logActionEvent(
                                activity,
                                "ClickModifyAccountButton",
                                statBundle
                            )

                            // The limited premium screen is opened from the view's own context
                            // rather than from the activity parameter.
                            ActivityHelper.openLimitedPremiumActivity(mainIssueView.context)
                        }
                    // By default we hide all the layouts
                    mainIssueView.findViewById<View>(R.id.restricted_layout).visibility =
                        View.GONE
                    // These resets keep a reused view from showing layouts left over from an
                    // earlier status. buy_layout is not reset here because the product check below
                    // always sets its visibility one way or the other.
                    mainIssueView.findViewById<View>(R.id.download_layout).visibility = View.GONE
                    mainIssueView.findViewById<View>(R.id.open_redownload_layout).visibility =
                        View.GONE
                    mainIssueView.findViewById<View>(R.id.progress_layout).visibility =
                        View.GONE
                    mainIssueView.findViewById<View>(R.id.download_open_layout).visibility =
                        View.GONE
                    mainIssueView.findViewById<View>(R.id.subscribe_layout).visibility =
                        View.GONE
                    mainIssueView.findViewById<View>(R.id.login_layout).visibility = View.GONE
                    // Premium plus for this edition
                    mainIssueView.findViewById<View>(R.id.main_premiun_plus_info).visibility =
                        View.GONE
                    // Limited premium
                    mainIssueView.findViewById<View>(R.id.limited_premium_layout).visibility =
                        View.GONE
                    // The limited premium paragraph is reset separately from its container,
                    // because the restricted branch can show the container without it.
                    mainIssueView.findViewById<View>(R.id.main_limited_premium_info).visibility =
                        View.GONE

                    // Buy button is only visible if the issue has a product id and you have the sku corresponding
                    if (issue.productId.isNullOrEmpty() || Commons.getProductSkuDetails()
                            .get(issue.productId) == null
                    ) {
                        // The buy button is hidden when the product id is empty or its SKU details
                        // are missing. Only the second case, a product id with no SKU details yet,
                        // schedules CheckSubscriptionWorker.
                        if (!issue.productId.isNullOrEmpty()) {
                            CheckSubscriptionWorker.scheduleWork()
                        }
                        mainIssueView.findViewById<View>(R.id.buy_layout).visibility = View.GONE
                    } else {
                        // The !! repeats the same map lookup that the condition just found
                        // non-null, and the price text comes from that SKU entry.
                        mainIssueView.findViewById<View>(R.id.buy_layout).visibility = View.VISIBLE
                        (mainIssueView.findViewById<View>(R.id.price) as TextView).text =
                            Commons.getProductSkuDetails()
                                .get(issue.productId)!!.price
                    }
                    // Showing if restricted issue (status 0: not available, or available only with premium)
                    if (issue.status != null && issue.status == 0) {

                        // A restricted issue shows the restricted block and the premium info text
                        // together.
                        mainIssueView.findViewById<View>(R.id.restricted_layout).visibility =
                            View.VISIBLE
                        mainIssueView.findViewById<View>(R.id.main_premiun_plus_info).visibility =
                            View.VISIBLE
                        if (myMagazine != null) {
                            // Premium-plus magazines show their own detail text. Other magazines
                            // show hp_premium_restricted with the magazine's restricted text
                            // inserted, and both are parsed as HTML.
                            if (myMagazine.isPremiumPlus) {

                                (mainIssueView.findViewById<View>(R.id.main_premiun_plus_info) as TextView).text =
                                    Html.fromHtml(myMagazine.getPremiumInfoDetailText(activity))

                            } else {

                                (mainIssueView.findViewById<View>(R.id.main_premiun_plus_info) as TextView).text =
                                    Html.fromHtml(
                                        activity.getString(
                                            R.string.hp_premium_restricted,
                                            myMagazine.getRestrictedText(activity)
                                        )
                                    )
                            }
                            // The main_color override applies unless the magazine is premium plus
                            // without the gala design; in that one case the text keeps its
                            // existing colour.
                            if (!myMagazine.isPremiumPlus || myMagazine.isGalaDesign) {
                                (mainIssueView.findViewById<View>(R.id.main_premiun_plus_info) as TextView).setTextColor(
                                    Utils.getColor(mainIssueView.resources, R.color.main_color)
                                )
                            }
                        }
                        (mainIssueView.findViewById<View>(R.id.buy_layout).layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                            0
                        // With no user, the login layout is shown and the buy button gets a right
                        // margin of issue_buy_left_right_margin to set it apart from the login
                        // button. A logged-in user gets a margin of 0, the same value set just
                        // before this check.
                        if (Commons.getUser() == null) {
                            mainIssueView.findViewById<View>(R.id.login_layout).visibility =
                                View.VISIBLE
                            (mainIssueView.findViewById<View>(R.id.buy_layout).layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                                mainIssueView.resources.getDimensionPixelSize(
                                    R.dimen.issue_buy_left_right_margin
                                )
                        } else {
                            (mainIssueView.findViewById<View>(R.id.buy_layout).layoutParams as ViewGroup.MarginLayoutParams).rightMargin =
                                0
                        }
                        // Showing limited premium info for users with a limited premium level, subscribe otherwise
                        if (Commons.getUser() != null && Commons.getUser()!!
                                .premiumLevel < 3 && Commons.getUser()!!
                                .premiumLevel > 0 && Commons.getPremiumLevelFromSubscription() < 3
                        ) {

                            // The limited premium block appears only for a logged-in user whose
                            // premiumLevel is 1 or 2 and whose subscription level from Commons is
                            // below 3. For example, user level 2 with subscription level 0 reaches
                            // here, while user level 0 or 3 falls through to the subscribe button.
                            mainIssueView.findViewById<View>(R.id.limited_premium_layout).visibility =
                                View.VISIBLE

                            // We don't show the paragraph if it's a premium plus issue, we only show the "modify account paragraph"
                            if (!issue.isPremiumPlus) {
                                // A premium-plus issue shows only the modify account part of the
                                // block and skips this paragraph.
                                mainIssueView.findViewById<View>(R.id.main_limited_premium_info).visibility =
                                    View.VISIBLE
                            }
                        } else {
                            mainIssueView.findViewById<View>(R.id.subscribe_layout).visibility =
                                View.VISIBLE
                        }
                    }
                    // Downloading / updating
                    else {
                        // This branch covers every status except 0, including null, and it always
                        // shows the download/open container.
                        mainIssueView.findViewById<View>(R.id.download_open_layout).visibility =
                            View.VISIBLE
                        // Status 2 shows only the progress layout, which fillProgress keeps
                        // updated.
                        if (issue.status != null && issue.status == 2) { // Downloading
                            mainIssueView.findViewById<View>(R.id.progress_layout).visibility =
                                View.VISIBLE
                        } else if (issue.status == null || issue.status != 3) { // Not downloaded yet
                            // A null status or any status other than 2 or 3, for example 1, offers
                            // the download button.
                            mainIssueView.findViewById<View>(R.id.download_layout).visibility = View.VISIBLE
                        } else { // Downloaded
                            // Status 3 shows the open and redownload area.
                            mainIssueView.findViewById<View>(R.id.open_redownload_layout).visibility =
                                View.VISIBLE
                            // Inside that area, the redownload button is shown only when
                            // issue.canBeUpdated() returns true.
                            mainIssueView.findViewById<View>(R.id.redownload_layout).visibility =
                                if (issue.canBeUpdated()) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the view is null or has no progress_layout, so it can be called with any
     * issue view. The value is not checked here: 42 sets the bar to 42 and the label to "42%".
     */
    fun fillProgress(mainIssueView: View?, progress: Int) {
        if (mainIssueView != null && mainIssueView.findViewById<View>(R.id.progress_layout) != null) {
            // Mise à jour de la barre de progression
            (mainIssueView.findViewById<View>(R.id.progress_bar) as ProgressBar).progress =
                progress
            // Mise à jour de la valeur de progression
            (mainIssueView.findViewById<View>(R.id.progress_text) as TextView).text =
                "$progress%"
        }
    }
}
