/*
 * Binds the fragment_magazines layout. inflate builds the view tree, and bind collects back,
 * calendar_layout, header and recycler from under its root. Unlike the other fields, mainView is
 * not looked up: it is the root itself, so mainView and getRoot() return the same FrameLayout.
 * Lookups go in order and stop at the first missing view, whose resource name goes into the thrown
 * NullPointerException.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class FragmentMagazinesBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  public final @NonNull ImageView back;

  public final @NonNull FrameLayout calendarLayout;

  public final @NonNull TextView header;

  public final @NonNull FrameLayout mainView;

  public final @NonNull RecyclerView recycler;

  private FragmentMagazinesBinding(@NonNull FrameLayout rootView, @NonNull ImageView back, @NonNull FrameLayout calendarLayout, @NonNull TextView header, @NonNull FrameLayout mainView, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.back = back;
    this.calendarLayout = calendarLayout;
    this.header = header;
    this.mainView = mainView;
    this.recycler = recycler;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMagazinesBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root has no container to resolve its layout attributes
    // against. Use the three-argument form when the view will sit in a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMagazinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_magazines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMagazinesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.calendar_layout;
      FrameLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // No id lookup here: the layout's root serves as the main view, so this step cannot fail and
      // the cast root is passed to the constructor twice.
      FrameLayout mainView = (FrameLayout) rootView;

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new FragmentMagazinesBinding((FrameLayout) rootView, back, calendarLayout, header, mainView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
