/*
 * Opens one image full screen in a zoomable view. newIntent stores the URL as an extra, and
 * onCreate loads it with Glide. The close button just finishes the activity, and nothing else
 * happens on this screen.
 */
package com.evdarix.onereader.feature.image

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.evdarix.onereader.utils.hide
import viewbinding.ZoomableImageActivityBinding

/** An article image full screen, zoomable. */
class ZoomableImageFullScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ZoomableImageActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This screen has no caption to show, so the caption view from the layout is hidden.
        binding.captionText.hide()
        binding.closeButton.setOnClickListener { finish() }
        Glide.with(binding.imageView).load(intent.getStringExtra(EXTRA_IMAGE_URL)).into(binding.imageView)
    }

    companion object {
        private const val EXTRA_IMAGE_URL = "imageUrl"

        fun newIntent(context: Context, imageUrl: String?): Intent =
            Intent(context, ZoomableImageFullScreenActivity::class.java).putExtra(EXTRA_IMAGE_URL, imageUrl)
    }
}
