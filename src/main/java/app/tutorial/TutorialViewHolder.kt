/*
 * Fills one tutorial row from a Tutorials value. The subtitle and surtitle are shown only when
 * present and hidden otherwise, while the title, description and image are always set. An
 * article-count line appears only for the ARTICLES entry.
 */
package app.tutorial

import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.R
import com.evdarix.onereader.data.tutorial.Tutorials
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import viewbinding.TutorialItemBinding

class TutorialViewHolder(
    private val binding: TutorialItemBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(tutorial: Tutorials) {
        with(tutorial) {
            // Each optional field is shown or hidden on every bind, because a recycled row may
            // still carry the previous tutorial's visibility.
            subTitle?.let {
                binding.run {
                    tutorialSubtitle.show()
                    tutorialSubtitle.setText(it)
                }
            } ?: binding.tutorialSubtitle.hide()

            surTitle?.let {
                binding.run {
                    tutorialSurtitle.show()
                    tutorialSurtitle.setText(it)
                }
            } ?: binding.tutorialSurtitle.hide()

            binding.tutorialTitle.setText(title)

            binding.tutorialDescription.setText(description)
            binding.tutorialImage.setImageResource(image)

            if (this == Tutorials.ARTICLES) {
                binding.availableArticles.show()
                val numberOfArticles = 2 // TODO HOW WE HANDLE CORRECT NUMBER
                binding.availableArticles.text =
                    itemView.context.getString(R.string.or_articles_plural, numberOfArticles)
            } else {
                // Hidden explicitly so a recycled articles row does not keep the line.
                binding.availableArticles.hide()
            }
        }
    }
}
