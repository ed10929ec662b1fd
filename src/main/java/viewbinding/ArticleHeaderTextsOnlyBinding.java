/*
 * Binds a layout whose only required child is the article header texts view, found by id under a
 * ConstraintLayout root. bind returns a binding holding root and child, or throws a
 * NullPointerException naming article_header_without_image when that child is absent.
 */
package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderTextsView;

public final class ArticleHeaderTextsOnlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ArticleHeaderTextsView articleHeaderWithoutImage;

  private ArticleHeaderTextsOnlyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArticleHeaderTextsView articleHeaderWithoutImage) {
    this.rootView = rootView;
    this.articleHeaderWithoutImage = articleHeaderWithoutImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleHeaderTextsOnlyBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the shared error below with the missing id.
    int id;
    // With a single lookup the break can only carry article_header_without_image into the error
    // below.
    missingId: {
      id = R.id.article_header_without_image;
      ArticleHeaderTextsView articleHeaderWithoutImage = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderWithoutImage == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a root of the wrong type surfaces as
      // ClassCastException, not as a missing-id error.
      return new ArticleHeaderTextsOnlyBinding((ConstraintLayout) rootView,
          articleHeaderWithoutImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
