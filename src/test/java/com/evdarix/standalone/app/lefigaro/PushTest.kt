package com.evdarix.standalone.app.lefigaro

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.work.WorkManager
import com.evdarix.standalone.app.lefigaro.KioskHost.app
import com.evdarix.standalone.app.lefigaro.KioskHost.await
import com.evdarix.standalone.app.lefigaro.data.fcm.FcmListenerService
import com.evdarix.standalone.app.lefigaro.data.services.DownloadService
import com.evdarix.standalone.app.lefigaro.data.workers.CheckIpWorker
import com.evdarix.standalone.app.lefigaro.data.workers.RegisterTokenWorker
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.google.firebase.messaging.RemoteMessage
import host.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/** Push: issue notifications, title topics, the token registered with the push host; and the IP check. */
@RunWith(AppRunner::class)
class PushTest {
    @After fun down() {
        StubServer.stop()
        Commons.sIsIpAccess = false // Commons outlives the test
    }

    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun anIssuePushOfLessThanADayGivesOneNotificationOpeningMain() {
        val service = Robolectric.buildService(FcmListenerService::class.java).create().get()
        // Push timestamps are in seconds, not milliseconds.
        val now = System.currentTimeMillis() / 1000
        fun push(issue: String, secondsAgo: Long, parent: String = "7c8e3c7f-717a-4d38-87a3-d26fc8b2768e") = service.onMessageReceived(
            RemoteMessage.Builder("kiosk").setData(mapOf("issueId" to issue, "parentId" to parent, "message" to "Le Figaro du jour",
                "timestamp" to (now - secondsAgo).toString())).build())

        push(KioskHost.FREE, 60)
        // The same issue pushed again adds no second notification.
        push(KioskHost.FREE, 60)
        // 25 hours old, past the one-day limit, so it is dropped.
        push("1e507248-d9a2-4d5b-8b11-f7d0f8e6a856", TimeUnit.HOURS.toSeconds(25))
        // An empty parent id is dropped too, leaving one notification in all.
        push("ce2c5c25-4066-4b78-bd1d-09ecd0c4231c", 60, parent = "")
        assertEquals(1, notifications.size)
        val open = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component?.className)
        assertEquals(KioskHost.FREE, open.getStringExtra("issue_id"))
    }

    @Test
    fun notificationSettingsSubscribeAndUnsubscribeTheTitleTopic() {
        KioskHost.start()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (id in intArrayOf(R.id.bottom_bar_setting, R.id.settings_notifications)) {
            main.findViewById<View>(id).performClick()
            ShadowLooper.idleMainLooper()
        }
        val items = main.findViewById<ViewGroup>(R.id.items)
        val switch = (0 until items.childCount).map { items.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.header).text == main.getString(R.string.magazine_figaro_magazine) }
            .findViewById<SwitchCompat>(R.id.checkbox)
        // Turning the switch on then off queues a subscribe then an unsubscribe, recorded as
        // "S!topic,U!topic" in the queue read below.
        switch.isChecked = true
        switch.isChecked = false
        val topics = app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        await { topics.getString("topic_operation_queue", "")!!.contains("S!kiosk_figaro_magazine,U!kiosk_figaro_magazine") }
    }

    @Test
    fun aNewTokenIsRegisteredWithThePushHost() {
        val stub = KioskHost.start()
        Commons.deviceId = "device-1"
        Robolectric.buildService(FcmListenerService::class.java).create().get().onNewToken("token-1")
        // onNewToken only stores the token; the worker is what sends it to the host.
        RegisterTokenWorker.scheduleWork()
        await { stub.pushTokens().any { it["token"] == "token-1" } }
        // The exact map is compared, so any extra or missing field fails; the last matching entry
        // counts if the token was sent more than once.
        assertEquals(mapOf("environment" to "prod", "version" to "5.0.26", "device_id" to "device-1", "token" to "token-1"),
            stub.pushTokens().last { it["token"] == "token-1" })
    }

    @Test
    fun theIpCheckWithNoPartnerGrantsNoAccessAndKeepsTheDeviceId() {
        KioskHost.start()
        Commons.deviceId = "device-1"
        // Set true first, so the assertion proves the check cleared it.
        Commons.sIsIpAccess = true
        CheckIpWorker.scheduleWork()
        // all() is already true on an empty list, so this holds as soon as no tagged work is
        // unfinished.
        await { WorkManager.getInstance(app).getWorkInfosByTag(CheckIpWorker::class.java.name).get().all { it.state.isFinished } }
        assertFalse(Commons.sIsIpAccess)
        assertNull(Commons.sPartner)
        assertEquals("device-1", Commons.deviceId)
    }

    @Test
    fun theIpCheckFromAPartnersRangeGrantsAccessWithAnAccessDeviceIdAndNewRights() {
        KioskHost.start()
        StubServer.partnerRange("Médiathèque du Centre", "127.0.0.0/8")
        Commons.deviceId = "device-1"
        CheckIpWorker.scheduleWork()
        await(runStarted = false) { WorkManager.getInstance(app).getWorkInfosByTag(CheckIpWorker::class.java.name).get().all { it.state.isFinished } }
        assertTrue(Commons.sIsIpAccess)
        assertEquals("Médiathèque du Centre", Commons.sPartner?.name)
        assertTrue(Commons.deviceId in Commons.ACCESS_DEVICE_IDS)
        // Granting access starts the download service and no other service.
        assertEquals(listOf(DownloadService::class.java.name), KioskHost.takeStarted())
    }
}
