/*
 * Static helpers shared by the app: string shortening and formatting, Wi-Fi and connectivity
 * checks, byte and hex conversions, forwarding of notification data between intents, contact
 * number lookup, keyboard control and small time checks. The methods share no state and many guard
 * null or empty input by returning the input, a default, false or null instead of throwing.
 * setNumberFromUri is the only one that starts a thread: it reads the contact off the main thread
 * and posts the result back through a Handler on the main looper.
 */
package eu.jaltador.android.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.NotificationActivity;
import eu.jaltador.common.entity.weather.WeatherSearchResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

import timber.log.Timber;

/**
 * Util helper class
 */
public class Util {

    /**
     * Number of whole days since first install after which timeForRating returns true.
     */
    public static final long WAITING_TIME_FOR_RATING = 30;

    /**
     * Cuts to the first maxLength characters and then adds the suffix, so the result can be longer
     * than maxLength: ("abcdef", 4, "...") gives "abcd..."; a null suffix adds nothing.
     */
    public static String limitLength(final String input, final int maxLength, final String appendIfTooLong) {
        if (maxLength < 1 || TextUtils.isEmpty(input) || input.length() <= maxLength) {
            // bad params OR input is null OR length check OK (not too long) ==> noting to do, leave it
            return input;
        }
        return input.substring(0, maxLength) + (appendIfTooLong == null ? "" : appendIfTooLong);
    }

    /**
     * Markers searched for in a scan result's capability string by networkRequiresAuth; the NONE
     * constant is not among the ones searched.
     */
    public static final String WIFI_AUTH_WEP = "WEP";
    public static final String WIFI_AUTH_PSK = "PSK";
    public static final String WIFI_AUTH_EAP = "EAP";
    public static final String WIFI_AUTH_NONE = "NONE";

    public static boolean needsRefresh(final Date date) {
        // 3min
        return date != null && System.currentTimeMillis() - date.getTime() > 180000L;
    }

    public static boolean weatherNeedsRefresh(final long date) {
        // date is epoch milliseconds; true once more than WeatherUtil.UPDATE_FREQUENCY has passed
        // since then.
        return System.currentTimeMillis() - date > WeatherUtil.UPDATE_FREQUENCY;
    }

    public static boolean networkRequiresAuth(final ScanResult scanResult) {
        if (scanResult == null) {
            return false;
        }
        // A null scan result is treated as an open network.
        return networkRequiresAuth(scanResult.capabilities);
    }

