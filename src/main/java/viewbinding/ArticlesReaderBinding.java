/*
 * Binds the articles reader fragment layout, including a nested binding for its toolbar. inflate
 * builds R.layout.or_articles_reader_fragment detached, optionally adds it to parent, and hands
 * the root to bind. bind looks up nine children in a fixed order and then delegates the toolbar's
 * own children to SummarySearchToolbarBinding.bind. Only after that does it cast the root to
 * ConstraintLayout and build the binding. Any absent id stops the work and is reported by its
 * resource name.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdarix.onereader.R;
import com.evdarix.onereader.feature.base.view.OrFallbackView;

public final class ArticlesReaderBinding implements ViewBinding {

    private final ConstraintLayout rootLayout;
    public final View appBarSpace;
    public final ConstraintLayout articlesConstraint;
    public final RecyclerView articlesRecycler;
    public final OrFallbackView fallbackView;
    public final Group noArticlesGroup;
    public final ImageView noArticlesImage;
    public final TextView noArticlesText;
    public final ProgressBar progressBar;
    /**
     * A nested binding rather than a view: the toolbar's children are reached through it, and it
     * is built by SummarySearchToolbarBinding.bind during this class's bind.
     */
    public final SummarySearchToolbarBinding toolbarBinding;

    private ArticlesReaderBinding(@NonNull ConstraintLayout rootLayout, @NonNull View appBarSpace,
                                  @NonNull ConstraintLayout articlesConstraint, @NonNull RecyclerView articlesRecycler,
                                  @NonNull OrFallbackView fallbackView, @NonNull Group noArticlesGroup,
                                  @NonNull ImageView noArticlesImage, @NonNull TextView noArticlesText,
                                  @NonNull ProgressBar progressBar, @NonNull SummarySearchToolbarBinding toolbarBinding) {
        this.rootLayout = rootLayout;
        this.appBarSpace = appBarSpace;
        this.articlesConstraint = articlesConstraint;
        this.articlesRecycler = articlesRecycler;
        this.fallbackView = fallbackView;
        this.noArticlesGroup = noArticlesGroup;
        this.noArticlesImage = noArticlesImage;
        this.noArticlesText = noArticlesText;
        this.progressBar = progressBar;
        this.toolbarBinding = toolbarBinding;
    }

    @Override
    public @NonNull
    ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static @NonNull
    ArticlesReaderBinding inflate(@NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated detached, so a non-null parent only supplies layout params. With
        // attachToParent true the parent must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.or_articles_reader_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull
    ArticlesReaderBinding bind(@NonNull View rootView) {
        // The first missing child breaks out with its id for the error message.
        int id;
        missingId:
        {
            // Kept as a plain View, so a view of any type with this id is accepted.
            id = R.id.appBarSpace;
            View appBarSpace = ViewBindings.findChildViewById(rootView, id);
            if (appBarSpace == null) {
                break missingId;
            }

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

            id = R.id.fallback_view;
            // OrFallbackView is a project view type; a view with this id but another class fails
            // with ClassCastException at this assignment.
            OrFallbackView fallbackView = ViewBindings.findChildViewById(rootView, id);
            if (fallbackView == null) {
                break missingId;
            }

            id = R.id.no_articles_group_ids;
            // This Group sets visibility for the views it references, and it is required like the
            // visible children.
            Group noArticlesGroup = ViewBindings.findChildViewById(rootView, id);
            if (noArticlesGroup == null) {
                break missingId;
            }

            id = R.id.no_articles_image;
            ImageView noArticlesImage = ViewBindings.findChildViewById(rootView, id);
            if (noArticlesImage == null) {
                break missingId;
            }

            id = R.id.no_articles_text;
            TextView noArticlesText = ViewBindings.findChildViewById(rootView, id);
            if (noArticlesText == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Only the toolbar's presence is checked here. Its inner views are handled by
            // SummarySearchToolbarBinding.bind, and any exception from that call propagates out of
            // this method instead of reaching the missing-view message.
            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            SummarySearchToolbarBinding toolbarBinding = SummarySearchToolbarBinding.bind(toolbar);

            // The cast comes last, so a root that is not a ConstraintLayout is reported only after
            // all the children, the toolbar included, have been bound.
            return new ArticlesReaderBinding((ConstraintLayout) rootView, appBarSpace, articlesConstraint,
                    articlesRecycler, fallbackView, noArticlesGroup, noArticlesImage, noArticlesText,
                    progressBar, toolbarBinding);
        }
        // Reached only by break, with id naming the first absent view; if only the fallback view
        // is missing, the message names fallback_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
