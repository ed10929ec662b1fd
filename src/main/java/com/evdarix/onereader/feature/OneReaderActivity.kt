/*
 * Hosts a reader in a single container once the SDK license check passes. If the check fails, a
 * dialog that cannot be cancelled is shown, and its OK button finishes the activity. newIntent
 * builds a ReaderSession and stores it with an optional shared-element image URL and ratio;
 * onCreate reads these back and, on first creation only, commits a ReaderFragment. A result from a
 * launched activity that carries a non-negative article index opens that article in the current
 * ReaderFragment. Renderer caches are cleared only when the activity is actually finishing.
 */
package com.evdarix.onereader.feature

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.reader.ReaderActivity
import app.reader.factory.SummaryFragment
import app.reader.util.LicenseVerifier
import app.reader.view.ReaderFragment
import app.tiles.PdfTiledZoomRenderer
import app.tutorial.TutorialFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.repository.ProductRepository
import viewbinding.OneReaderActivityBinding

class OneReaderActivity : ReaderActivity() {

    lateinit var binding: OneReaderActivityBinding

    /**
     * This is a property initializer, so the launcher is registered while the activity is being
     * constructed, before it starts, as registerForActivityResult requires.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onEditionResult(it)
        }

    private fun onEditionResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            getArticleIndexFromData(result.data)?.also(::showArticleFromIndex)
        }
    }

    /**
     * A missing extra falls back to -1, and takeIf turns any negative value into null. For
     * example, data without the extra gives -1 and then null, so nothing opens, while an index of
     * 3 passes through unchanged.
     */
    private fun getArticleIndexFromData(data: Intent?) =
        data?.getIntExtra(ARTICLE_INDEX, -1)?.takeIf { it >= 0 }

    /**
     * The safe cast skips the call when the container is empty or holds another fragment, such as
     * a tutorial or summary.
     */
    private fun showArticleFromIndex(index: Int) {
        (supportFragmentManager.findFragmentById(R.id.oneReaderContainer) as? ReaderFragment)
            ?.openArticleAt(index)
    }

    /**
     * The parameters match DialogInterface.OnClickListener so the method can back the dialog's
     * button, and both arguments are ignored.
     */
    private fun finishOnDialogOk(@Suppress("UNUSED_PARAMETER") dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
        finish()
    }

    private fun showSharedElementFragment(sharedImageUrl: String?, sharedBitmapRatio: Float?) {
        // The enter transition stays paused until startPostponedEnterTransition is called, which
        // lets the new fragment prepare the shared image first.
        postponeEnterTransition()
        ReaderFragment.newInstance(sharedImageUrl, sharedBitmapRatio).launch()
    }

    private fun ReaderFragment.launch() {
        // commitNow applies the replacement synchronously, so the fragment is attached when launch
        // returns; the class name serves as its tag.
        supportFragmentManager.beginTransaction()
                .replace(R.id.oneReaderContainer, this, ReaderFragment::class.java.name)
                .commitNow()
    }

    override fun onBackPressed() {
        // A tutorial is marked as displayed and back then proceeds normally. A summary fragment
        // whose shouldShowSummary returns true consumes the press, because the early return skips
        // super.
        when (val fragment = supportFragmentManager.findFragmentById(R.id.oneReaderContainer)) {
            is TutorialFragment -> fragment.markTutorialDisplayed()
            is SummaryFragment -> if (fragment.shouldShowSummary()) return
            else -> Unit
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OneReaderActivityBinding.inflateDefault(layoutInflater)
        setContentView(binding.root)
        // On failure, setup stops here with the content view set but no fragment committed, and
        // the dialog stays on screen until OK finishes the activity.
        if (!initSdk()) {
            return
        }
        val intent = intent
        val extras = intent?.extras
        val sharedImageUrl = extras?.getString(SHARED_ELEMENT_BITMAP_KEY)
        // Bundle.getFloat returns 0f rather than null when the key is absent or null, so the ratio
        // is null only when there are no extras at all.
        val sharedBitmapRatio = extras?.getFloat(SHARED_ELEMENT_BITMAP_RATIO)
        // After a recreation the fragment manager restores the existing fragment, so committing a
        // new one here would replace it and lose its state.
        if (savedInstanceState == null) {
            showSharedElementFragment(sharedImageUrl, sharedBitmapRatio)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // isFinishing is false during configuration-change recreation, so the caches survive a
        // rotation and are cleared only on a real exit.
        if (isFinishing) PdfTiledZoomRenderer.clearCaches(this)
    }

    private fun initSdk(): Boolean {
        try {
            LicenseVerifier.verifyLicense(this)

            return true
        } catch (e: LicenseVerifier.LicenseException) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("evdaRix PDFReader SDK")
            builder.setMessage(e.message)
            builder.setPositiveButton(android.R.string.ok) { dialog, which -> finishOnDialogOk(dialog, which) }
            // Without a cancel path, OK is the only way out of the dialog, and it always finishes
            // the activity.
            builder.setCancelable(false)
            builder.setIcon(android.R.drawable.ic_dialog_info)
            builder.show()
        }

        return false
    }

    companion object {

        const val SHARED_ELEMENT_TRANSITION_NAME = "oneReaderImageTransition"

        const val ARTICLE_INDEX = "articleIndex"

        private const val TAG = "OneReaderActivity"

        private const val SHARED_ELEMENT_BITMAP_KEY = "readerSharedBitmapKey"

        private const val SHARED_ELEMENT_BITMAP_RATIO = "readerSharedBitmapRatio"

        @JvmStatic
        fun newIntent(
                context: Context,
                readerSettings: ReaderSettings,
                productRepository: ProductRepository,
                readerListener: ReaderListener?,
                searchProvider: SearchProvider? = null,
                sharedElementImageUrl: String? = null,
                sharedElementRatio: Float? = null
        ): Intent {
            // Unlike the articles activity, this session also receives the optional search
            // provider.
            val readerSession = ReaderSession(context, productRepository, readerSettings, readerListener, searchProvider)
            return Intent(context, OneReaderActivity::class.java).apply {
                putReaderSession(readerSession)

                putExtra(SHARED_ELEMENT_BITMAP_KEY, sharedElementImageUrl)
                putExtra(SHARED_ELEMENT_BITMAP_RATIO, sharedElementRatio)
            }
        }
    }
}
