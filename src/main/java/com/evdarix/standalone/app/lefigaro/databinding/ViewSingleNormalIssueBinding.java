/*
 * Inflates the view_single_normal_issue layout and resolves its six required child views into
 * final fields, so callers get typed access without repeated lookups. Both inflate overloads end
 * in bind, which looks the views up in a fixed order and builds the instance only when every one
 * is found. The root is held privately and returned by getRoot as the RelativeLayout the view is
 * cast to. Each call to inflate or bind yields a new binding over the views it was given and keeps
 * no other state.
 */
package com.evdarix.standalone.app.lefigaro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.standalone.app.lefigaro.R;

public final class ViewSingleNormalIssueBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View singleIssueClickable;

    @NonNull
    public final TextView singleIssueDate;

    @NonNull
    public final ImageView singleIssueDownloaded;

    @NonNull
    public final ImageView singleIssueImage;

    @NonNull
    public final FrameLayout singleIssueImageLayout;

    @NonNull
    public final LinearLayout singleIssueLayout;

    private ViewSingleNormalIssueBinding(@NonNull RelativeLayout rootView, @NonNull View singleIssueClickable,
            @NonNull TextView singleIssueDate, @NonNull ImageView singleIssueDownloaded,
            @NonNull ImageView singleIssueImage, @NonNull FrameLayout singleIssueImageLayout,
            @NonNull LinearLayout singleIssueLayout) {
        this.rootView = rootView;
        this.singleIssueClickable = singleIssueClickable;
        this.singleIssueDate = singleIssueDate;
        this.singleIssueDownloaded = singleIssueDownloaded;
        this.singleIssueImage = singleIssueImage;
        this.singleIssueImageLayout = singleIssueImageLayout;
        this.singleIssueLayout = singleIssueLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSingleNormalIssueBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with false returns a detached view, and no parent is there to build layout
        // params for its root from the XML.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSingleNormalIssueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false even when attaching is asked for means the parent only supplies
        // layout params; addView attaches afterwards, so the view handed to bind is the inflated
        // root, not the parent.
        View root = inflater.inflate(R.layout.view_single_normal_issue, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSingleNormalIssueBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that the first missing view can be reported.
        int id;
        // Any failed lookup breaks out of this labeled block to the error code below and skips
        // construction, so reaching the return means all six views were found.
        missingId: {
            id = R.id.single_issue_clickable;
            View singleIssueClickable = ViewBindings.findChildViewById(rootView, id);
            if (singleIssueClickable == null) {
                break missingId;
            }

            id = R.id.single_issue_date;
            TextView singleIssueDate = ViewBindings.findChildViewById(rootView, id);
            if (singleIssueDate == null) {
                break missingId;
            }

            id = R.id.single_issue_downloaded;
            ImageView singleIssueDownloaded = ViewBindings.findChildViewById(rootView, id);
            if (singleIssueDownloaded == null) {
                break missingId;
            }

            id = R.id.single_issue_image;
            ImageView singleIssueImage = ViewBindings.findChildViewById(rootView, id);
            if (singleIssueImage == null) {
                break missingId;
            }

            id = R.id.single_issue_image_layout;
            FrameLayout singleIssueImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (singleIssueImageLayout == null) {
                break missingId;
            }

            id = R.id.single_issue_layout;
            LinearLayout singleIssueLayout = ViewBindings.findChildViewById(rootView, id);
            if (singleIssueLayout == null) {
                break missingId;
            }

            // The cast throws ClassCastException when rootView is not a RelativeLayout, for
            // example a view from another layout passed to bind.
            return new ViewSingleNormalIssueBinding((RelativeLayout) rootView, singleIssueClickable, singleIssueDate,
                    singleIssueDownloaded, singleIssueImage, singleIssueImageLayout, singleIssueLayout);
        }
        // id still holds the failing lookup, so if single_issue_image is missing the message names
        // that id and the two later lookups are never tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
