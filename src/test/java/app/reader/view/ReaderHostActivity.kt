package app.reader.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evdarix.onereader.R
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
