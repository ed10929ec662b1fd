/*
 * Binds the article header views, a layout that is inflated straight into a caller's ViewGroup
 * rather than into a new root. inflate merges R.layout.or_article_header_half_height into parent
 * and then calls bind on parent itself. That makes the caller's container the binding's root, and
 * every child is searched for there. bind checks ten ids in a fixed order and builds the binding
 * only when all are present; the first absent one stops the checks and is reported by name.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class ArticleHeaderBinding implements ViewBinding {

    /**
     * Held as a plain View rather than a layout type, because the root is whatever container the
     * caller passed; getRoot returns it unchanged.
     */
    private final View rootView;
    public final TextView authorTextInvisible;
    public final TextView rubricText;
    public final LinearLayoutCompat rubricLayout;
    public final Barrier rubricSurtitleBarrier;
    public final TextView subtitleText;
    public final TextView surtitleText;
    public final Group timeAndAuthorGroup;
    public final TextView timeAndAuthorText;
    public final ImageView timeIcon;
    public final TextView titleText;

    private ArticleHeaderBinding(View rootView, TextView authorTextInvisible, TextView rubricText,
                                 LinearLayoutCompat rubricLayout, Barrier rubricSurtitleBarrier,
                                 TextView subtitleText, TextView surtitleText,
                                 Group timeAndAuthorGroup, TextView timeAndAuthorText,
                                 ImageView timeIcon, TextView titleText) {
        this.rootView = rootView;
        this.authorTextInvisible = authorTextInvisible;
        this.rubricText = rubricText;
        this.rubricLayout = rubricLayout;
        this.rubricSurtitleBarrier = rubricSurtitleBarrier;
        this.subtitleText = subtitleText;
        this.surtitleText = surtitleText;
        this.timeAndAuthorGroup = timeAndAuthorGroup;
        this.timeAndAuthorText = timeAndAuthorText;
        this.timeIcon = timeIcon;
        this.titleText = titleText;
    }

    @Override
    public @NonNull
    View getRoot() {
        return rootView;
    }

    public static @NonNull
    ArticleHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                 @NonNull ViewGroup parent) {
        // Without a parent there is nothing to inflate into and nothing to pass to bind, so a null
        // parent fails here with a named NullPointerException instead of later.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the layout's children to parent, and its return value
        // is not kept because bind searches parent directly.
        inflater.inflate(R.layout.or_article_header_half_height, parent);
        return bind(parent);
    }

    public static @NonNull
    ArticleHeaderBinding bind(@NonNull View rootView) {
        // The first missing child breaks out with its id for the error message.
        int id;
        missingId:
        {
            // Each of the ten lookups is mandatory. A view that has the right id but another type
            // fails with ClassCastException at the assignment, not with the missing-view error.
            id = R.id.article_header_author_text_invisible;
            TextView authorTextInvisible = ViewBindings.findChildViewById(rootView, id);
            if (authorTextInvisible == null) {
                break missingId;
            }

            id = R.id.article_header_rubric;
            TextView rubricText = ViewBindings.findChildViewById(rootView, id);
            if (rubricText == null) {
                break missingId;
            }

            id = R.id.article_header_rubric_layout;
            LinearLayoutCompat rubricLayout = ViewBindings.findChildViewById(rootView, id);
            if (rubricLayout == null) {
                break missingId;
            }

            // Barrier is a ConstraintLayout helper that draws nothing of its own, yet it is
            // required like the visible children; a layout without it fails here.
            id = R.id.article_header_rubric_surtitle;
            Barrier rubricSurtitleBarrier = ViewBindings.findChildViewById(rootView, id);
            if (rubricSurtitleBarrier == null) {
                break missingId;
            }

            id = R.id.article_header_subtitle;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.article_header_surtitle;
            TextView surtitleText = ViewBindings.findChildViewById(rootView, id);
            if (surtitleText == null) {
                break missingId;
            }

            // Group is also a ConstraintLayout helper, one that sets visibility for the views it
            // references; it must be present under the root like the rest.
            id = R.id.article_header_time_and_author_group;
            Group timeAndAuthorGroup = ViewBindings.findChildViewById(rootView, id);
            if (timeAndAuthorGroup == null) {
                break missingId;
            }

            id = R.id.article_header_time_and_author_text;
            TextView timeAndAuthorText = ViewBindings.findChildViewById(rootView, id);
            if (timeAndAuthorText == null) {
                break missingId;
            }

            id = R.id.article_header_time_icon;
            ImageView timeIcon = ViewBindings.findChildViewById(rootView, id);
            if (timeIcon == null) {
                break missingId;
            }

            id = R.id.article_header_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // rootView is passed through uncast, so any View works as the root as long as all ten
            // children are found beneath it.
            return new ArticleHeaderBinding(rootView, authorTextInvisible, rubricText, rubricLayout,
                    rubricSurtitleBarrier, subtitleText, surtitleText, timeAndAuthorGroup, timeAndAuthorText,
                    timeIcon, titleText);
        }
        // getResourceName gives the full package:type/name form of the failed id, which is the
        // only detail in the thrown message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
