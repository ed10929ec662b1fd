/*
 * Keeps one pool per tile Config, created on first request and shared by all callers. acquire
 * returns a released bitmap cleared to transparent, or allocates a new square bitmap of tileSize.
 * release queues bitmaps that are not recycled for reuse, while clear recycles every queued one.
 */
package pool

import android.content.Context
import android.graphics.Bitmap
import app.tiles.TiledZoomRenderer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/** Reuses the tile-sized bitmaps of one tile configuration. */
class BitmapPool private constructor(private val config: TiledZoomRenderer.Config) {

    private val free = ConcurrentLinkedQueue<Bitmap>()

    fun acquire(): Bitmap =
        free.poll()?.apply { eraseColor(0) } ?: Bitmap.createBitmap(config.tileSize, config.tileSize, config.bitmapConfig)

    fun release(bitmap: Bitmap) {
        if (!bitmap.isRecycled) free.add(bitmap)
    }

    fun clear() {
        while (true) free.poll()?.recycle() ?: break
    }

    companion object {
        private val pools = ConcurrentHashMap<TiledZoomRenderer.Config, BitmapPool>()

        fun of(@Suppress("UNUSED_PARAMETER") context: Context, config: TiledZoomRenderer.Config): BitmapPool =
            pools.getOrPut(config) { BitmapPool(config) }
    }
}
