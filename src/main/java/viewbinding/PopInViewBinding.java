/*
 * Binds the pop-in card views by inflating R.layout.or_popin_view directly into a caller's
 * container, which then serves as the binding's root. inflate attaches the layout into parent and
 * calls bind on parent, so the children are searched for in that container. bind requires all six
 * children in a fixed order and throws naming the first one that is absent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.evdarix.onereader.R;

public final class PopInViewBinding implements ViewBinding {

    private final View rootView;
    public final CardView popinCard;
    public final ImageView popinIllustration;
    public final MaterialButton mainButton;
    public final TextView messageText;
    public final MaterialButton secondaryButton;
    public final TextView titleText;

    private PopInViewBinding(View rootView, CardView popinCard, ImageView popinIllustration,
                             MaterialButton mainButton, TextView messageText,
                             MaterialButton secondaryButton, TextView titleText) {
        this.rootView = rootView;
        this.popinCard = popinCard;
        this.popinIllustration = popinIllustration;
        this.mainButton = mainButton;
        this.messageText = messageText;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
    }

    @Override
    public @NonNull
    View getRoot() {
        return rootView;
    }

    public static @NonNull
    PopInViewBinding inflate(@NonNull LayoutInflater inflater,
                             @NonNull ViewGroup parent) {
        // A null parent fails here with a named NullPointerException, since there would be no
        // container to inflate into or to bind.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches into parent. Its return value is unused because bind
        // is given parent itself.
        inflater.inflate(R.layout.or_popin_view, parent);
        return bind(parent);
    }

    public static @NonNull
    PopInViewBinding bind(@NonNull View rootView) {
        // The first missing child breaks out with its id for the error message.
        int id;
        missingId:
        {
            id = R.id.popin_card;
            CardView popinCard = ViewBindings.findChildViewById(rootView, id);
            if (popinCard == null) {
                break missingId;
            }

            id = R.id.popin_illustration;
            ImageView popinIllustration = ViewBindings.findChildViewById(rootView, id);
            if (popinIllustration == null) {
                break missingId;
            }

            id = R.id.popin_main_button;
            // Both buttons must be MaterialButton. A plain Button with this id fails with
            // ClassCastException at the assignment rather than with the missing-view error.
            MaterialButton mainButton = ViewBindings.findChildViewById(rootView, id);
            if (mainButton == null) {
                break missingId;
            }

            id = R.id.popin_message;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.popin_secondary_button;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.popin_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // rootView is stored uncast, so any container type works as long as all six children
            // are found under it.
            return new PopInViewBinding(rootView, popinCard, popinIllustration, mainButton, messageText,
                    secondaryButton, titleText);
        }
        // Reached only via break, with id naming the first absent child; if only the title text is
        // missing, that is popin_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
