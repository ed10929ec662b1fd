/*
 * Wraps the view_skip_layout layout, whose root LinearLayout is also its only exposed view, so
 * skipLayout and getRoot return the same object. inflate builds the view and hands it to bind,
 * which does no child lookup, only a null check and a cast.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewSkipLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout skipLayout;

    private ViewSkipLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout skipLayout) {
        this.rootView = rootView;
        this.skipLayout = skipLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSkipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSkipLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; addView attaches later, so bind receives
        // the inflated root rather than the parent.
        View root = inflater.inflate(R.layout.view_skip_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSkipLayoutBinding bind(@NonNull View rootView) {
        // The explicit check fails with a message naming rootView before the cast is reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        LinearLayout skipLayout = (LinearLayout) rootView;

        return new ViewSkipLayoutBinding((LinearLayout) rootView, skipLayout);
    }
}
