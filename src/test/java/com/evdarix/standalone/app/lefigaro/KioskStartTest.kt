package com.evdarix.standalone.app.lefigaro

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.evdarix.standalone.app.lefigaro.KioskHost.app
import com.evdarix.standalone.app.lefigaro.data.model.Configuration
import com.evdarix.standalone.app.lefigaro.ui.activities.LimitedPremiumActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.LoginWebViewActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.PremiumSubscribeActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.SplashActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.WebViewActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.WelcomeActivity
import host.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The start of the kiosk (Kiosk, splash, welcome), deep links and web views. */
@RunWith(AppRunner::class)
class KioskStartTest {
    private val settings get() = app.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)

    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun splash(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling 4 s of clock gets past the splash delay, after which the splash starts its next
        // screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        return next(splash).component?.className
    }

    private fun <T : Activity> click(activity: T, id: Int): T = activity.apply {
        findViewById<android.view.View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun kioskStartsThenSplashOpensWelcomeOnFirstRunAndMainOnceSkipped() {
        // The issues notification channel exists from app start, before any screen opens.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("issues_channel_notifications"))
        assertEquals(WelcomeActivity::class.java.name, splash())
        // Once skip_welcome is saved, the splash skips welcome and opens main.
        settings.edit().putBoolean("com.evdarix.standalone.app.lefigaro.settings.skip_welcome", true).commit()
        assertEquals(MainActivity::class.java.name, splash())
    }

    @Test
    fun theSavedConfigurationAndSubscriptionLevelAreReadBackAtTheNextStart() {
        app.getSharedPreferences("com.evdarix.standalone.app.lefigaro.data", Context.MODE_PRIVATE).edit()
            .putString("com.evdarix.standalone.app.lefigaro.data.configuration_file", "{defaultSubscriptionPlan:2}").commit()
        settings.edit().putInt("com.evdarix.standalone.app.lefigaro.settings.premium_level_subscription", 3)
            .putBoolean("com.evdarix.standalone.app.lefigaro.settings.premium_subscription_auto_renew", true).commit()
        // Running onCreate again reads the saved configuration JSON, subscription level and
        // auto-renew flag back into Commons.
        app.onCreate()
        assertEquals(2, Commons.configuration.defaultSubscriptionPlan)
        assertEquals(3, Commons.premiumLevelFromSubscription)
        assertTrue(Commons.premiumSubscriptionAutoRenew)
        Commons.configuration = Configuration() // Commons outlives the test
    }

    @Test
    fun welcomeConnectCreateAndSkip() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        assertEquals(LoginWebViewActivity::class.java.name, next(click(welcome, R.id.welcome_connect)).component?.className)
        // Create is told apart from connect only by the is_create_account extra.
        val create = next(click(welcome, R.id.welcome_create))
        assertTrue(create.getBooleanExtra("is_create_account", false))
        assertEquals(MainActivity::class.java.name, next(click(welcome, R.id.skip_layout)).component?.className)
        // Skipping saves skip_welcome, so later splashes open main directly.
        assertTrue(settings.getBoolean("com.evdarix.standalone.app.lefigaro.settings.skip_welcome", false))
    }

    @Test
    fun landingPageDeepLinkOpensSubscription() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("figarokiosk://landing-page"), app, MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The landing-page deep link sends main straight on to the subscription screen.
        assertEquals(PremiumSubscribeActivity::class.java.name, next(main).component?.className)
    }

    @Test
    fun webViewLoadsItsUrl() {
        val intent = Intent(app, WebViewActivity::class.java).putExtra("url", "https://static.issues.example/page")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        // The url extra is loaded unchanged.
        assertEquals("https://static.issues.example/page", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun limitedPremiumHandsAMail() {
        val limited = Robolectric.buildActivity(LimitedPremiumActivity::class.java).setup().get()
        // The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does.
        val mail = next(click(limited, R.id.limited_premium_button)).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("contact@publisher.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
    }
}
