/*
 * Binds a loading placeholder whose root is a ShimmerFrameLayout and whose one required child,
 * rubric_loading, is kept as a plain View. bind finds the child, casts the root and returns the
 * binding, or throws a NullPointerException naming rubric_loading.
 */
package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.shimer.ShimmerFrameLayout;

public final class RubricLoadingBinding implements ViewBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  /**
   * Typed as View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View rubricLoading;

  private RubricLoadingBinding(@NonNull ShimmerFrameLayout rootView, @NonNull View rubricLoading) {
    this.rootView = rootView;
    this.rubricLoading = rubricLoading;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RubricLoadingBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the shared error below with the missing id.
    int id;
    missingId: {
      id = R.id.rubric_loading;
      View rubricLoading = ViewBindings.findChildViewById(rootView, id);
      if (rubricLoading == null) {
        break missingId;
      }

      // getRoot returns the ShimmerFrameLayout type, so callers get that type without a further
      // cast.
      return new RubricLoadingBinding((ShimmerFrameLayout) rootView, rubricLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
