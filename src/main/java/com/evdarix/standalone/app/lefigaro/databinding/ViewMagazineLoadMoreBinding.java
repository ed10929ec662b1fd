/*
 * Binds the load-more layout, a FrameLayout root holding a text view and a nested button frame.
 * inflate builds the tree and passes it to bind. bind looks up the two children in order and
 * either returns the binding or throws, naming the first id it could not find.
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

public final class ViewMagazineLoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView loadMore;

  /**
   * Found by id beneath the root, so it is a separate frame and not the root FrameLayout that
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout loadMoreButton;

  private ViewMagazineLoadMoreBinding(@NonNull FrameLayout rootView, @NonNull TextView loadMore,
      @NonNull FrameLayout loadMoreButton) {
    this.rootView = rootView;
    this.loadMore = loadMore;
    this.loadMoreButton = loadMoreButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMagazineLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMagazineLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind sees the inflated view itself and not the parent. The
    // view is added to parent afterwards, only when asked.
    View root = inflater.inflate(R.layout.view_magazine_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMagazineLoadMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.load_more;
      TextView loadMore = ViewBindings.findChildViewById(rootView, id);
      if (loadMore == null) {
        break missingId;
      }

      // Reached only when load_more was found, so a failure here always reports load_more_button.
      id = R.id.load_more_button;
      FrameLayout loadMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreButton == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a FrameLayout, or ClassCastException is
      // thrown instead of the missing-view exception.
      return new ViewMagazineLoadMoreBinding((FrameLayout) rootView, loadMore, loadMoreButton);
    }
    // The resource name is resolved only on the failure path, so a successful bind never calls
    // getResources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
