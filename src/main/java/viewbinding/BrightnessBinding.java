/*
 * Binds a brightness row: bind resolves four required child views of an already inflated root in a
 * fixed order and hands them to the private constructor, which only stores them. The first missing
 * ID stops binding with a NullPointerException naming it, and getRoot returns the root exactly as
 * passed in.
 */
package viewbinding;

import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * ViewBinding class for the Brightness View.
 * <p>
 * This class provides a binding object for the view in the brightness row.
 * The brightness row contains two brightness images, a brightness seekbar, and a separator view.
 * <p>
 * This class uses the {@link ViewBinding} interface to implement the functionality of binding views.
 */
public final class BrightnessBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View articlesPersonalizeBrightnessBottomSeparator;

  @NonNull
  public final AppCompatImageView brightnessImage;

  @NonNull
  public final AppCompatImageView brightnessImageMinus;

  @NonNull
  public final SeekBar brightnessSeekbar;

  private BrightnessBinding(@NonNull View rootView,
                            @NonNull View articlesPersonalizeBrightnessBottomSeparator,
                            @NonNull AppCompatImageView brightnessImage,
                            @NonNull AppCompatImageView brightnessImageMinus,
                            @NonNull SeekBar brightnessSeekbar) {
    this.rootView = rootView;
    this.articlesPersonalizeBrightnessBottomSeparator =
        articlesPersonalizeBrightnessBottomSeparator;
    this.brightnessImage = brightnessImage;
    this.brightnessImageMinus = brightnessImageMinus;
    this.brightnessSeekbar = brightnessSeekbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The local id tracks the lookup in progress so the error can name it. Example: if
   * brightness_seekbar is absent, the three earlier lookups succeed, id is left at
   * R.id.brightness_seekbar, and the message names that entry.
   */
  @NonNull
  public static BrightnessBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.articles_personalize_brightness_bottom_separator;
      View articlesPersonalizeBrightnessBottomSeparator =
          ViewBindings.findChildViewById(rootView, id);
      if (articlesPersonalizeBrightnessBottomSeparator == null) {
        break missingId;
      }

      id = R.id.brightness_image;
      AppCompatImageView brightnessImage = ViewBindings.findChildViewById(rootView, id);
      if (brightnessImage == null) {
        break missingId;
      }

      id = R.id.brightness_image_minus;
      AppCompatImageView brightnessImageMinus = ViewBindings.findChildViewById(rootView, id);
      if (brightnessImageMinus == null) {
        break missingId;
      }

      // A view of another class under this ID passes the null check but fails with
      // ClassCastException at this assignment.
      id = R.id.brightness_seekbar;
      SeekBar brightnessSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (brightnessSeekbar == null) {
        break missingId;
      }

      return new BrightnessBinding(rootView, articlesPersonalizeBrightnessBottomSeparator,
          brightnessImage, brightnessImageMinus, brightnessSeekbar);
    }
    // Reached only by a break from the block above, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
