package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.shimer.ShimmerFrameLayout;

/**
 * ViewBinding class for ShimmerLinear.
 * <p>
 * The view is a shimmer layout containing a {@link #linearContainer}.
 * This class uses the {@link ViewBinding} interface to implement the functionality of binding views.
 */
public final class ShimmerLinearBinding implements ViewBinding {
  /**
   * The root shimmer layout of the view.
   */
  @NonNull
  private final ShimmerFrameLayout rootView;

  /**
   * The linear layout inside the shimmer view.
   */
  @NonNull
  public final LinearLayoutCompat linearContainer;

  /**
   * Private constructor for this class to initialize the view objects.
   *
   * @param rootView The root shimmer layout of the view.
   * @param linearContainer The linear layout inside the shimmer view.
   */
  private ShimmerLinearBinding(@NonNull ShimmerFrameLayout rootView, @NonNull LinearLayoutCompat linearContainer) {
    this.rootView = rootView;
    this.linearContainer = linearContainer;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerLinearBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.linearContainer;
      LinearLayoutCompat linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      return new ShimmerLinearBinding((ShimmerFrameLayout) rootView, linearContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
