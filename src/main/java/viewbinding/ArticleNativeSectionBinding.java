/*
 * Binds a layout whose root is a FrameLayout holding a RecyclerView, a ConstraintLayout and a
 * plain separator View, and exposes each as a final field. The static bind looks up the three
 * children in a fixed order inside a labeled block. Any null lookup jumps out and is reported with
 * the resource name of the id that failed, so only the first absent view is named.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class ArticleNativeSectionBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView articleNativeSectionRecycler;

  public final ConstraintLayout constraint;

  public final View separator;

  private ArticleNativeSectionBinding(FrameLayout rootView,
      RecyclerView articleNativeSectionRecycler,
      ConstraintLayout constraint, View separator) {
    this.rootView = rootView;
    this.articleNativeSectionRecycler = articleNativeSectionRecycler;
    this.constraint = constraint;
    this.separator = separator;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must already be inflated and must be a FrameLayout. The cast happens last, after all
   * lookups succeed.
   */
  public static ArticleNativeSectionBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.article_native_section_recycler;
      RecyclerView articleNativeSectionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (articleNativeSectionRecycler == null) {
        break missingId;
      }

      id = R.id.constraint;
      ConstraintLayout constraint = ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new ArticleNativeSectionBinding((FrameLayout) rootView, articleNativeSectionRecycler,
          constraint, separator);
    }
    // If several views are absent, id still holds the first one checked, because each break comes
    // right after its own assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
