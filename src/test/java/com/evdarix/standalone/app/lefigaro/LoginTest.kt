package com.evdarix.standalone.app.lefigaro

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import com.evdarix.standalone.app.lefigaro.KioskHost.app
import com.evdarix.standalone.app.lefigaro.KioskHost.await
import com.evdarix.standalone.app.lefigaro.data.model.User
import com.evdarix.standalone.app.lefigaro.ui.activities.LoginCreateSubscriptionActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.LoginWebViewActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.LogoutWebViewActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.RemoveAccountWebViewActivity
import com.evdarix.standalone.app.lefigaro.utils.Utils
import host.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/** Sign-in through the login web view, sign-out and account removal, against the stub's sign-in stand-in. */
@RunWith(AppRunner::class)
class LoginTest {
    /**
     * Commons is static and outlives each test; clearing the user and token keeps an earlier
     * sign-in from satisfying the awaits below.
     */
    @Before fun up() {
        StubServer.start()
        Commons.user = null
        Commons.sAgoraToken = null
    }
    @After fun down() = StubServer.stop()

    /** The page's redirect, as the web view would be handed it; with a form, the user's sign-in posted on the page. */
    private fun redirect(url: String, form: String? = null): String = (URL(url).openConnection() as HttpURLConnection).run {
        // Redirects are not followed, so the Location header of this very response is returned
        // rather than the page it points to.
        instanceFollowRedirects = false
        // Setting doOutput and writing a body turns the request into a POST of the form; without a
        // form it stays a GET.
        form?.let { requestMethod = "POST"; doOutput = true; outputStream.write(it.toByteArray()) }
        // Null when the response carries no redirect.
        getHeaderField("Location")
    }

    private fun web(activity: Activity) = activity.findViewById<WebView>(R.id.webview)

    @Test
    fun loginWithCodeAndStateThenUsersMe() {
        val activity = Robolectric.buildActivity(LoginWebViewActivity::class.java).setup().get()
        val web = web(activity)
        val client = shadowOf(web).webViewClient
        // The first page loaded is the sign-out page; the sign-in page is reached only once the
        // view is handed the site root.
        assertEquals("https://connect.news.example/logout", shadowOf(web).lastLoadedUrl)
        client.shouldOverrideUrlLoading(web, "https://connect.news.example/")
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://connect.news.example/login?client="))
        client.shouldOverrideUrlLoading(web, AgoraCommons.redirectUri + "login")
        val callback = redirect(shadowOf(web).lastLoadedUrl, "username=reader&password=secret")
        // A changed state must still be intercepted (true) but must exchange no token.
        assertTrue(client.shouldOverrideUrlLoading(web, callback.replace("state=", "state=x")))
        // The pause lets any background token exchange finish and the looper then runs its result,
        // so the null check below is not met merely because nothing has run yet.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertNull(Commons.sAgoraToken)
        // The unchanged callback is the one that signs in and closes the activity.
        client.shouldOverrideUrlLoading(web, callback)
        await(runStarted = false) { Commons.user != null && activity.isFinishing }
        assertEquals("reader", Commons.user.username)
    }

    /** A signed-in user, saved as the login saves it. */
    private fun signIn() {
        // Fields not given in the JSON keep their defaults in User.
        Commons.user = Commons.GSON.fromJson("{id:'1',email:'reader@news.example',username:'reader'}", User::class.java)
        Commons.sAgoraToken = "token"
        Commons.sAgoraRefreshToken = "refresh"
        // Saved to preferences as well, so code that reloads the session from storage sees the
        // same user and tokens.
        Utils.saveAgoraToken(app)
        Utils.saveUser(app)
    }

    @Test
    fun logoutFromSettingsSignsOutAndSettingsOffersTheLoginAgain() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun shown(id: Int) = main.get().findViewById<View>(id).isShown
        main.get().findViewById<View>(R.id.bottom_bar_setting).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(shown(R.id.menu_user_login_layout))
        main.get().findViewById<View>(R.id.settings_logout).performClick()
        // Built from the intent Main started, so the logout screen gets the same extras it would
        // on a device.
        val logout = Robolectric.buildActivity(LogoutWebViewActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        // Handing the client the logout page's redirect is what ends the session and closes the
        // screen.
        shadowOf(web(logout)).webViewClient.shouldOverrideUrlLoading(web(logout), redirect(shadowOf(web(logout)).lastLoadedUrl))
        assertTrue(logout.isFinishing)
        // The Elvis chain is null only when the user and both tokens are null.
        assertNull(Commons.user ?: Commons.sAgoraToken ?: Commons.sAgoraRefreshToken)
        // The stop and restart make Main redraw settings from the signed-out state.
        main.pause().stop().restart().start().resume()
        assertTrue(shown(R.id.menu_user_login_layout))
        assertFalse(shown(R.id.settings_logout))
    }

    @Test
    fun removeAccountLogsOutOnConfirm() {
        signIn()
        val remove = Robolectric.buildActivity(RemoveAccountWebViewActivity::class.java).setup().get()
        val client = shadowOf(web(remove)).webViewClient
        // The confirm URL is the loaded page with "/confirm" inserted, e.g.
        // ".../delete-account?a=1" becomes ".../delete-account/confirm?a=1".
        val confirm = shadowOf(web(remove)).lastLoadedUrl.replace("delete-account?", "delete-account/confirm?")
        // Sign-out already happens when the confirm page starts loading, before its redirect is
        // handled.
        client.onPageStarted(web(remove), confirm, null)
        assertNull(Commons.user ?: Commons.sAgoraToken ?: Commons.sAgoraRefreshToken)
        val prefs = app.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
        assertNull(prefs.getString("com.evdarix.standalone.app.lefigaro.settings.agora_token", null))
        // The token key is removed, but the user data is overwritten with an empty string.
        assertEquals("", prefs.getString("com.evdarix.standalone.app.lefigaro.settings.user_data_new", null))
        client.shouldOverrideUrlLoading(web(remove), redirect(confirm))
        assertTrue(remove.isFinishing)
    }

    @Test
    fun loginWithSubscriptionValidatesItThenSignsIn() {
        // commit writes synchronously, so the receipt is stored before the activity reads it.
        app.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE).edit()
            .putString("com.evdarix.standalone.app.lefigaro.settings.subscription_token", "receipt-1")
            .putString("com.evdarix.standalone.app.lefigaro.settings.subscription_id", "com.lefigaro.subscription_prem_m1699").commit()
        // The stub validates only this receipt.
        StubServer.acceptReceipt("receipt-1")
        val activity = Robolectric.buildActivity(LoginCreateSubscriptionActivity::class.java).setup().get()
        val web = web(activity)
        val client = shadowOf(web).webViewClient
        client.shouldOverrideUrlLoading(web, redirect(shadowOf(web).lastLoadedUrl))
        await(runStarted = false) { shadowOf(web).lastLoadedUrl.startsWith("https://connect.newspaper.example/extension/app?trans_id=") }
        // The sign-in is posted twice because two successive pages each ask for it.
        client.shouldOverrideUrlLoading(web, redirect(shadowOf(web).lastLoadedUrl, "username=subscriber&password=secret"))
        client.shouldOverrideUrlLoading(web, redirect(shadowOf(web).lastLoadedUrl, "username=subscriber&password=secret"))
        await(runStarted = false) { Commons.user != null && activity.isFinishing }
        assertEquals("subscriber", Commons.user.username)
    }
}
