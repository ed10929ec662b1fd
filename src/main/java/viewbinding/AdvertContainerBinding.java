package viewbinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * ViewBinding class for AdvertContainer.
 * <p>
 * The view contains a {@link #advertImageContainer} for the advert image.
 * This class uses the {@link ViewBinding} interface to implement the functionality of binding views.
 */
public final class AdvertContainerBinding implements ViewBinding {
  /**
   * The root layout of the view.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The frame layout holding the advert image.
   */
  @NonNull
  public final FrameLayout advertImageContainer;

  /**
   * Private constructor for this class to initialize the view objects.
   *
   * @param rootView The root layout of the view.
   * @param advertImageContainer The frame layout holding the advert image.
   */

  private AdvertContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout advertImageContainer) {
    this.rootView = rootView;
    this.advertImageContainer = advertImageContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvertContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.advertImageContainer;
      FrameLayout advertImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (advertImageContainer == null) {
        break missingId;
      }

      return new AdvertContainerBinding((FrameLayout) rootView, advertImageContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
