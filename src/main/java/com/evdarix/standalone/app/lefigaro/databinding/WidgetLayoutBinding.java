/*
 * Wraps widget_layout, whose root AdapterViewFlipper is also its single exposed view, so
 * widgetView and getRoot return the same object. bind does no child lookup; it only checks for
 * null and casts.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evdarix.standalone.app.lefigaro.R;

public final class WidgetLayoutBinding implements ViewBinding {
    @NonNull
    private final AdapterViewFlipper rootView;

    @NonNull
    public final AdapterViewFlipper widgetView;

    private WidgetLayoutBinding(@NonNull AdapterViewFlipper rootView, @NonNull AdapterViewFlipper widgetView) {
        this.rootView = rootView;
        this.widgetView = widgetView;
    }

    @Override
    @NonNull
    public AdapterViewFlipper getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false and then calling addView keeps the returned view the flipper
        // itself, not the parent.
        View root = inflater.inflate(R.layout.widget_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetLayoutBinding bind(@NonNull View rootView) {
        // The explicit check fails with a message naming rootView before the cast runs.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the root is not an AdapterViewFlipper.
        AdapterViewFlipper widgetView = (AdapterViewFlipper) rootView;

        return new WidgetLayoutBinding((AdapterViewFlipper) rootView, widgetView);
    }
}
