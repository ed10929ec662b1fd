/*
 * Maps a display mode to the logo resource id shown in the toolbar, taken from reader settings or
 * from a toolbar model.
 */
package app.theme

import app.ui.models.ToolbarModel
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.session.ReaderSettings

fun DisplayMode.getLogoResource(readerSettings: ReaderSettings): Int? {
    return when (this) {
        DisplayMode.AUTO,
        DisplayMode.LIGHT -> readerSettings.logo
        DisplayMode.DARK -> readerSettings.logo
    }
}

/**
 * Returns whatever id the model holds for the default, light or dark mode, which may be null.
 */
fun DisplayMode.getToolbarIcon(toolbarModel: ToolbarModel): Int? {
    return when (this) {
        DisplayMode.AUTO -> toolbarModel.defaultLogoResourceId
        DisplayMode.LIGHT -> toolbarModel.lightLogoResourceId
        DisplayMode.DARK -> toolbarModel.darkLogoResourceId
    }
}
