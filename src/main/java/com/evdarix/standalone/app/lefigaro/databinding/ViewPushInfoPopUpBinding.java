/*
 * Binds a pop-up layout whose FrameLayout root also serves as its background field, with two
 * TextViews for cancel and ok. inflate creates the tree; bind casts the root, finds both texts and
 * builds the binding. Any missing text ends in a NullPointerException that names it.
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

public final class ViewPushInfoPopUpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Always the same object as rootView, assigned from the root in bind.
   */
  @NonNull
  public final FrameLayout pushInfoPopUpBackground;

  @NonNull
  public final TextView pushInfoPopUpCancel;

  @NonNull
  public final TextView pushInfoPopUpOk;

  private ViewPushInfoPopUpBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout pushInfoPopUpBackground, @NonNull TextView pushInfoPopUpCancel,
      @NonNull TextView pushInfoPopUpOk) {
    this.rootView = rootView;
    this.pushInfoPopUpBackground = pushInfoPopUpBackground;
    this.pushInfoPopUpCancel = pushInfoPopUpCancel;
    this.pushInfoPopUpOk = pushInfoPopUpOk;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPushInfoPopUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPushInfoPopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. The conditional addView below does the
    // attaching, so the view passed to bind is the pop-up root, not the parent.
    View root = inflater.inflate(R.layout.view_push_info_pop_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPushInfoPopUpBinding bind(@NonNull View rootView) {
    // The root is cast before the labeled block, so a wrong root type throws ClassCastException
    // even when both texts exist.
    FrameLayout pushInfoPopUpBackground = (FrameLayout) rootView;

    int id;
    missingId: {
      id = R.id.push_info_pop_up_cancel;
      TextView pushInfoPopUpCancel = ViewBindings.findChildViewById(rootView, id);
      if (pushInfoPopUpCancel == null) {
        break missingId;
      }

      id = R.id.push_info_pop_up_ok;
      TextView pushInfoPopUpOk = ViewBindings.findChildViewById(rootView, id);
      if (pushInfoPopUpOk == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as the background.
      return new ViewPushInfoPopUpBinding((FrameLayout) rootView, pushInfoPopUpBackground,
          pushInfoPopUpCancel, pushInfoPopUpOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
