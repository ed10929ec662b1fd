package app.wakelock

/** Wake locks from the PowerManager. */
class PowerWakeLockHelper : WakeLockHelper()
