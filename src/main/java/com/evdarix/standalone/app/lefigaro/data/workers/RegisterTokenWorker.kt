package com.evdarix.standalone.app.lefigaro.data.workers

import android.content.Context
import android.text.TextUtils
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.messaging.FirebaseMessaging
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.communication.KioskRestClient
import com.evdarix.standalone.app.lefigaro.utils.Utils

class RegisterTokenWorker(appContext: Context, params: WorkerParameters) : Worker(appContext, params) {

    companion object {

        fun scheduleWork() {
            val checkSubscriptionWork = OneTimeWorkRequest.Builder(RegisterTokenWorker::class.java).build()
            WorkManager.getInstance().enqueue(checkSubscriptionWork)
        }
    }

    override fun doWork(): Result {
        val prefs = applicationContext.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE)

        var registeredToken = prefs.getString("com.evdarix.standalone.app.lefigaro.data.token", "")
        if (TextUtils.isEmpty(registeredToken)) {
            val task = FirebaseMessaging.getInstance().token
            val onSuccessListener = OnSuccessListener<String> { token ->
                prefs.edit()
                    .putString("com.evdarix.standalone.app.lefigaro.data.token",  token)
                    .apply()
                scheduleWork()
            }
            task.addOnSuccessListener(onSuccessListener)
        }

        if (!Utils.isNetworkAvailable(applicationContext)) {
            return Result.success()
        }

        if (!TextUtils.isEmpty(registeredToken) && !TextUtils.isEmpty(Commons.deviceId)) {
            val lastSendDeviceId = prefs.getString("com.evdarix.standalone.app.lefigaro.data.last_send_device_id", "")
            val lastSendToken = prefs.getString("com.evdarix.standalone.app.lefigaro.data.last_send_token", "")
            val lastSendEnv = prefs.getString("com.evdarix.standalone.app.lefigaro.data.last_send_env", "")
            val lastSendVersion = prefs.getString("com.evdarix.standalone.app.lefigaro.data.last_send_version", "")

            if (lastSendDeviceId != Commons.deviceId
                || lastSendToken != registeredToken
                || lastSendEnv != "prod"
                || lastSendVersion != "5.0.26") {

                val response = KioskRestClient.REST_REGISTER_TOKEN_CLIENT?.registerToken("prod", "5.0.26", Commons.deviceId, registeredToken!!)?.execute()
                if (response?.isSuccessful != true) {
                    return Result.retry()
                }

                prefs.edit()
                        .putString("com.evdarix.standalone.app.lefigaro.data.last_send_device_id", Commons.deviceId)
                        .putString("com.evdarix.standalone.app.lefigaro.data.last_send_token", registeredToken!!)
                        .putString("com.evdarix.standalone.app.lefigaro.data.last_send_env", "prod")
                        .putString("com.evdarix.standalone.app.lefigaro.data.last_send_version", "5.0.26")
                        .apply()
            }
        }

        return Result.success()
    }
}
