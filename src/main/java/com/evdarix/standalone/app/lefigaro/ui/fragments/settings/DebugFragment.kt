/*
 * Shows the current device id and lets the user replace it with a fresh random UUID. A reset
 * writes the new id to the in-memory Commons value and to the data shared preferences, requests a
 * rights download, and then refreshes the label. The label is filled through the fragment's
 * `view`, so it is first set in onActivityCreated, once the view exists.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import java.util.UUID

class DebugFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            bundle: Bundle?
    ): View {

        val v = inflater.inflate(R.layout.fragment_debug, container, false)

        v.findViewById<View>(R.id.back).setOnClickListener { activity?.onBackPressed() }
        v.findViewById<View>(R.id.debug_reset_clickable).setOnClickListener { resetDeviceId() }

        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        putDeviceId()
    }

    private fun resetDeviceId() {
        // The in-memory id is replaced first, so that the preference write and the label below
        // both use the new value.
        Commons.deviceId = UUID.randomUUID().toString()
        context?.getSharedPreferences(
                "com.evdarix.standalone.app.lefigaro.data",
                Context.MODE_PRIVATE
        )?.edit()?.putString("com.evdarix.standalone.app.lefigaro.data.device_id", Commons.deviceId)?.apply()

        // Rights are requested again only after the new id has been stored.
        DownloadService.downloadRights(context)

        putDeviceId()
    }

    private fun putDeviceId() {
        // Does nothing when the fragment has no view, because of the safe calls.
        view?.findViewById<TextView>(R.id.debug_reset_info)?.text = getString(R.string.debug_current_device_id, Commons.deviceId)
    }

    companion object {
        fun newInstance(): DebugFragment {
            return DebugFragment()
        }
    }
}
