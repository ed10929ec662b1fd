/*
 * Creates partial wake locks through the system power service. pickAvailable returns the first
 * helper whose isAvailable is true, trying PowerWakeLockHelper before this base class.
 */
package app.wakelock

import android.annotation.SuppressLint
import android.content.Context
import android.os.PowerManager

open class WakeLockHelper {
    open fun isAvailable() = true

    @SuppressLint("WakelockTimeout")
    open fun newWakeLock(context: Context, tag: String): PowerManager.WakeLock {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag)
    }

    companion object {
        fun pickAvailable(): WakeLockHelper {
            // The plain WakeLockHelper always reports available, so first never throws here.
            return listOf(
                PowerWakeLockHelper(),
                WakeLockHelper(),
            ).first { it.isAvailable() }
        }
    }
}
