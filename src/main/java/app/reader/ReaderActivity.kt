/*
 * Provides a base activity whose ReaderSession is read back from the launching intent's extras and
 * held in a ReaderViewModel. Touching readerSession in onCreate creates the view model and runs
 * that lookup. Any failure is logged and the activity finishes.
 */
package app.reader

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSessionBinder

abstract class ReaderActivity : AppCompatActivity() {

    /**
     * The factory runs only when the view model is first created. A missing session is logged and
     * finish is requested.
     */
    private val viewModel: ReaderViewModel by viewModels(factoryProducer = {
        val receiver: Intent = intent
        val session = ReaderSessionBinder.get(receiver)
        if (session == null) {
            Log.e(LOG_TAG, "ReaderSession could not be restored")
            finish()
        }
        return@viewModels ReaderViewModel.createFactory(session)
    })

    /**
     * Lazy, so the view model, and with it the intent lookup, is first reached on access.
     */
    val readerSession by lazy { viewModel.session }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the property here forces the lookup, so a failure surfaces inside onCreate.
        try {
            readerSession
        } catch (t: Throwable) {
            Log.e(LOG_TAG, "ReaderSession could not be restored", t)
            finish()
        }
    }

    companion object {

        private val LOG_TAG = "ReaderActivity"

        /**
         * Writes the extras that ReaderSessionBinder.get reads back in the factory above.
         */
        fun Intent.putReaderSession(readerSession: ReaderSession): Intent =
            putExtras(ReaderSessionBinder.from(readerSession))
    }
}
