/*
 * Holds typed references to the views of the single-issue fragment layout so callers reach them
 * without repeated lookups. Both inflate overloads build the view tree and hand it to bind, which
 * finds each required child in a fixed order and stops at the first one absent, throwing with that
 * view's resource name.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class FragmentSingleIssueBinding implements ViewBinding {
  private final @NonNull CoordinatorLayout rootView;

  public final @NonNull ImageView back;

  public final @NonNull TextView header;

  /**
   * Points at the root itself: bind reuses the root view for this field instead of searching for
   * it, so it and getRoot() return the same object.
   */
  public final @NonNull CoordinatorLayout mainBackground;

  public final @NonNull FrameLayout mainView;

  public final @NonNull FrameLayout topBar;

  private FragmentSingleIssueBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageView back,
      @NonNull TextView header, @NonNull CoordinatorLayout mainBackground,
      @NonNull FrameLayout mainView, @NonNull FrameLayout topBar) {
    this.rootView = rootView;
    this.back = back;
    this.header = header;
    this.mainBackground = mainBackground;
    this.mainView = mainView;
    this.topBar = topBar;
  }

  @Override
  public @NonNull CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSingleIssueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSingleIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive layout params for the root; attaching is done
    // separately so bind always receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_single_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSingleIssueBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the view being
    // searched, so the message below names exactly that view.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      CoordinatorLayout mainBackground = (CoordinatorLayout) rootView;

      id = R.id.main_view;
      FrameLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      FrameLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new FragmentSingleIssueBinding((CoordinatorLayout) rootView, back, header,
          mainBackground, mainView, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
