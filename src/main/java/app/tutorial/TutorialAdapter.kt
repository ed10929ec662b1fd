/*
 * Shows a list of tutorials in a RecyclerView. Each row is inflated from the tutorial item layout
 * into a TutorialViewHolder, which fills it from the tutorial at that position.
 */
package app.tutorial

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.data.tutorial.Tutorials
import viewbinding.TutorialItemBinding

class TutorialAdapter(private val tutorials: ArrayList<Tutorials>) :
    RecyclerView.Adapter<TutorialViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToParent is false because the RecyclerView attaches the row itself.
        val binding = TutorialItemBinding.inflate(layoutInflater, parent, false)
        return TutorialViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TutorialViewHolder, pos: Int) {
        holder.bind(tutorials[pos])
    }

    override fun getItemCount() = tutorials.size
}
