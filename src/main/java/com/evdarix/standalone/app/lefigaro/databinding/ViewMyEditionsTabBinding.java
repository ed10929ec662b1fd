/*
 * Binds a layout whose FrameLayout root holds five required children: two TextViews, two
 * FrameLayouts and a LinearLayout. bind checks them in a fixed order, stops at the first one that
 * is missing and reports it, so a partly built instance never exists. inflate only creates the
 * tree and delegates to bind. The fields are public and final, so callers read the views directly
 * and the references stay fixed for the life of the binding.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewMyEditionsTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each field below holds a child that bind found under rootView. None can be null once the
   * constructor runs, because bind calls it only after every lookup succeeds.
   */
  @NonNull
  public final LinearLayout myEditionTab;

  @NonNull
  public final TextView myEditionsAll;

  @NonNull
  public final FrameLayout myEditionsAllLayout;

  @NonNull
  public final TextView myEditionsDownload;

  @NonNull
  public final FrameLayout myEditionsDownloadLayout;

  private ViewMyEditionsTabBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout myEditionTab, @NonNull TextView myEditionsAll,
      @NonNull FrameLayout myEditionsAllLayout, @NonNull TextView myEditionsDownload,
      @NonNull FrameLayout myEditionsDownloadLayout) {
    this.rootView = rootView;
    this.myEditionTab = myEditionTab;
    this.myEditionsAll = myEditionsAll;
    this.myEditionsAllLayout = myEditionsAllLayout;
    this.myEditionsDownload = myEditionsDownload;
    this.myEditionsDownloadLayout = myEditionsDownloadLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyEditionsTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyEditionsTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, even when asked to; addView below does that instead. This way bind
    // always receives the inflated root rather than the parent, which is what an attached inflate
    // would return.
    View root = inflater.inflate(R.layout.view_my_editions_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyEditionsTabBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it names exactly the view that was
      // missing. For example, if my_edition_tab and my_editions_all exist but
      // my_editions_all_layout does not, the exception reports my_editions_all_layout and the last
      // two views are never looked up.
      id = R.id.my_edition_tab;
      LinearLayout myEditionTab = ViewBindings.findChildViewById(rootView, id);
      if (myEditionTab == null) {
        break missingId;
      }

      id = R.id.my_editions_all;
      TextView myEditionsAll = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsAll == null) {
        break missingId;
      }

      id = R.id.my_editions_all_layout;
      FrameLayout myEditionsAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsAllLayout == null) {
        break missingId;
      }

      id = R.id.my_editions_download;
      TextView myEditionsDownload = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsDownload == null) {
        break missingId;
      }

      id = R.id.my_editions_download_layout;
      FrameLayout myEditionsDownloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsDownloadLayout == null) {
        break missingId;
      }

      return new ViewMyEditionsTabBinding((FrameLayout) rootView, myEditionTab, myEditionsAll,
          myEditionsAllLayout, myEditionsDownload, myEditionsDownloadLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
