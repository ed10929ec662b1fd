package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

/**
 * ViewBinding class for the reader_tutorials_fragment layout.
 * <p>
 * The view contains a {@link #tutorialRecycler} inside a {@link #recyclerCardView},
 * a {@link #closeButton} and a {@link #skipButton}.
 * <p>
 * This class uses the {@link ViewBinding} interface to implement the functionality of binding views.
 */
public final class TutorialsFragmentBinding implements ViewBinding {
  /**
   * The root layout of the fragment view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The close button.
   */
  @NonNull
  public final AppCompatImageView closeButton;

  /**
   * The card view of the recycler.
   */
  @NonNull
  public final CardView recyclerCardView;

  /**
   * The skip button.
   */
  @NonNull
  public final TextView skipButton;
  @NonNull
  public final RecyclerView tutorialRecycler;

  /**
   * Private constructor for this class to initialize the view objects.
   *
   * @param rootView The root layout of the fragment view.
   * @param closeButton The AppCompatImageView object representing the close button.
   * @param recyclerCardView The CardView object representing the card view of the recycler.
   * @param skipButton The TextView object representing the skip button.
   * @param tutorialRecycler The RecyclerView object representing the tutorials recycler.
   */
  private TutorialsFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView closeButton,
                                   @NonNull CardView recyclerCardView,
                                   @NonNull TextView skipButton, @NonNull RecyclerView tutorialRecycler) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.recyclerCardView = recyclerCardView;
    this.skipButton = skipButton;
    this.tutorialRecycler = tutorialRecycler;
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
   * Method to inflate the view and create a new instance of this binding class.
   *
   * @param inflater The LayoutInflater object used to inflate the view.
   * @param parent   The parent ViewGroup for the inflated view.
   * @param attachToParent Whether the inflated view should be attached to the parent ViewGroup.
   * @return A new instance of this binding class with the inflated view.
   */
  @NonNull
  public static TutorialsFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reader_tutorials_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Method to bind the view to this binding class.
   *
   * @param rootView The root layout of the view.
   * @return A new instance of this binding class with the view objects initialized.
   */
  @NonNull
  public static TutorialsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.recycler_card_view;
      CardView recyclerCardView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCardView == null) {
        break missingId;
      }
      id = R.id.skip_button;
      TextView skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }
      id = R.id.tutorial_recycler;
      RecyclerView tutorialRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tutorialRecycler == null) {
        break missingId;
      }

      return new TutorialsFragmentBinding((ConstraintLayout) rootView, closeButton, recyclerCardView, skipButton, tutorialRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
