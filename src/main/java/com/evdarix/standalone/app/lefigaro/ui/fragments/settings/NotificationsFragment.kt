/*
 * Lists a push-notification switch for each entry of Commons.MY_MAGAZINES that has alerts. Each
 * switch's state is read from the settings shared preferences under the magazine's
 * notificationsPrefsKey, falling back to isDefaultNotifications. Toggling a switch logs an
 * analytics event, stores the new state and calls OtherService.subscribeToPush. The view binding
 * lives only from onCreateView to onDestroyView, and the rows are built in onStart.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.model.Magazine
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.databinding.FragmentNotificationsBinding
import com.evdarix.standalone.app.lefigaro.ui.fragments.BaseFragment

class NotificationsFragment : BaseFragment() {

    private var _binding: FragmentNotificationsBinding? = null
    /**
     * The getter throws a NullPointerException if it is used before onCreateView or after
     * onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        _binding = FragmentNotificationsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.back.setOnClickListener { activity?.onBackPressed() }
    }

    override fun onStart() {
        super.onStart()
        createView()
        Stats.logScreenEvent(context,"ParametersNotificationsView", null)
    }

    override fun onDestroyView() {
        // Clears the binding so that the fragment does not keep the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

    private fun createView() {
        // onStart runs each time the fragment becomes visible, and this check stops the rows from
        // being added twice. When the view is recreated, the container starts empty, so the rows
        // are built again.
        if (binding.items.childCount == 0) {
            LayoutInflater.from(activity)?.let { inflater ->

                val sharedPreferences = activity?.getSharedPreferences(
                        "com.evdarix.standalone.app.lefigaro.settings",
                        Context.MODE_PRIVATE
                )

                for ((i, magazine) in Commons.MY_MAGAZINES.withIndex()) {
                    if (magazine.hasAlerts()) {
                        val view = inflater.inflate(R.layout.view_notification_single_item, null)

                        view.findViewById<TextView>(R.id.header).text = magazine.getName(context)
                        view.findViewById<TextView>(R.id.info).text = magazine.getNotificationPeriodText(context)

                        // Without preferences, the switch shows the magazine's default.
                        view.findViewById<SwitchCompat>(R.id.checkbox).isChecked = if (sharedPreferences != null) {
                            sharedPreferences.getBoolean(magazine.notificationsPrefsKey, magazine.isDefaultNotifications)
                        } else {
                            magazine.isDefaultNotifications
                        }
                        // The listener is attached after isChecked is set, so the initial state
                        // does not log events or change subscriptions.
                        view.findViewById<SwitchCompat>(R.id.checkbox).setOnCheckedChangeListener { _, isChecked ->

                            if (isChecked) {
                                Stats.logActionEvent(context, "RegisterPushSuccess", bundleOf(
                                        "location" to "parameters",
                                        "value" to magazine.getName(context)
                                ))
                            } else {
                                Stats.logActionEvent(context, "UnregisterPush", bundleOf(
                                        "value" to magazine.getName(context)
                                ))
                            }

                            // The choice is saved with apply, which writes asynchronously, before
                            // the push subscription is updated. On the next build, the switch
                            // reads back this key.
                            sharedPreferences?.edit()?.putBoolean(magazine.notificationsPrefsKey, isChecked)?.apply()

                            OtherService.subscribeToPush(activity, magazine.pushCategory, isChecked)
                        }

                        if (i == Magazine.values().size - 1) view.findViewById<View>(R.id.separator).visibility = View.GONE
                        binding.items.addView(view)
                    }
                }

            }
        }
    }

    /**
     * The switch states live in shared preferences, so there is no bundle state to restore or
     * save.
     */
    override fun restoreState(savedInstanceState: Bundle?) {}

    override fun saveState(outState: Bundle) {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_notifications
    }

    companion object {
        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }
}
