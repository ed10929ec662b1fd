/*
 * Binds a ConstraintLayout-rooted layout that has a text view and a note separator. The container
 * field is the root itself, not a child found by id, so container and getRoot() return the same
 * object. bind fails with a NullPointerException that names the first absent id.
 */
package viewbinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

public final class ArticleNativeTextBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final OrTextView articleNativeText;

  public final ConstraintLayout container;

  public final View noteSeparator;

  private ArticleNativeTextBinding(ConstraintLayout rootView,
      OrTextView articleNativeText, ConstraintLayout container,
      View noteSeparator) {
    this.rootView = rootView;
    this.articleNativeText = articleNativeText;
    this.container = container;
    this.noteSeparator = noteSeparator;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ArticleNativeTextBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.article_native_text;
      OrTextView articleNativeText = ViewBindings.findChildViewById(rootView, id);
      if (articleNativeText == null) {
        break missingId;
      }

      // No lookup here: the root is reused as container. The cast runs before the note_separator
      // check, so a root of the wrong type throws ClassCastException even if note_separator is
      // also absent.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.note_separator;
      View noteSeparator = ViewBindings.findChildViewById(rootView, id);
      if (noteSeparator == null) {
        break missingId;
      }

      return new ArticleNativeTextBinding((ConstraintLayout) rootView, articleNativeText, container,
          noteSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
