/*
 * Binds a loading skeleton made of placeholder views. bind finds four line views, a separator and
 * an inner ShimmerFrameLayout under a FrameLayout root, then passes them to the constructor. Each
 * id carries the or_summary_loading prefix while the fields drop it. Lookups run first, fourth,
 * second, separator, shimmer layout, third, and the first missing id ends binding with a
 * NullPointerException naming it.
 */
package viewbinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.shimer.ShimmerFrameLayout;

public final class SummaryLoadingBinding implements ViewBinding {
  /**
   * The outer FrameLayout; the ShimmerFrameLayout here is a child found by id, not the root,
   * unlike in RubricLoadingBinding.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View summaryLoadingFirstLine;

  @NonNull
  public final View summaryLoadingFourthLine;

  @NonNull
  public final View summaryLoadingSecondLine;

  @NonNull
  public final View summaryLoadingSeparator;

  /**
   * Found by or_summary_loading_shimmer_layout; a view with that id of any other class fails with
   * ClassCastException at the lookup's assignment.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final View summaryLoadingThirdLine;

  /**
   * Parameter order follows the lookup order in bind, not first-to-fourth. Positional arguments
   * must match this list exactly, because swapping two View parameters would still compile.
   */
  private SummaryLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull View summaryLoadingFirstLine, @NonNull View summaryLoadingFourthLine,
      @NonNull View summaryLoadingSecondLine, @NonNull View summaryLoadingSeparator,
      @NonNull ShimmerFrameLayout shimmerLayout, @NonNull View summaryLoadingThirdLine) {
    this.rootView = rootView;
    this.summaryLoadingFirstLine = summaryLoadingFirstLine;
    this.summaryLoadingFourthLine = summaryLoadingFourthLine;
    this.summaryLoadingSecondLine = summaryLoadingSecondLine;
    this.summaryLoadingSeparator = summaryLoadingSeparator;
    this.shimmerLayout = shimmerLayout;
    this.summaryLoadingThirdLine = summaryLoadingThirdLine;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryLoadingBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the shared error below with the missing id.
    int id;
    // Example: if only the third line is missing, all five earlier lookups succeed and the error
    // names or_summary_loading_third_line.
    missingId: {
      id = R.id.or_summary_loading_first_line;
      View summaryLoadingFirstLine = ViewBindings.findChildViewById(rootView, id);
      if (summaryLoadingFirstLine == null) {
        break missingId;
      }

      id = R.id.or_summary_loading_fourth_line;
      View summaryLoadingFourthLine = ViewBindings.findChildViewById(rootView, id);
      if (summaryLoadingFourthLine == null) {
        break missingId;
      }

      id = R.id.or_summary_loading_second_line;
      View summaryLoadingSecondLine = ViewBindings.findChildViewById(rootView, id);
      if (summaryLoadingSecondLine == null) {
        break missingId;
      }

      id = R.id.or_summary_loading_separator;
      View summaryLoadingSeparator = ViewBindings.findChildViewById(rootView, id);
      if (summaryLoadingSeparator == null) {
        break missingId;
      }

      id = R.id.or_summary_loading_shimmer_layout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = R.id.or_summary_loading_third_line;
      View summaryLoadingThirdLine = ViewBindings.findChildViewById(rootView, id);
      if (summaryLoadingThirdLine == null) {
        break missingId;
      }

      // The root is cast only here, after all six children were found.
      return new SummaryLoadingBinding((FrameLayout) rootView, summaryLoadingFirstLine,
          summaryLoadingFourthLine, summaryLoadingSecondLine, summaryLoadingSeparator,
          shimmerLayout, summaryLoadingThirdLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
