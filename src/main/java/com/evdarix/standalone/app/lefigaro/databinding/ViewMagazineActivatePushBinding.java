/*
 * Wraps one inflated push-activation layout and keeps its RelativeLayout root, two text views and
 * a button frame in final fields, so callers reach them without repeated id lookups. Both inflate
 * overloads end in bind, and bind is the only caller of the private constructor. bind checks every
 * required child before building the object. If any child is absent, bind throws with that id's
 * resource name, so no partly filled binding is ever returned.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewMagazineActivatePushBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView activatePush;

  @NonNull
  public final FrameLayout activatePushButton;

  /**
   * Holds the root view itself, cast in bind rather than looked up by id, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final RelativeLayout activatePushLayout;

  @NonNull
  public final TextView magazinesActivateInfo;

  private ViewMagazineActivatePushBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView activatePush, @NonNull FrameLayout activatePushButton,
      @NonNull RelativeLayout activatePushLayout, @NonNull TextView magazinesActivateInfo) {
    this.rootView = rootView;
    this.activatePush = activatePush;
    this.activatePushButton = activatePushButton;
    this.activatePushLayout = activatePushLayout;
    this.magazinesActivateInfo = magazinesActivateInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMagazineActivatePushBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMagazineActivatePushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. Attaching is then done by hand, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_magazine_activate_push, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMagazineActivatePushBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.activate_push;
      TextView activatePush = ViewBindings.findChildViewById(rootView, id);
      if (activatePush == null) {
        break missingId;
      }

      id = R.id.activate_push_button;
      FrameLayout activatePushButton = ViewBindings.findChildViewById(rootView, id);
      if (activatePushButton == null) {
        break missingId;
      }

      // The root cast runs only after both child lookups succeed, so a root of the wrong type
      // raises ClassCastException only when those two children exist.
      RelativeLayout activatePushLayout = (RelativeLayout) rootView;

      id = R.id.magazines_activate_info;
      TextView magazinesActivateInfo = ViewBindings.findChildViewById(rootView, id);
      if (magazinesActivateInfo == null) {
        break missingId;
      }

      return new ViewMagazineActivatePushBinding((RelativeLayout) rootView, activatePush,
          activatePushButton, activatePushLayout, magazinesActivateInfo);
    }
    // Reached only through a break, with id still holding the first lookup that failed. For
    // example, if activate_push is found but activate_push_button is not, the message names
    // activate_push_button, and the already found text view is discarded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
