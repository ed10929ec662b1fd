/*
 * Wraps an inflated layout whose root is a ConstraintLayout, with an image view and a caption text
 * view found once by id and kept in final fields. bind is the only way to build an instance,
 * because the constructor is private. It checks each required child in order and throws on the
 * first one that is absent.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

public final class ArticleImageBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView articleImage;

  public final OrTextView imageCaption;

  private ArticleImageBinding(ConstraintLayout rootView, ImageView articleImage,
      OrTextView imageCaption) {
    this.rootView = rootView;
    this.articleImage = articleImage;
    this.imageCaption = imageCaption;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView is cast to ConstraintLayout only after both children are found. A root of another
   * type therefore throws ClassCastException, not the missing-view error.
   */
  public static ArticleImageBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.articleImage;
      ImageView articleImage = ViewBindings.findChildViewById(rootView, id);
      if (articleImage == null) {
        break missingId;
      }

      id = R.id.imageCaption;
      OrTextView imageCaption = ViewBindings.findChildViewById(rootView, id);
      if (imageCaption == null) {
        break missingId;
      }

      return new ArticleImageBinding((ConstraintLayout) rootView, articleImage, imageCaption);
    }
    // Reached only through break. getResourceName turns the numeric id of the failed lookup into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
