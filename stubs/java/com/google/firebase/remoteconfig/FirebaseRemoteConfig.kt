// Plain stand-in for Firebase Remote Config (firebase-config is not served by the registry): no backend, so a
// fetch succeeds with nothing new to activate and no key holds a remote value.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = this
        fun build() = FirebaseRemoteConfigSettings()
    }
}

class FirebaseRemoteConfigException(message: String) : Exception(message)

class ConfigUpdate

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)
    fun onError(error: FirebaseRemoteConfigException)
}

class FirebaseRemoteConfig private constructor() {
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener) {}

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getKeysByPrefix(prefix: String): Set<String> = emptySet()

    fun getString(key: String): String = ""

    fun getLong(key: String): Long = 0L

    fun getBoolean(key: String): Boolean = false

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
