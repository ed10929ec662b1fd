/*
 * Binds the article-list screen built from R.layout.or_articles_fragment. inflate creates the view
 * tree and passes its root to bind, which looks up fourteen required children by ID and hands them
 * to the private constructor. Callers then reach each view through the public final fields and the
 * root through getRoot. If any ID is absent, binding stops with a NullPointerException naming that
 * ID, so a partly filled binding never exists.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class ArticlesFragmentBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the supplied root to it; a root of any other type
   * fails with ClassCastException before the constructor runs.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View appBarSpace;

  @NonNull
  public final ConstraintLayout articlesConstraint;

  @NonNull
  public final RecyclerView articlesRecycler;

  @NonNull
  public final ImageView mainFishEye;

  @NonNull
  public final CardView mainFishEyeCardView;

  @NonNull
  public final TextView mainPdfPageIndicator;

  @NonNull
  public final Group noArticlesGroup;

  @NonNull
  public final ImageView noArticlesImage;

  @NonNull
  public final TextView noArticlesText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView secondFishEye;

  @NonNull
  public final CardView secondFishEyeCardView;

  @NonNull
  public final TextView secondPdfPageIndicator;

  /**
   * Not a view but a nested binding, built by SummarySearchToolbarBinding.bind over the view found
   * under R.id.toolbar, so the toolbar's own children are reached through it.
   */
  @NonNull
  public final SummarySearchToolbarBinding toolbar;

  /**
   * Private, so bind is the only way to create an instance; it stores each reference as given and
   * checks nothing, relying on bind having rejected every null first.
   */
  private ArticlesFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull View appBarSpace,
                                  @NonNull ConstraintLayout articlesConstraint,
                                  @NonNull RecyclerView articlesRecycler, @NonNull ImageView mainFishEye,
                                  @NonNull CardView mainFishEyeCardView, @NonNull TextView mainPdfPageIndicator,
                                  @NonNull Group noArticlesGroup, @NonNull ImageView noArticlesImage,
                                  @NonNull TextView noArticlesText, @NonNull ProgressBar progressBar,
                                  @NonNull ImageView secondFishEye, @NonNull CardView secondFishEyeCardView,
                                  @NonNull TextView secondPdfPageIndicator,
                                  @NonNull SummarySearchToolbarBinding toolbar) {
    this.rootView = rootView;
    this.appBarSpace = appBarSpace;
    this.articlesConstraint = articlesConstraint;
    this.articlesRecycler = articlesRecycler;
    this.mainFishEye = mainFishEye;
    this.mainFishEyeCardView = mainFishEyeCardView;
    this.mainPdfPageIndicator = mainPdfPageIndicator;
    this.noArticlesGroup = noArticlesGroup;
    this.noArticlesImage = noArticlesImage;
    this.noArticlesText = noArticlesText;
    this.progressBar = progressBar;
    this.secondFishEye = secondFishEye;
    this.secondFishEyeCardView = secondFishEyeCardView;
    this.secondPdfPageIndicator = secondPdfPageIndicator;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is always called with attachToParent false, so parent only supplies layout
   * parameters; the root is added by hand when asked. Either way the binding comes from bind, so
   * getRoot returns the inflated root even after it was attached.
   */
  @NonNull
  public static ArticlesFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.or_articles_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup goes through ViewBindings.findChildViewById, which searches below rootView rather
   * than matching rootView itself. The local id always holds the ID of the lookup in progress, so
   * breaking out of the labelled block leaves it on the first view that was not found.
   */
  @NonNull
  public static ArticlesFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.appBarSpace;
      View appBarSpace = ViewBindings.findChildViewById(rootView, id);
      if (appBarSpace == null) {
        break missingId;
      }

      id = R.id.articles_constraint;
      ConstraintLayout articlesConstraint = ViewBindings.findChildViewById(rootView, id);
      if (articlesConstraint == null) {
        break missingId;
      }

      id = R.id.articles_recycler;
      RecyclerView articlesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (articlesRecycler == null) {
        break missingId;
      }

      id = R.id.main_fish_eye;
      ImageView mainFishEye = ViewBindings.findChildViewById(rootView, id);
      if (mainFishEye == null) {
        break missingId;
      }

      id = R.id.main_fish_eye_card_view;
      CardView mainFishEyeCardView = ViewBindings.findChildViewById(rootView, id);
      if (mainFishEyeCardView == null) {
        break missingId;
      }

      id = R.id.main_pdf_page_indicator;
      TextView mainPdfPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (mainPdfPageIndicator == null) {
        break missingId;
      }

      // Field name and resource ID differ here: the Group is looked up under
      // R.id.no_articles_group_ids.
      id = R.id.no_articles_group_ids;
      Group noArticlesGroup = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesGroup == null) {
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

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.second_fish_eye;
      ImageView secondFishEye = ViewBindings.findChildViewById(rootView, id);
      if (secondFishEye == null) {
        break missingId;
      }

      id = R.id.second_fish_eye_card_view;
      CardView secondFishEyeCardView = ViewBindings.findChildViewById(rootView, id);
      if (secondFishEyeCardView == null) {
        break missingId;
      }

      id = R.id.second_pdf_page_indicator;
      TextView secondPdfPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (secondPdfPageIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Found as a plain View because only its nested binding is kept; the null check runs before
      // the nested bind so an absent toolbar is reported under R.id.toolbar.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      SummarySearchToolbarBinding binding_toolbar = SummarySearchToolbarBinding.bind(toolbar);

      return new ArticlesFragmentBinding((ConstraintLayout) rootView, appBarSpace, articlesConstraint,
          articlesRecycler, mainFishEye, mainFishEyeCardView, mainPdfPageIndicator, noArticlesGroup,
          noArticlesImage, noArticlesText, progressBar, secondFishEye, secondFishEyeCardView,
          secondPdfPageIndicator, binding_toolbar);
    }
    // Reached only through a break. Example: if articles_recycler is absent, the first two lookups
    // succeed, id still equals R.id.articles_recycler, getResourceName returns its full
    // package:type/entry name, and the message ends with id/articles_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
