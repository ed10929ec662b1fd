/*
 * Shows the premium dialog full screen on phones, with the style set in onCreate, and at 60% of
 * the screen on tablets, sized in onStart. Each of the three app shortcuts logs an
 * "OpenExternalApp" action event with the package id and display name, then opens or installs that
 * package; the main button and the close button both dismiss. The view binding exists only between
 * onCreateView and onDestroyView, so listeners are attached in onActivityCreated and the binding
 * is cleared when the view is destroyed.
 */
package com.evdarix.standalone.app.lefigaro.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.databinding.DialogPremiumWelcomeBinding
import com.evdarix.standalone.app.lefigaro.utils.Utils

/**
 * Presents the premium benefits, with shortcuts to open or install the companion apps.
 */
class WelcomePremiumDialog : BaseDialog(), View.OnClickListener {

    private var _binding: DialogPremiumWelcomeBinding? = null
    private val binding get() = _binding!!

    override fun getLayoutId(): Int = R.layout.dialog_premium_welcome

    override fun populateArguments(savedInstanceState: Bundle?) {
        // no implementation needed
    }

    override fun saveState(outState: Bundle) {
        // no implementation needed.
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogPremiumWelcomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created; tablets keep the default
        // dialog style.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // All five views route to onClick, which tells them apart by id.
        binding.welcomePremiumButton.setOnClickListener(this)
        binding.welcomePremiumClose.setOnClickListener(this)
        binding.welcomePremiumFigaro.setOnClickListener(this)
        binding.welcomePremiumCrosswords.setOnClickListener(this)
        binding.welcomePremiumCuisine.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        resizeScreen()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The main button and the close button both just dismiss the dialog.
            R.id.welcome_premium_button -> dismiss()
            R.id.welcome_premium_close -> dismiss()
            R.id.welcome_premium_figaro -> {
                val bundle = Bundle()
                bundle.putString("appId", "fr.playsoft.lefigarov3")
                bundle.putString("appName", "Le Figaro")
                // The event is logged before the app is opened, carrying the same package id that
                // is passed to Utils.
                Stats.logActionEvent(context, "OpenExternalApp", bundle)
                Utils.openOrInstallApp(context, "fr.playsoft.lefigarov3")
            }
            R.id.welcome_premium_crosswords -> {
                val bundle = Bundle()
                bundle.putString("appId", "fr.figaro.crosswords")
                bundle.putString("appName", "Le Figaro Jeux")
                Stats.logActionEvent(context, "OpenExternalApp", bundle)
                Utils.openOrInstallApp(context, "fr.figaro.crosswords")
            }
            R.id.welcome_premium_cuisine -> {
                val bundle = Bundle()
                bundle.putString("appId", "com.lefigaro.recipe")
                bundle.putString("appName", "Le Figaro Cuisine")
                Stats.logActionEvent(context, "OpenExternalApp", bundle)
                Utils.openOrInstallApp(context, "com.lefigaro.recipe")
            }
        }
    }

    private fun resizeScreen() {
        // Phones are not resized here because their style already makes the dialog full screen.
        if (resources.getBoolean(R.bool.is_tablet)) {
            binding.mainView.layoutParams.width = (Utils.getScreenWidth(context) * 0.6f).toInt()
            binding.mainView.layoutParams.height = (Utils.getScreenHeight(context) * 0.6f).toInt()
        }
    }

    companion object {
        const val TAG = "WelcomePremiumDialog"

        /**
         * Takes no arguments, so nothing is stored for populateArguments to read.
         */
        fun newInstance(): WelcomePremiumDialog = WelcomePremiumDialog()
    }
}
