/*
 * Hosts an ArticleListFragment that opens at an article position taken from the launching intent.
 * newIntent builds a ReaderSession without a search provider and stores the position. onCreate
 * reads the position back, defaulting to 0, and commits the fragment only on first creation.
 * currentPosition is written to and read back from saved state across recreation. Back presses are
 * consumed while a summary asks to stay, and renderer caches are cleared on finish.
 */
package com.evdarix.onereader.feature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.reader.ReaderActivity
import app.reader.article.ArticleListFragment
import app.reader.factory.SummaryFragment
import app.tiles.PdfTiledZoomRenderer
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository
import viewbinding.OneReaderActivityBinding

class OneReaderArticlesActivity : ReaderActivity() {

    /**
     * This is assigned only from the intent in onCreate and from saved state in
     * onRestoreInstanceState, and it is persisted in onSaveInstanceState.
     */
    private var currentPosition = 0

    lateinit var binding: OneReaderActivityBinding

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.oneReaderContainer)
        if (fragment is SummaryFragment && fragment.shouldShowSummary()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OneReaderActivityBinding.inflateDefault(layoutInflater)
        setContentView(binding.root)
        // getInt returns 0 for a missing key, so the value is null only when the intent has no
        // extras, and the next line maps that case to 0.
        var currentArticlePosition = intent?.extras?.getInt(CURRENT_ARTICLE_POSITION)
        currentArticlePosition =  currentArticlePosition ?: 0
        currentPosition = currentArticlePosition
        // On recreation the restored ArticleListFragment is kept, and onRestoreInstanceState,
        // which runs after onCreate, then overwrites currentPosition with the saved value.
        if (savedInstanceState == null) {
            showArticleFragment(currentArticlePosition)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) PdfTiledZoomRenderer.clearCaches(this)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Falls back to 0 if the saved state lacks the key.
        currentPosition = savedInstanceState.getInt(CURRENT_ARTICLE_POSITION, 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(CURRENT_ARTICLE_POSITION, currentPosition)
    }

    private fun showArticleFragment(currentArticlePosition: Int) {
        // commitNow attaches the fragment synchronously, tagged with its class name.
        supportFragmentManager.beginTransaction()
                .replace(R.id.oneReaderContainer, ArticleListFragment.newInstance(currentArticlePosition), ArticleListFragment::class.java.name)
                .commitNow()
    }

    companion object {

        private const val CURRENT_ARTICLE_POSITION = "currentArticlePosition"

        @JvmStatic
        fun newIntent(context: Context, readerSettings: ReaderSettings, productRepository: ProductRepository, readerListener: ReaderListener?, currentPosition: Int): Intent {
            val readerSession = ReaderSession(context, productRepository, readerSettings, readerListener)
            val intent = Intent(context, OneReaderArticlesActivity::class.java)
            intent.putReaderSession(readerSession)
            intent.putExtra(CURRENT_ARTICLE_POSITION, currentPosition)
            return intent
        }
    }
}
