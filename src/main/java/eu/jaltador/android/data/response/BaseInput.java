/*
 * String helpers shared by input objects.
 */
package eu.jaltador.android.data.response;

import android.text.TextUtils;

import java.io.Serializable;

public abstract class BaseInput implements Serializable {

    /**
     * Returns newValue on the first match, else initValue; TextUtils.equals treats two nulls as
     * equal, e.g. ("on", "1", "on", "yes") gives "1".
     */
    public static String convertValue(String initValue, String newValue, String... convertMatches) {

        String returnValue = initValue;
        for (String matchValue : convertMatches) {
            if (TextUtils.equals(initValue, matchValue)) {
                returnValue = newValue;
                break;
            }
        }
        return returnValue;
    }

    /**
     * Null and empty both fall back to defaultValue.
     */
    public String getValueOrUseDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
