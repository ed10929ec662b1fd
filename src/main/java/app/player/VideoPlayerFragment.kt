/*
 * Plays one video inside a fragment, taking its URI and a controls flag from the arguments bundle
 * that newInstance builds. onCreateView inflates the binding, then onViewCreated wires the close
 * button and the video view, so binding must exist before either setup runs.
 */
package app.player

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import viewbinding.VideoFragmentBinding

class VideoPlayerFragment : Fragment() {

    /**
     * Both getters reread the arguments on each access; requireArguments throws if the fragment
     * was created without a bundle.
     */
    private val videoUri: Uri? get() = requireArguments().getParcelable(VIDEO_URI)
    /**
     * A missing key counts as hidden, so controls stay off by default.
     */
    private val controlsHidden get() = requireArguments().getBoolean(CONTROLS_HIDDEN, true)

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VideoFragmentBinding

    companion object {
        fun newInstance(videoUri: Uri, controlsHidden: Boolean): VideoPlayerFragment {
            return VideoPlayerFragment().apply {
                arguments = bundleOf(VIDEO_URI to videoUri, CONTROLS_HIDDEN to controlsHidden)
            }

        }

        private const val VIDEO_URI = "videoUri"
        private const val CONTROLS_HIDDEN = "controlsHidden"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoFragmentBinding.inflateDefault(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBackButton()
        setupVideo()
    }

    private fun setupBackButton() {
        binding.closeButton.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }

    private fun setupVideo() {
        val mediaControls = MediaController(context)
        binding.videoView.setMediaController(mediaControls)

        binding.videoView.setVideoURI(videoUri)
        // Playback starts only once preparing finishes; show takes its timeout in milliseconds, so
        // passing the duration keeps the controls up for roughly the video's length.
        binding.videoView.setOnPreparedListener { player: MediaPlayer ->
            binding.videoView.start()
            if (controlsHidden.not()) {
                mediaControls.show(player.duration)
            }
        }
    }
}
