/*
 * Binds the premium welcome dialog layout. inflate builds the view tree from
 * R.layout.dialog_premium_welcome. bind then looks up six required child views by id and keeps
 * them as fields next to the FrameLayout root, so callers use these fields instead of
 * findViewById. If any of the six is absent, bind throws NullPointerException naming the missing
 * id.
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

/**
 * Instances come only from bind, since the constructor is private. Each field refers to a view
 * inside the tree returned by getRoot.
 */
public final class DialogPremiumWelcomeBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  public final @NonNull LinearLayout mainView;

  public final @NonNull TextView welcomePremiumButton;

  public final @NonNull ImageView welcomePremiumClose;

  public final @NonNull TextView welcomePremiumCrosswords;

  public final @NonNull TextView welcomePremiumCuisine;

  public final @NonNull TextView welcomePremiumFigaro;

  private DialogPremiumWelcomeBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout mainView, @NonNull TextView welcomePremiumButton, @NonNull ImageView welcomePremiumClose, @NonNull TextView welcomePremiumCrosswords, @NonNull TextView welcomePremiumCuisine, @NonNull TextView welcomePremiumFigaro) {
    this.rootView = rootView;
    this.mainView = mainView;
    this.welcomePremiumButton = welcomePremiumButton;
    this.welcomePremiumClose = welcomePremiumClose;
    this.welcomePremiumCrosswords = welcomePremiumCrosswords;
    this.welcomePremiumCuisine = welcomePremiumCuisine;
    this.welcomePremiumFigaro = welcomePremiumFigaro;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPremiumWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the LayoutInflater ignores the layout params of the XML root, and the root
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPremiumWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated detached and added afterwards. This way bind gets the layout's
    // own root rather than the parent that attaching during inflation would return.
    View root = inflater.inflate(R.layout.dialog_premium_welcome, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPremiumWelcomeBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so after a break it names the first one missing.
    int id;
    // Every break in this labeled block skips the return and falls through to the exception.
    // Reaching the return means all six views were found.
    missingId: {
      id = R.id.main_view;
      // Looks among rootView's children for the id. A view of another type under the same id would
      // fail the implicit cast.
      LinearLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.welcome_premium_button;
      TextView welcomePremiumButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomePremiumButton == null) {
        break missingId;
      }

      id = R.id.welcome_premium_close;
      ImageView welcomePremiumClose = ViewBindings.findChildViewById(rootView, id);
      if (welcomePremiumClose == null) {
        break missingId;
      }

      id = R.id.welcome_premium_crosswords;
      TextView welcomePremiumCrosswords = ViewBindings.findChildViewById(rootView, id);
      if (welcomePremiumCrosswords == null) {
        break missingId;
      }

      id = R.id.welcome_premium_cuisine;
      TextView welcomePremiumCuisine = ViewBindings.findChildViewById(rootView, id);
      if (welcomePremiumCuisine == null) {
        break missingId;
      }

      id = R.id.welcome_premium_figaro;
      TextView welcomePremiumFigaro = ViewBindings.findChildViewById(rootView, id);
      if (welcomePremiumFigaro == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type throws
      // ClassCastException.
      return new DialogPremiumWelcomeBinding((FrameLayout) rootView, mainView, welcomePremiumButton, welcomePremiumClose, welcomePremiumCrosswords, welcomePremiumCuisine, welcomePremiumFigaro);
    }
    // getResourceName gives the package-qualified name of the id, such as package:id/main_view,
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
