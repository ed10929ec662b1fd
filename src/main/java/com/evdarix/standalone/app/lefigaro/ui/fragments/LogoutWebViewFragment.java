/*
 * Shows the connect service's logout page in a WebView and finishes the host activity when that
 * page first tries to navigate, or when the close button is tapped. The WebView's pause and resume
 * follow the fragment's stop and start.
 */
package com.evdarix.standalone.app.lefigaro.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.evdarix.standalone.app.lefigaro.R;

/**
 * Fragment encapsulating a WebView with logout action
 */
public class LogoutWebViewFragment extends Fragment implements
        View.OnClickListener {
    private final String ACTION_LOGOUT = "logout";

    private WebView mWebView;


    public LogoutWebViewFragment() {
        super();
    }

    /**
     * @return A new instance of fragment LogoutWebViewFragment.
     */
    public static LogoutWebViewFragment newInstance() {
        LogoutWebViewFragment fragment = new LogoutWebViewFragment();
        return fragment;
    }

    /**
     * Inflates the login layout, which supplies the close button and the WebView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_login_webview, container, false);

        view.findViewById(R.id.close).setOnClickListener(this);

        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation attempt, whatever its URL, finishes the host activity; returning
                // true stops the WebView from loading that URL.
                getActivity().finish();
                return true;
            }
        });
        // No page other than this one is ever shown, because the client above intercepts the next
        // navigation.
        mWebView.loadUrl("https://connect.news.example/logout");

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
     * Finishes the host activity directly, with no other clean-up.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            getActivity().finish();
        }
    }
}
