/*
 * Gives typed access to a layout whose root is a LinearLayout holding one required TextView.
 * inflate builds the view tree and hands it to bind, which looks up the child, throws with the
 * missing id's name if it is absent, and otherwise wraps root and child in an instance whose
 * fields never change.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewMyEditionsNoTitlesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView myEditionsNoTitles;

  private ViewMyEditionsNoTitlesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView myEditionsNoTitles) {
    this.rootView = rootView;
    this.myEditionsNoTitles = myEditionsNoTitles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyEditionsNoTitlesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyEditionsNoTitlesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that parent only supplies layout params. Attaching is
    // done by addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_my_editions_no_titles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyEditionsNoTitlesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.my_editions_no_titles;
      TextView myEditionsNoTitles = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsNoTitles == null) {
        break missingId;
      }

      return new ViewMyEditionsNoTitlesBinding((LinearLayout) rootView, myEditionsNoTitles);
    }
    // Reached only through break, with id still holding the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
