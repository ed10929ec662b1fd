/*
 * Binds a toolbar layout whose root is an AppBarLayout. It exposes twelve child views found by id,
 * plus the root itself under the name toolbar. bind casts the root first, then checks each child
 * in a fixed order and throws on the first absent one, naming its resource. ReaderFragmentBinding
 * reaches this class by passing its or_toolbar view, so that view must be an AppBarLayout holding
 * these children.
 */
package viewbinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.summary.view.SummarySearchView;
import com.evdarix.onereader.feature.summary.view.ToolbarSummarySearchResultCounter;

public final class SummarySearchToolbarBinding implements ViewBinding {
  private final AppBarLayout rootView;

  /**
   * The same object as rootView; there is no separate toolbar child.
   */
  public final AppBarLayout toolbar;

  public final AppCompatImageView closeButton;

  /**
   * Guidelines are ConstraintLayout positioning helpers that draw nothing. bind still treats all
   * three as required, so the layout must declare them.
   */
  public final Guideline guideline;

  public final Guideline guidelinePaddingEnd;

  public final Guideline guidelinePaddingStart;

  public final AppCompatImageView logoImage;

  public final ProgressBar readingProgress;

  public final AppCompatImageView searchButton;

  public final ToolbarSummarySearchResultCounter searchResultCounter;

  public final SummarySearchView searchView;

  public final TextView subtitle;

  public final AppCompatImageView summaryButton;

  public final TextView title;

  private SummarySearchToolbarBinding(AppBarLayout rootView,
      AppBarLayout toolbar, AppCompatImageView closeButton,
      Guideline guideline, Guideline guidelinePaddingEnd,
      Guideline guidelinePaddingStart, AppCompatImageView logoImage,
      ProgressBar readingProgress, AppCompatImageView searchButton,
      ToolbarSummarySearchResultCounter searchResultCounter,
      SummarySearchView searchView, TextView subtitle,
      AppCompatImageView summaryButton, TextView title) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.closeButton = closeButton;
    this.guideline = guideline;
    this.guidelinePaddingEnd = guidelinePaddingEnd;
    this.guidelinePaddingStart = guidelinePaddingStart;
    this.logoImage = logoImage;
    this.readingProgress = readingProgress;
    this.searchButton = searchButton;
    this.searchResultCounter = searchResultCounter;
    this.searchView = searchView;
    this.subtitle = subtitle;
    this.summaryButton = summaryButton;
    this.title = title;
  }

  @Override
  public AppBarLayout getRoot() {
    return rootView;
  }

  /**
   * Each call does fresh lookups and returns a new binding; nothing is cached between calls.
   */
  public static SummarySearchToolbarBinding bind(View rootView) {
    // This cast runs before any lookup, so a root that is not an AppBarLayout throws
    // ClassCastException even when every child is present.
    AppBarLayout toolbar = (AppBarLayout) rootView;
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Three Guidelines are checked in a row. A layout lacking all three reports guideline, the
      // first one checked.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline_padding_end;
      Guideline guidelinePaddingEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePaddingEnd == null) {
        break missingId;
      }

      id = R.id.guideline_padding_start;
      Guideline guidelinePaddingStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelinePaddingStart == null) {
        break missingId;
      }

      id = R.id.logo_image;
      AppCompatImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.reading_progress;
      ProgressBar readingProgress = ViewBindings.findChildViewById(rootView, id);
      if (readingProgress == null) {
        break missingId;
      }

      id = R.id.search_button;
      AppCompatImageView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      // The counter and the search view use the app's own view classes. The typed assignment
      // throws ClassCastException if the id belongs to a view of another class.
      id = R.id.search_result_counter;
      ToolbarSummarySearchResultCounter searchResultCounter = ViewBindings.findChildViewById(rootView, id);
      if (searchResultCounter == null) {
        break missingId;
      }

      id = R.id.search_view;
      SummarySearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.summary_button;
      AppCompatImageView summaryButton = ViewBindings.findChildViewById(rootView, id);
      if (summaryButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is passed twice, as rootView for getRoot and as toolbar, so both fields refer to
      // the same AppBarLayout.
      return new SummarySearchToolbarBinding((AppBarLayout) rootView, toolbar, closeButton,
          guideline, guidelinePaddingEnd, guidelinePaddingStart, logoImage, readingProgress,
          searchButton, searchResultCounter, searchView, subtitle, summaryButton, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
