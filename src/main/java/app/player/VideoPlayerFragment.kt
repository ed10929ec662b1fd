/*
 * Plays a video from a URI, with a close button that runs the activity's back navigation.
 * newInstance sets the URI and whether playback controls stay hidden. onCreateView inflates the
 * binding, and onViewCreated then wires the close button and starts loading the video, which
 * begins playing once the player is prepared.
 */
package app.player

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import androidx.fragment.app.Fragment
import viewbinding.VideoFragmentBinding

class VideoPlayerFragment : Fragment() {

    private var videoUri: Uri? = null
    private var controlsHidden = true

    /**
     * Assigned in onCreateView, so reading it before the view exists throws.
     */
    lateinit var binding: VideoFragmentBinding

    companion object {
        fun newInstance(videoUri: Uri, controlsHidden: Boolean): VideoPlayerFragment {
            return VideoPlayerFragment().apply {
                this.videoUri = videoUri
                this.controlsHidden = controlsHidden
            }

        }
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
        // When controlsHidden is false, the controller shows for a timeout equal to the clip's
        // duration in milliseconds, so it stays up roughly as long as the video plays.
        binding.videoView.setOnPreparedListener { player: MediaPlayer ->
            binding.videoView.start()
            if (controlsHidden.not()) {
                mediaControls.show(player.duration)
            }
        }
    }
}
