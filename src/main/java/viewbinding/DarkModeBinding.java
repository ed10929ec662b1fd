/*
 * Looks up five child views under a given root by resource ID and keeps them, with that root, in
 * final fields. Instances come only from the static bind method, since the constructor is private.
 * bind searches the IDs in a fixed order and builds the object only once every lookup succeeds.
 * The first lookup that returns null ends the search, and bind throws a NullPointerException
 * naming that resource. getRoot returns the same view that was passed to bind.
 */
package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class DarkModeBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView autoModeImage;

  @NonNull
  public final View darkLightDivider;

  @NonNull
  public final Group darkLightGroup;

  @NonNull
  public final AppCompatImageView darkModeImage;

  @NonNull
  public final AppCompatImageView lightModeImage;

  private DarkModeBinding(@NonNull View rootView, @NonNull AppCompatImageView autoModeImage,
      @NonNull View darkLightDivider, @NonNull Group darkLightGroup,
      @NonNull AppCompatImageView darkModeImage, @NonNull AppCompatImageView lightModeImage) {
    this.rootView = rootView;
    this.autoModeImage = autoModeImage;
    this.darkLightDivider = darkLightDivider;
    this.darkLightGroup = darkLightGroup;
    this.darkModeImage = darkModeImage;
    this.lightModeImage = lightModeImage;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DarkModeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the ID of the
    // lookup that failed.
    int id;
    missingId: {
      id = R.id.auto_mode_image;
      // The result is assigned to the declared field type, so a view found under this ID but of an
      // incompatible class fails here with a cast error rather than a null.
      AppCompatImageView autoModeImage = ViewBindings.findChildViewById(rootView, id);
      if (autoModeImage == null) {
        break missingId;
      }

      id = R.id.dark_light_divider;
      View darkLightDivider = ViewBindings.findChildViewById(rootView, id);
      if (darkLightDivider == null) {
        break missingId;
      }

      id = R.id.dark_light_group;
      Group darkLightGroup = ViewBindings.findChildViewById(rootView, id);
      if (darkLightGroup == null) {
        break missingId;
      }

      id = R.id.dark_mode_image;
      AppCompatImageView darkModeImage = ViewBindings.findChildViewById(rootView, id);
      if (darkModeImage == null) {
        break missingId;
      }

      id = R.id.light_mode_image;
      AppCompatImageView lightModeImage = ViewBindings.findChildViewById(rootView, id);
      if (lightModeImage == null) {
        break missingId;
      }

      return new DarkModeBinding(rootView, autoModeImage, darkLightDivider, darkLightGroup,
          darkModeImage, lightModeImage);
    }
    // Reached only through a break. If dark_light_group were absent, id would still hold
    // R.id.dark_light_group, and the message would end with that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
