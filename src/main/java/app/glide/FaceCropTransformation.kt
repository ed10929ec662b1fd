/*
 * Scales the source so it covers the requested size, looks for faces in the scaled copy, and cuts
 * an outWidth × outHeight window centred on their mean midpoint. The window is clamped inside the
 * image. With no faces, Glide's centre crop of the original is returned instead.
 */
package app.glide

import android.graphics.Bitmap
import android.graphics.PointF
import android.media.FaceDetector
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Crops an image to the wanted size, centred on the faces found in it (or on its centre when none is found). */
class FaceCropTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The larger ratio makes the image cover the target: a 1000×500 source cropped to 200×200
        // gets scale 0.4, giving 400×200.
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val scaled = Bitmap.createScaledBitmap(toTransform, (toTransform.width * scale).toInt().coerceAtLeast(outWidth),
            (toTransform.height * scale).toInt().coerceAtLeast(outHeight), true)
        val centre = faceCentre(scaled) ?: return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // coerceIn keeps the window inside the scaled bitmap: a face at x=50 in that 400-wide copy
        // gives left 0, not -50.
        val left = (centre.x - outWidth / 2f).toInt().coerceIn(0, scaled.width - outWidth)
        val top = (centre.y - outHeight / 2f).toInt().coerceIn(0, scaled.height - outHeight)
        return Bitmap.createBitmap(scaled, left, top, outWidth, outHeight)
    }

    private fun faceCentre(bitmap: Bitmap): PointF? {
        // The platform face detector needs an RGB_565 bitmap of even width, so the copy is
        // converted and its width rounded down to even.
        val even = bitmap.copy(Bitmap.Config.RGB_565, false).let { Bitmap.createScaledBitmap(it, it.width and 1.inv(), it.height, false) }
        val faces = arrayOfNulls<FaceDetector.Face>(MAX_FACES)
        // Any exception from the detector counts as no faces, which leads to the centre-crop
        // fallback.
        val found = try { FaceDetector(even.width, even.height, MAX_FACES).findFaces(even, faces) } catch (e: Exception) { 0 }
        if (found == 0) return null
        val points = faces.take(found).map { face -> PointF().also { face!!.getMidPoint(it) } }
        return PointF(points.map { it.x }.average().toFloat(), points.map { it.y }.average().toFloat())
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    /**
     * Equality, hash and disk cache key depend only on the class ID, so Glide's caches treat all
     * instances as the same transformation.
     */
    override fun equals(other: Any?) = other is FaceCropTransformation

    override fun hashCode() = ID.hashCode()

    companion object {
        private const val ID = "app.glide.FaceCropTransformation"
        private const val MAX_FACES = 4
    }
}
