/*
 * Holds the text, icon and ConstraintLayout helper views of the article header texts layout.
 * inflate adds that layout into a caller-supplied parent and then binds against the parent. bind
 * can also be called directly on any view that already contains the children. Either way bind
 * checks each id in a fixed order and throws a NullPointerException naming the first absent one,
 * so a returned binding has every field non-null.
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

public final class ArticleHeaderTextsViewBinding implements ViewBinding {
  /**
   * Plain View rather than a layout subtype: bind never casts it, so any container holding the
   * children works; after inflate it is the parent that was passed in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView articleHeaderAuthorTextInvisible;

  @NonNull
  public final TextView articleHeaderRubric;

  @NonNull
  public final LinearLayoutCompat articleHeaderRubricLayout;

  /**
   * A ConstraintLayout Barrier, a helper positioned from the views it references rather than a
   * view that draws content.
   */
  @NonNull
  public final Barrier articleHeaderRubricSurtitle;

  @NonNull
  public final TextView articleHeaderSubtitle;

  @NonNull
  public final TextView articleHeaderSurtitle;

  /**
   * A ConstraintLayout Group; setting its visibility applies that visibility to every view the
   * group references.
   */
  @NonNull
  public final Group articleHeaderTimeAndAuthorGroup;

  @NonNull
  public final TextView articleHeaderTimeAndAuthorText;

  @NonNull
  public final ImageView articleHeaderTimeIcon;

  @NonNull
  public final TextView articleHeaderTitle;

  private ArticleHeaderTextsViewBinding(@NonNull View rootView,
      @NonNull TextView articleHeaderAuthorTextInvisible, @NonNull TextView articleHeaderRubric,
      @NonNull LinearLayoutCompat articleHeaderRubricLayout,
      @NonNull Barrier articleHeaderRubricSurtitle, @NonNull TextView articleHeaderSubtitle,
      @NonNull TextView articleHeaderSurtitle, @NonNull Group articleHeaderTimeAndAuthorGroup,
      @NonNull TextView articleHeaderTimeAndAuthorText, @NonNull ImageView articleHeaderTimeIcon,
      @NonNull TextView articleHeaderTitle) {
    this.rootView = rootView;
    this.articleHeaderAuthorTextInvisible = articleHeaderAuthorTextInvisible;
    this.articleHeaderRubric = articleHeaderRubric;
    this.articleHeaderRubricLayout = articleHeaderRubricLayout;
    this.articleHeaderRubricSurtitle = articleHeaderRubricSurtitle;
    this.articleHeaderSubtitle = articleHeaderSubtitle;
    this.articleHeaderSurtitle = articleHeaderSurtitle;
    this.articleHeaderTimeAndAuthorGroup = articleHeaderTimeAndAuthorGroup;
    this.articleHeaderTimeAndAuthorText = articleHeaderTimeAndAuthorText;
    this.articleHeaderTimeIcon = articleHeaderTimeIcon;
    this.articleHeaderTitle = articleHeaderTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The two-argument inflate with a non-null parent attaches the inflated content to that parent,
   * and bind then searches from the parent. The binding's root is therefore the parent itself
   * rather than a newly created view.
   */
  @NonNull
  public static ArticleHeaderTextsViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit guard for this path, which must attach to a real parent; a null parent throws here,
    // with the message parent, before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.or_article_header_texts_view, parent);
    return bind(parent);
  }

  @NonNull
  public static ArticleHeaderTextsViewBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out to the shared error below with the missing id.
    int id;
    // The ten checks run in this order and stop at the first miss. For example, a layout without
    // both article_header_subtitle and article_header_title reports the subtitle, and the views
    // already found are dropped.
    missingId: {
      id = R.id.article_header_author_text_invisible;
      TextView articleHeaderAuthorTextInvisible = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderAuthorTextInvisible == null) {
        break missingId;
      }

      id = R.id.article_header_rubric;
      TextView articleHeaderRubric = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderRubric == null) {
        break missingId;
      }

      id = R.id.article_header_rubric_layout;
      LinearLayoutCompat articleHeaderRubricLayout = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderRubricLayout == null) {
        break missingId;
      }

      id = R.id.article_header_rubric_surtitle;
      Barrier articleHeaderRubricSurtitle = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderRubricSurtitle == null) {
        break missingId;
      }

      id = R.id.article_header_subtitle;
      TextView articleHeaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderSubtitle == null) {
        break missingId;
      }

      id = R.id.article_header_surtitle;
      TextView articleHeaderSurtitle = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderSurtitle == null) {
        break missingId;
      }

      id = R.id.article_header_time_and_author_group;
      Group articleHeaderTimeAndAuthorGroup = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTimeAndAuthorGroup == null) {
        break missingId;
      }

      id = R.id.article_header_time_and_author_text;
      TextView articleHeaderTimeAndAuthorText = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTimeAndAuthorText == null) {
        break missingId;
      }

      id = R.id.article_header_time_icon;
      ImageView articleHeaderTimeIcon = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTimeIcon == null) {
        break missingId;
      }

      id = R.id.article_header_title;
      TextView articleHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTitle == null) {
        break missingId;
      }

      // Reached only after all ten lookups returned non-null; rootView is passed without a cast,
      // so this binding has no ClassCastException path for its root.
      return new ArticleHeaderTextsViewBinding(rootView, articleHeaderAuthorTextInvisible,
          articleHeaderRubric, articleHeaderRubricLayout, articleHeaderRubricSurtitle,
          articleHeaderSubtitle, articleHeaderSurtitle, articleHeaderTimeAndAuthorGroup,
          articleHeaderTimeAndAuthorText, articleHeaderTimeIcon, articleHeaderTitle);
    }
    // Resolves the numeric id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
