/*
 * Binds the storage activation layout, whose RelativeLayout root holds one required button frame.
 * inflate creates the tree and passes it to bind. bind looks up the button, then casts the root,
 * and returns the binding or throws naming the missing id. The root is exposed both through
 * getRoot and as activateStorageLayout, and both refer to one object.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewMyEditionActivateStorageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout activateStorageButton;

  /**
   * Set from the root cast in bind, not from an id lookup, so it is the root itself.
   */
  @NonNull
  public final RelativeLayout activateStorageLayout;

  private ViewMyEditionActivateStorageBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout activateStorageButton,
      @NonNull RelativeLayout activateStorageLayout) {
    this.rootView = rootView;
    this.activateStorageButton = activateStorageButton;
    this.activateStorageLayout = activateStorageLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyEditionActivateStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyEditionActivateStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout params. Attaching follows only when
    // attachToParent is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.view_my_edition_activate_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyEditionActivateStorageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // This is the only id lookup, so any missing-view failure always names
      // activate_storage_button.
      id = R.id.activate_storage_button;
      FrameLayout activateStorageButton = ViewBindings.findChildViewById(rootView, id);
      if (activateStorageButton == null) {
        break missingId;
      }

      // Runs only after the button is found. A root that is not a RelativeLayout then raises
      // ClassCastException rather than the missing-view exception.
      RelativeLayout activateStorageLayout = (RelativeLayout) rootView;

      return new ViewMyEditionActivateStorageBinding((RelativeLayout) rootView,
          activateStorageButton, activateStorageLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
