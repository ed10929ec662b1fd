/*
 * Binds the editions load-more layout, a FrameLayout root holding one required text view. inflate
 * passes the new tree to bind. bind finds the text view by id and builds the binding, or throws
 * naming the id if it is absent.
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

public final class ViewMyEditionsLoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only child this binding exposes. Without it, bind throws instead of returning.
   */
  @NonNull
  public final TextView myEditionsLoadMore;

  private ViewMyEditionsLoadMoreBinding(@NonNull FrameLayout rootView,
      @NonNull TextView myEditionsLoadMore) {
    this.rootView = rootView;
    this.myEditionsLoadMore = myEditionsLoadMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyEditionsLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyEditionsLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the inflated root itself. The view is added to
    // parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_my_editions_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyEditionsLoadMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // With a single lookup, a failure always reports my_editions_load_more.
      id = R.id.my_editions_load_more;
      TextView myEditionsLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsLoadMore == null) {
        break missingId;
      }

      // The cast requires the top view to be a FrameLayout, and it is evaluated only after the
      // text view is found.
      return new ViewMyEditionsLoadMoreBinding((FrameLayout) rootView, myEditionsLoadMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
