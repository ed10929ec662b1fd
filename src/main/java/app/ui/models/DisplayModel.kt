/*
 * Base model carrying a type, a display mode (AUTO by default) and an optional update callback.
 */
package app.ui.models

import com.evdarix.onereader.data.DisplayMode

abstract class DisplayModel(open val type: Any?, var displayMode: DisplayMode = DisplayMode.AUTO, var alertModelUpdated: (() -> Unit)? = null)
