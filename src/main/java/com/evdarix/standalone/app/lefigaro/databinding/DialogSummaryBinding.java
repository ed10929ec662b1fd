/*
 * Gives typed access to the views of the dialog_summary layout. inflate builds the layout and
 * hands its root to bind, which finds close, main_view, no_summary and recycler by id under that
 * root and keeps them in final fields. The root must be a FrameLayout, since bind casts it, and
 * getRoot returns it unchanged. If any lookup fails, the whole binding stops with a
 * NullPointerException naming that id, so a caller never gets a half-filled object.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class DialogSummaryBinding implements ViewBinding {
  private final @NonNull FrameLayout rootView;

  public final @NonNull ImageView close;

  public final @NonNull LinearLayout mainView;

  public final @NonNull TextView noSummary;

  public final @NonNull RecyclerView recycler;

  private DialogSummaryBinding(@NonNull FrameLayout rootView, @NonNull ImageView close, @NonNull LinearLayout mainView, @NonNull TextView noSummary, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.close = close;
    this.mainView = mainView;
    this.noSummary = noSummary;
    this.recycler = recycler;
  }

  @Override
  public @NonNull FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have no container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view itself below, so passing true for attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSummaryBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id set to the view being sought and breaks out of the block, so the
    // code after the block can report which id was missing.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.main_view;
      LinearLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.no_summary;
      TextView noSummary = ViewBindings.findChildViewById(rootView, id);
      if (noSummary == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new DialogSummaryBinding((FrameLayout) rootView, close, mainView, noSummary, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
