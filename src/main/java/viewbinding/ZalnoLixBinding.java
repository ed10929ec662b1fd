/*
 * Binds a ConstraintLayout-rooted layout holding a line image, two RecyclerViews, a constraint
 * Group, an image and a text. The root is reused as container, so container and getRoot() are the
 * same object. The other six children are required and checked in a fixed order.
 * ReaderFragmentBinding calls bind on the view it finds by the flat_plan id, so a failure here
 * also aborts that parent binding.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class ZalnoLixBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, set from the root by a cast rather than by an id lookup.
   */
  public final ConstraintLayout container;

  public final ImageView zalnoLixLine;

  public final RecyclerView zalnoLixRecycler;

  public final RecyclerView miniSummaryRecycler;

  /**
   * A ConstraintLayout Group. Setting its visibility applies to every view it references, which
   * can override the visibility set on those views directly.
   */
  public final Group noArticlesGroupIds;

  public final ImageView noArticlesImage;

  public final TextView noArticlesText;

  private ZalnoLixBinding(ConstraintLayout rootView,
      ConstraintLayout container, ImageView zalnoLixLine,
      RecyclerView zalnoLixRecycler, RecyclerView miniSummaryRecycler,
      Group noArticlesGroupIds, ImageView noArticlesImage,
      TextView noArticlesText) {
    this.rootView = rootView;
    this.container = container;
    this.zalnoLixLine = zalnoLixLine;
    this.zalnoLixRecycler = zalnoLixRecycler;
    this.miniSummaryRecycler = miniSummaryRecycler;
    this.noArticlesGroupIds = noArticlesGroupIds;
    this.noArticlesImage = noArticlesImage;
    this.noArticlesText = noArticlesText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ZalnoLixBinding bind(View rootView) {
    // id holds the last looked-up view id, so a missing view can be reported by name.
    int id;
    missingId: {
      // The cast runs before the first lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even if every child exists. id is still unassigned at this point. That
      // compiles because no break can happen before the first assignment below.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // The ids begin with flat_plan while the fields say zalnoLix; the lookups use the ids as
      // written.
      id = R.id.flat_plan_line;
      ImageView zalnoLixLine = ViewBindings.findChildViewById(rootView, id);
      if (zalnoLixLine == null) {
        break missingId;
      }

      id = R.id.flat_plan_recycler;
      RecyclerView zalnoLixRecycler = ViewBindings.findChildViewById(rootView, id);
      if (zalnoLixRecycler == null) {
        break missingId;
      }

      id = R.id.mini_summary_recycler;
      RecyclerView miniSummaryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (miniSummaryRecycler == null) {
        break missingId;
      }

      id = R.id.no_articles_group_ids;
      Group noArticlesGroupIds = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesGroupIds == null) {
        break missingId;
      }

      id = R.id.no_articles_image;
      ImageView noArticlesImage = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesImage == null) {
        break missingId;
      }

      id = R.id.no_articles_text;
      TextView noArticlesText = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesText == null) {
        break missingId;
      }

      // rootView and container are the same cast root, passed twice.
      return new ZalnoLixBinding((ConstraintLayout) rootView, container, zalnoLixLine,
          zalnoLixRecycler, miniSummaryRecycler, noArticlesGroupIds, noArticlesImage,
          noArticlesText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
