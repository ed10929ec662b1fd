/*
 * Binds the fragment_my_editions layout, whose root is a CoordinatorLayout, to typed fields for
 * the cancel, confirm and modify text views, the recycler and top_bar. inflate creates the tree
 * detached, optionally adds it to a parent, and passes the root to bind. bind looks up the five
 * views in a fixed order. The first one that is absent stops the search, and its id, kept in a
 * shared local, becomes the name in the thrown NullPointerException.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class FragmentMyEditionsBinding implements ViewBinding {
  private final @NonNull CoordinatorLayout rootView;

  public final @NonNull TextView myEditionsCancel;

  public final @NonNull TextView myEditionsConfirm;

  public final @NonNull TextView myEditionsModify;

  public final @NonNull RecyclerView recycler;

  public final @NonNull FrameLayout topBar;

  private FragmentMyEditionsBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView myEditionsCancel, @NonNull TextView myEditionsConfirm, @NonNull TextView myEditionsModify, @NonNull RecyclerView recycler, @NonNull FrameLayout topBar) {
    this.rootView = rootView;
    this.myEditionsCancel = myEditionsCancel;
    this.myEditionsConfirm = myEditionsConfirm;
    this.myEditionsModify = myEditionsModify;
    this.recycler = recycler;
    this.topBar = topBar;
  }

  @Override
  public @NonNull CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyEditionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach, so the caller places the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyEditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_editions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyEditionsBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every lookup one shared exit: a break skips the constructor and
    // falls through to the error, which reads the last id assigned. For example, if
    // my_editions_confirm is absent, id holds R.id.my_editions_confirm when the break runs.
    missingId: {
      id = R.id.my_editions_cancel;
      TextView myEditionsCancel = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsCancel == null) {
        break missingId;
      }

      id = R.id.my_editions_confirm;
      TextView myEditionsConfirm = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsConfirm == null) {
        break missingId;
      }

      id = R.id.my_editions_modify;
      TextView myEditionsModify = ViewBindings.findChildViewById(rootView, id);
      if (myEditionsModify == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.top_bar;
      FrameLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast succeeds only when the view passed to bind is a CoordinatorLayout; otherwise it
      // throws ClassCastException.
      return new FragmentMyEditionsBinding((CoordinatorLayout) rootView, myEditionsCancel, myEditionsConfirm, myEditionsModify, recycler, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
