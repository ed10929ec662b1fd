/*
 * Shows the first welcome screen, with buttons to log in, create an account or skip. Logging in
 * and creating an account both open the login web view with the source "welcome" and differ only
 * in the boolean flag passed; account creation is logged to Stats first. Skipping, whether chosen
 * by the user or forced in onStart when Commons.user is set, records a skip flag in shared
 * preferences, opens the main activity and finishes the current one.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments.welcome

import android.content.Context
import android.os.Bundle
import android.view.View
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.ui.fragments.BaseFragment
import com.evdarix.standalone.app.lefigaro.utils.ActivityHelper

class WelcomeOneFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.fragment_welcome_one

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    override fun saveState(outState: Bundle) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Null-aware calls skip the registration when the view or a button is absent.
        view?.findViewById<View>(R.id.welcome_connect)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.welcome_create)?.setOnClickListener(this)
        view?.findViewById<View>(R.id.skip_layout)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.welcome_connect -> activity.let { ActivityHelper.openLoginWebViewActivity(it, false, "welcome") }
            R.id.welcome_create -> {
                val bundle = Bundle()
                bundle.putString("location", "welcome")
                Stats.logActionEvent(context, "ClickCreateAccountButton", bundle)
                activity.let { ActivityHelper.openLoginWebViewActivity(it, true, "welcome") }
            }
            R.id.skip_layout -> skip()
        }
    }

    override fun onStart() {
        super.onStart()
        // A logged-in user bypasses the screen at once, and the screen event below is still logged
        // in that case.
        if (Commons.user != null) {
            //user exists
            skip()
        }
        Stats.logScreenEvent(context, "WelcomeView", null)
    }

    private fun skip() {
        // Writes the skip flag to the same settings file the storage screen uses; finishing the
        // activity afterwards removes the welcome screen from the back stack.
        activity?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)?.edit()?.putBoolean("com.evdarix.standalone.app.lefigaro.settings.skip_welcome", true)?.apply()
        ActivityHelper.openMainActivity(activity)
        activity?.finish()
    }

    companion object {
        fun newInstance(): WelcomeOneFragment {
            return WelcomeOneFragment()
        }
    }
}
