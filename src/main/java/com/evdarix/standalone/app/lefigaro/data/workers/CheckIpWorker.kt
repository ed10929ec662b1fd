package com.evdarix.standalone.app.lefigaro.data.workers

import android.content.Context
import android.text.TextUtils

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.communication.KioskRestClient
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.stats.Stats

import kotlin.random.Random

class CheckIpWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val response = KioskRestClient.checkIpInstance.kioskApiCalls.checkIp().execute()
        if (response.body() != null) {
            Commons.sIsIpAccess = response.body()!!.access
            Commons.sPartner = response.body()!!.partner

            if (Commons.sIsIpAccess) {
                if (!TextUtils.isEmpty(Commons.deviceId)) {
                    Commons.deviceId = Commons.ACCESS_DEVICE_IDS[Random.nextInt(Commons.ACCESS_DEVICE_IDS.size)]
                    DownloadService.downloadRights(applicationContext)
                }
                Stats.setGlobalProperties(applicationContext)
            }
        }

        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val uploadWorkRequest = OneTimeWorkRequest.Builder(CheckIpWorker::class.java).build()
            WorkManager.getInstance().enqueue(uploadWorkRequest)
        }
    }
}
