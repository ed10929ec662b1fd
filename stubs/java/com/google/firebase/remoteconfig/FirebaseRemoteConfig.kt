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

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}

class FirebaseRemoteConfig private constructor() {
    private val values = HashMap<String, String>()
    private val listeners = ArrayList<ConfigUpdateListener>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun addOnConfigUpdateListener(listener: ConfigUpdateListener): ConfigUpdateListenerRegistration {
        listeners.add(listener)
        return ConfigUpdateListenerRegistration { listeners.remove(listener) }
    }

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getKeysByPrefix(prefix: String): Set<String> = values.keys.filter { it.startsWith(prefix) }.toSet()

    fun getString(key: String): String = values[key] ?: ""

    fun getLong(key: String): Long = values[key]?.toLongOrNull() ?: 0L

    fun getBoolean(key: String): Boolean = values[key]?.toBoolean() ?: false

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
