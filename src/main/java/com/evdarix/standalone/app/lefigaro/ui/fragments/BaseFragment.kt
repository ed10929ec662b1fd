package com.evdarix.standalone.app.lefigaro.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity

/**
 * Base des écrans : état restauré depuis la sauvegarde ou, à la création, depuis les arguments de newInstance(),
 * et onglet de la barre du bas signalé à MainActivity.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    open fun getTabId(): Int = -1

    abstract fun saveState(outState: Bundle)

    abstract fun restoreState(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreState(savedInstanceState ?: arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onStart() {
        super.onStart()
        (activity as? MainActivity)?.setCurrentTabId(getTabId())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveState(outState)
    }
}
