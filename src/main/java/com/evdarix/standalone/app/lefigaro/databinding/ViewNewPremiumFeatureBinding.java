/*
 * Binds a layout whose LinearLayout root holds a required ImageView and a required TextView.
 * inflate produces the tree and passes it to bind. bind looks up the image first and the text
 * second, and constructs the binding only when both are present.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewNewPremiumFeatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView newPremiumFeatureGfx;

  @NonNull
  public final TextView newPremiumFeatureText;

  private ViewNewPremiumFeatureBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView newPremiumFeatureGfx, @NonNull TextView newPremiumFeatureText) {
    this.rootView = rootView;
    this.newPremiumFeatureGfx = newPremiumFeatureGfx;
    this.newPremiumFeatureText = newPremiumFeatureText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root object that bind received.
    return rootView;
  }

  @NonNull
  public static ViewNewPremiumFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNewPremiumFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value the inflated root. With true, the inflater would
    // return parent instead, and bind would receive the parent.
    View root = inflater.inflate(R.layout.view_new_premium_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing child, or ClassCastException if the root
   * is not a LinearLayout.
   */
  @NonNull
  public static ViewNewPremiumFeatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.new_premium_feature_gfx;
      ImageView newPremiumFeatureGfx = ViewBindings.findChildViewById(rootView, id);
      if (newPremiumFeatureGfx == null) {
        break missingId;
      }

      id = R.id.new_premium_feature_text;
      TextView newPremiumFeatureText = ViewBindings.findChildViewById(rootView, id);
      if (newPremiumFeatureText == null) {
        break missingId;
      }

      return new ViewNewPremiumFeatureBinding((LinearLayout) rootView, newPremiumFeatureGfx,
          newPremiumFeatureText);
    }
    // getResourceName turns the integer id into its package:id/entry form, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
