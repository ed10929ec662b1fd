/*
 * Binds a row of four FrameLayout item slots held in a LinearLayout root. inflate creates the view
 * tree and passes it to bind. bind requires all four slots, looks them up in order item_1 to
 * item_4, and only then casts the root and builds the binding. On any missing slot it throws a
 * NullPointerException naming that slot's id.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewMagazinesItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four item fields are all required. A layout with fewer than four slot ids cannot be bound,
   * because bind throws instead.
   */
  @NonNull
  public final FrameLayout item1;

  @NonNull
  public final FrameLayout item2;

  @NonNull
  public final FrameLayout item3;

  @NonNull
  public final FrameLayout item4;

  private ViewMagazinesItemsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout item1,
      @NonNull FrameLayout item2, @NonNull FrameLayout item3, @NonNull FrameLayout item4) {
    this.rootView = rootView;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.item4 = item4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMagazinesItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMagazinesItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned root is the item row itself, which bind needs.
    // Attaching is done after inflating, and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_magazines_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMagazinesItemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups stop at the first miss. If item_3 and item_4 are both absent, id holds item_3 at
      // the break, and only item_3 is reported.
      id = R.id.item_1;
      FrameLayout item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item_2;
      FrameLayout item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.item_3;
      FrameLayout item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      id = R.id.item_4;
      FrameLayout item4 = ViewBindings.findChildViewById(rootView, id);
      if (item4 == null) {
        break missingId;
      }

      // The root cast comes after all four lookups, so a non-LinearLayout root fails with
      // ClassCastException only when every slot exists.
      return new ViewMagazinesItemsBinding((LinearLayout) rootView, item1, item2, item3, item4);
    }
    // id is the last value assigned before the break, which is always the slot whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
