/*
 * Binds the article-list fragment layout to typed fields. inflate builds
 * R.layout.or_article_fragment and passes its root to bind. bind looks up each required child by
 * id and either returns a binding or throws. Instances come only from bind, so every field is set
 * once and is never null.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;

public final class ArticleFragmentBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;
    public final ConstraintLayout articlesConstraint;
    public final RecyclerView articlesRecycler;

    private ArticleFragmentBinding(@NonNull ConstraintLayout rootLayout,
                                   @NonNull ConstraintLayout articlesConstraint,
                                   @NonNull RecyclerView articlesRecycler) {
        this.rootLayout = rootLayout;
        this.articlesConstraint = articlesConstraint;
        this.articlesRecycler = articlesRecycler;
    }

    @Override
    public @NonNull
    ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static @NonNull
    ArticleFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached, so a non-null parent only supplies layout params.
        // Attaching is done by hand below, and if attachToParent is true with a null parent,
        // addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.or_article_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull
    ArticleFragmentBinding bind(@NonNull View rootView) {
        // The first missing child breaks out with its id for the error message.
        int id;
        missingId:
        {
            id = R.id.articles_constraint;
            ConstraintLayout articlesConstraint = ViewBindings.findChildViewById(rootView, id);
            if (articlesConstraint == null) {
                break missingId;
            }

            id = R.id.articles_recycler;
            RecyclerView articlesRecycler = ViewBindings.findChildViewById(rootView, id);
            if (articlesRecycler == null) {
                break missingId;
            }

            // The cast runs only after both children are found, so a root that is not a
            // ConstraintLayout fails with ClassCastException rather than with the missing-view
            // error.
            return new ArticleFragmentBinding((ConstraintLayout) rootView, articlesConstraint, articlesRecycler);
        }
        // id still holds the lookup that failed, and it is turned into its full resource name
        // here; if only the recycler is absent, the message ends in id/articles_recycler.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
