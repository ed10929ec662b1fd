/*
 * Binds a two-page spread item view that the caller has already inflated, exposing left and right
 * page images, an indicator and a selection image. bind looks up the four children in order and
 * casts the root to ConstraintLayout between the first and second lookups. It builds the binding
 * only when all four are found. The root doubles as contentLayout, so both fields refer to the
 * same view.
 */
package viewbinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class PageSpreadBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;
    public final ImageView leftPageImage;
    public final ConstraintLayout contentLayout;
    public final TextView pageIndicator;
    public final ImageView rightPageImage;
    public final ImageView selectedImage;

    public static @NonNull
    PageSpreadBinding bind(@NonNull View rootView) {
        // The first missing child breaks out with its id for the error message.
        int id;
        missingId:
        {
            id = R.id.left_page_image;
            ImageView leftPageImage = ViewBindings.findChildViewById(rootView, id);
            if (leftPageImage == null) {
                break missingId;
            }

            // The cast sits after the left image lookup, so a missing left_page_image is reported
            // by name before a root of the wrong type can raise ClassCastException.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.page_indicator;
            TextView pageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) {
                break missingId;
            }

            id = R.id.right_page_image;
            ImageView rightPageImage = ViewBindings.findChildViewById(rootView, id);
            if (rightPageImage == null) {
                break missingId;
            }

            // PageItemBinding looks up the same selected id name.
            id = R.id.selected;
            ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
            if (selectedImage == null) {
                break missingId;
            }

            // The root is cast a second time here, and both casts yield the same object.
            return new PageSpreadBinding((ConstraintLayout) rootView, leftPageImage, contentLayout, pageIndicator,
                    rightPageImage, selectedImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public @NonNull
    ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Private, so bind above is the only way to create an instance.
     */
    private PageSpreadBinding(ConstraintLayout rootLayout, ImageView leftPageImage,
                              ConstraintLayout contentLayout, TextView pageIndicator,
                              ImageView rightPageImage, ImageView selectedImage) {
        this.rootLayout = rootLayout;
        this.leftPageImage = leftPageImage;
        this.contentLayout = contentLayout;
        this.pageIndicator = pageIndicator;
        this.rightPageImage = rightPageImage;
        this.selectedImage = selectedImage;
    }
}
