/*
 * Holds typed references to the views of the subscribe-invite finish screen: two text buttons and
 * a top bar that must exist, plus a ConstraintLayout and a Guideline that may be absent. inflate
 * builds the tree from fragment_subscribe_invite_finish and delegates to bind. bind looks up the
 * optional views directly by id and keeps null when they are not found, while each required view
 * goes through id and the labeled block, so an absent one throws with its resource name.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class FragmentSubscribeInviteFinishBinding implements ViewBinding {
  private final @NonNull CoordinatorLayout rootView;

  /**
   * Null when the inflated layout has no main_view; callers must check before use.
   */
  public final @Nullable ConstraintLayout mainView;

  public final @NonNull TextView subscribeInviteFinishDownloadOpenButton;

  public final @NonNull TextView subscribeInviteFinishReturnButton;

  public final @NonNull FrameLayout topBar;

  /**
   * Null when the inflated layout lacks welcome_guideline, so reading it needs a null check.
   */
  public final @Nullable Guideline welcomeGuideline;

  private FragmentSubscribeInviteFinishBinding(@NonNull CoordinatorLayout rootView,
      @Nullable ConstraintLayout mainView,
      @NonNull TextView subscribeInviteFinishDownloadOpenButton,
      @NonNull TextView subscribeInviteFinishReturnButton, @NonNull FrameLayout topBar,
      @Nullable Guideline welcomeGuideline) {
    this.rootView = rootView;
    this.mainView = mainView;
    this.subscribeInviteFinishDownloadOpenButton = subscribeInviteFinishDownloadOpenButton;
    this.subscribeInviteFinishReturnButton = subscribeInviteFinishReturnButton;
    this.topBar = topBar;
    this.welcomeGuideline = welcomeGuideline;
  }

  @Override
  public @NonNull CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeInviteFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeInviteFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_subscribe_invite_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeInviteFinishBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Optional: not present in every layout variant
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, R.id.main_view);

      // Required lookups start here; id is assigned before each search so that a break leaves it
      // naming the view that failed, e.g. the return button when only the download-open button was
      // found.
      id = R.id.subscribe_invite_finish_download_open_button;
      TextView subscribeInviteFinishDownloadOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeInviteFinishDownloadOpenButton == null) {
        break missingId;
      }

      id = R.id.subscribe_invite_finish_return_button;
      TextView subscribeInviteFinishReturnButton = ViewBindings.findChildViewById(rootView, id);
      if (subscribeInviteFinishReturnButton == null) {
        break missingId;
      }

      id = R.id.top_bar;
      FrameLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Optional: not present in every layout variant
      Guideline welcomeGuideline = ViewBindings.findChildViewById(rootView, R.id.welcome_guideline);

      // The optional references are passed through as found, possibly null; only the three
      // required views are guaranteed non-null here.
      return new FragmentSubscribeInviteFinishBinding((CoordinatorLayout) rootView, mainView,
          subscribeInviteFinishDownloadOpenButton, subscribeInviteFinishReturnButton, topBar,
          welcomeGuideline);
    }
    // The optional ids never reach this point, since their lookups do not break out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
