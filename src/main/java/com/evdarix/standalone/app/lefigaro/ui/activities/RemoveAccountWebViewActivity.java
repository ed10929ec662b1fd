/*
 * Hosts the account removal web view fragment in the same container layout the login and logout
 * screens use, adding it only when there is no saved state, since on recreation the fragment
 * manager restores the earlier instance.
 */
package com.evdarix.standalone.app.lefigaro.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarix.standalone.app.lefigaro.R;
import com.evdarix.standalone.app.lefigaro.ui.fragments.RemoveAccountWebViewFragment;

public class RemoveAccountWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, RemoveAccountWebViewFragment.newInstance(), "webview")
                    .commitAllowingStateLoss();
        }
    }

}
