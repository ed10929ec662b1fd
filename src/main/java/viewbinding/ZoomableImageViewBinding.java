/*
 * Inflates and binds the or_zoomable_image_view layout: a ConstraintLayout root with one required
 * ZoomView. With a single child there is no labeled block. bind looks the child up once and throws
 * at once if it is absent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.zoom.view.ZoomView;

public final class ZoomableImageViewBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ZoomView imageView;

  private ZoomableImageViewBinding(ConstraintLayout rootView, ZoomView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Always inflates unattached and adds the root to parent only when attachToParent is true, which
   * requires parent to be non-null.
   */
  public static ZoomableImageViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.or_zoomable_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ZoomableImageViewBinding bind(View rootView) {
    int id = R.id.imageView;
    ZoomView imageView = ViewBindings.findChildViewById(rootView, id);
    if (imageView == null) {
      // The message is built only on failure, so getResourceName is never called on the normal
      // path.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The root cast comes after the lookup, so an absent ZoomView is reported before a root of the
    // wrong type.
    return new ZoomableImageViewBinding((ConstraintLayout) rootView, imageView);
  }
}
