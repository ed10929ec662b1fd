/*
 * Binds the activity's single FrameLayout. inflateDefault or inflate builds
 * R.layout.one_reader_activity, and bind wraps its root, which serves both as the root and as
 * contentLayout.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdarix.onereader.R;

public final class OneReaderActivityBinding implements ViewBinding {

    private final FrameLayout rootView;
    public final FrameLayout contentLayout;

    private OneReaderActivityBinding(FrameLayout rootView, FrameLayout contentLayout) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
    }

    @Override
    public @NonNull
    FrameLayout getRoot() {
        return rootView;
    }

    public static @NonNull
    OneReaderActivityBinding inflateDefault(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull
    OneReaderActivityBinding inflate(@NonNull LayoutInflater inflater,
                                     @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.one_reader_activity, parent, false);
        // If attachToParent is true, parent must be non-null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull
    OneReaderActivityBinding bind(@NonNull View rootView) {
        // No child lookups happen in this method, so this check and the cast below are its only
        // validation.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // contentLayout and the root are the same object. A root that is not a FrameLayout throws
        // ClassCastException at this cast.
        FrameLayout contentLayout = (FrameLayout) rootView;

        return new OneReaderActivityBinding((FrameLayout) rootView, contentLayout);
    }

}
