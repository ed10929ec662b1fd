/*
 * Binds a list item whose FrameLayout root has a ShapeableImageView child. The root view is used
 * twice, as rootView and as the clickable field, so only the image needs a lookup. inflate creates
 * the tree and bind wraps it.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.evdarix.standalone.app.lefigaro.R;

public final class ViewNewSingleMagazineListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView. It is reachable as a public field, while rootView is returned only by
   * getRoot.
   */
  @NonNull
  public final FrameLayout clickable;

  @NonNull
  public final ShapeableImageView gfx;

  private ViewNewSingleMagazineListItemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout clickable, @NonNull ShapeableImageView gfx) {
    this.rootView = rootView;
    this.clickable = clickable;
    this.gfx = gfx;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNewSingleMagazineListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNewSingleMagazineListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_new_single_magazine_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNewSingleMagazineListItemBinding bind(@NonNull View rootView) {
    // The root itself is the clickable view, so it is cast rather than looked up. A root that is
    // not a FrameLayout fails here with ClassCastException before any child lookup runs.
    FrameLayout clickable = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.gfx;
      // A null result breaks to the error path. A view of the wrong type under this id throws
      // ClassCastException on assignment instead.
      ShapeableImageView gfx = ViewBindings.findChildViewById(rootView, id);
      if (gfx == null) {
        break missingId;
      }

      return new ViewNewSingleMagazineListItemBinding((FrameLayout) rootView, clickable, gfx);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
