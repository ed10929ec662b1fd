/*
 * Hosts the login web view fragment in one container and passes it two options: whether to open
 * account creation, and a location string. On a fresh start both options come from the launching
 * intent. After recreation they come from the saved state bundle instead.
 */
package com.evdarix.standalone.app.lefigaro.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarix.standalone.app.lefigaro.R;
import com.evdarix.standalone.app.lefigaro.ui.fragments.LoginWebViewFragment;

public class LoginWebViewActivity extends AppCompatActivity {

    private boolean mIsCreateAccount = false;
    private String mLocation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Reuses the extras-reading logic of onNewIntent for the launching intent, so a fresh
            // start and a later intent read the same keys.
            onNewIntent(getIntent());
        } else {
            mIsCreateAccount = savedInstanceState.getBoolean("is_create_account");
            mLocation = savedInstanceState.getString("location");
        }

        setContentView(R.layout.activity_webview);

        // After recreation the fragment manager restores the earlier fragment, so adding here
        // again would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, LoginWebViewFragment.newInstance(mIsCreateAccount, mLocation), "webview")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without extras the current values are kept, which start as false and null.
        if (intent.getExtras() != null) {
            mIsCreateAccount = intent.getBooleanExtra("is_create_account", false);
            mLocation = intent.getStringExtra("location");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_create_account", mIsCreateAccount);
        outState.putString("location", mLocation);
    }
}