    private static boolean networkRequiresAuth(final String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            // default no
            return false;
        }
        Timber.d("networkRequiresAuth - capabilities: %s", capabilities);
        // Plain substring test: "[WPA2-PSK-CCMP][ESS]" contains PSK and gives true, while "[ESS]"
        // matches none and gives false.
        final String[] types = {WIFI_AUTH_EAP, WIFI_AUTH_PSK, WIFI_AUTH_WEP};
        for (String type : types) {
            if (capabilities.contains(type)) {
                return true; // contains ==> has WEP or PSK or EAP in capabilities
            }
        }
        return false; // default no
    }

    /**
     * With a null set, returns defaultValue; otherwise true if any of bits 3, 2 or 1 is set, so a
     * set holding only bit 0 gives false.
     */
    static boolean networkRequiresAuth(final BitSet authType, final boolean defaultValue) {
        if (authType == null) {
            // no info ==> default value
            Timber.d("networkRequiresAuth null");
            return defaultValue;
        }

        // The sum of the set bits is only written to the debug log; the decision below reads the
        // bits directly.
        long value = 0;
        for (int i = 0; i < authType.size(); i++) {
            value += authType.get(i) ? (1L << i) : 0L;
        }
        Timber.d("networkRequiresAuth value: %s", value);

        // The order only changes which index is logged first; any of them being set gives true.
        final int[] types = {3, 2, 1};
        for (int type : types) {
            Timber.d("networkRequiresAuth authTypes %s", type);
            if (authType.get(type)) {
                Timber.d("networkRequiresAuth - has: %s", type);
                return true;
            }
        }
        return false; // default no
    }


    /**
     * Method for opening default WiFi settings screen, for configuring WiFi netowrk
     *
     * @param context Context
     */
    public static void openWifiConfiguration(final Context context) {
        // Any failure to start the Wi-Fi picker, such as no activity handling the action, is
        // logged instead of reaching the caller.
        try {
            final Intent intent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
            context.startActivity(intent);
        } catch (Exception e) {
            // just in case
            Timber.e(e, "openWifiConfiguration");
        }
    }

    /**
     * Method for removing quotes for SSID etc.
     *
     * @param input String
     * @return String or null
     */
    public static String removeQuotation(final String input) {
        // Removes one pair of surrounding double quotes, so a quoted Home becomes Home; input
        // under three characters, such as a bare pair of quotes, or input missing either quote is
        // returned unchanged.
        if (TextUtils.isEmpty(input) || input.length() < 3 ||
                (!input.startsWith("\"") || !input.endsWith("\""))) {
            return input;
        }
        return input.substring(1, input.length() - 1);
    }

    public static String valueOrNotAvailable(Context context, String value) {
        // Null or empty input gives the placeholder string resource instead.
        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.text_2_dash_marks);
        }
        return value;
    }

    /**
     * Low 16 bits in little-endian order: 0x1234 gives {0x34, 0x12}; higher bits are dropped.
     */
    public static byte[] intTo2Bytes(int value) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) (value & 0xff);
        bytes[1] = (byte) ((value >>> 8) & 0xff);
        return bytes;
    }

    /**
     * Keeps only the low 8 bits: 300 (0x12C) gives {0x2C}.
     */
    public static byte[] intToByte(int value) {
        byte[] bytes = new byte[1];
        bytes[0] = (byte) (value & 0xff);
        return bytes;
    }

    /**
     * The delimiter goes only between items: an empty builder plus "a" gives "a", then "b" with
     * "," gives "a,b"; null or empty content leaves the builder as it is.
     */
    public static void append(final StringBuilder builder, final String content, final String delimiter) {
        if ((builder == null) || (TextUtils.isEmpty(content))) {
            return; // ignore empty params
        }
        if (builder.length() > 0 && !TextUtils.isEmpty(delimiter)) {
            builder.append(delimiter);
        }
        builder.append(content);
    }

    public static String arrayListStringToJson(ArrayList<String> list) {
        // Gson writes the list as a JSON array, so a list of a and b becomes ["a","b"].
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    public static ArrayList<String> jsonToArrayListString(String jsonArrayList) {
        // The TypeToken carries the generic type, so Gson builds an ArrayList whose elements are
        // Strings.
        return new GsonBuilder().create().fromJson(jsonArrayList, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Two uppercase hex digits per byte with no separator; negative bytes print as their unsigned
     * value, so {0x0A, (byte) 0xFF} gives "0AFF".
     */
    static String bytesAsString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    static boolean isInTMode(String ssid) {
        // True only for "T" followed by one or more digits: "T123" is true, while "T" and "T1A"
        // are false.
        return ssid.length() > 1 && ssid.startsWith("T") && !TextUtils.isEmpty(ssid.substring(1))
                && TextUtils.isDigitsOnly(ssid.substring(1));
    }

    private boolean checkConnectedWifiSSID(Context context, String networkId) {
        // The expected SSID is the prefix resource, a space and networkId; an empty id gives false
        // without asking the Wi-Fi service.
        if (!TextUtils.isEmpty(networkId)) {
            return isConnectedToAPNetwork(context,
                    context.getResources().getString(R.string.prefix_jaltador_network_ssid) + " " + networkId);
        }
        return false;
    }

    private static boolean isConnectedToAPNetwork(Context context, String ssid) {
        if (context == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            // Case-insensitive comparison against the SSID the current connection reports.
            return wifiManager.getConnectionInfo().getSSID().equalsIgnoreCase(ssid);
        }
        return false;
    }

    /**
     * Method indicating, whether user started
     * app with notification (payload, etc.)
     * @param intent Intent
     * @return boolean
     */
    public static boolean isNotificationForward(final Intent intent) {
        boolean result = false;
        if (intent == null || intent.getExtras() == null) {
            Timber.d("isNotificationForward: false");
            return result;
        }
        // Both extras have to be present; either one alone gives false.
        result = intent.hasExtra("eu.jaltador.android.EXTRA_NOTIFICATION_APPSTART") && //
                intent.hasExtra("eu.jaltador.android.EXTRA_NOTIFICATION_DATA");
        Timber.d("isNotificationForward: %s", result);
        return result;
    }

    /**
     * Method for showing notification activity, if app was started with notification data
     *
     * @param intent Intent
     */
    public static void showNotificationMessageIfNeeded(final Context context, final Intent intent, final Bundle savedInstanceState) {
        if (context == null || intent == null) {
            Timber.e("showNotificationMessageIfNeeded - not enough params, aborting ..");
            return;
        }
        // A null saved state means a first creation, so a recreated activity does not open the
        // notification screen a second time.
        if (savedInstanceState == null) {
            if (Util.isNotificationForward(intent)) {
                // app started with notification data -> show notification activity
                final Intent notificationActivityIntent = new Intent(context, NotificationActivity.class);
                copyNotificationMessageData(context, intent, notificationActivityIntent);
                context.startActivity(notificationActivityIntent);
            }
        }
    }

    /**
     * Method for copying data, that were obtained via Notification into another intent
     *
     * @param context     Context
     * @param srcIntent   Intent
     * @param targetIntent Intent
     */
    public static void copyNotificationMessageData(final Context context, final Intent srcIntent, final Intent targetIntent) {
        if (context == null || targetIntent == null || srcIntent == null) {
            Timber.d("copyNotificationMessageData - not enough params, aborting ..");
            return;
        }
        if (!srcIntent.hasExtra("eu.jaltador.android.EXTRA_NOTIFICATION_DATA")) {
            Timber.d("copyNotificationMessageData - not enough params, aborting ..");
            return;
        }

        // Sets the app-start flag on the target, so isNotificationForward also holds for it; the
        // payload is copied as a Serializable.
        targetIntent.putExtra("eu.jaltador.android.EXTRA_NOTIFICATION_APPSTART", true);
        if (srcIntent.getExtras() != null) {
            targetIntent.putExtra("eu.jaltador.android.EXTRA_NOTIFICATION_DATA",
                    srcIntent.getExtras().getSerializable("eu.jaltador.android.EXTRA_NOTIFICATION_DATA"));
        }
        Timber.d("copyNotificationMessageData - done");
    }

    public static int dpToPixels(final Context context, final float sizeInDp) {
        // applyDimension returns a float and the cast truncates: 10 dp at density 2.625 is 26.25
        // and gives 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDp, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Method for getting android ID
     *
     * @param context Context
     * @return String or null
     */
    public static String getAndroidId(final Context context) {
        String result = null;
        try {
            // Any failure leaves null, so callers have to handle a null id.
            result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // just in case
            Timber.e(e, "getAndroidId");
        }
        return result;
    }

    public static int getAppVersionCode(Context context) {
        // get package info by context
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            // When the package is not found, 0 is returned instead.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "getAppVersionCode");
        }
        return 0;
    }

    /**
     * Method for parsing float values.
     *
     * @param value      String
     * @param defaultVal float
     * @return float
     */
    public static float parseFloatSafe(final String value, final float defaultVal) {
        // Empty or unparsable text gives the default: "1.5" gives 1.5f, while "abc" gives
        // defaultVal.
        float result = defaultVal;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Float.parseFloat(value);
            } catch (Exception e) {
                // just in case
                Timber.e(e, "parseFloatSafe");
            }
        }
        return result;
    }


    public static int getImageResIdByName(final Context context, final String resName) {
        int result = 0;
        if (context != null && !TextUtils.isEmpty(resName)) {
            try {
                // getIdentifier returns 0 when no drawable has that name, the same value the guard
                // yields, so callers treat 0 as not found.
                result = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
            } catch (Exception e) {
                //do nothing - in same cases, we cannot be sure, that the resource exists
                Timber.e(e, "getImageResIdByName");
            }
        }
        return result;
    }

    public static String getGatewayAddress(final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        final DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo == null) {
            // no actual info
            return null;
        }
        // The gateway int is decoded by intToInetAddress with its lowest byte as the first octet.
        final InetAddress address = intToInetAddress(dhcpInfo.gateway);
        if (address == null) {
            return null;
        }
        final String result = address.getHostAddress();
        Timber.d("getCurrentGatewayIP: %s", result);
        return result;
    }

    public static InetAddress intToInetAddress(final int hostAddress) {
        // The lowest byte becomes the first octet: 0x0101A8C0 gives 192.168.1.1.
        byte[] addressBytes = {
                (byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};
        try {
            // getByAddress with four bytes does no lookup; UnknownHostException is only thrown for
            // an address of illegal length.
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            Timber.e(e, "intToInetAddress");
        }
        return null;
    }

    public static byte[] longTo4Bytes(final long input) {
        // Masks to the low 32 bits and writes exactly eight hex digits, giving big-endian bytes:
        // 0x1A2B3C becomes "001A2B3C" and then {0x00, 0x1A, 0x2B, 0x3C}.
        String hex = String.format("%08X", input & 0xFFFFFFFFL);
        return hexStringToByteArray(hex);
    }

    /**
     * Reverses the array in place and logs its hex form before and after.
     */
    public static void reverse(byte[] array) {
        Timber.d("reverse()");
        StringBuilder builder1 = new StringBuilder();
        for (byte b : array) {
            builder1.append(String.format("%02X", b));
            builder1.append(" ");
        }
        Timber.d("reverse() array in: %s", builder1.toString());

        int i = 0;
        int j = array.length - 1;
        byte tmp;
        // Swaps pairs from both ends until the indexes meet; with an odd length the middle byte
        // stays where it is.
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : array) {
            builder.append(String.format("%02X", b));
            builder.append(" ");
        }
        Timber.d("reverse() array out: %s", builder.toString());
    }

    public static byte[] hexStringToByteArray(final String input) {
        String s = input;
        // An odd length gets a leading zero so the first digit forms its own byte: "ABC" becomes
        // "0ABC" and gives {0x0A, 0xBC}.
        if (s.length() % 2 == 1) {
            s = "0" + s;
        }
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static int getDeviceOrientation(final Context context) {
        // Returns one of the Configuration.ORIENTATION_* values.
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isValidNameEntry(TextView nameTextView) {
        // Text made only of whitespace counts as invalid because it is trimmed first.
        return (nameTextView != null && nameTextView.getText() != null && !TextUtils.isEmpty(nameTextView.getText().toString().trim()));
    }

    public static Intent getContactPickIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT, ContactsContract.Contacts.CONTENT_URI);
        // setDataAndType replaces the contacts URI given to the constructor with null data and the
        // phone item MIME type, so the picker is asked for a phone entry.
        i.setDataAndType(null, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        return i;
    }

    public static void setNumberFromUri(final Context context, final Uri uri, final EditText editText) {
        // The Handler is bound to the main looper, so the EditText is updated on the main thread
        // while the contact query runs on the new thread.
        final Handler uiHandler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String telNumFound = readContactNumber(context, uri);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A found number fills the field, moves the cursor to its end and clears
                        // any error; otherwise the field is emptied and a toast is shown; with a
                        // null EditText nothing happens.
                        if (editText != null && !TextUtils.isEmpty(telNumFound)) {
                            editText.setText(telNumFound);
                            editText.setSelection(telNumFound.length());
                            editText.setError(null);
                        } else if (editText != null) {
                            editText.setText(null);
                            Toast.makeText(context, context.getString(R.string.text_no_phone_found), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }


    private static String readContactNumber(final Context context, final Uri contactData) {
        String result = null;
        if (contactData != null) {
            final String column = ContactsContract.CommonDataKinds.Phone.NUMBER;
            // Asks for all columns and reads only the first row.
            final Cursor c = context.getContentResolver().query(contactData, null, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        try {
                            // getColumnIndexOrThrow throws IllegalArgumentException when the row
                            // has no number column; the catch below leaves the result null.
                            result = c.getString(c.getColumnIndexOrThrow(column));
                            if (result != null) {
                                // stripSeparators removes formatting characters and keeps the
                                // dialable ones.
                                result = PhoneNumberUtils.stripSeparators(result);
                            }
                        } catch (IllegalArgumentException e) {
                            Timber.w(e, "readContactNumber");
                        }
                    } else {
                        Timber.w("readContactNumber: Data not found, cursor empty");
                    }
                } finally {
                    // The cursor is closed on every path once the query has returned one.
                    c.close();
                }
            } else {
                Timber.w("readContactNumber: Data not found, cursor null");
            }
        }
        Timber.d("readContactNumber: Number is %s", result);
        return result;
    }


    public static boolean hasMenuButton(Activity activity) {
        // True only when the device has a permanent hardware menu key.
        return  activity != null &&  ViewConfiguration.get(activity).hasPermanentMenuKey();
    }


    public static boolean isNetworkConnectedOrConnecting(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true; // maybe we'll handle this case ...
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // may occur in case of airplane mode
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }


    public static boolean isWifiConnectedOrConnecting(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return true; // maybe we'll handle this case ...
        }
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // may occur in case of airplane mode
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnectedOrConnecting();
    }


    public static void closeKeyboard(Context context, final View view) {
        if (context == null || view == null) {
            Timber.e("closeKeyboard: context == null || view== null");
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openKeyboard(Context context, final View view, boolean focusInput) {
        if (context == null || view == null) {
            Timber.e("openKeyboard: context == null || view== null");
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggles the keyboard: with focusInput the show flag is SHOW_FORCED, otherwise
            // HIDE_IMPLICIT_ONLY is passed as the show flag.
            imm.toggleSoftInputFromWindow(view.getWindowToken(), focusInput ?
                    InputMethodManager.SHOW_FORCED : InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    public static void setLowThreadPriority() {
        // Lowers both the Java priority and the process scheduling priority of the calling thread.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static String createNetworkStrengthString(final Context context, final String strengthPercentString) {
        // Keeps text up to and including the first "%": "75% (good)" gives "75%"; empty text, text
        // with no "%", or a "%" at index 0 is returned unchanged.
        if (TextUtils.isEmpty(strengthPercentString) || !strengthPercentString.contains("%") ||
                (strengthPercentString.indexOf("%") <= 0)) {
            return strengthPercentString;
        }
        return strengthPercentString.substring(0, strengthPercentString.indexOf("%") + 1);
    }

    public static String createUptimeString(final Context context, final Date bootTime) {
        final long now = new GregorianCalendar().getTimeInMillis();
        // Whole days since boot, truncated; months are counted as blocks of 31 days.
        final int days = (int) ((now - bootTime.getTime()) / AlarmManager.INTERVAL_DAY);
        final int months = days / 31;
        final int daysRest = days % 31;

        final StringBuilder result = new StringBuilder();
        if (months > 0) {
            result.append(context.getResources().getQuantityString(R.plurals.x_months, months, months));
        }
        // The days part is written when some days remain or when there are no months: 40 days
        // gives 1 month and 9 days joined by the separator, 62 days gives only the months text,
        // and under one day gives the zero-days plural.
        if (daysRest > 0 || months == 0) {
            if (result.length() > 0) {
                result.append(context.getString(R.string.text_time_string_separator) + " ");
            }
            result.append(context.getResources().getQuantityString(R.plurals.x_days, daysRest, daysRest));
        }

        return result.toString();
    }

    public static String createNetworkAreaString(final Context context, final String areaNumberString) {
        // The unknown text is the default, and only "1" and "5" are mapped; a null value is shown
        // as "null" through String.valueOf.
        String areaDesc = context.getString(R.string.text_network_area_unknown_x, String.valueOf(areaNumberString));
        if (TextUtils.equals("1", areaNumberString)) {
            areaDesc = context.getString(R.string.text_network_area_local);
        } else if (TextUtils.equals("5", areaNumberString)) {
            areaDesc = context.getString(R.string.text_network_area_roaming);
        }
        return areaDesc;
    }

    public static void copyToClipboard(Context context, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "text"; if the clipboard service is null, nothing is copied.
        android.content.ClipData clip = android.content.ClipData.newPlainText("text", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }


    /**
     * Method for sorting weather locations by title
     *
     * @param list ArrayList
     */
    public static void sortWeatherLocationsByName(final ArrayList<WeatherSearchResult> list) {
        if (list == null || list.size() < 1) {
            return;
        }
        Collections.sort(list, new Comparator<WeatherSearchResult>() {
            @Override
            public int compare(WeatherSearchResult s1, WeatherSearchResult s2) {
                // Returns 0 for a null entry or a missing name instead of dereferencing it.
                if (s1 == null || TextUtils.isEmpty(s1.getName()) || s2 == null || TextUtils.isEmpty(s2.getName())) {
                    // to prevent null pointer
                    return 0;
                }
                // String.compareTo is case-sensitive, so "Zurich" sorts before "amsterdam".
                return s1.getName().compareTo(s2.getName());
            }
        });
    }

    /**
     * Method for checking whether the waiting time for rating component has passed.
     * @param context Context
     * @return boolean yes it is
     */
    public static boolean timeForRating(Context context){
        // If the package lookup fails, the install time stays 0, so the difference spans the whole
        // epoch and the result is true.
        long installTime = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            installTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Integer division gives whole days, so 29.9 days counts as 29 and is still below the
        // waiting time.
        long diffInDays = ( Calendar.getInstance().getTimeInMillis() - installTime)
                / (AlarmManager.INTERVAL_DAY);
        if(diffInDays>=WAITING_TIME_FOR_RATING){
            return true;
        } else{
            return false;
        }
    }
}
