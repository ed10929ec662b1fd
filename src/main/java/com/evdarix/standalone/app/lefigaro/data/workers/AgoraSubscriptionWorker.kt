package com.evdarix.standalone.app.lefigaro.data.workers

import android.content.Context
import android.text.TextUtils

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.communication.AgoraRestClient
import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.PurchaseData
import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.PurchaseInnerData
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.utils.Utils

class AgoraSubscriptionWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        applicationContext.apply {
            getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE).apply {
                val purchaseToken = getString("com.evdarix.standalone.app.lefigaro.settings.subscription_token", "")
                val productId = getString("com.evdarix.standalone.app.lefigaro.settings.subscription_id", "")
                val idOffer = getString("com.evdarix.standalone.app.lefigaro.settings.subscription_location", null)

                if (!TextUtils.isEmpty(purchaseToken) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(Commons.sAgoraToken)) {
                    val purchaseDataInner = PurchaseInnerData(null, idOffer)
                    val purchaseData = PurchaseData(purchaseToken!!, productId!!, "com.evdarix.standalone.app.lefigaro", purchaseDataInner)
                    val response = AgoraRestClient.REST_PRIME?.sendPurchaseToken("Bearer " + Commons.sAgoraToken, purchaseData.requestBody)?.execute()
                    if (response?.body() != null) {
                        val userInfo = response.body()
                        Commons.user = userInfo!!.getUser()
                        Utils.saveUser(applicationContext)
                        Stats.setGlobalProperties(applicationContext)
                        AgoraLoginFromTokenWorker.sendLoginRequestResult(applicationContext)
                    }
                }
            }
        }

        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val uploadWorkRequest = OneTimeWorkRequest.Builder(AgoraSubscriptionWorker::class.java).build()
            WorkManager.getInstance().enqueue(uploadWorkRequest)
        }
    }
}
