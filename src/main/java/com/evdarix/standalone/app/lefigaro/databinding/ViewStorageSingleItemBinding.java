/*
 * Inflates view_storage_single_item and binds its header text, separator view and spinner into
 * final fields over a LinearLayout root. Both inflate overloads end in bind, which looks the three
 * views up in order and builds the binding only if all are present; otherwise it throws, naming
 * the first missing id.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewStorageSingleItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView header;

    @NonNull
    public final View separator;

    @NonNull
    public final Spinner spinner;

    private ViewStorageSingleItemBinding(@NonNull LinearLayout rootView, @NonNull TextView header,
            @NonNull View separator, @NonNull Spinner spinner) {
        this.rootView = rootView;
        this.header = header;
        this.separator = separator;
        this.spinner = spinner;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewStorageSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and false the view comes back detached, with no parent to build
        // layout params for its root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewStorageSingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only supplies layout params; addView attaches afterwards, so
        // bind receives the inflated view itself.
        View root = inflater.inflate(R.layout.view_storage_single_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewStorageSingleItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that the first missing view can be reported.
        int id;
        // Any break leaves id set to the lookup that failed; the return inside the block is the
        // only successful exit.
        missingId: {
            id = R.id.header;
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = R.id.spinner;
            Spinner spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a LinearLayout.
            return new ViewStorageSingleItemBinding((LinearLayout) rootView, header, separator, spinner);
        }
        // If only spinner is missing, id equals R.id.spinner, and getResourceName turns it into
        // the full resource name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
