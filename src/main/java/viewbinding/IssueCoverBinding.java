/*
 * Binds a ConstraintLayout-rooted cover layout: an image, a description text, an open-issue text
 * and an inner ConstraintLayout. Three of the four children are required and abort binding if
 * absent. openIssue is looked up without touching id or the break path, so when it is absent the
 * field is simply null. Code using openIssue must null-check it.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

public final class IssueCoverBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView coverImage;

  public final OrTextView issueDescription;

  /**
   * Null whenever the bound layout has no view with the openIssue id.
   */
  public final TextView openIssue;

  public final ConstraintLayout parentConstraint;

  private IssueCoverBinding(ConstraintLayout rootView, ImageView coverImage,
      OrTextView issueDescription, TextView openIssue,
      ConstraintLayout parentConstraint) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.issueDescription = issueDescription;
    this.openIssue = openIssue;
    this.parentConstraint = parentConstraint;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static IssueCoverBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.issueDescription;
      OrTextView issueDescription = ViewBindings.findChildViewById(rootView, id);
      if (issueDescription == null) {
        break missingId;
      }

      // Not required: may be null.
      TextView openIssue = ViewBindings.findChildViewById(rootView, R.id.openIssue);

      // id is reassigned only for required views, so after the optional lookup it still holds
      // issueDescription until this line.
      id = R.id.parentConstraint;
      ConstraintLayout parentConstraint = ViewBindings.findChildViewById(rootView, id);
      if (parentConstraint == null) {
        break missingId;
      }

      return new IssueCoverBinding((ConstraintLayout) rootView, coverImage, issueDescription,
          openIssue, parentConstraint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
