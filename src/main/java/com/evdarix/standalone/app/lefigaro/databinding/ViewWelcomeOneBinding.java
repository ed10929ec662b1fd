/*
 * Inflates view_welcome_one and exposes its two TextViews, welcomeConnect and welcomeCreate, over
 * a LinearLayout root. inflate delegates to bind, which needs both views and throws at the first
 * one it cannot find.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewWelcomeOneBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView welcomeConnect;

    @NonNull
    public final TextView welcomeCreate;

    private ViewWelcomeOneBinding(@NonNull LinearLayout rootView, @NonNull TextView welcomeConnect,
            @NonNull TextView welcomeCreate) {
        this.rootView = rootView;
        this.welcomeConnect = welcomeConnect;
        this.welcomeCreate = welcomeCreate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewWelcomeOneBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false give a detached view with no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewWelcomeOneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching through addView rather than the inflater keeps the returned view the inflated
        // root, so bind casts the right object.
        View root = inflater.inflate(R.layout.view_welcome_one, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewWelcomeOneBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that the first missing view can be reported.
        int id;
        // Lookups run connect then create, so when both are absent only welcome_connect is
        // reported.
        missingId: {
            id = R.id.welcome_connect;
            TextView welcomeConnect = ViewBindings.findChildViewById(rootView, id);
            if (welcomeConnect == null) {
                break missingId;
            }

            id = R.id.welcome_create;
            TextView welcomeCreate = ViewBindings.findChildViewById(rootView, id);
            if (welcomeCreate == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a LinearLayout.
            return new ViewWelcomeOneBinding((LinearLayout) rootView, welcomeConnect, welcomeCreate);
        }
        // Turns the stored integer id into its resource name, so the exception names the absent
        // view instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
