/*
 * Connects the slideshow layout to code. inflate builds or_slideshow_activity and passes the new
 * root to bind, which finds the caption text, close button, images RecyclerView and title under a
 * ConstraintLayout root. The one-argument inflate uses no parent; the three-argument form lets the
 * caller choose whether the new root is added to a parent. Every view is required, and the first
 * one missing ends binding with a NullPointerException naming its id.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class SlideshowActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final RecyclerView imagesRecycler;

  @NonNull
  public final TextView title;

  private SlideshowActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView captionText, @NonNull AppCompatImageView closeButton,
      @NonNull RecyclerView imagesRecycler, @NonNull TextView title) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.closeButton = closeButton;
    this.imagesRecycler = imagesRecycler;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideshowActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideshowActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; a non-null parent only supplies layout params for the root.
    // Attaching is done explicitly below when requested, so the view bound is always the inflated
    // root rather than the parent.
    View root = inflater.inflate(R.layout.or_slideshow_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideshowActivityBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the shared error below with the missing id.
    int id;
    // Checked in the order caption, close button, recycler, title; for example, a layout missing
    // close_button and title reports close_button.
    missingId: {
      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.images_recycler;
      RecyclerView imagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (imagesRecycler == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a ConstraintLayout throws
      // ClassCastException only after all four children were found.
      return new SlideshowActivityBinding((ConstraintLayout) rootView, captionText, closeButton,
          imagesRecycler, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
