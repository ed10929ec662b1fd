/*
 * Binds a ConstraintLayout root holding a half-height header texts view and a prime image, both
 * required. bind looks them up in that order and builds the binding only if both exist. Otherwise
 * it throws a NullPointerException carrying the missing id's resource name.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderHalfHeightTextsView;

public final class ArticleHeaderWithoutImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ArticleHeaderHalfHeightTextsView articleHeaderWithoutImage;

  @NonNull
  public final ImageView primeImage;

  private ArticleHeaderWithoutImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArticleHeaderHalfHeightTextsView articleHeaderWithoutImage,
      @NonNull ImageView primeImage) {
    this.rootView = rootView;
    this.articleHeaderWithoutImage = articleHeaderWithoutImage;
    this.primeImage = primeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleHeaderWithoutImageBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the shared error below with the missing id.
    int id;
    // If the texts view is absent the prime image is never searched, so the message names
    // article_header_without_image even when both are missing.
    missingId: {
      id = R.id.article_header_without_image;
      // The same id is typed as ArticleHeaderTextsView in other bindings here; in this layout the
      // child must be an ArticleHeaderHalfHeightTextsView, or the generic lookup's assignment
      // throws ClassCastException.
      ArticleHeaderHalfHeightTextsView articleHeaderWithoutImage = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderWithoutImage == null) {
        break missingId;
      }

      id = R.id.prime_image;
      ImageView primeImage = ViewBindings.findChildViewById(rootView, id);
      if (primeImage == null) {
        break missingId;
      }

      // The root cast comes after both lookups, so a wrong root type is reported as
      // ClassCastException only when both children exist.
      return new ArticleHeaderWithoutImageBinding((ConstraintLayout) rootView,
          articleHeaderWithoutImage, primeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
