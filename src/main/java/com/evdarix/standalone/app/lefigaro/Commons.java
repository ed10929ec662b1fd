/*
 * Holds process-wide state in public static fields that any class can read or write directly. It
 * covers the user, the device id, the configuration, the user's magazine list, billing data,
 * subscription level, refresh timestamps, two tokens, consent and access flags, and a partner. It
 * also carries shared constants: a Gson instance, view ids, image sizes, access device ids and
 * date formats with the French locale. The getters and setters only read or write these same
 * fields.
 */
package com.evdarix.standalone.app.lefigaro;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.evdarix.standalone.app.lefigaro.data.model.Configuration;
import com.evdarix.standalone.app.lefigaro.data.model.MyMagazine;
import com.evdarix.standalone.app.lefigaro.data.model.User;
import com.evdarix.standalone.app.lefigaro.data.model.helpers.CheckIpResponse;
import com.evdarix.standalone.app.lefigaro.utils.EncryptionUtils;
import com.fenmelio.appconsentv3.ui.AppConsent;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Etat partagé de l'application : utilisateur, configuration, facturation, jetons et formats.
 */
public final class Commons {
    /**
     * The private constructor makes this the only instance, although every member is static.
     */
    public static final Commons INSTANCE = new Commons();

    public static final Gson GSON = new Gson();
    /**
     * Computed once, when the class is first loaded, through EncryptionUtils.
     */
    public static final String SOMETHING_IMPORTANT = EncryptionUtils.INSTANCE.getSomethingImportant();

    public static final int[] MAGAZINES_ITEMS_IDS = {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4};
    /**
     * Ten sizes in ascending order, from 100 to 2000.
     */
    public static final int[] IMAGE_SIZES = {100, 200, 300, 400, 600, 800, 1000, 1200, 1600, 2000};
    public static final String[] ACCESS_DEVICE_IDS = {"kiosk-ip-access-1", "kiosk-ip-access-2", "kiosk-ip-access-3"};

    /**
     * The server format is year-month-day and the stat format is day/month/year. The display
     * format spells out the weekday and the month in French.
     */
    public static final DateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
    public static final DateFormat STAT_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
    public static final DateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("EEEE d MMMM yyyy", Locale.FRANCE);

    public static User user;
    public static String deviceId;
    /**
     * Starts as an empty Configuration, while user and deviceId stay null until something assigns
     * them.
     */
    public static Configuration configuration = new Configuration();
    /**
     * The final collections here are changed in place; their references never change, so they can
     * be held elsewhere.
     */
    public static final List<MyMagazine> MY_MAGAZINES = new ArrayList<>();

    public static BillingClient billingClient;
    public static boolean canMakePurchase;
    /**
     * SKU details are kept in two separate maps: one for one-off products and one for
     * subscriptions.
     */
    public static final Map<String, SkuDetails> productSkuDetails = new HashMap<>();
    public static final Map<String, SkuDetails> subscriptionSkuDetails = new HashMap<>();
    public static int premiumLevelFromSubscription;
    public static boolean premiumSubscriptionAutoRenew;

    public static long lastHpUpdate;
    /**
     * Per-magazine Long values keyed by String. The getters below hand out these live maps, not
     * copies.
     */
    public static final Map<String, Long> lastMagazineUpdate = new HashMap<>();
    public static final Map<String, Long> lastMagazineDate = new HashMap<>();

    public static String sAgoraToken;
    public static String sAgoraRefreshToken;
    public static AppConsent sAppConsent;
    public static boolean sAdsTrackingDisallowed;
    public static boolean sIsIpAccess;
    public static CheckIpResponse.Partner sPartner;

    private Commons() {
    }

    /**
     * Reading the field directly gives the same value as this getter; the same holds for the other
     * accessors.
     */
    public static User getUser() { return user; }

    public static String getDeviceId() { return deviceId; }

    public static Configuration getConfiguration() { return configuration; }

    public static Map<String, SkuDetails> getProductSkuDetails() { return productSkuDetails; }

    public static int getPremiumLevelFromSubscription() { return premiumLevelFromSubscription; }

    public static Map<String, Long> getLastMagazineUpdate() { return lastMagazineUpdate; }

    public static Map<String, Long> getLastMagazineDate() { return lastMagazineDate; }

    public static void setLastHpUpdate(long time) { lastHpUpdate = time; }

    public static void setSAgoraToken(String token) { sAgoraToken = token; }

    public static void setSAgoraRefreshToken(String token) { sAgoraRefreshToken = token; }
}
