package eu.jaltador.common.util;

import android.text.TextUtils;

import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import timber.log.Timber;

/**
 * Converts temperature and setting strings between user input, numeric values and the text sent to
 * controllers over WiFi or SMS.
 */
public class ConverterUtils {

    public static final int COMMA_PLACES_DEFAULT = 3;
    public static final int COMMA_PLACES_WIFI = 3;
    public static final int COMMA_PLACES_SMS = 0;

    public static final int SEND_WIFI = 0;
    public static final int SEND_SMS = 1;

    /**
     * number format that always uses dot as decimal separator
     */
    public static final NumberFormat numberFormatInternal = DecimalFormat.getInstance(Locale.ENGLISH);

    public static final double DEFAULT_FALLBACK_TEMPERATURE = Conf.DEFAULT_TARGET_TEMP_INT;

    /**
     * Prepare entered temperature/setting value to be sent over SMS or WiFi
     *
     * @param value      value to prepare for sending
     * @param sentType   type of sent - one of {@link #SEND_WIFI} or {@link #SEND_SMS}
     * @param minValue   minimal setting value permitted
     * @param maxValue   maximal setting value permitted
     * @param whitelist  list of values that are permitted for send and shouldn't have rounding ranges applied
     * @return string prepared for sending
     */
    public static String prepValueForSend(String value, int sentType, double minValue, double maxValue, String... whitelist) {
        Timber.d("prepValueForSend called for value: %s, sentType: %s, min: %s, max: %s, whitelist: %s", value, sentType, minValue, maxValue, (whitelist != null ? Arrays.toString(whitelist) : ""));
        // Null or empty input is returned as is.
        if (TextUtils.isEmpty(value)) {
            Timber.d("prepValueForSend: %s -> %s", value, value);
            return value;
        }
        if (CommonUtils.contains(whitelist, value)) {
            // whitelisted values bypass range validation and rounding
            Timber.d("prepValueForSend: %s -> %s", value, value);
            return value;
        }
        String result = value;
        // Any other sentType returns the value unchanged, without clamping.
        if (sentType == SEND_WIFI || sentType == SEND_SMS) {
            RoundingMode roundingMode = RoundingMode.HALF_UP;
            int commaPlaces = COMMA_PLACES_DEFAULT;
            switch (sentType) {
                case SEND_WIFI:
                    commaPlaces = COMMA_PLACES_WIFI;
                    break;
                case SEND_SMS:
                    commaPlaces = COMMA_PLACES_SMS;
                    break;
            }

            // Unparseable text or "OFF" becomes DEFAULT_FALLBACK_TEMPERATURE before clamping, so
            // only whitelisted values pass through as text.
            double d = parseTemp(value);
            if (d > maxValue) {
                d = maxValue;
            } else if (d < minValue) {
                d = minValue;
            }
            // Clamping happens before rounding. For example, WiFi "21.6" gives "21.600" and SMS
            // "21.5" gives "22". With SMS and a max of 21.6, input 25 is clamped to 21.6 and then
            // sent as "22".
            result = round(d, commaPlaces, roundingMode);
        }
        Timber.d("prepValueForSend: %s -> %s", value, result);
        return result;
    }

    /**
     * round double value according to provided comma places
     */
    public static String round(double value, int commaPlaces) {
        return round(value, commaPlaces, RoundingMode.HALF_UP);
    }

    /**
     * round double value according to provided comma places and rounding mode
     */
    public static String round(double value, int commaPlaces, RoundingMode roundingMode) {
        // A negative place count skips rounding and formats with whatever fraction digits the
        // shared formatter was last set to.
        if (commaPlaces < 0) {
            return numberFormatInternal.format(value);
        }

        // new BigDecimal(double) keeps the exact binary value, so a double just below a half
        // rounds down: 2.675 to 2 places gives "2.67", not "2.68".
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(commaPlaces, roundingMode);
        // These setters change the shared static formatter, so every later format call on it uses
        // the digits set here, including the commaPlaces < 0 branch above.
        numberFormatInternal.setMaximumFractionDigits(commaPlaces);
        numberFormatInternal.setMinimumFractionDigits(commaPlaces);
        return numberFormatInternal.format(bd.doubleValue());
    }

    /**
     * round double value and convert to int
     */
    public static int roundToInt(double value) {
        BigDecimal bd = new BigDecimal(value);
        int commaPlaces = 0;
        bd = bd.setScale(commaPlaces, RoundingMode.HALF_UP);
        numberFormatInternal.setMaximumFractionDigits(commaPlaces);
        numberFormatInternal.setMinimumFractionDigits(commaPlaces);
        return bd.intValue();
    }

