/*
 * Binds a root view to four child views found by resource ID: two separators and the images for
 * decreasing and increasing line spacing. The static bind method is the only caller of the private
 * constructor. It checks the IDs one after another and constructs the binding only when none is
 * missing. A missing view stops the checks at once, and bind throws a NullPointerException
 * carrying that view's resource name, so callers never receive a binding with null fields.
 */
package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class LineSpacingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View lineSpacingBottomSeparator;

  @NonNull
  public final AppCompatImageView decreaseLineSpacingImage;

  @NonNull
  public final AppCompatImageView increaseLineSpacingImage;

  @NonNull
  public final View lineSpacingSeparator;

  private LineSpacingBinding(@NonNull View rootView,
      @NonNull View lineSpacingBottomSeparator,
      @NonNull AppCompatImageView decreaseLineSpacingImage,
      @NonNull AppCompatImageView increaseLineSpacingImage,
      @NonNull View lineSpacingSeparator) {
    this.rootView = rootView;
    this.lineSpacingBottomSeparator = lineSpacingBottomSeparator;
    this.decreaseLineSpacingImage = decreaseLineSpacingImage;
    this.increaseLineSpacingImage = increaseLineSpacingImage;
    this.lineSpacingSeparator = lineSpacingSeparator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LineSpacingBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the code after the block knows which lookup broke out.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent, the error names the first of
      // them, here the bottom separator.
      id = R.id.articles_personalize_line_spacing_bottom_separator;
      View lineSpacingBottomSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSpacingBottomSeparator == null) {
        break missingId;
      }

      id = R.id.decrease_line_spacing_image;
      AppCompatImageView decreaseLineSpacingImage = ViewBindings.findChildViewById(rootView, id);
      if (decreaseLineSpacingImage == null) {
        break missingId;
      }

      id = R.id.increase_line_spacing_image;
      AppCompatImageView increaseLineSpacingImage = ViewBindings.findChildViewById(rootView, id);
      if (increaseLineSpacingImage == null) {
        break missingId;
      }

      id = R.id.line_spacing_separator;
      View lineSpacingSeparator = ViewBindings.findChildViewById(rootView, id);
      if (lineSpacingSeparator == null) {
        break missingId;
      }

      return new LineSpacingBinding(rootView, lineSpacingBottomSeparator,
          decreaseLineSpacingImage, increaseLineSpacingImage, lineSpacingSeparator);
    }
    // getResourceName runs only on this failure path. A missing line_spacing_separator, for
    // instance, leaves that ID in id, and its name appears at the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
