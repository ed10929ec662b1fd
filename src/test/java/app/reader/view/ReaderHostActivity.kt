package app.reader.view

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.evdarix.onereader.R
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.reader.XmlPdfReaderDataSource
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import viewbinding.OneReaderActivityBinding

/** A plain activity showing the page reader the way OneReaderActivity does once its licence check passes. */
class ReaderHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.OneReaderTheme)
        super.onCreate(savedInstanceState)
        setContentView(OneReaderActivityBinding.inflateDefault(layoutInflater).root)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(R.id.oneReaderContainer, ReaderFragment.newInstance(null, null), ReaderFragment::class.java.name)
            .commitNow()
    }

    val reader get() = supportFragmentManager.findFragmentByTag(ReaderFragment::class.java.name) as ReaderFragment
}

/** OneReaderActivity's intent for the sample issue copied to [dir] (changed by [change]), read as Utils.openPdf reads it. */
fun readerIntent(dir: File, settings: ReaderSettings, listener: ReaderListener?, change: (File) -> Unit = {}): Intent {
    val app = RuntimeEnvironment.getApplication()
    File("stubs/data/issue").copyRecursively(dir)
    change(File(dir, "product"))
    val source = XmlPdfReaderDataSource(settings).apply { init(app, dir.path) }
    return OneReaderActivity.newIntent(app, settings, source, listener)
}

fun openReader(intent: Intent): ReaderHostActivity =
    Robolectric.buildActivity(ReaderHostActivity::class.java, Intent(intent).setClass(RuntimeEnvironment.getApplication(), ReaderHostActivity::class.java))
        .setup().get().also { idle() }

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done], while background threads work. */
fun await(done: () -> Boolean) {
    repeat(100) { if (done()) return; idle(); Thread.sleep(50) }
    throw AssertionError("timed out")
}
