/*
 * Binds one page item view that the caller has already inflated; there is no inflate method, so
 * bind is the only entry point. The root must be a ConstraintLayout and doubles as contentLayout.
 * bind requires three children beneath it and throws with the resource name of the first absent
 * one.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class PageItemBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;
    public final ConstraintLayout contentLayout;
    public final AppCompatImageView pageImage;
    public final TextView pageIndicator;
    public final ImageView selectedImage;

    private PageItemBinding(ConstraintLayout rootLayout,
                            ConstraintLayout contentLayout, AppCompatImageView pageImage,
                            TextView pageIndicator, ImageView selectedImage) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.pageImage = pageImage;
        this.pageIndicator = pageIndicator;
        this.selectedImage = selectedImage;
    }

    @Override
    public @NonNull
    ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static @NonNull
    PageItemBinding bind(@NonNull View rootView) {
        // The first missing child breaks out with its id for the error message.
        int id;
        missingId:
        {
            // This cast runs before any lookup, so a root of the wrong type fails with
            // ClassCastException even when children are also missing. contentLayout and the root
            // end up as the same object.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.page_image;
            AppCompatImageView pageImage = ViewBindings.findChildViewById(rootView, id);
            if (pageImage == null) {
                break missingId;
            }

            // PageSpreadBinding looks up page_indicator and selected by the same id names.
            id = R.id.page_indicator;
            TextView pageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) {
                break missingId;
            }

            id = R.id.selected;
            ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
            if (selectedImage == null) {
                break missingId;
            }

            return new PageItemBinding((ConstraintLayout) rootView, contentLayout, pageImage, pageIndicator,
                    selectedImage);
        }
        // Reached only through break, so id holds the id of the first absent child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
