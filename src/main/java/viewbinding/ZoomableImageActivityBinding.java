/*
 * Inflates and binds the or_zoomable_image_activity layout, whose root is a ConstraintLayout
 * holding a caption text, a close-button image and a ZoomView. The one-argument inflate delegates
 * with a null parent and no attaching. The three-argument one inflates unattached and adds the
 * root itself when asked. Both end in bind, which throws on the first absent child.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.zoom.view.ZoomView;

public final class ZoomableImageActivityBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView captionText;

  public final AppCompatImageView closeButton;

  public final ZoomView imageView;

  private ZoomableImageActivityBinding(ConstraintLayout rootView,
      TextView captionText, AppCompatImageView closeButton,
      ZoomView imageView) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.closeButton = closeButton;
    this.imageView = imageView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's own layout attributes are not turned into layout params at
   * inflate time. The container that later holds the view must supply them.
   */
  public static ZoomableImageActivityBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ZoomableImageActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.or_zoomable_image_activity, parent, false);
    // attachToParent true needs a non-null parent. The one-argument overload passes false, so it
    // never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ZoomableImageActivityBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The toolbar binding uses the same close_button id, but each bind searches only within its
      // own root, so the two do not clash.
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ZoomView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new ZoomableImageActivityBinding((ConstraintLayout) rootView, captionText, closeButton,
          imageView);
    }
    // id holds whichever of the three lookups failed first: caption_text, close_button or
    // imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
