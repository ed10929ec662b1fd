/*
 * Shows the connect service's delete-account page in a WebView and reacts to three URLs built from
 * AgoraCommons. A return to the delete-account redirect URI reloads the deletion page. The first
 * load of the confirm page triggers a full local logout through Utils. Navigation to
 * FINAL_REDIRECT_URL finishes the host activity. The close button also finishes the activity at
 * any time.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.evdarix.standalone.app.lefigaro.AgoraCommons;
import com.evdarix.standalone.app.lefigaro.R;
import com.evdarix.standalone.app.lefigaro.utils.Utils;

public class RemoveAccountWebViewFragment extends Fragment implements
        View.OnClickListener {
    private final String ACTION_REMOVE_ACCOUNT = "delete-account";
    /**
     * Matched with equals against each navigated URL, so a URL that differs in any way, such as a
     * missing trailing slash or an added query, does not count as the end of the deletion.
     */
    public static String FINAL_REDIRECT_URL = "https://www.news.example/";

    private WebView mWebView;


    public RemoveAccountWebViewFragment() {
        super();
    }

    /**
     * @return A new instance of fragment RemoveAccountWebViewFragment.
     */
    public static RemoveAccountWebViewFragment newInstance() {
        RemoveAccountWebViewFragment fragment = new RemoveAccountWebViewFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_login_webview, container, false);

        view.findViewById(R.id.close).setOnClickListener(this);

        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        // Both page URLs carry the same client and redirect parameters; they differ only in the
        // "/confirm" path.
        final String urlToLoad = "https://connect.news.example/delete-account" +
                "?client=" + AgoraCommons.INSTANCE.getClient() +
                "&redirect_uri=" + AgoraCommons.INSTANCE.getRedirectUri() + ACTION_REMOVE_ACCOUNT;
        final String confirmUrl = "https://connect.news.example/delete-account/confirm" +
                "?client=" + AgoraCommons.INSTANCE.getClient() +
                "&redirect_uri=" + AgoraCommons.INSTANCE.getRedirectUri() + ACTION_REMOVE_ACCOUNT;
        // Reaching this URL is taken to mean the user has signed in, so the deletion page is
        // loaded again.
        final String connectedUrl = AgoraCommons.INSTANCE.getRedirectUri() + ACTION_REMOVE_ACCOUNT;

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // In both branches the default result is still returned afterwards, rather than
                // true.
                if (FINAL_REDIRECT_URL.equals(url) && null != getActivity()) {
                    // account deleted
                    getActivity().finish();
                } else if (connectedUrl.equals(url) && null != mWebView) {
                    // we are connected, reload the delete-account page
                    mWebView.loadUrl(urlToLoad);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The local logout runs when the confirm page starts loading, before any
                // navigation to FINAL_REDIRECT_URL.
                if (confirmUrl.equals(url)) {
                    // deleted soon, unlog user now
                    Utils.fullLogoutUser(getContext());
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        // Starts at the deletion page; the client above handles the sign-in redirect and the
        // confirm page from here.
        mWebView.loadUrl(urlToLoad);

        return view;
    }


    /**
     * Resumes the WebView when the fragment starts; onStop pauses it again.
     */
    @Override
    public void onStart() {
        super.onStart();
        mWebView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebView.onPause();
    }

    /**
     * Closing finishes the host activity wherever the user is in the deletion flow.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            getActivity().finish();
        }
    }
}
