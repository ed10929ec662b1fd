/*
 * Binds the main issue layout: a FrameLayout root holding an info icon, the main image and a
 * clickable overlay. inflate passes the new view tree to bind. bind looks up the three children in
 * order, then casts the root, and either builds the binding or throws naming the first missing id.
 * The root is also exposed as mainImageLayout, so that field and getRoot share one object.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewMainIssueLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView infoClickable;

  @NonNull
  public final ImageView mainImage;

  /**
   * Typed as plain View, so any view class carrying the main_image_clickable id satisfies bind.
   */
  @NonNull
  public final View mainImageClickable;

  /**
   * Set from the root cast in bind, not from an id lookup.
   */
  @NonNull
  public final FrameLayout mainImageLayout;

  private ViewMainIssueLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView infoClickable, @NonNull ImageView mainImage,
      @NonNull View mainImageClickable, @NonNull FrameLayout mainImageLayout) {
    this.rootView = rootView;
    this.infoClickable = infoClickable;
    this.mainImage = mainImage;
    this.mainImageClickable = mainImageClickable;
    this.mainImageLayout = mainImageLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainIssueLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainIssueLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. The view is attached afterwards if
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.view_main_issue_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainIssueLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.info_clickable;
      ImageView infoClickable = ViewBindings.findChildViewById(rootView, id);
      if (infoClickable == null) {
        break missingId;
      }

      id = R.id.main_image;
      ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      // Reached only after info_clickable and main_image were both found, so a failure here
      // reports main_image_clickable.
      id = R.id.main_image_clickable;
      View mainImageClickable = ViewBindings.findChildViewById(rootView, id);
      if (mainImageClickable == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed. A root that is not a FrameLayout
      // therefore raises ClassCastException, not the missing-view exception.
      FrameLayout mainImageLayout = (FrameLayout) rootView;

      return new ViewMainIssueLayoutBinding((FrameLayout) rootView, infoClickable, mainImage,
          mainImageClickable, mainImageLayout);
    }
    // For example, if info_clickable exists but main_image does not, id is main_image at the
    // break, and the message names main_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
