package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * ViewBinding class for the reader_tutorials_item layout.
 * <p>
 * This class provides a binding object for the views in reader_tutorials_item. This layout contains among others:
 * 1. {@link #tutorialImage} - The image of the tutorial.
 * 2. {@link #tutorialTitle} - The title of the tutorial.
 * 3. {@link #tutorialDescription} - The description of the tutorial.
 * <p>
 * This class uses the {@link ViewBinding} interface to implement the functionality of binding views.
 */

public final class TutorialItemBinding implements ViewBinding {
  /**
   * The root layout of the item view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView availableArticles;

  @NonNull
  public final TextView tutorialDescription;

  @NonNull
  public final AppCompatImageView tutorialImage;

  @NonNull
  public final TextView tutorialSubtitle;

  @NonNull
  public final TextView tutorialSurtitle;

  @NonNull
  public final TextView tutorialTitle;

  /**
   * Private constructor for this class to initialize the view objects.
   *
   * @param rootView               The root layout of the item view.
   * @param tutorialImage          The AppCompatImageView object representing the layout's image.
   * @param tutorialDescription    The TextView object representing the layout's description.
   * @param tutorialTitle          The TextView object representing the layout's title.
   * @param tutorialSubtitle       The TextView object representing the layout's subtitle.
   * @param tutorialSurtitle       The TextView object representing the layout's surtitle.
   * @param availableArticles      The TextView object representing the layout's available articles.
   */

 private TutorialItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView availableArticles,
                           @NonNull TextView tutorialDescription, @NonNull AppCompatImageView tutorialImage,
                           @NonNull TextView tutorialSubtitle, @NonNull TextView tutorialSurtitle,
                           @NonNull TextView tutorialTitle) {
    this.rootView = rootView;
    this.availableArticles = availableArticles;
    this.tutorialDescription = tutorialDescription;
    this.tutorialImage = tutorialImage;
    this.tutorialSubtitle = tutorialSubtitle;
    this.tutorialSurtitle = tutorialSurtitle;
    this.tutorialTitle = tutorialTitle;
  }

  /**
   * Getter method to access the root layout of the view.
   *
   * @return The root layout of the view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Method to inflate the item view and create a new instance of this binding class.
   *
   * @param inflater The LayoutInflater object used to inflate the view.
   * @param parent   The parent ViewGroup for the inflated view.
   * @param attachToParent Whether the inflated view should be attached to the parent ViewGroup.
   * @return A new instance of this binding class with the inflated view.
   */
  @NonNull
  public static TutorialItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reader_tutorials_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Method to bind the item view to this binding class.
   *
   * @param rootView The root layout of the item view.
   * @return A new instance of this binding class with the view objects initialized.
   */

  @NonNull
  public static TutorialItemBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.available_articles;
      TextView availableArticles = ViewBindings.findChildViewById(rootView, id);
      if (availableArticles == null) {
        break missingId;
      }
      id = R.id.tutorial_description;
      TextView tutorialDescription = ViewBindings.findChildViewById(rootView, id);
      if (tutorialDescription == null) {
        break missingId;
      }
      id = R.id.tutorial_image;
      AppCompatImageView tutorialImage = ViewBindings.findChildViewById(rootView, id);
      if (tutorialImage == null) {
        break missingId;
      }
      id = R.id.tutorial_subtitle;
      TextView tutorialSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialSubtitle == null) {
        break missingId;
      }
      id = R.id.tutorial_surtitle;
      TextView tutorialSurtitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialSurtitle == null) {
        break missingId;
      }
      id = R.id.tutorial_title;
      TextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle == null) {
        break missingId;
      }

      return new TutorialItemBinding((ConstraintLayout) rootView, availableArticles, tutorialDescription,
          tutorialImage, tutorialSubtitle, tutorialSurtitle, tutorialTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
