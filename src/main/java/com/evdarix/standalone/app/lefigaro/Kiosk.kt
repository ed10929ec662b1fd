/*
 * Prepares app-wide state when the process starts, before any activity exists. It restores saved
 * values into Commons and sets up notification channels, widget services, magazines, background
 * jobs, a forced light theme and Adjust tracking. Setup that needs an Activity is deferred to the
 * first activity created, through lifecycle callbacks. Remote configuration starts from a local
 * file and is then overwritten: fetched keys are copied by reflection into same-named fields of
 * Commons.configuration, which is then formatted and saved.
 */
package com.evdarix.standalone.app.lefigaro

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.evernote.android.job.JobConfig
import com.evernote.android.job.JobManager
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.evdarix.standalone.app.lefigaro.data.scheduler.KioskJobCreator
import com.evdarix.standalone.app.lefigaro.data.scheduler.WidgetSyncJob
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.data.workers.RegisterTokenWorker
import com.evdarix.standalone.app.lefigaro.data.fcm.FcmHelper
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.workers.CheckIpWorker
import com.evdarix.standalone.app.lefigaro.utils.Utils

class Kiosk : MultiDexApplication() {
    /**
     * Null until initRemoteConfig assigns it; the ?. calls in fetchRemoteConfig do nothing before
     * that.
     */
    private var firebaseRemoteConfig: FirebaseRemoteConfig? = null

    override fun onCreate() {
        super.onCreate()

        //Load Commons data if any
        Commons.deviceId =
            getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE).getString("com.evdarix.standalone.app.lefigaro.data.device_id", null)
        // Values that were never stored fall back to level 0 and no auto-renew. deviceId stays
        // null in that case, which later makes the first activity request one.
        Commons.premiumLevelFromSubscription = getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE).getInt(
            "com.evdarix.standalone.app.lefigaro.settings.premium_level_subscription", 0
        )
        Commons.premiumSubscriptionAutoRenew = getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE).getBoolean(
            "com.evdarix.standalone.app.lefigaro.settings.premium_subscription_auto_renew", false)


        //Setup notifications
        Utils.setupNotificationsChannels(this)

        //Start widget services if needed
        Utils.startWidgetServicesIfNeeded(this)

        //Load myMagazine
        Utils.loadMyMagazines(this)

        //Setup background job setup
        JobConfig.setLogcatEnabled(false)
        // The creator is registered before scheduleJob on the next line, so the scheduled job's
        // tag can be turned into a job when it runs.
        JobManager.create(this).addJobCreator(KioskJobCreator())
        WidgetSyncJob.scheduleJob(this,false)

        //Setup theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        //Setup Adjust
        val config = AdjustConfig(this,
            "YOUR_ADJUST_APP_TOKEN",
            AdjustConfig.ENVIRONMENT_PRODUCTION)
        config.setAppSecret(0, 0, 0, 0, 0)
        // The listener returns true for every deeplink, whatever its content.
        config.setOnDeeplinkResponseListener(AdjustConfig.OnDeeplinkResponseListener { true })
        config.setPreinstallTrackingEnabled(true)
        config.setPreinstallFilePath("../EngagementFile.xml")

        // Adjust is initialised before the lifecycle callbacks below start forwarding onPause and
        // onResume to it.
        Adjust.onCreate(config)
        initRemoteConfig()
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // This flag lives as long as the registered callback object, so the block in
            // onActivityCreated runs once per process, on whichever activity is created first.
            var firstTime = true

            // Pause and resume are forwarded for every activity, not only the first one.
            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }

            override fun onActivityResumed(activity: Activity) {
                Adjust.onResume()
            }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (firstTime) {
                    firstTime = false

                    // Setup IAB
                    Utils.setupIAB(activity)

                    //Setup STATS
                    Stats.initializeStats(activity)

                    //Schedule IP check
                    CheckIpWorker.scheduleWork()

                    //Retrieve user
                    Utils.loadUser(activity)

                    //Reset download status
                    OtherService.resetDownloadStatus(activity)

                    //Retrieve device Id
                    if (TextUtils.isEmpty(Commons.deviceId)) {
                        // Runs only when no id was restored from preferences at startup (null or
                        // empty).
                        OtherService.getDeviceId(activity)
                    }

                    //Setup FCM
                    FcmHelper.setupFCM(activity)

                    //Retrieve ads info
                    OtherService.getInfoAboutAds(activity)
                }
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })

        // Scheduled from onCreate itself, so it does not wait for an activity.
        RegisterTokenWorker.scheduleWork()
    }

    /**
     * FirebaseApp is initialised before getInstance is called. With a minimum fetch interval of
     * 3600 s, a fetch within an hour of the last successful one is served from cached values. Each
     * real-time update triggers another fetch.
     */
    private fun initRemoteConfig() {
        FirebaseApp.initializeApp(this)
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig?.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()
        )

        firebaseRemoteConfig?.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(configUpdate: ConfigUpdate) {
                fetchRemoteConfig()
            }

            override fun onError(error: FirebaseRemoteConfigException) {

            }
        })

        // The local configuration file is loaded first, so Commons.configuration has values while
        // the asynchronous fetch is still pending.
        Utils.loadConfigurationFile(this)
        fetchRemoteConfig()
    }

    /**
     * Callable again at any time; it is also called from the update listener. The empty prefix
     * returns every remote key. Only fields of type int, boolean or String whose names match a key
     * are set; other field types keep their local values.
     */
    fun fetchRemoteConfig() {
        firebaseRemoteConfig?.fetchAndActivate()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val keysByPrefix = firebaseRemoteConfig!!.getKeysByPrefix("")
                val field = Commons.configuration.javaClass.declaredFields
                for (f in field) {
                    try {
                        //Allow to iterate up through config properties and fill in values
                        if (!TextUtils.isEmpty(f.name) && keysByPrefix.contains(f.name)) {
                            f.isAccessible = true
                            // Remote numbers are read as Long and truncated to Int. For example,
                            // 42 becomes 42, but 4294967297 becomes 1.
                            if (f.type== Int::class.javaPrimitiveType) {
                                f.set(Commons.configuration, firebaseRemoteConfig!!.getLong(f.name).toInt())
                            }
                            else if (f.type== Boolean::class.javaPrimitiveType) {
                                f.set(Commons.configuration, firebaseRemoteConfig!!.getBoolean(f.name))
                            }
                            else if (f.type== String::class.java) {
                                f.set(Commons.configuration, firebaseRemoteConfig!!.getString(f.name))
                            }
                        }
                    } catch (e: Exception) {
                        // A failure on one field is reported and the loop moves on to the next
                        // field.
                        Utils.handleException(e)
                    }

                    //Allow to treat values and format
                    Commons.configuration.formatConfiguration(this)

                    //Save configuration
                    Utils.saveConfigurationFile(this)
                }

            }
        }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)

        // Global stats properties are refreshed whenever the device configuration changes.
        Stats.setGlobalProperties(this)
    }
}
