/*
 * Gives typed access to a layout whose root is a FrameLayout holding one required TextView. Both
 * inflate overloads end in bind, so every instance has passed the same checks: the child must be
 * found under the root, and the root must be a FrameLayout.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewMyEditionsShowOtherTitlesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView myEditionsLoadShowOtherTitle;

  private ViewMyEditionsShowOtherTitlesBinding(@NonNull FrameLayout rootView,
      @NonNull TextView myEditionsLoadShowOtherTitle) {
    this.rootView = rootView;
    this.myEditionsLoadShowOtherTitle = myEditionsLoadShowOtherTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyEditionsShowOtherTitlesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the returned root is detached and the caller
    // decides where to add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyEditionsShowOtherTitlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_my_editions_show_other_titles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyEditionsShowOtherTitlesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.my_editions_load_show_other_title;
      TextView myEditionsLoadShowOtherTitle = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsLoadShowOtherTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, and the labeled block
      // does not catch it.
      return new ViewMyEditionsShowOtherTitlesBinding((FrameLayout) rootView,
          myEditionsLoadShowOtherTitle);
    }
    // Converts the failed id to its resource name so the exception names the view. For example, a
    // missing my_editions_load_show_other_title gives a message ending in
    // id/my_editions_load_show_other_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
