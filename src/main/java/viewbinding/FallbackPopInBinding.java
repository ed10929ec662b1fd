/*
 * Binds the fallback overlay views by inflating R.layout.or_fallback_view straight into a caller's
 * container and then searching that container, which becomes the binding's root. bind requires a
 * PopInView and a ProgressBar under the root and throws naming the first one that is absent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.PopInView;

public final class FallbackPopInBinding implements ViewBinding {

    private final View rootView;
    public final PopInView popInView;
    public final ProgressBar progressBar;

    private FallbackPopInBinding(View rootView, PopInView popInView, ProgressBar progressBar) {
        this.rootView = rootView;
        this.popInView = popInView;
        this.progressBar = progressBar;
    }

    @Override
    public @NonNull
    View getRoot() {
        return rootView;
    }

    public static @NonNull
    FallbackPopInBinding inflate(@NonNull LayoutInflater inflater,
                                 @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the layout's children to parent, which is why bind is
        // given parent to search.
        inflater.inflate(R.layout.or_fallback_view, parent);
        return bind(parent);
    }

    public static @NonNull
    FallbackPopInBinding bind(@NonNull View rootView) {
        // The first missing child breaks out with its id for the error message.
        int id;
        missingId:
        {
            id = R.id.fallback_popin_view;
            PopInView popInView = ViewBindings.findChildViewById(rootView, id);
            if (popInView == null) {
                break missingId;
            }

            // Checked only once the PopInView has been found, so when both views are absent the
            // error names fallback_popin_view.
            id = R.id.fallback_progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // rootView is stored uncast, so any View type works as the root.
            return new FallbackPopInBinding(rootView, popInView, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
