/*
 * Context helpers: one opens the app's private shared preferences file by its configured name, the
 * other classifies the device as a tablet from its screen size class.
 */
package app.reader.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import com.evdarix.onereader.data.SharedPrefKeys

fun Context.getPreferences(): SharedPreferences =
    getSharedPreferences(SharedPrefKeys.SHARED_PREFERENCES_NAME.key, Context.MODE_PRIVATE)

/**
 * True for the large and xlarge size classes, since those constants are numbered above small and
 * normal.
 */
fun Context.isTablet(): Boolean {
    return (resources.configuration.screenLayout
            and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
}
