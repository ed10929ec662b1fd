package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * ViewBinding class for RecyclerView.
 * <p>
 * This class provides a binding object for a layout whose root is a RecyclerView.
 * <p>
 * This class uses the {@link ViewBinding} interface to implement the functionality of binding views.
 */
public final class RecyclerViewBinding implements ViewBinding {
  /**
   * The root RecyclerView object.
   */
  @NonNull
  private final RecyclerView rootView;

  /**
   * The RecyclerView object representing the RecyclerView in the layout.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private constructor for this class to initialize the view object.
   *
   * @param rootView     The root RecyclerView object.
   * @param recyclerView The RecyclerView object representing the RecyclerView in the layout.
   */
  private RecyclerViewBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  /**
   * Getter method to access the root RecyclerView object.
   *
   * @return The root RecyclerView object.
   */
  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  /**
   * Method to bind the RecyclerView view to a new instance of this binding class.
   *
   * @param rootView The root RecyclerView object.
   * @return A new instance of this binding class with the view object initialized.
   */
  public static RecyclerViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView rootRecyclerView = (RecyclerView) rootView;

    return new RecyclerViewBinding(rootRecyclerView, rootRecyclerView);
  }
}
