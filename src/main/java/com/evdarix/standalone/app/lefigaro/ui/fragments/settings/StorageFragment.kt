/*
 * Builds a storage settings screen with one row per entry in Commons.MY_MAGAZINES, each row
 * holding a spinner whose selected index is kept in private shared preferences under that
 * magazine's storagePrefsKey. Rows are built once, from onStart through createView. Every spinner
 * shares one adapter from createSpinnerAdapter, and applyTextColor colors both the closed spinner
 * and its dropdown rows. A changed choice is logged through Stats and written back. On view
 * teardown, OtherService.removeOldItems runs before the binding is released.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.model.Magazine
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.databinding.FragmentStorageBinding
import com.evdarix.standalone.app.lefigaro.ui.fragments.BaseFragment
import com.evdarix.standalone.app.lefigaro.utils.Utils

class StorageFragment : BaseFragment() {
    private var _binding: FragmentStorageBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreateView or after onDestroyView has
     * cleared it.
     */
    private val binding get() = _binding!!

    override fun getLayoutId(): Int = R.layout.fragment_storage

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    override fun saveState(outState: Bundle) {
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentStorageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        binding.back.setOnClickListener { activity?.onBackPressed() }
    }

    override fun onStart() {
        super.onStart()
        createView()
        Stats.logScreenEvent(context, "StorageManagementView", null)
    }

    private fun createView() {
        // Skips building when rows already exist, since onStart runs each time the fragment
        // becomes visible and would otherwise append a duplicate set of rows.
        if (binding.items.childCount == 0) {
            val inflater = LayoutInflater.from(activity)
            val prefs = activity?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
            inflater?.let {
                // One adapter is shared by every spinner; it holds only the fixed option labels.
                val adapter = createSpinnerAdapter()
                Commons.MY_MAGAZINES.forEachIndexed { index, magazine ->
                    val view = inflater.inflate(R.layout.view_storage_single_item, null)
                    view.findViewById<TextView>(R.id.header).text = magazine.getName(context)
                    view.findViewById<Spinner>(R.id.spinner).adapter = adapter
                    // Restores the stored option index, falling back to 0 when nothing is stored
                    // or preferences are unavailable.
                    view.findViewById<Spinner>(R.id.spinner).setSelection(prefs?.getInt(magazine.storagePrefsKey, 0) ?: 0)
                    view.findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            // The closed spinner's first child is the displayed TextView; while it
                            // is not yet laid out, nothing is logged, saved or colored.
                            if (parent?.getChildAt(0) != null) {
                                // The listener also fires for the restored selection, so an event
                                // is logged and saved only when position differs from the stored
                                // index; e.g. stored 2 and selected 2 skips, while selected 1 logs
                                // and writes 1.
                                if (prefs == null || prefs.getInt(magazine.storagePrefsKey, 0) != position) {
                                    val bundle = Bundle()
                                    bundle.putString("editionType", magazine.getName(context))
                                    bundle.putString("period", resources.getStringArray(R.array.settings_storage_options)[position])
                                    Stats.logActionEvent(context, "AddAutomaticEditionRemoval", bundle)
                                    prefs?.edit()?.putInt(magazine.storagePrefsKey, position)?.apply()
                                }
                                applyTextColor(parent.getChildAt(0) as TextView, position)
                            }
                        }

                        override fun onNothingSelected(parent: AdapterView<*>) {}
                    }
                    // Hides the separator for the row at the last index of Magazine.values(); with
                    // three values, that is index 2.
                    if (index == Magazine.values().size - 1) {
                        view.findViewById<View>(R.id.separator).visibility = View.GONE
                    }
                    binding.items.addView(view)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Runs on every view teardown, while activity is still reachable and before the binding is
        // released.
        OtherService.removeOldItems(activity)
        _binding = null
        super.onDestroyView()
    }

    private fun createSpinnerAdapter(): ArrayAdapter<String> {
        // Only dropdown rows are overridden so each option is colored by its position; the closed
        // view is colored by the selection listener instead.
        val adapter = object : ArrayAdapter<String>(requireContext(), R.layout.view_spinner_item, resources.getStringArray(R.array.settings_storage_options)) {
            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getDropDownView(position, convertView, parent)

                applyTextColor(view as TextView, position)

                return view
            }
        }
        return adapter
    }

    /**
     * Position 0 gets grey_1 and every other position gets dark_blue, for both dropdown rows and
     * the closed spinner.
     */
    fun applyTextColor(view: TextView, position: Int) {
        if (position == 0) {
            view.setTextColor(Utils.getColor(resources, R.color.grey_1))
        } else {
            view.setTextColor(Utils.getColor(resources, R.color.dark_blue))
        }
    }

    companion object {
        fun newInstance(): StorageFragment {
            return StorageFragment()
        }
    }
}
