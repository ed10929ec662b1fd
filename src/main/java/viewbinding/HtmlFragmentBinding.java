/*
 * Binds the HTML fragment layout: a ProgressBar, a WebView and a toolbar bound through
 * SummarySearchToolbarBinding. inflateDefault and inflate both build R.layout.or_html_fragment
 * detached and pass its root to bind. bind looks up the children in order and casts the root to
 * ConstraintLayout only once all of them are found.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class HtmlFragmentBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;
    public final ProgressBar progressBar;
    public final SummarySearchToolbarBinding toolbarBinding;
    public final WebView webView;

    private HtmlFragmentBinding(ConstraintLayout rootLayout,
                                ProgressBar progressBar, SummarySearchToolbarBinding toolbarBinding,
                                WebView webView) {
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.toolbarBinding = toolbarBinding;
        this.webView = webView;
    }

    @Override
    public @NonNull
    ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static @NonNull
    HtmlFragmentBinding inflateDefault(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater generates no layout params for the root, and the view comes
        // back unattached.
        return inflate(inflater, null, false);
    }

    public static @NonNull
    HtmlFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.or_html_fragment, parent, false);
        // If attachToParent is true with a null parent, addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull
    HtmlFragmentBinding bind(@NonNull View rootView) {
        // The first missing child breaks out with its id for the error message.
        int id;
        missingId:
        {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The toolbar is bound before the WebView is looked up, so an exception from
            // SummarySearchToolbarBinding.bind propagates first, even when web_view is also
            // absent.
            SummarySearchToolbarBinding toolbarBinding = SummarySearchToolbarBinding.bind(toolbar);

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new HtmlFragmentBinding((ConstraintLayout) rootView, progressBar, toolbarBinding, webView);
        }
        // id is the last id assigned before the break, which is the first child found missing; for
        // a missing WebView that is the web_view id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
