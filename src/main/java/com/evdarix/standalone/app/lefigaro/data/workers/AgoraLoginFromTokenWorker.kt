package com.evdarix.standalone.app.lefigaro.data.workers

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.evdarix.standalone.app.lefigaro.AgoraCommons
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.communication.AgoraRestClient
import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.ErrorInfo
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.services.OtherService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.utils.Utils

class AgoraLoginFromTokenWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        if (Commons.sAgoraToken != null) {
            val response = AgoraRestClient.REST_USER?.getAccountInfo("Bearer " + Commons.sAgoraToken)?.execute()

            if (response?.errorBody() != null) {
                val errorInfo = Commons.GSON.fromJson(response.errorBody()!!.string(), ErrorInfo::class.java)
                // Expired access token: refresh it, then run the login again
                if (errorInfo != null && errorInfo.needRefreshToken() && Commons.sAgoraRefreshToken != null) {
                    val responseRefresh = AgoraRestClient.REST_CONNECT?.refreshToken(Commons.sAgoraRefreshToken, AgoraCommons.clientId, AgoraCommons.secretId)?.execute()

                    val tokenResponse = responseRefresh?.body()
                    if (tokenResponse?.token != null && tokenResponse.refreshToken != null) {
                        Commons.sAgoraToken = tokenResponse.token
                        Commons.sAgoraRefreshToken = tokenResponse.refreshToken

                        Utils.saveAgoraToken(applicationContext)
                        scheduleWork()
                    }
                }
            } else if (response?.body() != null) {
                val userInfo = response.body()
                Commons.user = userInfo!!.getUser()
                Utils.saveUser(applicationContext)
                Stats.setGlobalProperties(applicationContext)
                sendLoginRequestResult(applicationContext)
                Utils.setPremiumAtAnyMoment(applicationContext)
                OtherService.subscribeToAllPushes(applicationContext)
                DownloadService.downloadRights(applicationContext)
                AgoraSubscriptionWorker.Companion.scheduleWork()
            }
        }

        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val uploadWorkRequest = OneTimeWorkRequest.Builder(AgoraLoginFromTokenWorker::class.java).build()
            WorkManager.getInstance().enqueue(uploadWorkRequest)
        }

        fun sendLoginRequestResult(context: Context) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent().apply { action = "figaro.action.LOGIN" })
        }
    }
}
