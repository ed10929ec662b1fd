/*
 * Adapts Glide request callbacks into a single onLoadFinished(resource, success) lambda posted
 * through runOnUiThread. On failure it passes null and false, and on success the loaded resource
 * and true.
 */
package app.reader.util

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.utils.runOnUiThread

class GlideLoadListener(
    val onLoadFinished: (Any?, Boolean) -> Unit
) : RequestListener<Any> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any>,
        isFirstResource: Boolean
    ): Boolean {
        runOnUiThread {
            onLoadFinished(null, false)
        }
        // Returning false lets Glide continue its normal handling, such as showing an error
        // drawable or setting the resource on the target.
        return false
    }

    override fun onResourceReady(
        resource: Any,
        model: Any,
        target: Target<Any>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        runOnUiThread {
            onLoadFinished(resource, true)
        }
        return false
    }
}
