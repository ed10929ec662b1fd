/*
 * Holds typed references to the views of the subscribe-invite start screen: create, login and skip
 * text buttons and a top bar, all required, plus a ConstraintLayout and a Guideline that the
 * layout may omit. inflate builds the tree from fragment_subscribe_invite_start and passes it to
 * bind, which searches the required views in order and throws on the first one absent, naming its
 * resource; the optional ones are stored as found, null included.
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

public final class FragmentSubscribeInviteStartBinding implements ViewBinding {
  private final @NonNull CoordinatorLayout rootView;

  /**
   * Null when the inflated layout has no main_view.
   */
  public final @Nullable ConstraintLayout mainView;

  public final @NonNull TextView subscribeInviteCreate;

  public final @NonNull TextView subscribeInviteLogin;

  public final @NonNull TextView subscribeInviteSkip;

  public final @NonNull FrameLayout topBar;

  /**
   * Null when the inflated layout has no welcome_guideline.
   */
  public final @Nullable Guideline welcomeGuideline;

  private FragmentSubscribeInviteStartBinding(@NonNull CoordinatorLayout rootView,
      @Nullable ConstraintLayout mainView, @NonNull TextView subscribeInviteCreate,
      @NonNull TextView subscribeInviteLogin, @NonNull TextView subscribeInviteSkip,
      @NonNull FrameLayout topBar, @Nullable Guideline welcomeGuideline) {
    this.rootView = rootView;
    this.mainView = mainView;
    this.subscribeInviteCreate = subscribeInviteCreate;
    this.subscribeInviteLogin = subscribeInviteLogin;
    this.subscribeInviteSkip = subscribeInviteSkip;
    this.topBar = topBar;
    this.welcomeGuideline = welcomeGuideline;
  }

  @Override
  public @NonNull CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeInviteStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeInviteStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; attaching happens through addView so
    // that bind is handed the layout root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_subscribe_invite_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeInviteStartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Optional: not present in every layout variant
      ConstraintLayout mainView = ViewBindings.findChildViewById(rootView, R.id.main_view);

      // From here id always names the view currently searched; if create and login are found but
      // skip is not, the thrown message carries the resource name of subscribe_invite_skip.
      id = R.id.subscribe_invite_create;
      TextView subscribeInviteCreate = ViewBindings.findChildViewById(rootView, id);
      if (subscribeInviteCreate == null) {
        break missingId;
      }

      id = R.id.subscribe_invite_login;
      TextView subscribeInviteLogin = ViewBindings.findChildViewById(rootView, id);
      if (subscribeInviteLogin == null) {
        break missingId;
      }

      id = R.id.subscribe_invite_skip;
      TextView subscribeInviteSkip = ViewBindings.findChildViewById(rootView, id);
      if (subscribeInviteSkip == null) {
        break missingId;
      }

      id = R.id.top_bar;
      FrameLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Optional: not present in every layout variant
      Guideline welcomeGuideline = ViewBindings.findChildViewById(rootView, R.id.welcome_guideline);

      // Only the four required views are guaranteed non-null at this point; the cast requires a
      // CoordinatorLayout root.
      return new FragmentSubscribeInviteStartBinding((CoordinatorLayout) rootView, mainView,
          subscribeInviteCreate, subscribeInviteLogin, subscribeInviteSkip, topBar,
          welcomeGuideline);
    }
    // Optional lookups never break out of the block, so their ids are never reported here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
