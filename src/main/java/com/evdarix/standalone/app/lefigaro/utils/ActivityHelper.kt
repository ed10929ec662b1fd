/*
 * Starts the app's screens through explicit intents, each helper building an Intent for one
 * activity class and adding the extras that screen reads, under string keys such as "location",
 * "url" and "issue". Helpers that start with `context?.let` or `activity?.let` do nothing when
 * given null. Only the login helper branches: it reads saved subscription credentials from private
 * shared preferences and picks which screen to open.
 */
package com.evdarix.standalone.app.lefigaro.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.evdarix.standalone.app.lefigaro.Commons
import com.evdarix.standalone.app.lefigaro.data.model.Issue
import com.evdarix.standalone.app.lefigaro.ui.activities.LimitedPremiumActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.LoginCreateSubscriptionActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.LoginWebViewActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.LogoutWebViewActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.MainActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.PremiumSubscribeActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.RemoveAccountWebViewActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.WebViewActivity
import com.evdarix.standalone.app.lefigaro.ui.activities.WelcomeActivity

object ActivityHelper {
    fun openWelcomeActivity(context: Context?) {
        context?.startActivity(Intent(context, WelcomeActivity::class.java))
    }

    fun openMainActivity(context: Context?) {
        context?.startActivity(Intent(context, MainActivity::class.java))
    }

    fun openLimitedPremiumActivity(context: Context?) {
        context?.startActivity(Intent(context, LimitedPremiumActivity::class.java))
    }

    /**
     * A non-null issue is turned into a JSON string with the shared Gson instance so it can travel
     * as a String extra. A null issue leaves the "issue" extra out, so the receiving screen must
     * cope with it missing.
     */
    fun openPremiumSubscribeActivity(activity: Activity?, issue: Issue?, location: String, selection: Int) {
        activity?.let {
            val intent = Intent(activity, PremiumSubscribeActivity::class.java)
            intent.putExtra("location", location)
            intent.putExtra("selection", selection)

            if (issue != null) {
                val jsonIssue = Commons.GSON.toJson(issue)
                intent.putExtra("issue", jsonIssue)
            }
            activity.startActivity(intent)
        }
    }

    fun openWebViewActivity(context: Context?, url: String) {
        context?.let {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    fun openLoginWebViewActivity(context: Context?, isCreateAccount: Boolean, location: String) {
        context?.let {
            val prefs = context.getSharedPreferences("com.evdarix.standalone.app.lefigaro.settings", Context.MODE_PRIVATE)
            // Missing keys default to an empty string, and a null preferences object also yields
            // one, so the check below only sees strings.
            val token = prefs?.getString("com.evdarix.standalone.app.lefigaro.settings.subscription_token", "") ?: ""
            val subscriptionId = prefs?.getString("com.evdarix.standalone.app.lefigaro.settings.subscription_id", "") ?: ""

            // The login page is skipped only when both the token and the subscription id are
            // non-empty. For example, a stored token with an empty id still opens the login web
            // view with the given flag and location. With both stored, the create-subscription
            // screen opens and the passed location is replaced by "parameters".
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(subscriptionId)) {
                val intent = Intent(context, LoginWebViewActivity::class.java)
                intent.putExtra("is_create_account", isCreateAccount)
                intent.putExtra("location", location)
                context.startActivity(intent)
            } else {
                openLoginCreateSubscriptionActivity(context, "parameters")
            }
        }
    }

    fun openLoginCreateSubscriptionActivity(context: Context?, location: String) {
        val intent = Intent(context, LoginCreateSubscriptionActivity::class.java)
        intent.putExtra("location", location)
        context?.startActivity(intent)
    }

    fun openLogoutWebViewActivity(context: Context?) {
        val intent = Intent(context, LogoutWebViewActivity::class.java)
        context?.startActivity(intent)
    }

    fun openRemoveAccountWebViewActivity(context: Context?) {
        val intent = Intent(context, RemoveAccountWebViewActivity::class.java)
        context?.startActivity(intent)
    }
}
