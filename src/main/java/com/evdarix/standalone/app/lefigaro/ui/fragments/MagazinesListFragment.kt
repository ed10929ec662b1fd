/*
 * Shows every Magazine enum value as a grid of cover images, and tapping a cover opens a
 * MagazinesFragment for that magazine's evdarixId. onCreateView creates the view binding and
 * onDestroyView clears it. onActivityCreated fills the list and picks the column count, then
 * attaches the layout manager and the adapter. The inner adapter reads the fragment's items and
 * spanCount directly, so both must be set before any binding runs. onStart logs a page view each
 * time the fragment starts.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.model.Magazine
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.databinding.FragmentMagazinesListBinding
import com.evdarix.standalone.app.lefigaro.utils.Utils

class MagazinesListFragment : BaseFragment() {

    private var _binding: FragmentMagazinesListBinding? = null
    /**
     * This throws if it is read before onCreateView or after onDestroyView, because _binding is
     * null then.
     */
    private val binding: FragmentMagazinesListBinding get() = _binding!!

    private var adapter: MagazinesListAdapter = MagazinesListAdapter()
    private var items = ArrayList<Magazine>()
    override fun getLayoutId(): Int = R.layout.fragment_magazines_list
    override fun getTabId(): Int = R.id.bottom_bar_menu

    /**
     * Phones keep 2 columns, and onActivityCreated raises this on tablets.
     */
    private var spanCount: Int = 2


    override fun saveState(outState: Bundle) {
    }

    override fun restoreState(savedInstanceState: Bundle?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMagazinesListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The list lives as long as the fragment, so clearing it first stops the entries from
        // doubling when the view is created again.
        items.clear()
        for (magazine in Magazine.values()) {
            items.add(magazine)
        }

        // Tablets use 4 columns in landscape and 3 in portrait.
        if (resources.getBoolean(R.bool.is_tablet)) {
            if (Utils.isLandscapeOrientation(activity)) {
                spanCount = 4
            } else {
                spanCount = 3
            }
        }
        binding.recycler.layoutManager = GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false)
        binding.recycler.adapter = adapter
    }

    override fun onStart() {
        super.onStart()

        val bundle = Bundle()
        bundle.putString("pageName", "Titres")
        Stats.logScreenEvent(context, "PageView", bundle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    inner class MagazinesListAdapter : RecyclerView.Adapter<MagazinesListAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemRoot = LayoutInflater.from(parent.context).inflate(R.layout.view_new_single_magazine_list_item, parent, false)
            return ViewHolder(itemRoot)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val magazine = items[position]

            (holder.itemView.findViewById<View>(R.id.gfx) as ImageView).setImageResource(magazine.gfxId)
            holder.itemView.findViewById<View>(R.id.gfx).contentDescription = getString(magazine.titleId)

            holder.itemView.findViewById<View>(R.id.clickable).setOnClickListener {
                // The back stack entry lets Back return to this grid, and commitAllowingStateLoss
                // still commits after the state has been saved.
                activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.container, MagazinesFragment.newInstance(magazine.evdarixId))?.addToBackStack(null)?.commitAllowingStateLoss()
            }

            // Integer division gives the row number. With spanCount 3, positions 0 to 2 are row 0
            // and get the top padding, while position 3 is row 1 and gets none. Both branches set
            // the margin because recycled holders keep their old layout params.
            if ((position / spanCount) == 0) {
                (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = resources.getDimensionPixelSize(R.dimen.default_items_padding)
            } else {
                (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
            }

            // Only the very last item gets a bottom margin. With 8 items in 3 columns, position 7
            // gets it but position 6, which is in the same row, does not.
            if (position == itemCount - 1) {
                (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = resources.getDimensionPixelSize(R.dimen.activity_margin)
            } else {
                (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 0
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {

        fun newInstance(): MagazinesListFragment {
            return MagazinesListFragment()
        }
    }
}
