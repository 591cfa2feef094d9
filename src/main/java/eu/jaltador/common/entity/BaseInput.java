/*
 * Static helpers that normalize input strings: null or empty falls back to a default ("off" for
 * alarms), and convertValue maps any listed old value onto one new value.
 */
package eu.jaltador.common.entity;

import android.text.TextUtils;

import java.io.Serializable;

public abstract class BaseInput implements Serializable {
    public static String getValueOrUseDefault(String input, String defaultValue) {
        return TextUtils.isEmpty(input) ? defaultValue : input;
    }

    public static String getValueOrAlarmOff(String input) {
        return getValueOrUseDefault(input, "off");
    }

    /**
     * Null-aware matching; the first match wins, and with no oldValues the input comes back
     * unchanged.
     */
    public static String convertValue(String input, String newValue, String... oldValues) {
        for (String oldValue : oldValues) {
            if (TextUtils.equals(input, oldValue)) {
                return newValue;
            }
        }

        return input;
    }
}
