/*
 * Subclasses supply a layout id and two state callbacks. populateArguments runs in onCreate with
 * the saved bundle when there is one, otherwise with the arguments bundle, which may be null.
 * saveState writes into the same bundle that onCreate receives after recreation.
 */
package com.evdarix.standalone.app.lefigaro.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * Base des dialogues : arguments lus depuis la sauvegarde ou, à la création, depuis ceux de newInstance().
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun getLayoutId(): Int

    abstract fun populateArguments(savedInstanceState: Bundle?)

    abstract fun saveState(outState: Bundle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        populateArguments(savedInstanceState ?: arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveState(outState)
    }
}
