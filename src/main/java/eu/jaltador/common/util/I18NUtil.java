/*
 * Turns raw status codes such as power, fan speed, mode, air swing and schedule repeat values into
 * localized display strings taken from the app's string resources, and builds translated option
 * lists for pickers. Every method is static and stateless, so they can be called in any order;
 * each lookup matches ignoring case and falls back to a fixed default or to the raw input when no
 * case fits. The default raw mode and fan lists come from CommonUtils, and their entries can be
 * passed to the option translators to get display labels in the same order.
 */
package eu.jaltador.common.util;

import android.content.Context;

import eu.jaltador.common.R;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.enums.ScheduleRuleType;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Utility class aimed at translating statuses into proper human readable translated string
 */
public class I18NUtil {

    public static String getPower(Context context, String power) {
        // The literal comes first, so a null power matches neither branch and is returned
        // unchanged as null after logging.
        if ("ON".equalsIgnoreCase(power)) {
            return context.getString(R.string.text_power_on);
        } else if ("OFF".equalsIgnoreCase(power)) {
            return context.getString(R.string.text_off);
        }

        // Values other than ON and OFF are not translated; the raw value is logged and returned so
        // the caller still has something to show.
        Timber.d("getPower: No translation for: %s", power);
        return power;
    }

    public static String getFanSpeed(Context context, String fanSpeed) {
        if ("MIN".equalsIgnoreCase(fanSpeed)) {
            return context.getString(R.string.text_fan_speed_min);
        } else if ("NORM".equalsIgnoreCase(fanSpeed)) {
            return context.getString(R.string.text_fan_speed_norm);
        } else if ("MAX".equalsIgnoreCase(fanSpeed)) {
            return context.getString(R.string.text_fan_speed_max);
        }
        // Any unmatched value, including null or an explicit AUTO, shows the auto fan speed label.
        return context.getString(R.string.text_fan_speed_auto);
    }

    public static String getMode(Context context, String sensorMode, boolean displayShort) {
        if ("COOL".equalsIgnoreCase(sensorMode)) {
            return context.getString(R.string.text_mode_cool);
        } else if ("FAN".equalsIgnoreCase(sensorMode)) {
            return context.getString(R.string.text_mode_fan);
        } else if ("DRY".equalsIgnoreCase(sensorMode)) {
            return context.getString(R.string.text_mode_dry);
        } else if ("HEAT".equalsIgnoreCase(sensorMode)) {
            return context.getString(R.string.text_mode_heat);
        } else if ("LOWHEAT".equalsIgnoreCase(sensorMode)) {

            // Only LOWHEAT has a short form: with displayShort true it returns the short low label
            // instead of the full low heat label.
            if (!displayShort) {
                return context.getString(R.string.text_mode_low_heat);
            }

            return context.getString(R.string.text_low);
        }
        // AUTO, null and any unknown mode all end here.
        return context.getString(R.string.text_mode_auto);
    }

    public static String getAirSwing(Context context, String airSwing) {
        // The input is compared with the translated air swing on label, not with a raw ON code, so
        // a value that already holds the localized on text maps to the auto label.
        if (context.getString(R.string.text_air_swing_on).equalsIgnoreCase(airSwing)) {
            return context.getString(R.string.text_air_swing_auto);
        }

        return context.getString(R.string.text_air_swing_off);
    }

    public static String getAirSwingFromLangString(String airSwing, Context context) {
        // Inverse of getAirSwing: a localized on label becomes the raw code ON, and any other
        // text, including null, becomes OFF.
        if (context.getString(R.string.text_air_swing_on).equalsIgnoreCase(airSwing)) {
            return "ON";
        }

        return "OFF";
    }

    public static String getHumidity(String humidity) {
        // The parsed number is thrown away; parsing only checks that the text is a whole number.
        // For example, 45 is returned as is, while 45.5, an empty string or null throw and give a
        // dash.
        try {
            Integer.parseInt(humidity);
            return humidity;
        } catch (Exception e) {
            return "-";
        }
    }

