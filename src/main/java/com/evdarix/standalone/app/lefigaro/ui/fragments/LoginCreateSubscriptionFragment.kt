/*
 * Runs a sign-in and account-linking flow in a WebView after an in-app subscription purchase. On
 * creation it starts a logout page load and, asynchronously, fetches a client token and then
 * validates the stored purchase to obtain a transaction id. Only once the logout redirect has been
 * seen and the id is known does possiblyMoveForward open the account page. Redirects back to the
 * login URI start an OAuth authorization-code exchange, whose tokens are saved and handed to a
 * background worker. A local login broadcast, received only between onStart and onStop, closes the
 * activity once a user is set.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evdarix.standalone.app.lefigaro.AgoraCommons
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.R
import com.evdarix.standalone.app.lefigaro.data.communication.AgoraApiCalls
import com.evdarix.standalone.app.lefigaro.data.communication.AgoraRestClient
import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.PlayValidationResponse
import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.PurchaseData
import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.PurchaseInnerData
import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.TokenResponse
import com.evdarix.standalone.app.lefigaro.data.stats.Stats
import com.evdarix.standalone.app.lefigaro.data.workers.AgoraLoginFromTokenWorker
import com.evdarix.standalone.app.lefigaro.utils.Utils
import org.apache.commons.lang3.RandomStringUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.security.SecureRandom

class LoginCreateSubscriptionFragment : BaseFragment() {

    private var webView:              WebView?           = null
    /**
     * Set when the logout load lands on the site root; this is one of the two conditions
     * possiblyMoveForward waits for.
     */
    private var isLogout:             Boolean            = false
    /**
     * Id returned by purchase validation and the other condition for moving forward; it stays null
     * if validation is skipped or fails.
     */
    private var transactionId:        String?            = null
    private var feedbackReceiver:     BroadcastReceiver? = null
    private var location:             String?            = null
    /**
     * Client token from getCreateAccountToken, sent as the Bearer header of the purchase
     * validation call.
     */
    private var agoraToken:           String?            = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_login_webview
    }

    /**
     * Only location is restored here; it is later passed to the login stat event and to the
     * validation request.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        location = savedInstanceState?.getString("location")
    }

    override fun saveState(outState: Bundle) {
        outState.putString("location", location)
    }

    /**
     * The order matters here. The receiver and the WebViewClient are created before the logout URL
     * is loaded, so the first redirect is already intercepted. getToken runs last, so both
     * asynchronous branches lead to possiblyMoveForward in either order.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (view != null) {
            if (view != null) {
                view!!.findViewById<View>(R.id.close)?.setOnClickListener { activity?.onBackPressed() }
            }

            webView = view?.findViewById(R.id.webview)
            webView?.settings?.javaScriptEnabled = true
            webView?.webChromeClient = WebChromeClient()
            webView?.settings?.userAgentString = "Mozilla/5.0 Google"

            // Created here but registered only in onStart; onStart and onStop dereference it with
            // !!, so it must exist by then.
            feedbackReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (intent.action == "figaro.action.LOGIN") {
                        // The broadcast alone is not enough: the activity finishes only if a user
                        // has been set and the fragment is still attached. The stat event carries
                        // the current location.
                        if (Commons.user != null && activity != null) {
                            val params:  Bundle = Bundle().also { it.putString("location", location) }
                            Stats.logActionEvent(context, "login", params)
                            activity!!.finish()
                        }
                    }
                }
            }

            webView?.webViewClient = object : WebViewClient() {
                // Random value of the current authorization request; it is empty until the first
                // login redirect and is replaced on each one.
                var state: String = ""

                override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                    if (view != null && activity != null) {
                        // Reaching the site root is taken as the end of the logout started at the
                        // bottom of onActivityCreated. The page itself is not shown, and the flow
                        // moves forward if the transaction id is already known.
                        if (url == "https://connect.newspaper.example/") {
                            isLogout = true
                            possiblyMoveForward()
                            return true
                        }
                        // Three exact forms of the login redirect are accepted: the bare path, and
                        // the path followed by "#_=_" or by "#". All comparisons are
                        // case-sensitive.
                        val redirectUriKo:   String = AgoraCommons.redirectUri + "login"
                        val redirectUriOkA:  String = AgoraCommons.redirectUri + "login#_=_"
                        val redirectUriOkB:  String = AgoraCommons.redirectUri + "login#"
                        if (url.equals(redirectUriKo, ignoreCase = false) ||
                            url == redirectUriOkA         || url == redirectUriOkB) {
                            // When the redirect comes from the forgot-password page opened for
                            // this client, the flow ends by closing the activity instead of
                            // starting an authorization request.
                            if (activity != null   &&   webView?.originalUrl == "https://connect.newspaper.example/" +
                                    "forgot-password?redirect_uri=" + AgoraCommons.redirectUri +
                                    "login&client=" + AgoraCommons.client) {
                                activity!!.finish() // cas particulier si forgot-password
                                    return true
                            } else {
                                requireView().findViewById<View>(R.id.spinner).visibility = View.VISIBLE
                                // Ten random letters or digits drawn from SecureRandom, kept in
                                // state so the callback can be matched to this request.
                                state = RandomStringUtils.random(10, 0, 0, true, true, null, SecureRandom())
                                val urlToOpen:  String = "https://connect.newspaper.example/oauth/v2/auth?" +
                                    "state=$state" +
                                    "&response_type=code" +
                                    "&client_id=${AgoraCommons.clientId}" +
                                    "&redirect_uri=${AgoraCommons.redirectUri}callback"
                                this@LoginCreateSubscriptionFragment.webView?.loadUrl(urlToOpen)
                                return true
                            }
                        }
                        // Callback redirects are always consumed (the method returns true), even
                        // when code or state do not match and no exchange is made.
                        if (url!!.contains(AgoraCommons.redirectUri + "callback") &&
                            url.contains("code=") && url.contains("state=")) {
                            // Example: if a callback arrives before any login redirect, state is
                            // still empty, and a non-empty returned state never equals it, so no
                            // token request is sent.
                            val uri: Uri = Uri.parse(url)
                            val code: String? = uri.getQueryParameter("code")
                            val responseState: String? = uri.getQueryParameter("state")
                            // the returned state must match the one sent with the authorization request
                            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(responseState) && responseState == state) {
                                // The code is exchanged with the authorization_code grant and the
                                // same callback redirect URI that was sent in the authorization
                                // request.
                                val restConnect: AgoraApiCalls? = AgoraRestClient.REST_CONNECT
                                restConnect!!.getLoginTokenFromCode(code!!, AgoraCommons.clientId, AgoraCommons.secretId, "authorization_code", AgoraCommons.redirectUri + "callback").enqueue(object : Callback<TokenResponse> {
                                    override fun onResponse(call: Call<TokenResponse>, response: Response<TokenResponse>) {
                                        // A missing body or token becomes an empty string, which
                                        // hides the spinner; success needs both an access token
                                        // and a refresh token.
                                        val token: String = response.body()?.token ?: ""
                                        if (!TextUtils.isEmpty(token)) {
                                            val refreshToken: String = response.body()?.refreshToken ?: ""
                                            if (!TextUtils.isEmpty(refreshToken) && activity != null) {
                                                // The tokens are stored in Commons before saving and
                                                // scheduling the worker; on this path the spinner
                                                // stays visible.
                                                Commons.sAgoraToken = token
                                                Commons.sAgoraRefreshToken = refreshToken
                                                Utils.saveAgoraToken(requireContext())
                                                AgoraLoginFromTokenWorker.scheduleWork()
                                            } else {
                                                view?.findViewById<View>(R.id.spinner)?.visibility = View.GONE
                                            }
                                        } else {
                                            view?.findViewById<View>(R.id.spinner)?.visibility = View.GONE
                                        }
                                    }
                                    override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                                        view?.findViewById<View>(R.id.spinner)?.visibility = View.GONE
                                    }
                                })
                            }
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(webView, url)
                }
            }
            // Starts the logout; its redirect to the site root is what sets isLogout above.
            webView?.loadUrl("https://connect.newspaper.example/logout")
            getToken()
        }
    }

    /**
     * First step of the validation branch; a failed call or an empty token backs out of the screen
     * via onBackPressed.
     */
    private fun getToken() {
        val restConnect: AgoraApiCalls? = AgoraRestClient.REST_CONNECT

        restConnect?.getCreateAccountToken(AgoraCommons.clientId, AgoraCommons.secretId)?.enqueue(object : Callback<TokenResponse> {
            override fun onResponse(call: Call<TokenResponse>, response: Response<TokenResponse>) {
                val token: String? = response.body()?.token
                if (!TextUtils.isEmpty(token)) {
                    agoraToken = response.body()?.token
                    getTransactionId()
                } else {
                    activity?.onBackPressed()
                }
            }
            override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                activity?.onBackPressed()
            }
        })
    }

    /**
     * Reads the purchase token and subscription id saved in private preferences. If either is
     * empty, or the client token is missing, or the fragment is detached, nothing is sent and
     * transactionId stays null.
     */
    private fun getTransactionId() {
        val activity:             FragmentActivity? = getActivity()
        val sharedPreferences:    SharedPreferences? = activity?.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
        val subscriptionToken:    String    = sharedPreferences?.getString("com.evdarix.standalone.app.lefigaro.settings.subscription_token", "") ?: ""
        val subscriptionId:       String    = sharedPreferences?.getString("com.evdarix.standalone.app.lefigaro.settings.subscription_id", "") ?: ""
        if (!TextUtils.isEmpty(agoraToken) && activity != null) {
            if (!TextUtils.isEmpty(subscriptionToken) && !TextUtils.isEmpty(subscriptionId)) {
                val restPrime:    AgoraApiCalls?                = AgoraRestClient.REST_PRIME
                // The client token goes in a Bearer header; the body carries the purchase token,
                // subscription id, package name and location.
                val playValidation:    Call<PlayValidationResponse>? = restPrime?.playValidation("Bearer $agoraToken", PurchaseData(subscriptionToken, subscriptionId, "com.evdarix.standalone.app.lefigaro", PurchaseInnerData(null, location)).requestBody)
                playValidation?.enqueue(object : Callback<PlayValidationResponse> {
                    override fun onResponse(call: Call<PlayValidationResponse>, response: Response<PlayValidationResponse>) {
                        val id: String? = response.body()?.id
                        if (!TextUtils.isEmpty(id)) {
                            // Only a non-empty id is kept; otherwise the screen is backed out.
                            transactionId = response.body()?.id
                            possiblyMoveForward()
                        } else {
                            getActivity()?.onBackPressed()
                        }
                    }
                    override fun onFailure(call: Call<PlayValidationResponse>, t: Throwable) {
                        getActivity()?.onBackPressed()
                    }
                })
            }
        }
    }

    /**
     * Called from both branches, so whichever finishes second loads the account page. Example: if
     * validation returns before the logout redirect, isLogout is still false and nothing happens
     * until the redirect calls this again.
     */
    private fun possiblyMoveForward() {
        if (isLogout   &&   !TextUtils.isEmpty(transactionId)) {
            if (activity != null) {
                // The login path is passed as redirect_uri, so a return to it is caught by the
                // login-redirect branch of the WebViewClient.
                val webScopeUrl:    String = "https://connect.newspaper.example/extension/app" +
                                             "?trans_id=${transactionId}" +
                                             "&client=${AgoraCommons.client}" +
                                             "&redirect_uri=" + AgoraCommons.redirectUri + "login"
                webView?.loadUrl(webScopeUrl)
            }
        }
    }

    /**
     * Resumes the WebView and listens only for the login action, through the app-local broadcast
     * manager.
     */
    override fun onStart() {
        super.onStart()
        webView?.onResume()
        val broadcastFilter:     IntentFilter     = IntentFilter()
            broadcastFilter.addAction("figaro.action.LOGIN")
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(feedbackReceiver!!, broadcastFilter)
    }

    /**
     * Mirrors onStart: it pauses the WebView and removes the receiver, so no login broadcast is
     * handled while the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()
        webView!!.onPause()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(feedbackReceiver!!)
    }

    companion object {
        const private val ACTION_LOGOUT              = "logout"

        /**
         * Stores location in the arguments bundle, under the same key used for saved state.
         */
        fun newInstance(location: String?): LoginCreateSubscriptionFragment {
            return LoginCreateSubscriptionFragment().also { it.arguments = Bundle().also { it.putString("location", location) } }
        }
    }
}
