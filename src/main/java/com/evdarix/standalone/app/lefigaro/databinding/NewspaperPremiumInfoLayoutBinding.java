/*
 * Holds typed references to the premium-info layout: a required TextView child and the
 * LinearLayout root. inflate builds newspaper_premium_info_layout and hands it to bind, which
 * searches only for the text view and throws with its resource name when it is absent.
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

public final class NewspaperPremiumInfoLayoutBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull TextView newspaperPremiumInfo;

  /**
   * Same object as the root view, so this field and getRoot() return the same LinearLayout.
   */
  public final @NonNull LinearLayout newspaperPremiumInfoLayout;

  private NewspaperPremiumInfoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView newspaperPremiumInfo,
      @NonNull LinearLayout newspaperPremiumInfoLayout) {
    this.rootView = rootView;
    this.newspaperPremiumInfo = newspaperPremiumInfo;
    this.newspaperPremiumInfoLayout = newspaperPremiumInfoLayout;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewspaperPremiumInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewspaperPremiumInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.newspaper_premium_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewspaperPremiumInfoLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The text view is the only view searched; a miss breaks out with id set to it.
      id = R.id.newspaper_premium_info;
      TextView newspaperPremiumInfo = ViewBindings.findChildViewById(rootView, id);
      if (newspaperPremiumInfo == null) {
        break missingId;
      }

      // The root itself carries this reference, so no lookup is needed and it cannot be absent;
      // the cast requires the root to be a LinearLayout.
      LinearLayout newspaperPremiumInfoLayout = (LinearLayout) rootView;

      return new NewspaperPremiumInfoLayoutBinding((LinearLayout) rootView, newspaperPremiumInfo,
          newspaperPremiumInfoLayout);
    }
    // Only reached when the text view was not found, so the name is always that of
    // newspaper_premium_info.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
