/*
 * Binds a layout whose LinearLayout root holds a SwitchCompat, two TextViews and a plain View.
 * bind looks up the four children in the order checkbox, header, info, separator. It either
 * returns a binding holding all of them or throws for the first one that is absent. Both inflate
 * overloads end in bind.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewNotificationSingleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat checkbox;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView info;

  /**
   * Typed only as View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View separator;

  private ViewNotificationSingleItemBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat checkbox, @NonNull TextView header, @NonNull TextView info,
      @NonNull View separator) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.header = header;
    this.info = info;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNotificationSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNotificationSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is not forwarded here: inflating with attach set would return parent rather than
    // the new root. Attaching is therefore done separately with addView, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_notification_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNotificationSingleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkbox;
      SwitchCompat checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // This is the last lookup. If it fails, id names the separator, and the three views already
      // found are discarded.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new ViewNotificationSingleItemBinding((LinearLayout) rootView, checkbox, header, info,
          separator);
    }
    // The message uses the full resource name; for example, it ends in id/info when the info view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
