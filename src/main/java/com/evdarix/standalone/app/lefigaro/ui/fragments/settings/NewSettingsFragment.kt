/*
 * Builds the settings screen from fragment_new_settings and routes each tap to a sub-screen or an
 * account action. onActivityCreated registers the fragment as click listener on seven views by id.
 * onStart runs on every return to the screen: it re-reads Commons.user and Utils.isPremium() to
 * show or hide login, subscribe, logout and account removal, then logs a screen event. onClick
 * opens notifications, storage or contact as a back-stack entry over the container, or hands
 * account actions to ActivityHelper.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments.settings

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.databinding.ViewMenuUserStatusBinding
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.fragments.BaseFragment
import com.evdarix.standalone.app.lefigaro.utils.ActivityHelper
import com.evdarix.standalone.app.lefigaro.utils.Utils

/**
 * Réglages : le compte (connexion, abonnement, déconnexion, suppression), les notifications, le stockage et le contact.
 */
class NewSettingsFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_new_settings

    /**
     * The base class's onStart reports this to MainActivity to mark the settings item of the
     * bottom bar.
     */
    override fun getTabId(): Int = R.id.bottom_bar_setting

    /**
     * Nothing to keep, because all shown state is rebuilt from Commons and Utils in onStart.
     */
    override fun restoreState(savedInstanceState: Bundle?) {}

    override fun saveState(outState: Bundle) {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        listOf(R.id.settings_notifications, R.id.settings_storage, R.id.settings_contact,
            R.id.menu_user_login, R.id.menu_user_subscribe, R.id.settings_logout, R.id.settings_remove_account).forEach {
            // An id that is not in the layout is skipped by the null checks instead of failing.
            view?.findViewById<View>(it)?.setOnClickListener(this)
        }
    }

    override fun onStart() {
        super.onStart()
        val connected = Commons.user != null
        // The view with id settings_user is bound again on every start rather than kept in a
        // field.
        val user = ViewMenuUserStatusBinding.bind(requireView().findViewById(R.id.settings_user))
        user.menuUserMail.text = Commons.user?.email
        user.menuUserLoginLayout.isVisible = !connected
        user.menuUserSubscribeLayout.isVisible = !Utils.isPremium()
        view?.findViewById<View>(R.id.settings_logout)?.isVisible = connected
        view?.findViewById<View>(R.id.settings_remove_account)?.isVisible = connected
        Stats.logScreenEvent(context, "SettingsView", null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.settings_notifications -> open(NotificationsFragment.newInstance())
            R.id.settings_storage -> open(StorageFragment.newInstance())
            R.id.settings_contact -> open(ContactFragment.newInstance())
            R.id.menu_user_login -> ActivityHelper.openLoginWebViewActivity(activity, false, "settings")
            R.id.menu_user_subscribe -> ActivityHelper.openPremiumSubscribeActivity(activity, null, "settings", Commons.configuration.defaultSubscriptionPlan)
            R.id.settings_logout -> {
                Utils.fullLogoutUser(context)
                ActivityHelper.openLogoutWebViewActivity(activity)
            }
            R.id.settings_remove_account -> ActivityHelper.openRemoveAccountWebViewActivity(activity)
        }
    }

    /**
     * Each call pushes a new back-stack entry, so Back returns to settings. The four animations
     * are enter and exit for the push, then the reverse pair for the pop.
     */
    private fun open(fragment: Fragment) {
        (activity as? MainActivity)?.setCurrentTabId(-1) // Contact and Debug are no BaseFragment: Back then pops, as from Storage
        activity?.supportFragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.enter_children, R.anim.exit_parent, R.anim.enter_parent, R.anim.exit_children)
            ?.replace(R.id.container, fragment)
            ?.addToBackStack(null)
            ?.commitAllowingStateLoss()
    }

    companion object {
        fun newInstance(): NewSettingsFragment {
            return NewSettingsFragment()
        }
    }
}
