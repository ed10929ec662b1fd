package app.reader.article

import android.os.Looper
import android.provider.Settings
import app.reader.view.ReaderFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.reader.XmlPdfReaderDataSource
import java.io.File
import java.nio.file.Files
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The sample issue read by XmlPdfReaderDataSource; the tests' reader hosts. */
object ReaderIssue {
    const val NATIVE = "eb7c01c3-6346-4ab5-b2d2-cf637b26bd4d"
    const val WEB = "5480725f-473f-411f-b18d-779755b662bc"
    const val ADVERT = "1fd57b72-212b-4733-b41c-1680d73505c1"

    fun source(settings: ReaderSettings) = XmlPdfReaderDataSource(settings).apply {
        val dir = Files.createTempDirectory("issue").toFile().also { File("stubs/data/issue").copyRecursively(it) }
        init(RuntimeEnvironment.getApplication(), dir.path)
    }

    /** OneReaderActivity stays behind its licence dialog; the test shows the page reader as it does once the check passes. */
    fun openReader(settings: ReaderSettings = ReaderSettings(), listener: ReaderListener? = null, search: SearchProvider? = null): OneReaderActivity {
        val app = RuntimeEnvironment.getApplication()
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128) // a device always has it
        val intent = OneReaderActivity.newIntent(app, settings, source(settings), listener, search)
        return Robolectric.buildActivity(OneReaderActivity::class.java, intent).setup().get().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.oneReaderContainer, ReaderFragment.newInstance(null, null), ReaderFragment::class.java.name)
                .commitNow()
            idle()
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    val OneReaderActivity.reader get() = supportFragmentManager.findFragmentByTag(ReaderFragment::class.java.name) as ReaderFragment
    val OneReaderActivity.top get() = supportFragmentManager.findFragmentById(R.id.oneReaderContainer)
}
