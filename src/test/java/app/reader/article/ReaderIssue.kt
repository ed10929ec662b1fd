package app.reader.article

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import android.os.Looper
import app.reader.view.ReaderFragment
import app.tutorial.TutorialFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.reader.XmlPdfReaderDataSource
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The sample issue read by XmlPdfReaderDataSource; the tests' reader hosts. */
object ReaderIssue {
    const val NATIVE = "eb7c01c3-6346-4ab5-b2d2-cf637b26bd4d"
    const val WEB = "5480725f-473f-411f-b18d-779755b662bc"

    /** The sample issue, copied to a new folder whose product folder [change] may alter. */
    fun source(settings: ReaderSettings, change: (File) -> Unit = {}) = XmlPdfReaderDataSource(settings).apply {
        val dir = Files.createTempDirectory("issue").toFile().also { File("stubs/data/issue").copyRecursively(it) }
        change(File(dir, "product"))
        init(RuntimeEnvironment.getApplication(), dir.path)
    }

    /** The last reader opened, which a test may recreate as a rotation does. */
    lateinit var controller: ActivityController<OneReaderActivity>

    /**
     * OneReaderActivity stays behind its licence dialog; the test shows the page reader as it does once the check passes.
     * The tutorial shown over a first reader is closed unless [tutorial]; [article], if given, is then opened from the page reader.
     */
    fun openReader(
        settings: ReaderSettings = ReaderSettings(), listener: ReaderListener? = null,
        search: ((XmlPdfReaderDataSource) -> SearchProvider)? = null,
        repository: (XmlPdfReaderDataSource) -> ProductRepository = { it },
        tutorial: Boolean = false, article: String? = null, change: (File) -> Unit = {},
    ): OneReaderActivity {
        val app = RuntimeEnvironment.getApplication()
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 128) // a device always has it
        val source = source(settings, change)
        val intent = OneReaderActivity.newIntent(app, settings, repository(source), listener, search?.invoke(source))
        return Robolectric.buildActivity(OneReaderActivity::class.java, intent).also { controller = it }.setup().get().apply {
            supportFragmentManager.beginTransaction()
                .replace(R.id.oneReaderContainer, ReaderFragment.newInstance(null, null), ReaderFragment::class.java.name)
                .commitNow()
            idle()
            if (!tutorial && top is TutorialFragment) onBackPressed()
            idle()
            if (article != null) {
                reader.onArticleClicked(reader.readerSession!!.productRepository.getArticle(article)!!)
                idle()
            }
        }
    }

    /** The texts shown in [v], in layout order. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() && v.isShown })
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    val OneReaderActivity.reader get() = supportFragmentManager.findFragmentByTag(ReaderFragment::class.java.name) as ReaderFragment
    val OneReaderActivity.top get() = supportFragmentManager.findFragmentById(R.id.oneReaderContainer)
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper through the next 2 s, so that scrolls and animations end. */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

/** Runs the main looper until [done], while background threads work. */
fun await(done: () -> Boolean) {
    repeat(100) { if (done()) return; idle(); Thread.sleep(50) }
    throw AssertionError("timed out")
}

/** Robolectric's WebView has no provider, so it never takes the frame its parent lays it out in; a device's does. */
@Implements(WebView::class)
class FramedWebView : ShadowWebView() {
    @RealObject lateinit var view: WebView

    @Implementation
    protected fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        listOf("mLeft" to left, "mTop" to top, "mRight" to right, "mBottom" to bottom).forEach { (f, v) -> ReflectionHelpers.setField(View::class.java, view, f, v) }
        return true
    }
}
