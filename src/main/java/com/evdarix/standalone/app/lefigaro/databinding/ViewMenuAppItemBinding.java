/*
 * Binds one app entry row: a LinearLayout root holding an icon, a frame, a separator and two text
 * views. Both inflate overloads hand the inflated root to bind. bind looks up all five children in
 * a fixed order and either returns the binding or throws, naming the first id that is missing.
 * Every field is required, so a returned binding never holds a null child.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewMenuAppItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView menuAppGfx;

  /**
   * Found by id beneath the root, so it is a child FrameLayout and not the root LinearLayout that
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout menuAppLayout;

  /**
   * Typed as plain View, so any view class with the menu_app_separator id is accepted.
   */
  @NonNull
  public final View menuAppSeparator;

  @NonNull
  public final TextView menuAppStatus;

  @NonNull
  public final TextView menuAppTitle;

  private ViewMenuAppItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView menuAppGfx,
      @NonNull FrameLayout menuAppLayout, @NonNull View menuAppSeparator,
      @NonNull TextView menuAppStatus, @NonNull TextView menuAppTitle) {
    this.rootView = rootView;
    this.menuAppGfx = menuAppGfx;
    this.menuAppLayout = menuAppLayout;
    this.menuAppSeparator = menuAppSeparator;
    this.menuAppStatus = menuAppStatus;
    this.menuAppTitle = menuAppTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMenuAppItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMenuAppItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the row itself. Attaching to a non-null parent
    // happens afterwards, only when asked.
    View root = inflater.inflate(R.layout.view_menu_app_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMenuAppItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order is menu_app_gfx, menu_app_layout, menu_app_separator, menu_app_status,
      // menu_app_title. The first null stops the block, and later ids are never checked.
      id = R.id.menu_app_gfx;
      ImageView menuAppGfx = ViewBindings.findChildViewById(rootView, id);
      if (menuAppGfx == null) {
        break missingId;
      }

      id = R.id.menu_app_layout;
      FrameLayout menuAppLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuAppLayout == null) {
        break missingId;
      }

      id = R.id.menu_app_separator;
      View menuAppSeparator = ViewBindings.findChildViewById(rootView, id);
      if (menuAppSeparator == null) {
        break missingId;
      }

      id = R.id.menu_app_status;
      TextView menuAppStatus = ViewBindings.findChildViewById(rootView, id);
      if (menuAppStatus == null) {
        break missingId;
      }

      id = R.id.menu_app_title;
      TextView menuAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuAppTitle == null) {
        break missingId;
      }

      // The root cast happens only after all five lookups succeed. If the top view is not a
      // LinearLayout, ClassCastException is thrown at this point.
      return new ViewMenuAppItemBinding((LinearLayout) rootView, menuAppGfx, menuAppLayout,
          menuAppSeparator, menuAppStatus, menuAppTitle);
    }
    // For example, if menu_app_status and menu_app_title are both absent, id is menu_app_status at
    // the break, and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
