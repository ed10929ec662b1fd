package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.evdarix.onereader.feature.base.view.OrWebView;

/**
 * ViewBinding class for WebView.
 * <p>
 * This class provides a binding object for a layout whose root is an OrWebView.
 * <p>
 * This class uses the {@link ViewBinding} interface to implement the functionality of binding views.
 */
public final class WebViewBinding implements ViewBinding {
  /**
   * The root OrWebView object.
   */
  @NonNull
  private final OrWebView rootView;

  /**
   * The OrWebView object representing the OrWebView in the layout.
   */
  @NonNull
  public final OrWebView webView;

  /**
   * Private constructor for this class to initialize the view object.
   *
   * @param rootView The root OrWebView object.
   * @param webView  The OrWebView object representing the OrWebView in the layout.
   */
  private WebViewBinding(@NonNull OrWebView rootView, @NonNull OrWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  /**
   * Getter method to access the root OrWebView object.
   *
   * @return The root OrWebView object.
   */
  @Override
  @NonNull
  public OrWebView getRoot() {
    return rootView;
  }

  /**
   * Method to bind the WebView view to this binding class.
   *
   * @param rootView The root WebView object.
   * @return A new instance of this binding class with the view object initialized.
   */
  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    OrWebView rootWebView = (OrWebView) rootView;

    return new WebViewBinding(rootWebView, rootWebView);
  }
}
