/*
 * Maps each reader display mode to an AppCompat night-mode constant.
 */
package com.evdarix.onereader.data

import androidx.appcompat.app.AppCompatDelegate
import com.evdarix.onereader.data.session.ReaderSettings

enum class DisplayMode(val config: Int) {
    DARK(AppCompatDelegate.MODE_NIGHT_YES),
    LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
    AUTO(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

    companion object {
        /**
         * Returns LIGHT when settings disable auto display mode and AUTO when they enable it, so
         * DARK is never the default.
         */
        fun defaultFrom(readerSettings: ReaderSettings) =
            if (!readerSettings.shouldEnableAutoDisplayMode) LIGHT else AUTO
    }
}
