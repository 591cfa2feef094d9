/*
 * Stores and reads app settings in the shared preferences returned by CommonSharedPrefsHelper,
 * through static setters and getters that return early when the context is null, with getters
 * giving a default such as 0, false, the empty string, null or -1. Several keys are prefixes
 * completed with a device id, token, index or controller id, so one constant covers one entry per
 * device or item. The unpair queue is kept as a count key plus indexed entries, and its three
 * methods hold one shared lock so a read-modify-write is not interleaved with another writer.
 * Every write ends with apply(), which updates the in-memory values at once and saves to disk in
 * the background.
 */
package eu.jaltador.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import eu.jaltador.android.data.CIDRetryEvent;
import eu.jaltador.common.entity.weather.WeatherConf;
import eu.jaltador.common.util.CommonSharedPrefsHelper;

import java.util.ArrayList;
import java.util.Objects;

public class SharedPrefHelper {

    private static final String PREF_GCM_REGISTRATION_ID = "eu.jaltador.android.PREF_GCM_REGISTRATION_ID";
    private static final String PREF_GCM_REGISTRATION_ID_VERSION = "eu.jaltador.android.PREF_GCM_REGISTRATION_ID_VERSION";
    private static final String PREF_GCM_REGISTRATION_ID_ANDROID_ID = "eu.jaltador.android.PREF_GCM_REGISTRATION_ID_ANDROID_ID";
    /**
     * Prefix only: the token is appended, giving one boolean flag per token.
     */
    private static final String PREF_GCM_TOKEN_SENT_FOR_PARTAL = "eu.jaltador.android.PREF_GCM_TOKEN_SENT_FOR_";
    private static final String PREF_GCM_LAST_REGISTER_TIMESTAMP = "eu.jaltador.android.PREF_GCM_LAST_REGISTER_TIMESTAMP";
    private static final String PREF_GCM_LAST_REGISTER_RESULT = "eu.jaltador.android.PREF_GCM_LAST_REGISTER_RESULT";
    private static final String PREF_GCM_ERROR_NOTIFICATION_COUNT = "eu.jaltador.android.PREF_GCM_ERROR_NOTIFICATION_COUNT";
    private static final String PREF_LAST_WIFI_SETUP_UPDATE = "eu.jaltador.android.PREF_LAST_WIFI_SETUP_UPDATE";
    private static final String PREF_LAST_WIFI_VERSION_UPDATE = "eu.jaltador.android.PREF_LAST_WIFI_VERSION_UPDATE";
    private static final String PREF_LAST_WIFI_CONFS_UPDATE = "eu.jaltador.android.PREF_LAST_WIFI_CONFS_UPDATE";
    /**
     * Prefix only: index i is appended to hold the controller id of the i-th queued unpair
     * request.
     */
    private static final String PREF_CID_UNPAIR = "eu.jaltador.android.PREF_CID_UNPAIR";
    /**
     * Number of indexed unpair entries currently stored; readers and writers use it as the loop
     * bound.
     */
    private static final String PREF_CID_UNPAIR_COUNT = "eu.jaltador.android.PREF_CID_UNPAIR_COUNT";
    private static final String PREF_HWID_UNPAIR = "eu.jaltador.android.PREF_HWID_UNPAIR";
    /**
     * Prefix only: index i is appended to hold the retry count of the i-th queued request.
     */
    private static final String PREF_CID_UNPAIR_RETRIES = "eu.jaltador.android.PREF_CID_UNPAIR_RETRIES";
    /**
     * Prefix only: the numeric controller id is appended, giving one weather configuration JSON
     * per controller.
     */
    private static final String PREF_WEATHER_CONF_PARTAL = "eu.jaltador.android.PREF_WEATHER_CONF_PARTAL_";
    private static final String PREF_LAST_WIFI_REGISTRATION_START = "eu.jaltador.android.PREF_LAST_WIFI_REGISTRATION_START";
    private static final String PREF_LAST_DEMO_MODE_START = "eu.jaltador.android.PREF_LAST_DEMO_MODE_START";
    private static final String PREF_TEMPERATURE_UNIT_ID = "eu.jaltador.android.PREF_TEMPERATURE_UNIT_ID";
    private static final String PREF_RATE_THIS_APP_ANSWERED = "eu.jaltador.android.PREF_RATE_THIS_APP_ANSWERED";
    private static final String PREF_CURRENCY = "eu.jaltador.android.PREF_CURRENCY";
    private static final String PREF_UNIT_PRICE = "eu.jaltador.android.PREF_UNIT_PRICE";
    private static final String PREF_SMS_CONTROLLER_REGISTERED = "eu.jaltador.android.PREF_SMS_CONTROLLER_REGISTERED";
    private static final String PREF_SMS_CONTROLLER_REGISTERED_TEL_NUMBER = "eu.jaltador.android.PREF_SMS_CONTROLLER_REGISTERED_TEL_NUMBER";
    private static final String PREF_FIREBASE_TOKEN = "eu.jaltador.android.PREF_FIREBASE_TOKEN";
    
