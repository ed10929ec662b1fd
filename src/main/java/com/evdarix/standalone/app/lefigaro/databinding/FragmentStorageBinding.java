/*
 * Holds typed references to the storage fragment's back image, item container and top bar, all of
 * them required. inflate builds the tree from fragment_storage and delegates to bind, which looks
 * the three children up in a fixed order; the first absent one ends the search and its resource
 * name goes into the thrown exception.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class FragmentStorageBinding implements ViewBinding {
  private final @NonNull CoordinatorLayout rootView;

  public final @NonNull ImageView back;

  public final @NonNull LinearLayout items;

  public final @NonNull FrameLayout topBar;

  private FragmentStorageBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView back,
      @NonNull LinearLayout items, @NonNull FrameLayout topBar) {
    this.rootView = rootView;
    this.back = back;
    this.items = items;
    this.topBar = topBar;
  }

  @Override
  public @NonNull CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStorageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent is honoured by the addView call
    // below, which needs a non-null parent when it is true.
    View root = inflater.inflate(R.layout.fragment_storage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStorageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.items;
      LinearLayout items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.top_bar;
      FrameLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root is cast to CoordinatorLayout, the
      // type getRoot() declares.
      return new FragmentStorageBinding((CoordinatorLayout) rootView, back, items, topBar);
    }
    // id is the last id assigned before the break, e.g. R.id.items when back was found but items
    // was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
