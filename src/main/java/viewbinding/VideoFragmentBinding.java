/*
 * Binds the video fragment layout: a close button and a VideoView under a ConstraintLayout root.
 * inflateDefault and inflate build R.layout.or_fragment_video detached and pass its root to bind.
 * bind looks up both children in order and casts the root once both are found; otherwise it throws
 * naming the first absent id.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class VideoFragmentBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;
    public final AppCompatImageView closeButton;
    public final VideoView videoView;

    private VideoFragmentBinding(ConstraintLayout rootLayout, AppCompatImageView closeButton, VideoView videoView) {
        this.rootLayout = rootLayout;
        this.closeButton = closeButton;
        this.videoView = videoView;
    }

    @Override
    public @NonNull
    ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static @NonNull
    VideoFragmentBinding inflateDefault(@NonNull LayoutInflater inflater) {
        // With no parent and no attaching, the root comes back unattached and without layout
        // params generated from a parent.
        return inflate(inflater, null, false);
    }

    public static @NonNull
    VideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.or_fragment_video, parent, false);
        // If attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull
    VideoFragmentBinding bind(@NonNull View rootView) {
        // The first missing child breaks out with its id for the error message.
        int id;
        missingId:
        {
            id = R.id.close_button;
            AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.video_view;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // The cast runs last, so a root that is not a ConstraintLayout fails with
            // ClassCastException only after both children are found.
            return new VideoFragmentBinding((ConstraintLayout) rootView, closeButton, videoView);
        }
        // id holds the close_button id when that view is absent, and the video_view id when only
        // the video view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
