/*
 * Binds the summary screen layout. inflate creates or_summary_fragment, optionally adds it to a
 * parent, and hands the root to bind. bind finds seven children beneath a FrameLayout root, among
 * them two RecyclerViews, an empty-state view and a toolbar that is wrapped in its own
 * SummarySearchToolbarBinding. That nested binding is created partway through the lookup sequence,
 * so anything it throws surfaces before the last view is checked.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.summary.view.SummarySearchEmptyView;

public final class SummaryFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View appBarSpace;

  @NonNull
  public final RecyclerView articlesRecycler;

  @NonNull
  public final SummarySearchEmptyView emptyView;

  @NonNull
  public final RecyclerView rubricsRecycler;

  /**
   * An inner ConstraintLayout found by id, distinct from the FrameLayout root that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout summaryConstraint;

  /**
   * Holds a child binding rather than a view, built by passing the view with the toolbar id to
   * SummarySearchToolbarBinding.bind.
   */
  @NonNull
  public final SummarySearchToolbarBinding toolbar;

  @NonNull
  public final View transparentBackground;

  private SummaryFragmentBinding(@NonNull FrameLayout rootView, @NonNull View appBarSpace,
      @NonNull RecyclerView articlesRecycler, @NonNull SummarySearchEmptyView emptyView,
      @NonNull RecyclerView rubricsRecycler, @NonNull ConstraintLayout summaryConstraint,
      @NonNull SummarySearchToolbarBinding toolbar, @NonNull View transparentBackground) {
    this.rootView = rootView;
    this.appBarSpace = appBarSpace;
    this.articlesRecycler = articlesRecycler;
    this.emptyView = emptyView;
    this.rubricsRecycler = rubricsRecycler;
    this.summaryConstraint = summaryConstraint;
    this.toolbar = toolbar;
    this.transparentBackground = transparentBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params; attachment is done explicitly below, so
    // bind always receives the inflated root.
    View root = inflater.inflate(R.layout.or_summary_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryFragmentBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the shared error below with the missing id.
    int id;
    // Seven ids are checked in this order and the first null ends the block; for example, a
    // missing emptyView means rubrics_recycler and later ids are never searched.
    missingId: {
      id = R.id.appBarSpace;
      View appBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (appBarSpace == null) {
        break missingId;
      }

      id = R.id.articles_recycler;
      RecyclerView articlesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (articlesRecycler == null) {
        break missingId;
      }

      id = R.id.emptyView;
      SummarySearchEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.rubrics_recycler;
      RecyclerView rubricsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (rubricsRecycler == null) {
        break missingId;
      }

      id = R.id.summary_constraint;
      ConstraintLayout summaryConstraint = ViewBindings.findChildViewById(rootView, id);
      if (summaryConstraint == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View because it is wrapped by its own binding next rather than
      // exposed directly.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method immediately, before
      // transparent_background is looked up.
      SummarySearchToolbarBinding binding_toolbar = SummarySearchToolbarBinding.bind(toolbar);

      id = R.id.transparent_background;
      View transparentBackground = ViewBindings.findChildViewById(rootView, id);
      if (transparentBackground == null) {
        break missingId;
      }

      // The root cast is the final step, so a non-FrameLayout root throws ClassCastException only
      // after every child and the nested toolbar binding succeeded.
      return new SummaryFragmentBinding((FrameLayout) rootView, appBarSpace, articlesRecycler,
          emptyView, rubricsRecycler, summaryConstraint, binding_toolbar, transparentBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
