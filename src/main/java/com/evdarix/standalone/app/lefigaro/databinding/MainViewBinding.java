/*
 * Holds typed references to a FrameLayout root and its issue_info_layout child from the main_view
 * layout. inflate builds the tree and hands it to bind, which throws with the child's resource
 * name when that child is absent.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class MainViewBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  public final @NonNull FrameLayout issueInfoLayout;

  private MainViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout issueInfoLayout) {
    this.rootView = rootView;
    this.issueInfoLayout = issueInfoLayout;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; addView below attaches when asked.
    View root = inflater.inflate(R.layout.main_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Unlike the other lookups, id is assigned only on failure, just before the break; the
      // outcome is the same since this is the single required view.
      FrameLayout issueInfoLayout = ViewBindings.findChildViewById(rootView, R.id.issue_info_layout);
      if (issueInfoLayout == null) {
        id = R.id.issue_info_layout;
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new MainViewBinding((FrameLayout) rootView, issueInfoLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
