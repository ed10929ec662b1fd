package viewbinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrTextView;

/**
 * ViewBinding class for the article footer view.
 * <p>
 * The footer contains the following views:
 * 1. {@link #coverImage} - Cover image.
 * 2. {@link #articleTitle} - Article title.
 * 3. {@link #readingTimeGroup} - The group of the reading time image and text.
 * 4. {@link #readingTimeImage} - The image of the reading time icon.
 * 5. {@link #readingTimeText} - The text view displaying the reading time.
 * 6. {@link #nextButton} - The next button.
 * 7. {@link #next} - The "next" text view.
 * <p>
 * This class uses the {@link ViewBinding} interface to implement the functionality of binding views.
 */
public final class ArticleFooterBinding implements ViewBinding {
  /**
   * The root layout of the footer view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The cover image.
   */
  @NonNull
  public final ImageView coverImage;

  /**
   * The article title.
   */
  @NonNull
  public final OrTextView articleTitle;

  /**
   * The root layout of the footer view, same object as {@link #getRoot()}.
   */
  @NonNull
  public final ConstraintLayout readingTimeLayout;

  /**
   * The group containing the reading time image and text.
   */
  @NonNull
  public final Group readingTimeGroup;

  /**
   * The image of the reading time icon.
   */
  @NonNull
  public final AppCompatImageView readingTimeImage;

  /**
   * The text view displaying the reading time.
   */
  @NonNull
  public final OrTextView readingTimeText;

  /**
   * The next button.
   */
  @NonNull
  public final AppCompatImageView nextButton;

  /**
   * The "next" text view.
   */
  @NonNull
  public final OrTextView next;

  /**
   * The separator next to the next button.
   */
  @NonNull
  public final View nextSeparator;

  /**
   * Private constructor for this class to initialize the view objects.
   *
   * @param rootView        The root layout of the article footer view.
   * @param articleTitle    The OrTextView object representing the article title.
   * @param coverImage      The ImageView object representing the cover image.
   * @param next            The OrTextView object representing the "next" text.
   * @param nextButton      The AppCompatImageView object representing the next button.
   * @param nextSeparator   The View object representing the separator next to the next button.
   * @param readingTimeLayout The root layout again.
   * @param readingTimeGroup  The Group containing the reading time icon and text.
   * @param readingTimeImage  The AppCompatImageView object representing the reading time icon in the layout.
   * @param readingTimeText   The OrTextView object representing the reading time text in the layout.
   */
  private ArticleFooterBinding(@NonNull ConstraintLayout rootView,
                               @NonNull OrTextView articleTitle, @NonNull ImageView coverImage, @NonNull OrTextView next, @NonNull AppCompatImageView nextButton, @NonNull View nextSeparator, @NonNull ConstraintLayout readingTimeLayout, @NonNull Group readingTimeGroup,
                               @NonNull AppCompatImageView readingTimeImage, @NonNull OrTextView readingTimeText) {
    this.rootView = rootView;
    this.articleTitle = articleTitle;
    this.coverImage = coverImage;
    this.next = next;
    this.nextButton = nextButton;
    this.nextSeparator = nextSeparator;
    this.readingTimeLayout = readingTimeLayout;
    this.readingTimeGroup = readingTimeGroup;
    this.readingTimeImage = readingTimeImage;
    this.readingTimeText = readingTimeText;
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
   * Method to bind a view to this ViewBinding object.
   *
   * @param rootView The root layout of the view.
   * @return A new instance of this ViewBinding class with the view objects initialized.
   */
  @NonNull
  public static ArticleFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.articleTitle;
      OrTextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }
      id = R.id.coverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }
      id = R.id.next;
      OrTextView next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }
      id = R.id.next_button;
      AppCompatImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }
      id = R.id.next_separator;
      View nextSeparator = ViewBindings.findChildViewById(rootView, id);
      if (nextSeparator == null) {
        break missingId;
      }
      ConstraintLayout readingTimeLayout = (ConstraintLayout) rootView;
      id = R.id.readingTimeGroup;
      Group readingTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (readingTimeGroup == null) {
        break missingId;
      }
      id = R.id.reading_time_image;
      AppCompatImageView readingTimeImage = ViewBindings.findChildViewById(rootView, id);
      if (readingTimeImage == null) {
        break missingId;
      }
      id = R.id.reading_time_text;
      OrTextView readingTimeText = ViewBindings.findChildViewById(rootView, id);
      if (readingTimeText == null) {
        break missingId;
      }

      return new ArticleFooterBinding((ConstraintLayout) rootView, articleTitle, coverImage, next, nextButton, nextSeparator, readingTimeLayout, readingTimeGroup, readingTimeImage, readingTimeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
