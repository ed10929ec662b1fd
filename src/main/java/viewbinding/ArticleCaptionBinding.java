/*
 * Wraps an already-inflated caption layout whose root is a ConstraintLayout. bind looks up three
 * required child views by id and hands them, with the root, to the private constructor. A binding
 * therefore exists only when every view was found. Callers then read the public final fields and
 * getRoot instead of searching the hierarchy themselves; nothing here inflates a layout.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.article.view.ArticleHeaderTextsView;

public final class ArticleCaptionBinding implements ViewBinding {
  /**
   * Root passed to bind and cast to ConstraintLayout there; a root of any other type makes bind
   * throw ClassCastException even after all lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ArticleHeaderTextsView articleHeaderWithoutImage;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final ImageView primeImage;

  private ArticleCaptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ArticleHeaderTextsView articleHeaderWithoutImage, @NonNull TextView captionText,
      @NonNull ImageView primeImage) {
    this.rootView = rootView;
    this.articleHeaderWithoutImage = articleHeaderWithoutImage;
    this.captionText = captionText;
    this.primeImage = primeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleCaptionBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the shared error below with the missing id.
    int id;
    // Lookups run in this order, so when several views are missing the error names the first one:
    // with both caption_text and prime_image absent, id still holds caption_text when the break
    // happens.
    missingId: {
      id = R.id.article_header_without_image;
      ArticleHeaderTextsView articleHeaderWithoutImage = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderWithoutImage == null) {
        break missingId;
      }

      id = R.id.caption_text;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.prime_image;
      ImageView primeImage = ViewBindings.findChildViewById(rootView, id);
      if (primeImage == null) {
        break missingId;
      }

      return new ArticleCaptionBinding((ConstraintLayout) rootView, articleHeaderWithoutImage,
          captionText, primeImage);
    }
    // Only reached through a break; id then holds the resource id whose lookup returned null, and
    // its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
