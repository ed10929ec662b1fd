/*
 * Inflates widget_item and binds its date, image, title and an inner widgetItem RelativeLayout
 * under a FrameLayout root. inflate delegates to bind, which finds the four views in order and
 * builds the binding only when all exist; otherwise it throws NullPointerException naming the
 * first missing id. widgetItem is looked up among the root's children, so it is a view nested
 * under the frame, and getRoot returns the outer frame, not widgetItem.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class WidgetItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView widgetDate;

    @NonNull
    public final ImageView widgetImage;

    @NonNull
    public final RelativeLayout widgetItem;

    @NonNull
    public final TextView widgetTitle;

    private WidgetItemBinding(@NonNull FrameLayout rootView, @NonNull TextView widgetDate,
            @NonNull ImageView widgetImage, @NonNull RelativeLayout widgetItem, @NonNull TextView widgetTitle) {
        this.rootView = rootView;
        this.widgetDate = widgetDate;
        this.widgetImage = widgetImage;
        this.widgetItem = widgetItem;
        this.widgetTitle = widgetTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetItemBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false leave the view detached, and no parent builds layout params for
        // its root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WidgetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params; addView does the attaching, so bind receives the
        // inflated FrameLayout rather than the parent.
        View root = inflater.inflate(R.layout.widget_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WidgetItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that the first missing view can be reported.
        int id;
        // Each lookup stores its id before searching, so a break carries the failing id out of
        // this labeled block to the error code.
        missingId: {
            id = R.id.widget_date;
            TextView widgetDate = ViewBindings.findChildViewById(rootView, id);
            if (widgetDate == null) {
                break missingId;
            }

            id = R.id.widget_image;
            ImageView widgetImage = ViewBindings.findChildViewById(rootView, id);
            if (widgetImage == null) {
                break missingId;
            }

            id = R.id.widget_item;
            RelativeLayout widgetItem = ViewBindings.findChildViewById(rootView, id);
            if (widgetItem == null) {
                break missingId;
            }

            id = R.id.widget_title;
            TextView widgetTitle = ViewBindings.findChildViewById(rootView, id);
            if (widgetTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException when rootView is not a FrameLayout.
            return new WidgetItemBinding((FrameLayout) rootView, widgetDate, widgetImage, widgetItem, widgetTitle);
        }
        // Example: widget_date is found, widget_image is null, the block is left with id equal to
        // R.id.widget_image, and widget_item and widget_title are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
