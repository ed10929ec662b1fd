/*
 * Opens each reader destination, either by adding a fragment on top of the oneReaderContainer with
 * a back-stack entry, or by starting another activity with an intent. Every fragment is tagged and
 * pushed under its class name, and closeArticle reads that name back to decide how many entries to
 * pop. The article methods first reset orientation and ask the session's reader listener whether
 * each article may open, and stop before any transaction if it refuses.
 */
package app.pages

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.htmlreader.HtmlReaderFragment
import app.player.VideoPlayerFragment
import app.reader.article.ArticlePagerFragment
import app.reader.factory.SummaryFragment
import app.tutorial.TutorialFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.image.SlideShowActivity
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity

object ReaderNavigator {

    fun openArticle(activity: OneReaderActivity, article: IArticle) {
        // This runs before the listener check, so the orientation is reset even when the article
        // is then refused.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // If readerSession or readerListener is null, the check is skipped and the article opens.
        // The return is inside an inline run block, so it leaves openArticle itself, not just the
        // block.
        activity.readerSession?.readerListener?.run {
            if (!shouldOpenArticle(activity, article)) {
                return
            }
        }
        // The pager slides up on enter and down on pop-exit, and the zeros leave the other two
        // transitions unanimated. Add, rather than replace, keeps the current screen in place
        // underneath.
        activity.supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.or_bottom_to_top_enter_animation, 0, 0,
                R.anim.or_top_to_bottom_exit_animation
            )
            .add(
                R.id.oneReaderContainer,
                ArticlePagerFragment.newInstance(article),
                ArticlePagerFragment::class.java.name
            )
            .addToBackStack(ArticlePagerFragment::class.java.name)
            .commit()
    }

    fun openArticleList(
        activity: OneReaderActivity,
        articleSubList: List<IArticle>,
        selected: IArticle
    ) {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Every article in the sub-list is checked, and a single refusal returns from
        // openArticleList with no pager opened. With an empty list no check runs and the pager
        // still opens.
        articleSubList.forEach { article ->
            activity.readerSession?.readerListener?.run {
                if (!shouldOpenArticle(activity, article)) {
                    return
                }
            }
        }
        activity.supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.or_bottom_to_top_enter_animation, 0, 0,
                R.anim.or_top_to_bottom_exit_animation
            )
            .add(
                R.id.oneReaderContainer,
                ArticlePagerFragment.newInstance(
                    articleSubList, selected
                ),
                ArticlePagerFragment::class.java.name
            )
            .addToBackStack(ArticlePagerFragment::class.java.name)
            .commit()
    }

    fun openHtmlBox(activity: FragmentActivity, box: HTMLBox) {
        with(activity.supportFragmentManager.beginTransaction()) {
            val htmlFragment = HtmlReaderFragment.newInstance(box)
            add(
                R.id.oneReaderContainer,
                htmlFragment,
                HtmlReaderFragment::class.java.name
            )
            addToBackStack(HtmlReaderFragment::class.java.name)

            // commitAllowingStateLoss lets the transaction go through after the activity state has
            // been saved, and the change may then be dropped on restore.
            commitAllowingStateLoss()
        }
    }

    fun openZoomableImage(
        activity: Activity,
        view: ImageView?,
        imageUrl: String?
    ) {
        // When view is null, options stays null and the activity starts with a null bundle, so
        // there is no shared-element transition. Otherwise the view is mapped to the name
        // "oneReaderImageTransition" in the started activity.
        val options = view?.run {
            transitionName = "zoomableImageTransition"
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, this, "oneReaderImageTransition"
            )
        }
        activity.startActivity(
            ZoomableImageFullScreenActivity.newIntent(
                activity,
                imageUrl
            ),
            options?.toBundle()
        )
    }

    /**
     * isFullscreen defaults to true and is passed unchanged to VideoPlayerFragment.
     */
    fun openUri(activity: FragmentActivity, uri: Uri, isFullscreen: Boolean = true) {
        with(activity.supportFragmentManager.beginTransaction()) {
            add(
                R.id.oneReaderContainer,
                VideoPlayerFragment.newInstance(uri, isFullscreen),
                app.player.VideoPlayerFragment::class.java.name
            )
            addToBackStack(VideoPlayerFragment::class.java.name)
            commitAllowingStateLoss()
        }
    }

    fun sendMail(activity: Activity, box: MailLinkBox) {
        val sendIntent = Intent(Intent.ACTION_SENDTO)
        // ACTION_SENDTO with a bare mailto: URI targets mail apps, and all addresses travel as
        // extras rather than in the URI.
        sendIntent.data = Uri.parse("mailto:")

        // Add attributes to the intent
        box.to
            ?.takeIf { it.isNotEmpty() }
            ?.let { recipients ->
                sendIntent.putExtra(Intent.EXTRA_EMAIL, recipients)
            }
        // Each recipient list is attached only when it is non-null and non-empty, so an empty list
        // leaves its extra absent.
        box.cc
            ?.takeIf { it.isNotEmpty() }
            ?.let { recipients ->
                sendIntent.putExtra(Intent.EXTRA_CC, recipients)
            }
        box.bcc
            ?.takeIf { it.isNotEmpty() }
            ?.let { recipients ->
                sendIntent.putExtra(Intent.EXTRA_BCC, recipients)
            }
        // Subject and body are attached whenever they are non-null, even when empty.
        box.subject?.let { subject ->
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        box.body?.let { body ->
            sendIntent.putExtra(Intent.EXTRA_TEXT, body)
        }
        activity.startActivity(sendIntent)
    }

    fun openSlideShow(
        activity: Activity,
        slideShowBox: SlideShowBox
    ) {
        activity.startActivity(
            SlideShowActivity.newIntent(
                activity,
                slideShowBox.imageList,
                slideShowBox.title,
                slideShowBox.description
            )
        )
    }

    fun showFragment(
        fragmentManger: FragmentManager,
        index: Int
    ) {
        // The class name serves as both the fragment tag and the back-stack name, and index is
        // handed to the summary.
        val fragmentName = SummaryFragment::class.java.name
        fragmentManger.apply {
            val summaryFragment = SummaryFragment.newInstance(index)
            beginTransaction()
                .add(
                    R.id.oneReaderContainer,
                    summaryFragment,
                    fragmentName
                )
                .addToBackStack(fragmentName)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Same pattern as showFragment, with the tutorial pushed under its own class name.
     */
    fun showDefaultFragment(fragmentManger: FragmentManager) {
        val fragmentName = TutorialFragment::class.java.name
        fragmentManger.apply {
            val summaryFragment = TutorialFragment.newInstance()
            beginTransaction()
                .add(
                    R.id.oneReaderContainer,
                    summaryFragment,
                    fragmentName
                )
                .addToBackStack(fragmentName)
                .commitAllowingStateLoss()
        }
    }

    fun openExternalLink(activity: Activity, box: ExternalLinkBox) {
        // ACTION_VIEW lets the system choose an app for the URL's scheme.
        val intent = Intent(Intent.ACTION_VIEW)
        val data = Uri.parse(box.url)
        intent.data = data
        activity.startActivity(intent)
    }

    /**
     * The stack must hold at least one entry, because entry 0 is read. Each popBackStack call
     * queues removal of the topmost entry, so the total is 1, plus 1 if the bottom entry is an
     * article pager, plus 1 if hasSummary is true. For example, a stack of [Summary, ArticlePager]
     * with hasSummary true gives two pops: first the pager, then the summary.
     */
    fun closeArticle(activity: OneReaderActivity, hasSummary: Boolean) {
        val fragmentManager = activity.supportFragmentManager

        // An article pager at the bottom of the back stack needs one extra pop
        if (fragmentManager.getBackStackEntryAt(0)
                .name == ArticlePagerFragment::class.java.name
        ) {
            fragmentManager.popBackStack()
        }
        if (hasSummary) {
            fragmentManager.popBackStack()
        }
        fragmentManager.popBackStack()
    }
}
