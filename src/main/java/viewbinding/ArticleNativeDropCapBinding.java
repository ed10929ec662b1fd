/*
 * Binds a ConstraintLayout root that must contain one DropCapView, looked up by the
 * article_native_drop_cap_text id. bind either returns a binding exposing that view as dropCapText
 * or throws a NullPointerException naming the id.
 */
package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.DropCapView;

public final class ArticleNativeDropCapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field name differs from its resource id: it is found by article_native_drop_cap_text, not
   * by a drop_cap_text id.
   */
  @NonNull
  public final DropCapView dropCapText;

  private ArticleNativeDropCapBinding(@NonNull ConstraintLayout rootView,
      @NonNull DropCapView dropCapText) {
    this.rootView = rootView;
    this.dropCapText = dropCapText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleNativeDropCapBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the shared error below with the missing id.
    int id;
    missingId: {
      id = R.id.article_native_drop_cap_text;
      DropCapView dropCapText = ViewBindings.findChildViewById(rootView, id);
      if (dropCapText == null) {
        break missingId;
      }

      // The root cast is last, so a non-ConstraintLayout root throws ClassCastException even when
      // the drop cap view was found.
      return new ArticleNativeDropCapBinding((ConstraintLayout) rootView, dropCapText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
