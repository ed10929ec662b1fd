/*
 * Binds a layout whose LinearLayout root holds two TextViews and a separator View. bind checks the
 * header, select-all and separator views in that order and builds the binding only when all three
 * exist. inflate creates the tree and then relies on bind for the same checks.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewSingleMyEditionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView myIssueHeader;

  @NonNull
  public final TextView myIssueSelectAll;

  /**
   * Declared as View, so any view type under this id satisfies the lookup.
   */
  @NonNull
  public final View myIssueSeparator;

  private ViewSingleMyEditionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView myIssueHeader, @NonNull TextView myIssueSelectAll,
      @NonNull View myIssueSeparator) {
    this.rootView = rootView;
    this.myIssueHeader = myIssueHeader;
    this.myIssueSelectAll = myIssueSelectAll;
    this.myIssueSeparator = myIssueSeparator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSingleMyEditionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation, with no parent and no attach, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSingleMyEditionHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. When attachToParent is true the root is added afterwards, so
    // parent must be non-null in that case or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_single_my_edition_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSingleMyEditionHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.my_issue_header;
      TextView myIssueHeader = ViewBindings.findChildViewById(rootView, id);
      if (myIssueHeader == null) {
        break missingId;
      }

      id = R.id.my_issue_select_all;
      TextView myIssueSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (myIssueSelectAll == null) {
        break missingId;
      }

      id = R.id.my_issue_separator;
      View myIssueSeparator = ViewBindings.findChildViewById(rootView, id);
      if (myIssueSeparator == null) {
        break missingId;
      }

      return new ViewSingleMyEditionHeaderBinding((LinearLayout) rootView, myIssueHeader,
          myIssueSelectAll, myIssueSeparator);
    }
    // Only the first missing id is reported. If both the select-all and separator views are
    // missing, the message names only the select-all view, because its lookup breaks first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
