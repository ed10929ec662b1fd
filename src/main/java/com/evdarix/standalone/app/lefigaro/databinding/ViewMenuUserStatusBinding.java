/*
 * Binds the user status panel of a menu. Its LinearLayout root holds twelve required children:
 * play text views, a user icon, an inner user layout, mail and status text, and three
 * text-plus-frame pairs for limited, login and subscribe. inflate builds the tree and passes it to
 * bind. bind looks up all twelve children in a fixed order and builds the binding only if every
 * one is found. Otherwise it throws a NullPointerException naming the first missing id, so callers
 * never receive a binding with a null child.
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

public final class ViewMenuUserStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView menuPlayInfo;

  @NonNull
  public final TextView menuPlayText;

  @NonNull
  public final ImageView menuUserIcon;

  /**
   * Found by id beneath the root, so this is an inner LinearLayout distinct from rootView, even
   * though both have the same type.
   */
  @NonNull
  public final LinearLayout menuUserLayout;

  /**
   * Each of limited, login and subscribe comes as a text view plus a FrameLayout field. Both
   * members of each pair are required, so a layout cannot drop only the frame or only the text.
   */
  @NonNull
  public final TextView menuUserLimited;

  @NonNull
  public final FrameLayout menuUserLimitedLayout;

  @NonNull
  public final TextView menuUserLogin;

  @NonNull
  public final FrameLayout menuUserLoginLayout;

  @NonNull
  public final TextView menuUserMail;

  @NonNull
  public final TextView menuUserStatus;

  @NonNull
  public final TextView menuUserSubscribe;

  @NonNull
  public final FrameLayout menuUserSubscribeLayout;

  /**
   * Private, so bind is the only way to create an instance. Its arguments follow the same order as
   * the field list and the lookups in bind.
   */
  private ViewMenuUserStatusBinding(@NonNull LinearLayout rootView, @NonNull TextView menuPlayInfo,
      @NonNull TextView menuPlayText, @NonNull ImageView menuUserIcon,
      @NonNull LinearLayout menuUserLayout, @NonNull TextView menuUserLimited,
      @NonNull FrameLayout menuUserLimitedLayout, @NonNull TextView menuUserLogin,
      @NonNull FrameLayout menuUserLoginLayout, @NonNull TextView menuUserMail,
      @NonNull TextView menuUserStatus, @NonNull TextView menuUserSubscribe,
      @NonNull FrameLayout menuUserSubscribeLayout) {
    this.rootView = rootView;
    this.menuPlayInfo = menuPlayInfo;
    this.menuPlayText = menuPlayText;
    this.menuUserIcon = menuUserIcon;
    this.menuUserLayout = menuUserLayout;
    this.menuUserLimited = menuUserLimited;
    this.menuUserLimitedLayout = menuUserLimitedLayout;
    this.menuUserLogin = menuUserLogin;
    this.menuUserLoginLayout = menuUserLoginLayout;
    this.menuUserMail = menuUserMail;
    this.menuUserStatus = menuUserStatus;
    this.menuUserSubscribe = menuUserSubscribe;
    this.menuUserSubscribeLayout = menuUserSubscribeLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMenuUserStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the panel gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMenuUserStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the panel layout params without attaching it.
    // The manual addView below then needs parent to be non-null.
    View root = inflater.inflate(R.layout.view_menu_user_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMenuUserStatusBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run from menu_play_info through menu_user_subscribe_layout. Each found view stays
      // local until the constructor call, so a failure partway discards the earlier finds.
      id = R.id.menu_play_info;
      TextView menuPlayInfo = ViewBindings.findChildViewById(rootView, id);
      if (menuPlayInfo == null) {
        break missingId;
      }

      id = R.id.menu_play_text;
      TextView menuPlayText = ViewBindings.findChildViewById(rootView, id);
      if (menuPlayText == null) {
        break missingId;
      }

      id = R.id.menu_user_icon;
      ImageView menuUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuUserIcon == null) {
        break missingId;
      }

      id = R.id.menu_user_layout;
      LinearLayout menuUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuUserLayout == null) {
        break missingId;
      }

      id = R.id.menu_user_limited;
      TextView menuUserLimited = ViewBindings.findChildViewById(rootView, id);
      if (menuUserLimited == null) {
        break missingId;
      }

      // The frame of each pair is checked right after its text view. A layout missing only
      // menu_user_limited_layout therefore fails here, after menu_user_limited succeeded.
      id = R.id.menu_user_limited_layout;
      FrameLayout menuUserLimitedLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuUserLimitedLayout == null) {
        break missingId;
      }

      id = R.id.menu_user_login;
      TextView menuUserLogin = ViewBindings.findChildViewById(rootView, id);
      if (menuUserLogin == null) {
        break missingId;
      }

      id = R.id.menu_user_login_layout;
      FrameLayout menuUserLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuUserLoginLayout == null) {
        break missingId;
      }

      id = R.id.menu_user_mail;
      TextView menuUserMail = ViewBindings.findChildViewById(rootView, id);
      if (menuUserMail == null) {
        break missingId;
      }

      id = R.id.menu_user_status;
      TextView menuUserStatus = ViewBindings.findChildViewById(rootView, id);
      if (menuUserStatus == null) {
        break missingId;
      }

      id = R.id.menu_user_subscribe;
      TextView menuUserSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (menuUserSubscribe == null) {
        break missingId;
      }

      id = R.id.menu_user_subscribe_layout;
      FrameLayout menuUserSubscribeLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuUserSubscribeLayout == null) {
        break missingId;
      }

      // The root cast is the last step, after all twelve lookups. A top view that is not a
      // LinearLayout raises ClassCastException only when every child exists.
      return new ViewMenuUserStatusBinding((LinearLayout) rootView, menuPlayInfo, menuPlayText,
          menuUserIcon, menuUserLayout, menuUserLimited, menuUserLimitedLayout, menuUserLogin,
          menuUserLoginLayout, menuUserMail, menuUserStatus, menuUserSubscribe,
          menuUserSubscribeLayout);
    }
    // For example, if menu_user_mail and menu_user_status are both absent, mail is looked up first
    // and breaks the block, so the message names menu_user_mail and status is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
