/*
 * Wraps the welcome-one fragment layout, whose only referenced view is its FrameLayout root.
 * inflate builds fragment_welcome_one and passes it to bind, which checks for null and wraps the
 * root without searching for any children.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdarix.standalone.app.lefigaro.R;

public final class FragmentWelcomeOneBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  private FragmentWelcomeOneBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeOneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelcomeOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_welcome_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeOneBinding bind(@NonNull View rootView) {
    // With no children to look up, this explicit null check is the only validation; it throws
    // before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentWelcomeOneBinding((FrameLayout) rootView);
  }
}
