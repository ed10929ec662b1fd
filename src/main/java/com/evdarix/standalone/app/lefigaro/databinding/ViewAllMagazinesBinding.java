/*
 * Holds a typed reference to the RecyclerView inside the all-magazines layout, whose root is a
 * LinearLayout. inflate builds view_all_magazines and delegates to bind, which throws with the
 * recycler's resource name if it is absent.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewAllMagazinesBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull RecyclerView newspaperRecycler;

  private ViewAllMagazinesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView newspaperRecycler) {
    this.rootView = rootView;
    this.newspaperRecycler = newspaperRecycler;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAllMagazinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAllMagazinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given; attaching happens only through addView
    // below.
    View root = inflater.inflate(R.layout.view_all_magazines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAllMagazinesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The recycler is the single required view; failing to find it breaks to the throw with id
      // already set.
      id = R.id.newspaper_recycler;
      RecyclerView newspaperRecycler = ViewBindings.findChildViewById(rootView, id);
      if (newspaperRecycler == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, matching getRoot's return type.
      return new ViewAllMagazinesBinding((LinearLayout) rootView, newspaperRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
