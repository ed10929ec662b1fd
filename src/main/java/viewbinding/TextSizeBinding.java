/*
 * Binds the text-size control views in a view the caller has already inflated; only bind is
 * offered. It requires a separator view and three AppCompatImageViews under the root, checked in a
 * fixed order, and it keeps the root as a plain View with no cast.
 */
package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class TextSizeBinding implements ViewBinding {

    private final View rootView;
    public final View bottomSeparator;
    public final AppCompatImageView letterSizeImage;
    public final AppCompatImageView minusImage;
    public final AppCompatImageView plusImage;

    private TextSizeBinding(View rootView, View bottomSeparator, AppCompatImageView letterSizeImage,
                            AppCompatImageView minusImage, AppCompatImageView plusImage) {
        this.rootView = rootView;
        this.bottomSeparator = bottomSeparator;
        this.letterSizeImage = letterSizeImage;
        this.minusImage = minusImage;
        this.plusImage = plusImage;
    }

    @Override
    public @NonNull
    View getRoot() {
        return rootView;
    }

    public static @NonNull
    TextSizeBinding bind(@NonNull View rootView) {
        // The first missing child breaks out with its id for the error message.
        int id;
        missingId:
        {
            id = R.id.article_personalize_text_size_bottom_separator;
            // Held as a plain View, so a view of any type with this id is accepted.
            View bottomSeparator = ViewBindings.findChildViewById(rootView, id);
            if (bottomSeparator == null) {
                break missingId;
            }

            id = R.id.letter_size_image;
            // These three images must be AppCompatImageView or a subclass; a plain ImageView with
            // one of these ids fails with ClassCastException at the assignment.
            AppCompatImageView letterSizeImage = ViewBindings.findChildViewById(rootView, id);
            if (letterSizeImage == null) {
                break missingId;
            }

            id = R.id.minus_image;
            AppCompatImageView minusImage = ViewBindings.findChildViewById(rootView, id);
            if (minusImage == null) {
                break missingId;
            }

            id = R.id.plus_image;
            AppCompatImageView plusImage = ViewBindings.findChildViewById(rootView, id);
            if (plusImage == null) {
                break missingId;
            }

            // There is no cast on the root, unlike the fragment bindings, so the only failures are
            // a missing or mistyped child.
            return new TextSizeBinding(rootView, bottomSeparator, letterSizeImage, minusImage, plusImage);
        }
        // id holds the id of the first absent child, and it is turned into its full resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
