package eu.jaltador.android.fragment;

import android.text.TextUtils;

import eu.jaltador.android.R;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.common.entity.Controller;

/**
 * Helper class used for logic sharing between settings fragments
 */
public class BaseSettingsFragment extends BaseExpandableFragment {

    // Request code for confirm WiFi/SMS update choice dialog
    public static final int REQUEST_CODE_CONFIRM_UPDATE = 1;

    // Request code for error feedback dialog
    public static final int REQUEST_CODE_WIFI_SEND_FAILED = 10;

    // Fake ALARM_WIFI_OFF
    public static final String ALARM_WIFI_OFF_FAKE = "0.0";

    // Text for ALARM_SMS_OFF
    public static final String ALARM_SMS_OFF = "0";
    // Text for ALARM_WIFI_OFF
    public static final String ALARM_WIFI_OFF = "off";

    // Dialog's tags
    public static final String TAG_MODEL_CHANGE = "eu.jaltador.android.TAG_MODEL_CHANGE";
    public static final String TAG_PROGRESS_WIFI_UPDATE = "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE";
    public static final String TAG_WIFI_SEND_FAILED = "eu.jaltador.android.TAG_WIFI_SEND_FAILED";

    public static final String TAG_CONFIRM_UPDATE = "eu.jaltador.android.TAG_CONFIRM_UPDATE";

    /**
     * Defaults to SMS rules, so "0" and "0.0" are shown as off.
     */
    public String wrapValueForUnknown(String valueString) {
        return wrapValueForUnknown(valueString, true);
    }

    /**
     * A null controller is treated as SMS.
     */
    public String wrapTempValueForUnknown(String valueString, Controller controller) {
        if (controller == null) {
            return wrapValueForUnknown(valueString, true);
        }

        return wrapValueForUnknown(valueString, controller.isSMSController());
    }

    /**
     * Maps a raw controller value to display text. Empty gives "unknown". "All" and "off" give
     * "off" for any controller. "0" and "0.0" give "off" only when isSms, so "0" with isSms false
     * is shown as "0".
     */
    public String wrapValueForUnknown(String valueString, boolean isSms) {
        if (TextUtils.isEmpty(valueString)) {
            return getString(R.string.text_unknown);
        } else if (TextUtils.equals(valueString, "All") || TextUtils.equals(valueString, "off") || (isSms && (TextUtils.equals(valueString, "0") || TextUtils.equals(valueString, "0.0")))) {
            return getString(R.string.text_off);
        } else {
            return valueString;
        }
    }

    /**
     * A monitor value of exactly 1 shows the autodetected label whatever the alarm value is.
     */
    public String getAutodetectedValue(int currentMonitor, String currentAlarm) {
        if (currentMonitor == 1) {
            return getString(R.string.label_autodetected);
        } else {
            return wrapValueForUnknown(currentAlarm);
        }
    }

    /**
     * Unknown when empty, not set, "Unknown" in any case, or the ALARM_WIFI_OFF_FAKE value "0.0".
     * The isEmpty check comes first, so a null value never reaches equalsIgnoreCase.
     */
    public boolean isUnknownValue(String value, boolean isValueSet) {
        return (TextUtils.isEmpty(value) || !isValueSet || (value.equalsIgnoreCase("Unknown") || TextUtils.equals(value, ALARM_WIFI_OFF_FAKE)));
    }

    // Request code for confirm WiFi apply dialog
    public static final int REQUEST_CODE_CONFIRM_WIFI_APPLY = 2;

    // Request code for progress apply changes dialog
    public static final int REQUEST_CODE_PROGRESS_WIFI_APPLY = 6;

    // Request code for progress update dialog
    public static final int REQUEST_CODE_PROGRESS_WIFI_UPDATE = 7;

    // Request code for error feedback dialog
    public static final int REQUEST_CODE_SMS_SEND_FAILED = 9;

    // Dialog's tags
    public static final String TAG_PROGRESS_WIFI_APPLY = "eu.jaltador.android.TAG_PROGRESS_WIFI_APPLY";
    public static final String TAG_CONFIRM_SMS_APPLY = "eu.jaltador.android.TAG_WIFI_SEND_FAILED";

    // Request code for confirm SMS controller save dialog
    public static final int REQUEST_CODE_CONFIRM_SMS_APPLY = 0;

    /**
     * Registered with REQUEST_CODE_PROGRESS_WIFI_APPLY so dialog callbacks can tell this progress
     * dialog apart.
     */
    public void startControllerApply() {
        // Show the progress dialog while the changes are applied
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(getString(R.string.app_name), getString(R.string.text_applying), true, true);
        DialogHelper.showDialogFragment(getActivity(), progressDialogFragment, TAG_PROGRESS_WIFI_APPLY, this, REQUEST_CODE_PROGRESS_WIFI_APPLY);
    }

    // Request code for controller not supported feedback dialog
    public static final int REQUEST_CODE_CONTROLLER_NOT_SUPPORTED = 3;

    // Dialog's tags
    public static final String TAG_CONTROLLER_NOT_SUPPORTED = "eu.jaltador.android.TAG_CONTROLLER_NOT_SUPPORTED";
}
