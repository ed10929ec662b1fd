/*
 * Binds a layout whose RelativeLayout root holds ten required children: four ImageViews, three
 * plain Views, a TextView, a FrameLayout and a LinearLayout. bind resolves them one by one in a
 * fixed order and builds the binding only once all ten are found, so code using the fields never
 * needs null checks. inflate creates the tree and hands its root to bind. The fields are final and
 * public, so the same view references are read for as long as the binding lives.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewSingleMyEditionIssueBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as View, so the layout may use any view class under this id; the same holds for the
   * two overlay fields.
   */
  @NonNull
  public final View myEditionClickable;

  @NonNull
  public final TextView myEditionDate;

  @NonNull
  public final ImageView myEditionImage;

  @NonNull
  public final FrameLayout myEditionImageLayout;

  @NonNull
  public final View myEditionImageOverlay;

  @NonNull
  public final View myEditionImageRemoveOverlay;

  @NonNull
  public final LinearLayout myEditionLayout;

  @NonNull
  public final ImageView myEditionsDownloadGfx;

  @NonNull
  public final ImageView myEditionsRemoveCross;

  @NonNull
  public final ImageView myEditionsSelect;

  /**
   * The constructor is private, so bind is the only path that creates instances, and every
   * argument here has already been checked non-null.
   */
  private ViewSingleMyEditionIssueBinding(@NonNull RelativeLayout rootView,
      @NonNull View myEditionClickable, @NonNull TextView myEditionDate,
      @NonNull ImageView myEditionImage, @NonNull FrameLayout myEditionImageLayout,
      @NonNull View myEditionImageOverlay, @NonNull View myEditionImageRemoveOverlay,
      @NonNull LinearLayout myEditionLayout, @NonNull ImageView myEditionsDownloadGfx,
      @NonNull ImageView myEditionsRemoveCross, @NonNull ImageView myEditionsSelect) {
    this.rootView = rootView;
    this.myEditionClickable = myEditionClickable;
    this.myEditionDate = myEditionDate;
    this.myEditionImage = myEditionImage;
    this.myEditionImageLayout = myEditionImageLayout;
    this.myEditionImageOverlay = myEditionImageOverlay;
    this.myEditionImageRemoveOverlay = myEditionImageRemoveOverlay;
    this.myEditionLayout = myEditionLayout;
    this.myEditionsDownloadGfx = myEditionsDownloadGfx;
    this.myEditionsRemoveCross = myEditionsRemoveCross;
    this.myEditionsSelect = myEditionsSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSingleMyEditionIssueBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, so the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSingleMyEditionIssueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view the inflated RelativeLayout. Inflating with
    // attach set would return parent, and the cast in bind would then throw ClassCastException
    // unless the parent were itself a RelativeLayout.
    View root = inflater.inflate(R.layout.view_single_my_edition_issue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSingleMyEditionIssueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in declaration order, and the first missing id stops the chain, so later views
      // are never searched. For example, if my_edition_image_overlay is absent, the four views
      // before it are found, id ends as my_edition_image_overlay, and the five after it are
      // skipped.
      id = R.id.my_edition_clickable;
      View myEditionClickable = ViewBindings.findChildViewById(rootView, id);
      if (myEditionClickable == null) {
        break missingId;
      }

      id = R.id.my_edition_date;
      TextView myEditionDate = ViewBindings.findChildViewById(rootView, id);
      if (myEditionDate == null) {
        break missingId;
      }

      id = R.id.my_edition_image;
      ImageView myEditionImage = ViewBindings.findChildViewById(rootView, id);
      if (myEditionImage == null) {
        break missingId;
      }

      id = R.id.my_edition_image_layout;
      FrameLayout myEditionImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (myEditionImageLayout == null) {
        break missingId;
      }

      id = R.id.my_edition_image_overlay;
      View myEditionImageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (myEditionImageOverlay == null) {
        break missingId;
      }

      id = R.id.my_edition_image_remove_overlay;
      View myEditionImageRemoveOverlay = ViewBindings.findChildViewById(rootView, id);
      if (myEditionImageRemoveOverlay == null) {
        break missingId;
      }

      id = R.id.my_edition_layout;
      LinearLayout myEditionLayout = ViewBindings.findChildViewById(rootView, id);
      if (myEditionLayout == null) {
        break missingId;
      }

      id = R.id.my_editions_download_gfx;
      ImageView myEditionsDownloadGfx = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsDownloadGfx == null) {
        break missingId;
      }

      id = R.id.my_editions_remove_cross;
      ImageView myEditionsRemoveCross = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsRemoveCross == null) {
        break missingId;
      }

      // This is the tenth and last lookup; passing it is the only way to reach the constructor
      // call below.
      id = R.id.my_editions_select;
      ImageView myEditionsSelect = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsSelect == null) {
        break missingId;
      }

      // The cast happens only after all ten lookups succeed, so a wrong root type shows up as
      // ClassCastException only when no child is missing.
      return new ViewSingleMyEditionIssueBinding((RelativeLayout) rootView, myEditionClickable,
          myEditionDate, myEditionImage, myEditionImageLayout, myEditionImageOverlay,
          myEditionImageRemoveOverlay, myEditionLayout, myEditionsDownloadGfx, myEditionsRemoveCross,
          myEditionsSelect);
    }
    // Any failed lookup lands here with id set to the missing view's id, which becomes a readable
    // resource name in the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
