/*
 * Shows the pictures passed through newIntent in a horizontal list that snaps one page at a time.
 * Glide loads each picture into a zoomable view. The title and the description are joined above
 * the list. After each scroll-state change, the caption follows the first fully visible picture.
 * The close button simply finishes the activity.
 */
package com.evdarix.onereader.feature.image

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evdarix.onereader.data.product.SlideShowImage
import viewbinding.SlideshowActivityBinding
import viewbinding.ZoomableImageViewBinding

/** A slideshow box: its pictures side by side, zoomable, with the title and the current picture's caption. */
class SlideShowActivity : AppCompatActivity() {

    private lateinit var binding: SlideshowActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SlideshowActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra gives an empty list, so the adapter shows nothing and no caption is ever
        // set.
        val images = intent.getParcelableArrayListExtra<SlideShowImage>(EXTRA_IMAGES).orEmpty()
        // A null title or description is dropped. With only a title, the text is that title alone;
        // with both, they sit on two lines.
        binding.title.text = listOfNotNull(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION)).joinToString("\n")
        binding.closeButton.setOnClickListener { finish() }
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        with(binding.imagesRecycler) {
            this.layoutManager = layoutManager
            adapter = ImagesAdapter(images)
            // The snap helper settles each fling on a single page, so one item is completely
            // visible once scrolling stops.
            PagerSnapHelper().attachToRecyclerView(this)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // This runs on every state change, including the start of a drag. When no item
                    // is completely visible, the position is -1, getOrNull yields null, and the
                    // previous caption stays.
                    images.getOrNull(layoutManager.findFirstCompletelyVisibleItemPosition())?.let(::showCaption)
                }
            })
        }
        // The scroll listener fires only when the scroll state changes, so the first caption has
        // to be set here before any scroll happens.
        images.firstOrNull()?.let(::showCaption)
    }

    private fun showCaption(image: SlideShowImage) {
        binding.captionText.text = image.caption
    }

    private class ImagesAdapter(private val images: List<SlideShowImage>) : RecyclerView.Adapter<ImagesAdapter.ImageHolder>() {
        class ImageHolder(val binding: ZoomableImageViewBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ImageHolder(ZoomableImageViewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            Glide.with(holder.binding.imageView).load(images[position].url).into(holder.binding.imageView)
        }

        override fun getItemCount() = images.size
    }

    companion object {
        private const val EXTRA_IMAGES = "images"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_DESCRIPTION = "description"

        /**
         * The picture list is copied into an ArrayList because the parcelable-list extra takes
         * one. Title and description may be null and are then left out on screen.
         */
        fun newIntent(context: Context, images: List<SlideShowImage>, title: String?, description: String?): Intent =
            Intent(context, SlideShowActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_IMAGES, ArrayList(images))
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_DESCRIPTION, description)
    }
}
