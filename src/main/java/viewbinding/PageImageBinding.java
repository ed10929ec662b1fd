/*
 * Binds a page layout whose root is a ConstraintLayout holding a PdfZoomView and a ProgressBar,
 * both required. bind looks up the zoom view first and the progress bar second. It returns a
 * binding only when both are present; otherwise it throws with the name of the first absent id.
 */
package viewbinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.zoom.PdfZoomView;

public final class PageImageBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final PdfZoomView pageImage;

  public final ProgressBar pageProgressBar;

  private PageImageBinding(ConstraintLayout rootView, PdfZoomView pageImage,
      ProgressBar pageProgressBar) {
    this.rootView = rootView;
    this.pageImage = pageImage;
    this.pageProgressBar = pageProgressBar;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * findChildViewById is generic, and the typed local inserts a cast. A view with the right id but
   * another class therefore fails with ClassCastException at the assignment, not with the
   * missing-view message.
   */
  public static PageImageBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.page_image;
      PdfZoomView pageImage = ViewBindings.findChildViewById(rootView, id);
      if (pageImage == null) {
        break missingId;
      }

      id = R.id.page_progress_bar;
      ProgressBar pageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (pageProgressBar == null) {
        break missingId;
      }

      return new PageImageBinding((ConstraintLayout) rootView, pageImage, pageProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
