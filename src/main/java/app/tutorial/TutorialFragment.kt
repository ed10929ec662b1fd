/*
 * Shows tutorials as horizontal pages that snap one at a time, loaded from a TutorialViewModel
 * built on the shared reader session. onCreate creates that view model. onViewCreated observes its
 * tutorials and builds the adapter and recycler. A scroll listener relabels the skip button on the
 * last page. On non-tablets, onStart locks portrait and onDestroy restores the earlier
 * orientation. Close and skip both record in preferences that the tutorial was displayed.
 */
package app.tutorial

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.reader.ReaderFragment
import app.reader.util.PageIndicatorDecoration
import app.reader.util.getPreferences
import app.reader.util.isTablet
import com.evdarix.onereader.R
import com.evdarix.onereader.data.SharedPrefKeys
import tutorial.TutorialViewModel
import tutorial.TutorialViewModelFactory
import viewbinding.TutorialsFragmentBinding

class TutorialFragment : ReaderFragment() {

    private lateinit var adapter: TutorialAdapter
    /**
     * Lazy because context is only available once the fragment is attached.
     */
    private val layoutManager by lazy {
        LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
    }
    private val snapHelper: SnapHelper = PagerSnapHelper()
    private var _binding: TutorialsFragmentBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * Stays null when readerSession is null, and then no tutorials are observed.
     */
    private var tutorialViewModel: TutorialViewModel? = null
    /**
     * Holds the activity's orientation from before the portrait lock. It stays null on tablets.
     */
    private var originalOrientation: Int? = null

    /**
     * apply() stores the flag asynchronously without blocking the click handler.
     */
    fun markTutorialDisplayed() =
        requireContext().getPreferences().edit()
            .putBoolean(SharedPrefKeys.TUTORIAL_DISPLAYED.key, true)
            .apply()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readerSession?.let { readerSession ->
            val viewModelFactory = TutorialViewModelFactory(readerSession)
            // Stored in the activity's viewModelStore, so the instance outlives this fragment's
            // own lifecycle.
            tutorialViewModel =
                ViewModelProvider(requireActivity().viewModelStore, viewModelFactory).get(
                    TutorialViewModel::class.java
                )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TutorialsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.run {
            closeButton.setOnClickListener {
                markTutorialDisplayed()
                // The flag is saved before leaving, so it is set whichever button was used.
                requireActivity().onBackPressed()
            }
            skipButton.setOnClickListener {
                markTutorialDisplayed()
                requireActivity().onBackPressed()
            }
        }
        // Each emission wraps a copy of the list in a new adapter and runs setupRecycler again.
        tutorialViewModel?.getTutorials()?.observe(viewLifecycleOwner) { tuts ->
            adapter = TutorialAdapter(ArrayList(tuts))
            setupRecycler()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Puts back the orientation captured in the first onStart.
        originalOrientation?.let {
            requireActivity().requestedOrientation = it
        }
    }

    override fun onStart() {
        super.onStart()
        if (!requireContext().isTablet()) {
            // Captured only once, so a later onStart does not record the portrait lock as the
            // original.
            if (originalOrientation == null) {
                originalOrientation = requireActivity().requestedOrientation
            }
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun setupRecycler() {
        binding.tutorialRecycler.let { recycler ->
            recycler.adapter = adapter
            // PagerSnapHelper settles on one full page after each fling.
            snapHelper.attachToRecyclerView(binding.tutorialRecycler)
            binding.tutorialRecycler.layoutManager = layoutManager
            recycler.addItemDecoration(
                PageIndicatorDecoration().apply {
                    offset = (
                        requireContext().resources.getDimension(R.dimen.or_tutorial_indicator_padding)
                    )
                    activeColor = (
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.or_current_page_indicator
                        )
                    )
                    inactiveColor = (
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.or_page_indicator
                        )
                    )
                }
            )
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // For example, with 4 tutorials, a first visible position of 3 equals
                    // itemCount - 1, so the label becomes the start-reading text. Position 1
                    // restores the skip text. With an empty list, itemCount - 1 is -1, which
                    // equals NO_POSITION, so the first check matches.
                    val visiblePosition = layoutManager.findFirstVisibleItemPosition()
                    if (visiblePosition == adapter.itemCount - 1) {
                        binding.skipButton.text = getString(R.string.or_tutorial_start_reading_button)
                        return
                    }
                    // Nothing is laid out yet, so the current label is kept.
                    if (visiblePosition == RecyclerView.NO_POSITION) return

                    binding.skipButton.text = getString(R.string.or_tutorial_skip_button)
                }
            })
        }
    }

    companion object {
        fun newInstance() = TutorialFragment()
    }
}
