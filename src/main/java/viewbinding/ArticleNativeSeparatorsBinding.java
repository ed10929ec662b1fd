/*
 * Holds the text view and the two separator views of a ConstraintLayout-rooted layout as final
 * fields, each found once by id. bind checks the text first, then the bottom separator, then the
 * top one. That order only decides which id is named when more than one is absent. The constructor
 * is private, so every instance comes from a successful bind.
 */
package viewbinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

public final class ArticleNativeSeparatorsBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final OrTextView articleNativeText;

  public final View bottomSeparator;

  public final View topSeparator;

  private ArticleNativeSeparatorsBinding(ConstraintLayout rootView,
      OrTextView articleNativeText, View bottomSeparator,
      View topSeparator) {
    this.rootView = rootView;
    this.articleNativeText = articleNativeText;
    this.bottomSeparator = bottomSeparator;
    this.topSeparator = topSeparator;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Throws NullPointerException rather than returning null when a view is absent. A caller that
   * catches nothing fails at bind time, not on first use of a field.
   */
  public static ArticleNativeSeparatorsBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.article_native_text;
      OrTextView articleNativeText = ViewBindings.findChildViewById(rootView, id);
      if (articleNativeText == null) {
        break missingId;
      }

      id = R.id.bottom_separator;
      View bottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparator == null) {
        break missingId;
      }

      id = R.id.top_separator;
      View topSeparator = ViewBindings.findChildViewById(rootView, id);
      if (topSeparator == null) {
        break missingId;
      }

      return new ArticleNativeSeparatorsBinding((ConstraintLayout) rootView, articleNativeText,
          bottomSeparator, topSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
