/*
 * Holds typed references to the web view screen's close, left and right image buttons and its
 * WebView, with a LinearLayout as root. inflate builds fragment_webview and passes it to bind,
 * which finds the four views in the order close, left, right, webview; the first one absent ends
 * the search and is named in the thrown exception.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class FragmentWebviewBinding implements ViewBinding {
  private final @NonNull LinearLayout rootView;

  public final @NonNull ImageView close;

  public final @NonNull ImageView left;

  public final @NonNull ImageView right;

  public final @NonNull WebView webview;

  private FragmentWebviewBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull ImageView left, @NonNull ImageView right, @NonNull WebView webview) {
    this.rootView = rootView;
    this.close = close;
    this.left = left;
    this.right = right;
    this.webview = webview;
  }

  @Override
  public @NonNull LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation instead of by the inflater, so the returned root is always
    // the layout's own LinearLayout.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment precedes its lookup so that breaking out leaves id pointing at the view
    // that was not found.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.left;
      ImageView left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = R.id.right;
      ImageView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // All four children were found; the root is cast to LinearLayout, matching getRoot's return
      // type.
      return new FragmentWebviewBinding((LinearLayout) rootView, close, left, right, webview);
    }
    // getResourceName turns the int id into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