    /**
     * Round and return double number with specific amount of number's places
     *
     * @param value  double number to round
     * @param places amount of comma places (e.g. lets say 18.4458 has 4 places after comma)
     */
    public static double roundToDouble(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // factor is 10^places. For example, 18.4458 with places 2 scales to 1844.58, rounds to
        // 1845 and gives 18.45. Above 18 places the factor no longer fits in a long.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /***************************************************************************************************
     * VALUES PARSING
     ****************************************************************************************************/

    /**
     * Check str value if it can be parsed into double value (to represent temperature value)
     *
     * @param str string value to check for parseable temperature value
     * @return true if yes
     */
    public static boolean isParsebleTemperatureValue(String str) {
        if (TextUtils.isEmpty(str)) return false;
        boolean ret = true;
        try {
            // Double.parseDouble also accepts forms like "NaN", "Infinity", "1e2" and surrounding
            // whitespace, so these count as parseable.
            Double.parseDouble(str);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public static double parseTemp(String tempString) {
        return parseTemp(tempString, DEFAULT_FALLBACK_TEMPERATURE);
    }

    /**
     * Parse temperature from string and returns double value (or fallback if unable to parse properly)
     *
     * @param tempString string to parse from
     * @param fallback   fallback value if the regular parse strategy fails
     * @return parsed temperature or fallback
     * @see #parseTemp(String)
     */
    public static double parseTemp(String tempString, double fallback) {
        double d = fallback;
        if (!TextUtils.isEmpty(tempString) && !tempString.equalsIgnoreCase("OFF")) {
            try {
                d = Double.parseDouble(tempString);
            } catch (Exception e) {
                Timber.e(e, "parseTemp - tempString: %s", tempString);
            }
        }
        return d;
    }

    /***************************************************************************************************
     * INTERNAL METHODS
     ****************************************************************************************************/

    public static String prepValueForSend(String value, Commandable entity, Conf conf, boolean isEntityActive, String... whitelist) {
        double min;
        double max;
        if (isEntityActive && entity != null) {
            max = entity.getMaxTemp(conf);
            min = entity.getMinTemp(conf);
        } else {
            // leave min/max up to possible whitelist handling
            min = -Double.MAX_VALUE;
            max = Double.MAX_VALUE;
        }
        return prepValueForSend(value, entity, min, max, whitelist);
    }

    /**
     * Send prepare temperature according to entity settings (if it's sms or not)
     *
     * @param value     value to prepare for sending
     * @param entity    entity the value is sent to
     * @param min       minimal setting value permitted
     * @param max       maximal setting value permitted
     * @param whitelist values that always ignore range limits
     */
    public static String prepValueForSend(String value, Commandable entity, double min, double max, String... whitelist) {
        // anything other than a controller or a group is sent as SMS
        int sendType = SEND_SMS;
        // A null entity is neither a Controller nor a Group, so it is sent as SMS with 0 places.
        if (entity instanceof Controller) {
            sendType = ((Controller) entity).isSMSController() ? SEND_SMS : SEND_WIFI;
        } else if (entity instanceof Group) {
            sendType = ((Group) entity).isSMSGroup() ? SEND_SMS : SEND_WIFI;
        }
        return prepValueForSend(value, sendType, min, max, whitelist);
    }

    /**
     * Check temperature equality
     *
     * @param temp1 (maybe null)
     * @param temp2 (maybe null)
     * @return true if equal:
     * - true if both are null or empty
     * - true if equal to 1 comma place
     */
    public static boolean equals(String temp1, String temp2) {
        if (TextUtils.equals(temp1, temp2)) return true;

        if (TextUtils.isEmpty(temp1) && TextUtils.isEmpty(temp2)) return true;

        if (TextUtils.isEmpty(temp1) || TextUtils.isEmpty(temp2)) return false;

        int numberPlaces = 1;
        String temp1Rounded = round(parseTemp(temp1, 1), numberPlaces);
        // The two different fallbacks (1 and -1) keep two different unparseable or "OFF" strings
        // from matching after rounding. Parseable values match at one decimal: "21.04" and "21.0"
        // both become "21.0".
        String temp2Rounded = round(parseTemp(temp2, -1), numberPlaces);
        return TextUtils.equals(temp1Rounded, temp2Rounded);
    }

    /**
     * Switch "OFF" String for 0
     *
     * @param value current value of the temperature
     * @return "0" if current temperature is "OFF", current value itself otherwise
     */
    public static String getValueFromOff(String value) {
        // The match is case-insensitive, so "off" and "Off" also become "0"; null is returned as
        // null.
        return ("OFF".equalsIgnoreCase(value)) ? "0" : value;
    }

}
