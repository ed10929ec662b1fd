/*
 * Binds the magazines block, whose LinearLayout root carries a clickable row and a title text
 * view. Both inflate overloads feed bind. bind finds the two children by id and takes the root by
 * cast, then builds the binding or throws naming the missing id. The root is exposed twice,
 * through getRoot and through newspaperBackground, and both point to one object.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewMagazinesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout magazinesMoreClickable;

  /**
   * Set from the root cast in bind, not from an id lookup, so changing its background changes the
   * whole root.
   */
  @NonNull
  public final LinearLayout newspaperBackground;

  @NonNull
  public final TextView newspaperTitleMagazine;

  private ViewMagazinesBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout magazinesMoreClickable, @NonNull LinearLayout newspaperBackground,
      @NonNull TextView newspaperTitleMagazine) {
    this.rootView = rootView;
    this.magazinesMoreClickable = magazinesMoreClickable;
    this.newspaperBackground = newspaperBackground;
    this.newspaperTitleMagazine = newspaperTitleMagazine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMagazinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMagazinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is given, it only shapes the root's layout params here; adding to the parent
    // happens on the next line, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.view_magazines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMagazinesBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.magazines_more_clickable;
      LinearLayout magazinesMoreClickable = ViewBindings.findChildViewById(rootView, id);
      if (magazinesMoreClickable == null) {
        break missingId;
      }

      // This runs after the first lookup succeeds. So if magazines_more_clickable is missing, the
      // missing-view exception wins over any ClassCastException from a root of the wrong type.
      LinearLayout newspaperBackground = (LinearLayout) rootView;

      // id is overwritten only just before each lookup, so on failure it still names exactly the
      // lookup that returned null.
      id = R.id.newspaper_title_magazine;
      TextView newspaperTitleMagazine = ViewBindings.findChildViewById(rootView, id);
      if (newspaperTitleMagazine == null) {
        break missingId;
      }

      return new ViewMagazinesBinding((LinearLayout) rootView, magazinesMoreClickable,
          newspaperBackground, newspaperTitleMagazine);
    }
    // For example, a layout holding magazines_more_clickable but not newspaper_title_magazine
    // breaks at the second check, and the message names newspaper_title_magazine.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
