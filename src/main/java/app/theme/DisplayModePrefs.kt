/*
 * Reads the saved display mode from shared preferences.
 */
package app.theme

import android.content.SharedPreferences
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.SharedPrefKeys
import com.evdarix.onereader.data.session.ReaderSettings

/**
 * With no stored value, the default from readerSettings is turned into a string and parsed back
 * with valueOf. A null string falls back to AUTO. A stored string that matches no DisplayMode name
 * makes valueOf throw.
 */
fun SharedPreferences.readDisplayMode(readerSettings: ReaderSettings) =
    getString(SharedPrefKeys.DISPLAY_CONFIG.key, DisplayMode.defaultFrom(readerSettings).toString())
        ?.let { DisplayMode.valueOf(it) }
        ?: DisplayMode.AUTO
