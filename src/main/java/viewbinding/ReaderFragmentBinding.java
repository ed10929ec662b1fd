/*
 * Inflates and binds the reader_fragment layout, whose root is a CoordinatorLayout. inflate always
 * inflates without attaching, adds the root to parent itself when asked, then passes it to bind.
 * bind resolves ten required children in a fixed order. The views found by the flat_plan and
 * or_toolbar ids are not kept as raw views; they go to ZalnoLixBinding.bind and
 * SummarySearchToolbarBinding.bind. Their own required children are therefore checked too, and a
 * failure inside them throws before this binding is built.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrFallbackView;

public final class ReaderFragmentBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final View appBarSpace;

  public final TextView availableArticles;

  public final AppCompatImageView availableArticlesArrow;

  public final TextView availableOnlyPdf;

  public final AppCompatImageView coverImage;

  public final OrFallbackView fallbackView;

  /**
   * A nested binding built from the view with id flat_plan, not a view held directly.
   */
  public final ZalnoLixBinding zalnoLix;

  public final ConstraintLayout mainConstraint;

  /**
   * A nested binding for the view with id or_toolbar. SummarySearchToolbarBinding.bind casts that
   * view to AppBarLayout.
   */
  public final SummarySearchToolbarBinding orToolbar;

  public final RecyclerView pagesRecyclerView;

  public final FloatingActionButton printButton;

  private ReaderFragmentBinding(CoordinatorLayout rootView, View appBarSpace,
      TextView availableArticles, AppCompatImageView availableArticlesArrow,
      TextView availableOnlyPdf, AppCompatImageView coverImage,
      OrFallbackView fallbackView, ZalnoLixBinding zalnoLix,
      ConstraintLayout mainConstraint, SummarySearchToolbarBinding orToolbar,
      RecyclerView pagesRecyclerView, FloatingActionButton printButton) {
    this.rootView = rootView;
    this.appBarSpace = appBarSpace;
    this.availableArticles = availableArticles;
    this.availableArticlesArrow = availableArticlesArrow;
    this.availableOnlyPdf = availableOnlyPdf;
    this.coverImage = coverImage;
    this.fallbackView = fallbackView;
    this.zalnoLix = zalnoLix;
    this.mainConstraint = mainConstraint;
    this.orToolbar = orToolbar;
    this.pagesRecyclerView = pagesRecyclerView;
    this.printButton = printButton;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Only the flag is checked, so passing attachToParent true with a null parent throws
   * NullPointerException at addView.
   */
  public static ReaderFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout root itself rather than
    // parent, which is what bind needs. parent, if non-null, still supplies the layout params.
    View root = inflater.inflate(R.layout.reader_fragment, parent, false);
    if (attachToParent) {
      // Attaching by hand adds the root as the last child of parent.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ReaderFragmentBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.appBarSpace;
      View appBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (appBarSpace == null) {
        break missingId;
      }

      id = R.id.available_articles;
      TextView availableArticles = ViewBindings.findChildViewById(rootView, id);
      if (availableArticles == null) {
        break missingId;
      }

      id = R.id.available_articles_arrow;
      AppCompatImageView availableArticlesArrow = ViewBindings.findChildViewById(rootView, id);
      if (availableArticlesArrow == null) {
        break missingId;
      }

      id = R.id.available_only_pdf;
      TextView availableOnlyPdf = ViewBindings.findChildViewById(rootView, id);
      if (availableOnlyPdf == null) {
        break missingId;
      }

      id = R.id.coverImage;
      AppCompatImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.fallback_view;
      OrFallbackView fallbackView = ViewBindings.findChildViewById(rootView, id);
      if (fallbackView == null) {
        break missingId;
      }

      // Looked up by the flat_plan id but stored in the field named zalnoLix.
      id = R.id.flat_plan;
      View zalnoLix = ViewBindings.findChildViewById(rootView, id);
      if (zalnoLix == null) {
        break missingId;
      }
      // A child absent inside the nested layout throws from ZalnoLixBinding.bind with that child's
      // id, not one of this layout's ids. The remaining lookups here then never run.
      ZalnoLixBinding bindingZalnoLix = ZalnoLixBinding.bind(zalnoLix);

      id = R.id.main_constraint;
      ConstraintLayout mainConstraint = ViewBindings.findChildViewById(rootView, id);
      if (mainConstraint == null) {
        break missingId;
      }

      id = R.id.or_toolbar;
      View orToolbar = ViewBindings.findChildViewById(rootView, id);
      if (orToolbar == null) {
        break missingId;
      }
      // As with the nested binding above, a failure in SummarySearchToolbarBinding.bind throws its
      // own error. A root that is not an AppBarLayout throws ClassCastException there.
      SummarySearchToolbarBinding bindingOrToolbar = SummarySearchToolbarBinding.bind(orToolbar);

      id = R.id.pages_recycler_view;
      RecyclerView pagesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (pagesRecyclerView == null) {
        break missingId;
      }

      id = R.id.print_button;
      FloatingActionButton printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout comes last, so a root of another type fails only after every
      // child was found.
      return new ReaderFragmentBinding((CoordinatorLayout) rootView, appBarSpace, availableArticles,
          availableArticlesArrow, availableOnlyPdf, coverImage, fallbackView, bindingZalnoLix,
          mainConstraint, bindingOrToolbar, pagesRecyclerView, printButton);
    }
    // id names the first failed lookup at this level. Nested bind failures never reach here
    // because they throw on their own.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
