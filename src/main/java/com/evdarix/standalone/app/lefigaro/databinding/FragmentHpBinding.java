/*
 * Binds the fragment_hp layout. inflate builds it and passes its root to bind, which finds
 * app_logo, open_app_layout and recycler by id and keeps them as final fields next to the root,
 * cast to LinearLayout. The lookups run in that order, and the first one that returns null ends
 * binding with a NullPointerException carrying that view's resource name.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class FragmentHpBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull ImageView appLogo;

  public final @NonNull FrameLayout openAppLayout;

  public final @NonNull RecyclerView recycler;

  private FragmentHpBinding(@NonNull LinearLayout rootView, @NonNull ImageView appLogo, @NonNull FrameLayout openAppLayout, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.openAppLayout = openAppLayout;
    this.recycler = recycler;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root's layout parameters come from that
    // parent's type. The attach step is done separately below and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_hp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_logo;
      ImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.open_app_layout;
      FrameLayout openAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (openAppLayout == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new FragmentHpBinding((LinearLayout) rootView, appLogo, openAppLayout, recycler);
    }
    // Reached only through a break, with id still holding the lookup that failed. getResourceName
    // turns it into the package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
