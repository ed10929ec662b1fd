package com.evdarix.standalone.app.lefigaro.ui.activities.helpers

/**
 * Interface to handle snackbars.
 */
interface SnackHost {
    fun showSnack(text: String)
}