    /**
     * The stored currency preference is an index into this array, so reordering it changes the
     * currency of saved settings; index 0 is the fallback for unset or out-of-range values.
     */
    public final static String[] AVAILABLE_CURRENCIES = {"EUR", "DKK", "GBP", "NOK", "RUB", "SEK", "TRY", "USD"};

    /**
     * Guards the unpair queue keys so addCIDForUnpair, getCIDsForUnpair and setCIDsForUnpair do
     * not interleave within this process.
     */
    private static final Object unpairLock = new Object();

    public static void setLastWifiConfsUpdate(Context context, long lastUpdateTime){
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putLong(PREF_LAST_WIFI_CONFS_UPDATE, lastUpdateTime);

        prefsEditor.apply();
    }

    /**
     * Per-device timestamp, keyed by appending deviceID to the prefix; 0 means nothing was
     * recorded or there is no context.
     */
    static long getLastWifiSetupUpdateTime(Context context, String deviceID) {
        if (context == null) {
            return 0;
        }

        return CommonSharedPrefsHelper.getSharedPrefs(context).getLong(PREF_LAST_WIFI_SETUP_UPDATE + deviceID, 0);
    }

    /**
     * Removing the key instead of writing 0 makes the getter fall back to its default of 0.
     */
    static void clearLastWifiSetupUpdateTime(Context context, String deviceID) {
        if (context == null) {
            return;
        }

        CommonSharedPrefsHelper.getSharedPrefs(context).edit().remove(PREF_LAST_WIFI_SETUP_UPDATE + deviceID).apply();
    }

    static void setLastWifiSetupUpdate(Context context, String deviceID, long lastSetupTime) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putLong(PREF_LAST_WIFI_SETUP_UPDATE + deviceID, lastSetupTime);

