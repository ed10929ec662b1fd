/*
 * Holds typed references to a bar of bookmark, listen, personalize and share buttons, plus the
 * personalize widget container and its background view. The class offers only bind, so the layout
 * must be inflated elsewhere and its root handed in. bind resolves sixteen child IDs in a fixed
 * order and, when all are found, passes them to the private constructor in that same order. The
 * first absent ID stops binding with a NullPointerException naming it, and no instance is created.
 */
package viewbinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * ViewBinding class for the bookmark bar view.
 * <p>
 * Contains among others the following views:
 * 1. {@link #bookmarkConstraint} - Bookmark button container.
 * 2. {@link #bookmarkIcon} - Bookmark icon.
 * 3. {@link #bookmarkText} - Bookmark label.
 * 4. {@link #listenConstraint} - Listen button container.
 * 5. {@link #listenIcon} - Listen icon.
 * 6. {@link #listenProgressBar} - Listen progress bar.
 * 7. {@link #personalizeConstraint} - Personalize button container.
 * 8. {@link #personalizeText} - Personalize label.
 * 9. {@link #personalizeIcon} - Personalize icon.
 * 10. {@link #shareConstraint} - Share button container.
 * 11. {@link #shareText} - Share label.
 * 12. {@link #shareIcon} - Share icon.
 * <p>
 * This class uses the {@link ViewBinding} interface to implement the functionality of binding views.
 */

public final class BookmarkBarBinding implements ViewBinding {
  /**
   * Kept as a plain View, unlike the ConstraintLayout root of ArticlesFragmentBinding, so bind
   * never casts the root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ConstraintLayout bookmarkConstraint;

  @NonNull
  public final AppCompatImageView bookmarkIcon;

  @NonNull
  public final TextView bookmarkText;

  @NonNull
  public final ConstraintLayout listenConstraint;

  @NonNull
  public final AppCompatImageView listenIcon;

  /**
   * Required like every other field: bind fails if the layout lacks this view, whatever its
   * visibility, since lookup by ID ignores visibility.
   */
  @NonNull
  public final ProgressBar listenProgressBar;

  @NonNull
  public final TextView listenText;

  @NonNull
  public final ConstraintLayout personalizeBottomButtons;

  @NonNull
  public final ConstraintLayout personalizeConstraint;

  @NonNull
  public final AppCompatImageView personalizeIcon;

  @NonNull
  public final TextView personalizeText;

  /**
   * Declared as a plain View, so any view class under this ID is accepted; for the typed fields a
   * view of the wrong class under the right ID fails with ClassCastException at its assignment in
   * bind, not with the missing-ID exception.
   */
  @NonNull
  public final View personalizeWidgetBackgroundView;

  @NonNull
  public final ConstraintLayout personalizeWidgetContainer;

  @NonNull
  public final ConstraintLayout shareConstraint;

  @NonNull
  public final AppCompatImageView shareIcon;

  @NonNull
  public final TextView shareText;

  /**
   * Private, so instances only come from bind; the arguments are stored unchanged and unchecked,
   * which is why the non-null guarantee depends on bind's checks.
   */
  private BookmarkBarBinding(@NonNull View rootView, @NonNull ConstraintLayout bookmarkConstraint,
                             @NonNull AppCompatImageView bookmarkIcon, @NonNull TextView bookmarkText,
                             @NonNull ConstraintLayout listenConstraint,
                             @NonNull AppCompatImageView listenIcon,
                             @NonNull ProgressBar listenProgressBar, @NonNull TextView listenText,
                             @NonNull ConstraintLayout personalizeBottomButtons,
                             @NonNull ConstraintLayout personalizeConstraint,
                             @NonNull AppCompatImageView personalizeIcon,
                             @NonNull TextView personalizeText,
                             @NonNull View personalizeWidgetBackgroundView,
                             @NonNull ConstraintLayout personalizeWidgetContainer,
                             @NonNull ConstraintLayout shareConstraint,
                             @NonNull AppCompatImageView shareIcon, @NonNull TextView shareText) {
    this.rootView = rootView;
    this.bookmarkConstraint = bookmarkConstraint;
    this.bookmarkIcon = bookmarkIcon;
    this.bookmarkText = bookmarkText;
    this.listenConstraint = listenConstraint;
    this.listenIcon = listenIcon;
    this.listenProgressBar = listenProgressBar;
    this.listenText = listenText;
    this.personalizeBottomButtons = personalizeBottomButtons;
    this.personalizeConstraint = personalizeConstraint;
    this.personalizeIcon = personalizeIcon;
    this.personalizeText = personalizeText;
    this.personalizeWidgetBackgroundView = personalizeWidgetBackgroundView;
    this.personalizeWidgetContainer = personalizeWidgetContainer;
    this.shareConstraint = shareConstraint;
    this.shareIcon = shareIcon;
    this.shareText = shareText;
  }

  /**
   * Returns the same view that was passed to bind, without any new lookup.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Each ID is searched below rootView with ViewBindings.findChildViewById; the root itself is
   * never matched, so the root's own ID does not count as one of the sixteen.
   */
  @NonNull
  public static BookmarkBarBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a failed check it still holds the ID that was not
    // found.
    int id;
    // Every failed check breaks out of this block and skips the return; leaving the block that way
    // is the only route to the exception below.
    missingId:
    {
      id = R.id.bookmark_constraint;
      ConstraintLayout bookmarkConstraint = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkConstraint == null) {
        break missingId;
      }

      id = R.id.bookmark_icon;
      AppCompatImageView bookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkIcon == null) {
        break missingId;
      }

      id = R.id.bookmark_text;
      TextView bookmarkText = ViewBindings.findChildViewById(rootView, id);
      if (bookmarkText == null) {
        break missingId;
      }

      id = R.id.listen_constraint;
      ConstraintLayout listenConstraint = ViewBindings.findChildViewById(rootView, id);
      if (listenConstraint == null) {
        break missingId;
      }

      id = R.id.listen_icon;
      AppCompatImageView listenIcon = ViewBindings.findChildViewById(rootView, id);
      if (listenIcon == null) {
        break missingId;
      }

      id = R.id.listen_progress_bar;
      ProgressBar listenProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (listenProgressBar == null) {
        break missingId;
      }

      id = R.id.listen_text;
      TextView listenText = ViewBindings.findChildViewById(rootView, id);
      if (listenText == null) {
        break missingId;
      }

      // Lookups follow the constructor's parameter order, so when several IDs are absent only the
      // first in this order is reported.
      id = R.id.personalize_bottom_buttons;
      ConstraintLayout personalizeBottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (personalizeBottomButtons == null) {
        break missingId;
      }

      id = R.id.personalize_constraint;
      ConstraintLayout personalizeConstraint = ViewBindings.findChildViewById(rootView, id);
      if (personalizeConstraint == null) {
        break missingId;
      }

      id = R.id.personalize_icon;
      AppCompatImageView personalizeIcon = ViewBindings.findChildViewById(rootView, id);
      if (personalizeIcon == null) {
        break missingId;
      }

      id = R.id.personalize_text;
      TextView personalizeText = ViewBindings.findChildViewById(rootView, id);
      if (personalizeText == null) {
        break missingId;
      }

      id = R.id.personalize_widget_background_view;
      View personalizeWidgetBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (personalizeWidgetBackgroundView == null) {
        break missingId;
      }

      id = R.id.personalize_widget_container;
      ConstraintLayout personalizeWidgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (personalizeWidgetContainer == null) {
        break missingId;
      }

      id = R.id.share_constraint;
      ConstraintLayout shareConstraint = ViewBindings.findChildViewById(rootView, id);
      if (shareConstraint == null) {
        break missingId;
      }

      id = R.id.share_icon;
      AppCompatImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.share_text;
      TextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null, which is what lets every field be
      // marked NonNull.
      return new BookmarkBarBinding(rootView, bookmarkConstraint, bookmarkIcon, bookmarkText,
          listenConstraint, listenIcon, listenProgressBar, listenText, personalizeBottomButtons,
          personalizeConstraint, personalizeIcon, personalizeText,
          personalizeWidgetBackgroundView, personalizeWidgetContainer, shareConstraint, shareIcon,
          shareText);
    }
    // Example: if the layout has bookmark_constraint but no bookmark_icon, id is left at
    // R.id.bookmark_icon, getResourceName gives its package:type/entry name, and the message ends
    // with id/bookmark_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
