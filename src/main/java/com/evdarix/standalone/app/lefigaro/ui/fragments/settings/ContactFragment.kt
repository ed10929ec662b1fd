/*
 * Builds the contact screen, which shows one row per help topic suited to the current login state.
 * Tapping a row logs an analytics event and opens a mail draft whose body carries app, device and
 * account details. Five quick taps on the header open DebugFragment. The tap listener is attached
 * in onActivityCreated, after onCreateView has returned, because setTouchListener finds the header
 * through the fragment's `view` property, which is only set once onCreateView has returned.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.model.HelpTopics
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.utils.Utils

class ContactFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            bundle: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.fragment_contact, container, false)

        // Back is delegated to the host activity, so this screen has no navigation of its own.
        v.findViewById<View>(R.id.back).setOnClickListener { activity?.onBackPressed() }

        val items = v.findViewById<ViewGroup>(R.id.help_items)

        // Clears whatever children the layout already holds, so that only the generated topic rows
        // remain.
        items.removeAllViews()

        val topics = mutableListOf<HelpTopics>()
        // A topic is kept when its isConnected flag matches a logged-in user or its isNotConnected
        // flag matches no user. A topic with both flags shows in either state, and one with
        // neither never shows. Order follows the enum's declaration order.
        HelpTopics.values().forEach { topic ->
            if ((Commons.user != null && topic.isConnected) || (Commons.user == null && topic.isNotConnected)) {
                topics.add(topic)
            }
        }

        for ((i, topic) in topics.withIndex()) {

            val view = inflater.inflate(R.layout.view_contact_item, items, false)

            view.findViewById<TextView>(R.id.contact_item_text).setText(topic.topicId)

            // Hides the last row's separator so that the list does not end with a divider.
            if (i == topics.size - 1) view.findViewById<View>(R.id.contact_item_separator).visibility = View.GONE

            view.findViewById<View>(R.id.contact_item_layout).setOnClickListener { _ ->

                Stats.logActionEvent(context, "ContactUs",
                        bundleOf("value" to getString(topic.topicId))
                )

                // The subject resource takes the app name as its format argument.
                val subject = getString(topic.subjectId, getString(R.string.help_app_name))
                // Arguments are positional and must match the placeholders of contact_mail_text:
                // app version, device model, Android release, stored token, user id, stat roles,
                // evdarix user id and device id. Any value that is missing, such as a logged-out
                // user or an absent activity, is turned into an empty string.
                val mail = getString(R.string.contact_mail_text,
                        "5.0.26",
                        Build.MODEL,
                        Build.VERSION.RELEASE,
                        activity?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", android.content.Context.MODE_PRIVATE)?.getString("com.evdarix.standalone.app.lefigaro.data.token", "") ?: "",
                        Commons.user?.id.orEmpty(),
                        Commons.user?.statRoles.orEmpty(),
                        Commons.user?.evdarixUserId.orEmpty(),
                        Commons.deviceId.orEmpty())

                Utils.sendMail(activity, arrayOf("support@contact.example"), subject, mail)
            }

            items.addView(view)
        }

        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setTouchListener()
    }

    override fun onStart() {
        super.onStart()
        // Logged on every onStart, so returning to this screen counts as a new view.
        Stats.logScreenEvent(activity, "ContactPageView", null)
    }

    companion object {
        fun newInstance(): ContactFragment {
            return ContactFragment()
        }
    }

    private fun setTouchListener() {
        view?.findViewById<View>(R.id.contact_top_header)?.let { header ->

            header.setOnTouchListener(object : View.OnTouchListener {

                // These counters belong to this listener instance and persist across touches, so
                // taps can be counted in sequence.
                var numberOfTaps = 0
                var lastTapTimeMs: Long = 0
                var touchDownMs: Long = 0

                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> touchDownMs = System.currentTimeMillis()
                        MotionEvent.ACTION_UP -> {

                            // A press held longer than the tap timeout is not a tap and restarts
                            // the sequence from zero.
                            if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout()) {
                                //it was not a tap
                                numberOfTaps = 0
                                lastTapTimeMs = 0
                                return true
                            }

                            // A tap adds to the count only if the previous tap ended within the
                            // double-tap timeout. For example, with a 300 ms timeout, taps 200 ms
                            // apart count up to 5, while a 400 ms gap restarts the count at 1.
                            if (numberOfTaps > 0 && System.currentTimeMillis() - lastTapTimeMs < ViewConfiguration.getDoubleTapTimeout()) {
                                numberOfTaps++
                            } else {
                                numberOfTaps = 1
                            }

                            lastTapTimeMs = System.currentTimeMillis()

                            // The count is not reset here, so a sixth quick tap makes it 6 and
                            // does not open the screen again until a new sequence starts.
                            if (numberOfTaps == 5) {
                                // The transaction is added to the back stack so that Back returns
                                // to this screen. commitAllowingStateLoss lets it commit even
                                // after the activity's state has been saved.
                                activity?.supportFragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.enter_children, R.anim.exit_parent, R.anim.enter_parent, R.anim.exit_children)
                                        ?.replace(R.id.container, DebugFragment.newInstance())
                                        ?.addToBackStack(null)
                                        ?.commitAllowingStateLoss()
                            }

                        }
                    }
                    // Every event is consumed, since a view that declines ACTION_DOWN would not
                    // receive the later ACTION_UP.
                    return true
                }
            })
        }
    }
}