        prefsEditor.apply();
    }

    /**
     * Per-device timestamp like the setup time above, stored under its own prefix; 0 when unset.
     */
    static long getLastWifiVersionUpdateTime(Context context, String deviceID) {
        if (context == null) {
            return 0;
        }

        return CommonSharedPrefsHelper.getSharedPrefs(context).getLong(PREF_LAST_WIFI_VERSION_UPDATE + deviceID, 0);
    }

    static void clearLastWifiVersionUpdateTime(Context context, String deviceID) {
        if (context == null) {
            return;
        }
        CommonSharedPrefsHelper.getSharedPrefs(context).edit().remove(PREF_LAST_WIFI_VERSION_UPDATE + deviceID).apply();
    }

    static void setLastWifiVersionUpdate(Context context, String deviceID, long lastVersionTime) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putLong(PREF_LAST_WIFI_VERSION_UPDATE + deviceID, lastVersionTime);

        prefsEditor.apply();
    }

    public static void setGCMRegistrationId(Context context, String registrationId) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        // A null or empty id marks the registration as cleared: version -1, no Android id and
        // timestamp 0 are stored, so the companion fields never describe an id that is gone.
        int appVersion = TextUtils.isEmpty(registrationId) ? -1 : Util.getAppVersionCode(context);
        String androidId = TextUtils.isEmpty(registrationId) ? null : Util.getAndroidId(context);

        long registerTimestampMillisec = TextUtils.isEmpty(registrationId) ? 0 : System.currentTimeMillis();

        // All four values go through one editor, so a single apply() stores them together.
        prefsEditor.putString(PREF_GCM_REGISTRATION_ID, registrationId);
        prefsEditor.putInt(PREF_GCM_REGISTRATION_ID_VERSION, appVersion);
        prefsEditor.putString(PREF_GCM_REGISTRATION_ID_ANDROID_ID, androidId);
        prefsEditor.putLong(PREF_GCM_LAST_REGISTER_TIMESTAMP, registerTimestampMillisec);
        prefsEditor.apply();
    }

    public static void setGCMLastRegisterResult(Context context, int registerResult) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putInt(PREF_GCM_LAST_REGISTER_RESULT, registerResult);
        prefsEditor.apply();
    }

    public static void setGCMErrorNotificationCount(Context context, int errorNotificationCount) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putInt(PREF_GCM_ERROR_NOTIFICATION_COUNT, errorNotificationCount);
        prefsEditor.apply();
    }

    /**
     * A token that was never marked reads as false.
     */
    public static boolean isGCMTokenSentFor(Context context, String token) {
        if (context == null) {
            return false;
        }

        return CommonSharedPrefsHelper.getSharedPrefs(context).getBoolean(PREF_GCM_TOKEN_SENT_FOR_PARTAL + token, false);
    }

    public static void setGCMTokenSentFor(Context context, String token, boolean tokenSent) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        // Passing false writes an explicit false rather than removing the key; both read back as
        // false.
        prefsEditor.putBoolean(PREF_GCM_TOKEN_SENT_FOR_PARTAL + token, tokenSent);
        prefsEditor.apply();
    }

    /**
     * Appends a request with retry count 0 to the stored queue. The lock is held across the read
     * and the rewrite; the nested calls take the same lock again, which works because Java
     * monitors are reentrant.
     */
    static void addCIDForUnpair(Context context, String controllerId, String hardwareId) {
        if (context == null) {
            return;
        }

        synchronized (unpairLock) {
            ArrayList<CIDRetryEvent> currentUnpairRequests = getCIDsForUnpair(context);
            // getCIDsForUnpair returns null only for a null context, which was already ruled out
            // above.
            if (currentUnpairRequests == null) {
                currentUnpairRequests = new ArrayList<>();
            }
            currentUnpairRequests.add(new CIDRetryEvent(controllerId, hardwareId, 0));
            setCIDsForUnpair(context, currentUnpairRequests);
        }
    }

    /**
     * Rebuilds the queue from the count and the indexed keys. Entries whose controller id is
     * missing or empty are skipped, so the result can be shorter than the stored count: a count of
     * 3 with index 1 removed yields 2 events. Returns an empty list, not null, when nothing is
     * queued.
     */
    static ArrayList<CIDRetryEvent> getCIDsForUnpair(Context context) {
        if (context == null) {
            return null;
        }

        synchronized (unpairLock) {
            ArrayList<CIDRetryEvent> out = new ArrayList<>();
            SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
            int currentUnpairRequests = sharedPrefs.getInt(PREF_CID_UNPAIR_COUNT, 0);

            for (int i = 0; i < currentUnpairRequests; i++) {
                String cid = sharedPrefs.getString(PREF_CID_UNPAIR + i, null);
                String hwId = sharedPrefs.getString(PREF_HWID_UNPAIR, "");
                int retryCount = sharedPrefs.getInt(PREF_CID_UNPAIR_RETRIES + i, 0);

                if (!TextUtils.isEmpty(cid)) {
                    out.add(new CIDRetryEvent(cid, hwId, retryCount));
                }

            }

            return out;
        }
    }

    /**
     * Replaces the whole stored queue. Old indexed entries are removed using the previous count,
     * so a shorter list leaves no stale indices, then the new list is written from index 0.
     * Example: old count 3 and a new list of one event removes indices 0 to 2, writes index 0 and
     * stores count 1.
     */
    static void setCIDsForUnpair(Context context, ArrayList<CIDRetryEvent> controllerIds) {
        if (context == null) {
            return;
        }

        synchronized (unpairLock) {
            SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
            int currentUnpairRequests = sharedPrefs.getInt(PREF_CID_UNPAIR_COUNT, 0);

            // Removes and puts share this editor; on apply() Android performs removals before
            // puts, so an index that is removed and rewritten keeps its new value.
            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

            int i;
            for (i = 0; i < currentUnpairRequests; i++) {
                prefsEditor.remove(PREF_CID_UNPAIR + i);
                prefsEditor.remove(PREF_CID_UNPAIR_RETRIES + i);
            }

            // Reset first so a null or empty list leaves an empty queue.
            prefsEditor.putInt(PREF_CID_UNPAIR_COUNT, 0);

            if (controllerIds != null && controllerIds.size() > 0) {
                for (i = 0; i < controllerIds.size(); i++) {
                    prefsEditor.putString(PREF_CID_UNPAIR + i, controllerIds.get(i).getCid());
                    prefsEditor.putString(PREF_HWID_UNPAIR, controllerIds.get(i).getHwID());
                    prefsEditor.putInt(PREF_CID_UNPAIR_RETRIES + i, controllerIds.get(i).getRetryCount());
                }
                // The count is written in the same editor as the entries, so readers never see a
                // count without its entries after apply().
                prefsEditor.putInt(PREF_CID_UNPAIR_COUNT, controllerIds.size());
            }

            prefsEditor.apply();
        }

    }

    /**
     * Returns null for no context, no stored entry or an empty string; otherwise the JSON is
     * parsed by WeatherConf.fromJSON.
     */
    public static WeatherConf getWeatherConf(Context context, long cid) {
        if (context == null) {
            return null;
        }

        final String json = CommonSharedPrefsHelper.getSharedPrefs(context).getString(PREF_WEATHER_CONF_PARTAL + cid, null);

        return TextUtils.isEmpty(json) ? null : WeatherConf.fromJSON(json);
    }

    public static void setWeatherConf(Context context, long cid, WeatherConf weatherConf) {
        if (context == null) {
            return;
        }

        SharedPreferences dp = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = dp.edit();

        // A null configuration deletes the entry, the same effect as removeWeatherConf.
        if (weatherConf != null) {
            String json = WeatherConf.toJSON(weatherConf);
            prefsEditor.putString(PREF_WEATHER_CONF_PARTAL + cid, json);
        } else {
            prefsEditor.remove(PREF_WEATHER_CONF_PARTAL + cid);
        }

        prefsEditor.apply();
    }

    public static void removeWeatherConf(Context context, long cid) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();

        prefsEditor.remove(PREF_WEATHER_CONF_PARTAL + cid);

        prefsEditor.apply();
    }

    /**
     * Single app-wide timestamp, not per device; 0 when unset or without context.
     */
    static long getLastWifiRegistrationStart(Context context) {
        if (context == null) {
            return 0;
        }

        return CommonSharedPrefsHelper.getSharedPrefs(context).getLong(PREF_LAST_WIFI_REGISTRATION_START, 0);
    }

    static void setLastWifiRegistrationStart(Context context, long lastSetupTime) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putLong(PREF_LAST_WIFI_REGISTRATION_START, lastSetupTime);

        prefsEditor.apply();
    }

    /**
     * 0 when demo mode start was never recorded.
     */
    static long getLastDemoModeStart(Context context) {
        if (context == null) {
            return 0;
        }

        return CommonSharedPrefsHelper.getSharedPrefs(context).getLong(PREF_LAST_DEMO_MODE_START, 0);
    }

    static void setLastDemoModeStart(Context context, long lastOpenTime) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putLong(PREF_LAST_DEMO_MODE_START, lastOpenTime);

        prefsEditor.apply();
    }

    public static int getTemperatureUnitId(Context context) {
        if (context == null) {
            return 0;
        }

        // requireNonNull throws NullPointerException if the helper returns no preferences, unlike
        // the other getters, which call through directly.
        return Objects.requireNonNull(CommonSharedPrefsHelper.getSharedPrefs(context)).getInt(PREF_TEMPERATURE_UNIT_ID, 0);
    }

    static void setTemperatureUnitId(Context context, int unitId) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPref = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putInt(PREF_TEMPERATURE_UNIT_ID, unitId);
        prefsEditor.apply();
    }

    public static boolean getRateThisAppAnswered(Context context) {
        if (context == null) {
            return false;
        }

        return CommonSharedPrefsHelper.getSharedPrefs(context).getBoolean(PREF_RATE_THIS_APP_ANSWERED, false);
    }

    public static void setRateThisAppAnswered(Context context, boolean set) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPref = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putBoolean(PREF_RATE_THIS_APP_ANSWERED, set);
        prefsEditor.apply();
    }

    /**
     * Returns the currency code for the stored index. An unset value reads as 0, and an
     * out-of-range value such as 9 or -1 is replaced by 0, so the first array entry is returned; a
     * null context gives the empty string.
     */
    public static String getCurrencyUnit(Context context) {
        if (context == null) {
            return "";
        }

        int currencyIndex =  CommonSharedPrefsHelper.getSharedPrefs(context).getInt(PREF_CURRENCY, 0);
        
        if (currencyIndex < 0 || currencyIndex >= AVAILABLE_CURRENCIES.length) {
            currencyIndex = 0;
        }
        
        return AVAILABLE_CURRENCIES[currencyIndex];
    }

    /**
     * Same clamping as getCurrencyUnit, but returns the index, for example to select a position in
     * a list of AVAILABLE_CURRENCIES.
     */
    public static int getCurrencyUnitIndex(Context context) {
        if (context == null) {
            return 0;
        }

        int currencyIndex =  CommonSharedPrefsHelper.getSharedPrefs(context).getInt(PREF_CURRENCY, 0);

        if (currencyIndex < 0 || currencyIndex >= AVAILABLE_CURRENCIES.length) {
            currencyIndex = 0;
        }

        return currencyIndex;
    }

    /**
     * currencyId is stored unchecked; the getters clamp it when reading. Currency and price share
     * one editor and one apply().
     */
    public static void setUnitPrice(Context context, float price, int currencyId) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPref = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        prefsEditor.putInt(PREF_CURRENCY, currencyId);
        prefsEditor.putFloat(PREF_UNIT_PRICE, price);
        prefsEditor.apply();
    }

    /**
     * -1 signals that no price has been stored or there is no context.
     */
    public static float getUnitPrice(Context context) {
        if (context == null) {
            return -1;
        }

        return CommonSharedPrefsHelper.getSharedPrefs(context).getFloat(PREF_UNIT_PRICE, -1);
    }

    /**
     * The telephone number is stored through its own editor and apply() inside this call,
     * separately from the registered flag.
     */
    public static void setSMSControllerRegistered(Context context, String number, boolean set) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putBoolean(PREF_SMS_CONTROLLER_REGISTERED, set);

        //if the SMS controller is not registered, clear the previously stored number
        setSMSControllerRegisteredNumber(context, !set? "": number);

        prefsEditor.apply();
    }

    public static boolean getSMSControllerRegistered(Context context) {
        if (context == null) {
            return false;
        }

        return CommonSharedPrefsHelper.getSharedPrefs(context).getBoolean(PREF_SMS_CONTROLLER_REGISTERED, false);
    }

    public static void setFirebaseToken(Context context, String token) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString(PREF_FIREBASE_TOKEN, token);

        prefsEditor.apply();
    }

    /**
     * Null when no token has been stored or there is no context.
     */
    public static String getFirebaseToken(Context context) {
        if (context == null) {
            return null;
        }

        return CommonSharedPrefsHelper.getSharedPrefs(context).getString(PREF_FIREBASE_TOKEN, null);
    }

    private static void setSMSControllerRegisteredNumber(Context context, String number) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPrefs = CommonSharedPrefsHelper.getSharedPrefs(context);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString(PREF_SMS_CONTROLLER_REGISTERED_TEL_NUMBER, number);

        prefsEditor.apply();
    }

    /**
     * Empty string when no number is stored, when registration was cleared, or without context.
     */
    public static String getSMSControllerRegisteredNumber(Context context) {
        if (context == null) {
            return "";
        }

        return CommonSharedPrefsHelper.getSharedPrefs(context).getString(PREF_SMS_CONTROLLER_REGISTERED_TEL_NUMBER, "");
    }
}
