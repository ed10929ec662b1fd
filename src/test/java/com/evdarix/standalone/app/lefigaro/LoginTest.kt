package com.evdarix.standalone.app.lefigaro

import android.view.View
import android.webkit.WebView
import com.evdarix.standalone.app.lefigaro.ui.activities.LoginWebViewActivity
import host.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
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
    @Before fun up() { StubServer.start() }
    @After fun down() = StubServer.stop()

    /** The user's part on the login page: the form posted to the page loaded, whose answer is a redirect. */
    private fun signIn(url: String): String = (URL(url).openConnection() as HttpURLConnection).run {
        instanceFollowRedirects = false
        requestMethod = "POST"
        doOutput = true
        outputStream.write("username=reader&password=secret".toByteArray())
        getHeaderField("Location")
    }

    private fun until(check: () -> Boolean) {
        for (i in 0..100) { if (check()) return; Thread.sleep(100); ShadowLooper.idleMainLooper() }
        assertTrue(check())
    }

    @Test
    fun loginWithCodeAndStateThenUsersMe() {
        val activity = Robolectric.buildActivity(LoginWebViewActivity::class.java).setup().get()
        val web = activity.findViewById<WebView>(R.id.webview)
        val client = shadowOf(web).webViewClient
        assertEquals("https://connect.news.example/logout", shadowOf(web).lastLoadedUrl)
        client.shouldOverrideUrlLoading(web, "https://connect.news.example/")
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://connect.news.example/login?client="))
        client.shouldOverrideUrlLoading(web, AgoraCommons.redirectUri + "login")
        val callback = signIn(shadowOf(web).lastLoadedUrl)
        assertTrue(client.shouldOverrideUrlLoading(web, callback.replace("state=", "state=x")))
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertNull(Commons.sAgoraToken)
        client.shouldOverrideUrlLoading(web, callback)
        until { Commons.user != null && activity.isFinishing }
        assertEquals("reader", Commons.user.username)
    }
}
