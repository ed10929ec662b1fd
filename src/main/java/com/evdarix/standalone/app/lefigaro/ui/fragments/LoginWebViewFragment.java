/*
 * Runs a sign-in or registration flow for the connect service inside a WebView and finishes with
 * an OAuth authorization-code exchange. Loading starts at the service's logout page, and a custom
 * WebViewClient steers each navigation. The site root is swapped for the login or register page. A
 * return to the redirect URI starts an authorization request with a random state. The callback's
 * code is traded through Retrofit for tokens, which are stored, and then a worker is scheduled. A
 * local "figaro.action.LOGIN" broadcast, listened for only between onStart and onStop, logs a
 * stats event and closes the host activity.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdarix.standalone.app.lefigaro.AgoraCommons;
import com.evdarix.standalone.app.lefigaro.Commons;
import com.evdarix.standalone.app.lefigaro.R;
import com.evdarix.standalone.app.lefigaro.data.communication.AgoraRestClient;
import com.evdarix.standalone.app.lefigaro.data.model.agora.helper.TokenResponse;
import com.evdarix.standalone.app.lefigaro.data.stats.Stats;
import com.evdarix.standalone.app.lefigaro.data.workers.AgoraLoginFromTokenWorker;
import com.evdarix.standalone.app.lefigaro.utils.Utils;

import org.apache.commons.lang3.RandomStringUtils;

import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginWebViewFragment extends BaseFragment implements
        View.OnClickListener {
    private final String ACTION_LOGOUT = "logout";
    /**
     * Path segment of the forgot-password page, which is matched against the WebView's original
     * URL to tell that flow apart from a real sign-in.
     */
    public static final String FORGOT_ACTION = "forgot-password";

    private WebView mWebView;
    private BroadcastReceiver mFeedbackReceiver;

    /**
     * Chooses between the "register" and "login" paths and between the "sign_up" and "login" stats
     * events; it is saved and restored under the same key that newInstance writes to the
     * arguments.
     */
    private boolean mIsCreateAccount = false;
    /**
     * Sent as the "location" parameter of the stats event; it may be null.
     */
    private String mLocation = null;

    public LoginWebViewFragment() {
        super();
    }

    /**
     * Puts both values in the arguments under "is_create_account" and "location", the same keys
     * that saveState and restoreState use.
     */
    public static LoginWebViewFragment newInstance(boolean isCreateAccount, String location) {
        LoginWebViewFragment fragment = new LoginWebViewFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_create_account", isCreateAccount);
        args.putString("location", location);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void saveState(Bundle savedState) {
        savedState.putBoolean("is_create_account", mIsCreateAccount);
        savedState.putString("location", mLocation);
    }

    @Override
    public void restoreState(Bundle savedState) {
        mIsCreateAccount = savedState.getBoolean("is_create_account");
        mLocation = savedState.getString("location");
    }

    /**
     * The view already exists at this point, so getView() is not expected to be null; the close,
     * webview and spinner views all come from it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();

        view.findViewById(R.id.close).setOnClickListener(this);

        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Custom user agent for the login web view
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 Google");

        // Acts only when all three checks pass: the action is LOGIN, Commons holds a user, and the
        // fragment is still attached. The event name follows mIsCreateAccount, and finishing the
        // activity ends the flow.
        mFeedbackReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals("figaro.action.LOGIN") &&
                                com.evdarix.standalone.app.lefigaro.Commons.INSTANCE.getUser() != null &&
                                getActivity() != null) {
                            if (mIsCreateAccount) {
                                Bundle params = new Bundle();
                                params.putString("location", mLocation);
                                Stats.INSTANCE.logActionEvent(context, "sign_up", params);
                            } else {
                                Bundle params = new Bundle();
                                params.putString("location", mLocation);
                                Stats.INSTANCE.logActionEvent(context, "login", params);
                            }
                            getActivity().finish();
                        }
                    }
                };


        // Fixed once for this view, then used both as a URL path and as a suffix of the redirect
        // URI; for example, when mIsCreateAccount is true the page becomes ".../register" and the
        // redirect ends in "register".
        final String action = mIsCreateAccount ? "register" : "login";

        mWebView.setWebViewClient(new WebViewClient() {
            // State sent with the last authorization request. It stays empty until one is made, so
            // a callback that arrives earlier fails the equality check below, because a non-empty
            // returned state never equals "".
            private String state = "";

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once the fragment is detached, navigation falls back to the default handling.
                if (getView() == null || getActivity() == null)
                    return super.shouldOverrideUrlLoading(view, url);

                // The bare site root is replaced by the action page, with the client and the
                // action-specific redirect URI as parameters; returning true stops the WebView
                // loading the root itself.
                if (url.equals("https://connect.news.example/")) {
                    String loginUrl = "https://connect.news.example/" + action + "?client=" +
                            AgoraCommons.INSTANCE.getClient() +
                            "&redirect_uri=" + AgoraCommons.INSTANCE.getRedirectUri() + action;
                    mWebView.loadUrl(loginUrl);
                    return true;
                }

                // The redirect URI for this action, with no fragment or with a trailing "#_=_" or
                // "#", means the web form has finished.
                if (url.equals(AgoraCommons.INSTANCE.getRedirectUri() + action) ||
                        url.equals(AgoraCommons.INSTANCE.getRedirectUri() + action + "#_=_") ||
                        url.equals(AgoraCommons.INSTANCE.getRedirectUri() + action + "#")) {

                    // check url in case of "forgot your password"
                    if (getActivity() != null && (
                            view.getOriginalUrl().equals("https://connect.news.example/" + LoginWebViewFragment.FORGOT_ACTION + "?redirect_uri=" + AgoraCommons.INSTANCE.getRedirectUri() + action + "&client=" + AgoraCommons.INSTANCE.getClient())
                                    ||
                                    view.getOriginalUrl().equals("https://connect.news.example/" + LoginWebViewFragment.FORGOT_ACTION + "?redirect_uri=" + AgoraCommons.INSTANCE.getRedirectUri() + action + "&type=comment&client=" + AgoraCommons.INSTANCE.getClient())
                    )) {
                        getActivity().finish();
                        return true;
                    } else {
                        // Otherwise the spinner is shown, and an authorization request is made
                        // whose redirect goes to the shared "callback" URI rather than the
                        // action-specific one.
                        getView().findViewById(R.id.spinner).setVisibility(View.VISIBLE);
                        // call for code
                        state = RandomStringUtils.random(10, 0, 0, true, true, null, new SecureRandom());
                        String callToGetCode = "https://connect.news.example/" + "oauth/v2/auth?" +
                                "state=" + state +
                                "&response_type=code" +
                                "&client_id=" + AgoraCommons.INSTANCE.getClientId() +
                                "&redirect_uri=" + AgoraCommons.INSTANCE.getRedirectUri() + "callback";
                        mWebView.loadUrl(callToGetCode);
                        return true;
                    }

                } else if (url.contains(AgoraCommons.INSTANCE.getRedirectUri() + "callback") &&
                        url.contains("code=") &&
                        url.contains("state=")) {
                    String code = Uri.parse(url).getQueryParameter("code");
                    String stateReturned = Uri.parse(url).getQueryParameter("state");
                    // The code is exchanged only when it is non-empty and the returned state
                    // equals the stored one.
                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(stateReturned) && stateReturned.equals(state)) {

                        // right state, retrieve the different tokens
                        Call<TokenResponse> call = AgoraRestClient.INSTANCE.getREST_CONNECT()
                                .getLoginTokenFromCode(code,
                                        AgoraCommons.INSTANCE.getClientId(),
                                        AgoraCommons.INSTANCE.getSecretId(),
                                        "authorization_code",
                                        AgoraCommons.INSTANCE.getRedirectUri() + "callback");
                        call.enqueue(new Callback<TokenResponse>() {
                            @Override
                            public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                                // retrieve token and store it
                                if (response.body() != null && !TextUtils.isEmpty(response.body().getToken()) && !TextUtils.isEmpty(response.body().getRefreshToken()) && getActivity() != null) {

                                    // Both tokens go into Commons first, so that
                                    // Utils.saveAgoraToken can persist them; the worker is
                                    // scheduled afterwards. The spinner is left visible on this
                                    // path.
                                    Commons.setSAgoraToken(response.body().getToken());
                                    Commons.setSAgoraRefreshToken(response.body().getRefreshToken());

                                    // save current agora token
                                    Utils.saveAgoraToken(getActivity());
                                    AgoraLoginFromTokenWorker.Companion.scheduleWork();

                                } else {

                                    // No token: hide the spinner
                                    if (getView() != null)
                                        getView().findViewById(R.id.spinner).setVisibility(View.GONE);
                                }

                            }

                            // On a network failure the spinner is hidden, leaving the page usable.
                            @Override
                            public void onFailure(Call<TokenResponse> call, Throwable t) {
                                if (getView() != null)
                                    getView().findViewById(R.id.spinner).setVisibility(View.GONE);
                            }
                        });
                    }

                    // Every callback URL is consumed here, even when the state check fails, so the
                    // WebView never loads it.
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The flow begins at the logout page, and the client above handles each navigation after
        // it.
        mWebView.loadUrl("https://connect.news.example/logout");
    }


    /**
     * The receiver is registered only while the fragment is started, so a LOGIN broadcast sent
     * while it is stopped is not received.
     */
    @Override
    public void onStart() {
        super.onStart();
        mWebView.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("figaro.action.LOGIN");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mFeedbackReceiver, filter);
    }

    /**
     * Unregisters the receiver registered in onStart and pauses the WebView.
     */
    @Override
    public void onStop() {
        super.onStop();
        mWebView.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mFeedbackReceiver);
    }

    /**
     * The close button ends the flow by finishing the host activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            getActivity().finish();
        }
    }

    /**
     * The layout must provide the close, webview and spinner ids that are looked up above.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_login_webview;
    }
}