    public static ArrayList<String> getModeOptionTranslations(Context context, ArrayList<String> modesOptions) {
        ArrayList<String> translations = new ArrayList<>();

        // The result has the same size and order as modesOptions. Elements must not be null,
        // because equalsIgnoreCase is called on each key.
        for (String key : modesOptions) {
            if (key.equalsIgnoreCase("AUTO")) {
                translations.add(context.getResources().getString(R.string.text_mode_auto).toUpperCase());
            } else if (key.equalsIgnoreCase("COOL")) {
                translations.add(context.getResources().getString(R.string.text_mode_cool).toUpperCase());
            } else if (key.equalsIgnoreCase("DRY")) {
                translations.add(context.getResources().getString(R.string.text_mode_dry).toUpperCase());
            } else if (key.equalsIgnoreCase("HEAT")) {
                translations.add(context.getResources().getString(R.string.text_mode_heat).toUpperCase());
            } else if (key.equalsIgnoreCase("LOWHEAT")) {
                translations.add(context.getResources().getString(R.string.text_mode_low_heat).toUpperCase());
            } else {
                // Unknown keys are passed through as they are, not upper-cased, so they look
                // different from the translated entries.
                translations.add(key);
                Timber.w("getModeOptionTranslations: Missing a translation for %s", key);
            }
        }

        return translations;
    }

    public static ArrayList<String> getFanOptionTranslations(Context context, ArrayList<String> fansOptions) {
        ArrayList<String> translations = new ArrayList<>();

        // Works like getModeOptionTranslations but for fan speeds: known keys become upper-cased
        // translations, and unknown keys are kept and logged.
        for (String key : fansOptions) {
            if (key.equalsIgnoreCase("AUTO")) {
                translations.add(context.getResources().getString(R.string.text_fan_speed_auto).toUpperCase());
            } else if (key.equalsIgnoreCase("MAX")) {
                translations.add(context.getResources().getString(R.string.text_fan_speed_max).toUpperCase());
            } else if (key.equalsIgnoreCase("MIN")) {
                translations.add(context.getResources().getString(R.string.text_fan_speed_min).toUpperCase());
            } else if (key.equalsIgnoreCase("NORM")) {
                translations.add(context.getResources().getString(R.string.text_fan_speed_norm).toUpperCase());
            } else {
                translations.add(key);
                Timber.w("getFanOptionTranslations: Missing a translation for %s", key);
            }
        }

        return translations;
    }

    public static String getScheduleRepeatType(Context context, String repeats) {
        // repeats must not be null, since the method is called on it; matching is done against the
        // ScheduleRuleType constant names, ignoring case.
        if (repeats.equalsIgnoreCase(ScheduleRuleType.DAILY.name())) {
            return context.getResources().getString(R.string.text_daily);
        } else if (repeats.equalsIgnoreCase(ScheduleRuleType.MONTHLY.name())) {
            return context.getResources().getString(R.string.text_monthly);
        } else if (repeats.equalsIgnoreCase(ScheduleRuleType.WEEKLY.name())) {
            return context.getResources().getString(R.string.text_weekly);
        } else if (repeats.equalsIgnoreCase(ScheduleRuleType.YEARLY.name())) {
            return context.getResources().getString(R.string.text_yearly);
        }

        // Unknown repeat types fall back to the daily label, the same text that DAILY itself gets.
        return context.getResources().getString(R.string.text_daily);

    }

    public static ArrayList<String> getDefaultRawModes() {
        ArrayList<String> defaultRawModes = new ArrayList<>();
        // Copies the array into a new, changeable list, so callers can add or remove entries
        // without touching CommonUtils.DEFAULT_MODES_RAW.
        for (String raw : CommonUtils.DEFAULT_MODES_RAW) {
            defaultRawModes.add(raw);
        }

        return defaultRawModes;
    }

    public static ArrayList<String> getDefaultRawFans() {
        ArrayList<String> defaultRawFans = new ArrayList<>();
        // Same copy as getDefaultRawModes, for CommonUtils.DEFAULT_FANS_RAW.
        for (String raw : CommonUtils.DEFAULT_FANS_RAW) {
            defaultRawFans.add(raw);
        }

        return defaultRawFans;
    }

    public static CharSequence getCommandableSubtitle(Context context, Commandable commandable) {
        if (commandable instanceof Controller) {
            // The controller type name is formatted with underscores turned into spaces, so a type
            // named A_B appears as A B.
            return context.getString(R.string.label_jaltador_x, commandable.getControllerType().name().replaceAll("_", " "));
        } else if (commandable instanceof Group) {
            return context.getString(R.string.label_jaltador_group);
        } else if (commandable instanceof SmartSocket) {
            return context.getString(R.string.label_jaltador_smart_socket);
        }

        // Anything that is not a Controller, Group or SmartSocket, including null, gets the label
        // filled with the WIFI controller type.
        return context.getString(R.string.label_jaltador_x, ControllerType.WIFI);
    }

}
