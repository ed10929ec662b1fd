/*
 * Binds the half-height article header layout: bind resolves four required children (an arrow, a
 * half-height header texts view, a logo image and a prime image) beneath a FrameLayout root and
 * passes them to the private constructor. Any missing child stops the lookups and raises a
 * NullPointerException naming its id. A returned binding therefore holds non-null views in every
 * field.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderHalfHeightTextsView;

public final class ArticleHeaderHalfHeightBinding implements ViewBinding {
  /**
   * Root view handed to bind, cast to FrameLayout only after every child is found; getRoot returns
   * it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ArticleHeaderHalfHeightTextsView articleHeaderWithoutImage;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ImageView primeImage;

  private ArticleHeaderHalfHeightBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrow,
      @NonNull ArticleHeaderHalfHeightTextsView articleHeaderWithoutImage,
      @NonNull ImageView logoImage, @NonNull ImageView primeImage) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.articleHeaderWithoutImage = articleHeaderWithoutImage;
    this.logoImage = logoImage;
    this.primeImage = primeImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleHeaderHalfHeightBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the shared error below with the missing id.
    int id;
    // Order matters for diagnostics: arrow is checked first, so a layout lacking both arrow and
    // logo_image reports arrow.
    missingId: {
      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.article_header_without_image;
      // The lookup is generic over the assigned type, so a child with this id but of another view
      // class fails with ClassCastException at this assignment rather than at the null check.
      ArticleHeaderHalfHeightTextsView articleHeaderWithoutImage = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderWithoutImage == null) {
        break missingId;
      }

      id = R.id.logo_image;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.prime_image;
      ImageView primeImage = ViewBindings.findChildViewById(rootView, id);
      if (primeImage == null) {
        break missingId;
      }

      // The cast is the last step, so a root that is not a FrameLayout fails with
      // ClassCastException rather than with the missing-id error.
      return new ArticleHeaderHalfHeightBinding((FrameLayout) rootView, arrow,
          articleHeaderWithoutImage, logoImage, primeImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
