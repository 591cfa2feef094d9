/*
 * Converts temperatures held in Celsius to the unit the user picked, which is read from
 * SharedPrefHelper on each call, and builds display strings from string resources. Display methods
 * take Celsius and convert when Fahrenheit is selected, while the ForConf methods turn a value in
 * the displayed unit back into Celsius for the control unit. Calibration offsets are scaled by a
 * fixed factor instead of the temperature formulas. Power and energy values are scaled to W, kW,
 * MW or GW with a matching unit label. Parsing and rounding go through ConverterUtils, and
 * unparseable input is shown as a dash resource or "0".
 */
package eu.jaltador.android.util;

import android.content.Context;

import androidx.core.util.Pair;

import eu.jaltador.android.R;
import eu.jaltador.common.util.ConverterUtils;

import java.math.RoundingMode;

import timber.log.Timber;

public class UnitConverter
{

    //region CONSTANTS
    public static final int UNIT_ID_CELSIUS = 0;
    public static final int UNIT_ID_FAHRENHEIT = 1;

    /**
     * Scales a calibration step count in Fahrenheit to a Celsius offset, e.g. 4 × 0.555 = 2.22.
     */
    private static final double CALIBRATION_FAHRENHEIT_INCR_VALUE = 0.555;

    public static final String UNITS_WATTS_GIGA = "GW";
    public static final String UNITS_WATTS_MAGA = "MW";
    public static final String UNITS_WATTS_KILO = "kW";
    public static final String UNITS_WATTS = "W";
    public static final String UNITS_WATTS_HOUR_GIGA = "GWh";
    public static final String UNITS_WATTS_HOUR_MAGA = "MWh";
    public static final String UNITS_WATTS_HOUR_KILO = "kWh";
    public static final String UNITS_WATTS_HOUR = "Wh";

    //endregion

    static
    {
        // Runs once when the class loads and changes a static formatter inside ConverterUtils, so
        // every other user of that formatter also gets zero fraction digits.
        ConverterUtils.numberFormatInternal.setMaximumFractionDigits(0);
        ConverterUtils.numberFormatInternal.setMinimumFractionDigits(0);
    }

    public static int getTempValueInt(Context context, String currentTempC, double fallback)
    {
        // The string is parsed with the fallback used on failure, then converted and rounded by
        // the double overload.
        return getTempValueInt(context, ConverterUtils.parseTemp(currentTempC, fallback));
    }

    public static double getTempValue(Context context, String currentTempC, double fallback)
    {
        return getTempValue(context, ConverterUtils.parseTemp(currentTempC, fallback));
    }

    public static double getTempValue(Context context, double currentTempC)
    {
        // Example: 25 °C returns 77.0 when Fahrenheit is selected, or 25.0 unchanged otherwise.
        return getTemperatureUnitId(context) == UNIT_ID_FAHRENHEIT ? convertCelsiusToFahrenheit(currentTempC) : currentTempC;
    }
    public static int getTempValueInt(Context context, double currentTempC)
    {
        // Converts first and rounds after, so 21.5 °C becomes 70.7 °F before rounding.
        return ConverterUtils.roundToInt(getTempValue(context, currentTempC));
    }
    // This is used to get something which can be sent to the control unit
    public static String getTempForConf(Context context, double currentTemp)
    {
        // Inverse of getTempValue: the input is in the displayed unit, so 77 in Fahrenheit mode
        // yields "25.0", the string form of a double.
        return String.valueOf(getTemperatureUnitId(context) == UNIT_ID_FAHRENHEIT ? convertFahrenheitToCelsius(currentTemp) : currentTemp);
    }
    public static String getDisplayTempValue(Context context, String currentTempC)
    {
        if(!ConverterUtils.isParsebleTemperatureValue(currentTempC))
        {
            // Unparseable text is shown as a dash placeholder instead of the fallback temperature.
            return context.getString(R.string.text_1_dash_mark);
        }
        double tempDbl = ConverterUtils.parseTemp(currentTempC, ConverterUtils.DEFAULT_FALLBACK_TEMPERATURE);
        return getDisplayTempValue(context, tempDbl, 0);
    }
    public static String getDisplayTempValue(Context context, double currentTempC)
    {
        return getDisplayTempValue(context, currentTempC, 0);
    }
    public static String getDisplayTempValue(Context context, double currentTempC, int decimalPrecision)
    {
        // Rounds after unit conversion; the overloads above pass a precision of 0.
        return String.valueOf(ConverterUtils.round(getTempValue(context, currentTempC), decimalPrecision));
    }
    public static String getDisplayTempUnit(Context context)
    {
        if(getTemperatureUnitId(context) == UNIT_ID_FAHRENHEIT)
        {
            return context.getString(R.string.text_temp_fahrenheit);
        }
        else
        {
            return context.getString(R.string.text_temp_celsius);
        }
    }
    public static String getDisplayTempCombo(Context context, String currentTempC)
    {
        if(!ConverterUtils.isParsebleTemperatureValue(currentTempC))
        {
            // Even the dash placeholder is wrapped in the degree template, so the unit label still
            // shows.
            return createDisplayTempComboString(context, context.getString(R.string.text_1_dash_mark));
        }
        double tempDbl = ConverterUtils.parseTemp(currentTempC, ConverterUtils.DEFAULT_FALLBACK_TEMPERATURE);
        return getDisplayTempCombo(context, tempDbl);
    }
    public static String getDisplayTempCombo(Context context, double currentTempC)
    {
        return createDisplayTempComboString(context, getDisplayTempValue(context, currentTempC));
    }
    private static String createDisplayTempComboString(Context context, String displayTemp)
    {
        if(null == context)
        {
            // A null context gets "0" without formatting or a unit label.
            return "0";
        }
        int tempStringResId;
        if(getTemperatureUnitId(context) == UNIT_ID_CELSIUS)
        {
            tempStringResId = R.string.text_x_degrees_in_celsius;
        }
        else
        {
            tempStringResId = R.string.text_x_degrees_in_fahrenheit;
        }
        return context.getString(tempStringResId, displayTemp);
    }
    public static String getDisplayFavTempComboString(Context context, String currentTempC)
    {
        // Goes through the string overload, so unparseable input reaches the favourite template as
        // the dash placeholder.
        String temp = String.valueOf(getDisplayTempValue(context, currentTempC));
        return createDisplayFavouriteTempComboString(context, temp);
    }


    public static String getCorrectionValueInCelsius(Context context, double correctionValue)
    {
        // Treated as a difference, so only the 5/9 factor applies and there is no 32 offset: 9 °F
        // of correction becomes "5.0".
        return String.valueOf(getTemperatureUnitId(context) == UNIT_ID_FAHRENHEIT ? convertIncrementFromFahrenheitCelsius(correctionValue) : correctionValue);
    }

    public static double getCorrectionTempValue(Context context, double currentTempC)
    {
        // Uses the full absolute formula, same as getTempValue, so a correction of 2 °C is shown
        // as 35.6 in Fahrenheit mode.
        return getTemperatureUnitId(context) == UNIT_ID_FAHRENHEIT ? convertCelsiusToFahrenheit(currentTempC) : currentTempC;
    }
    public static double getCorrectionTempValue(Context context, String currentTempC)
    {
        double currentTemp = 0;
        if(ConverterUtils.isParsebleTemperatureValue(currentTempC))
        {
            // The parsed value is returned without unit conversion; unparseable input gives 0.
            currentTemp = ConverterUtils.parseTemp(currentTempC, currentTemp);
            getTemperatureUnitId(context);
            return currentTemp;
        }

        return currentTemp;
    }
    public static String getDisplayCorrectionTempValue(Context context, String currentTempC)
    {
        if(!ConverterUtils.isParsebleTemperatureValue(currentTempC))
        {
            return context.getString(R.string.text_1_dash_mark);
        }
        double tempDbl = ConverterUtils.parseTemp(currentTempC, ConverterUtils.DEFAULT_FALLBACK_TEMPERATURE);
        Timber.d("getDisplayCorrectionTempValue : %s %s", tempDbl, 0);
        // Sends the parsed value through getCorrectionTempValue(double), so the Fahrenheit
        // conversion applies here.
        return getDisplayCorrectionTempValue(context, tempDbl, 0);
    }
    public static String getDisplayCorrectionTempValue(Context context, double currentTempC, int decimalPrecision)
    {
        return String.valueOf(ConverterUtils.round(getCorrectionTempValue(context, currentTempC), decimalPrecision));
    }

    private static String createDisplayFavouriteTempComboString(Context context, String displayTemp)
    {
        int tempStringResId;
        if(getTemperatureUnitId(context) == UNIT_ID_CELSIUS)
        {
            tempStringResId = R.string.text_favourites_temperature_celsius;
        }
        else
        {
            tempStringResId = R.string.text_favourites_temperature_fahrenheit;
        }
        return context.getString(tempStringResId, displayTemp);
    }


    //region "PUBLIC" METHODS
    public static int getTemperatureUnitId(Context context)
    {
        // Read on every call, so a toggle takes effect on the next conversion without any cached
        // state here.
        return SharedPrefHelper.getTemperatureUnitId(context);
    }

    public static void toggleTemperatureUnits(Context context)
    {
        int curUnit = getTemperatureUnitId(context);
        int newUnit;
        // Any stored id other than Celsius is switched to Celsius, so an unknown value resets to
        // Celsius.
        if(curUnit == UNIT_ID_CELSIUS)
        {
            newUnit = UNIT_ID_FAHRENHEIT;
        }
        else
        {
            newUnit = UNIT_ID_CELSIUS;
        }
        SharedPrefHelper.setTemperatureUnitId(context, newUnit);
    }
    public static String getCelsiusDisplayTempValue(Context context, double currentTemp)
    {
        int displayedUnit = UnitConverter.getTemperatureUnitId(context);
        if (displayedUnit == UNIT_ID_CELSIUS)
        {
            // Already in Celsius, so the value is rounded with ConverterUtils' default rounding
            // mode.
            return ConverterUtils.round(currentTemp, 0);
        }
        else
        {
            double celsiusValue = UnitConverter.convertFahrenheitToCelsius(currentTemp);
            // Converted, then rounded half up: 70 °F → 21.11 → "21".
            return ConverterUtils.round(celsiusValue, 0, RoundingMode.HALF_UP);
        }
    }
    public static Pair<Float, String> getConsumptionUnit(double mConsumptionValue)
    {
        // The cast drops fractions before the thresholds are tested, and values beyond the int
        // range saturate at 2147483647, which reads as about 2.15 GWh. Example: 1,500,000 →
        // 1,500,000 / 1,000,000 = 1 > 0 → 1.5 MWh. Negative values never pass a threshold and fall
        // through to Wh.
        int consumption = (int)mConsumptionValue;
        float scaledConsumption;
        String consumptionUnit;

        if (consumption / 1000000000 > 0)
        {//GW
            scaledConsumption = consumption / 1000000000F;
            consumptionUnit = UnitConverter.UNITS_WATTS_HOUR_GIGA;
        }
        else if (consumption / 1000000 > 0)
        {//MW
            scaledConsumption = consumption / 1000000F;
            consumptionUnit = UnitConverter.UNITS_WATTS_HOUR_MAGA;
        }
        else if (consumption / 1000 > 0)
        {//kW
            scaledConsumption = consumption / 1000F;
            consumptionUnit = UnitConverter.UNITS_WATTS_HOUR_KILO;
        }
        else
        {
            // Below 1000 the original double is kept, so 999.7 stays 999.7 Wh.
            scaledConsumption = (float)mConsumptionValue;
            consumptionUnit = UnitConverter.UNITS_WATTS_HOUR;
        }
        return new Pair<>(scaledConsumption, consumptionUnit);
    }

    public static Pair<Float, String> getPowerUnit(double mPowerValue)
    {
        // Same scaling as getConsumptionUnit, but with power labels: 2,500 → 2.5 kW.
        int power = (int)mPowerValue;
        float scaledPower;
        String powerUnit;

        if (power / 1000000000 > 0)
        {//GW
            scaledPower = power / 1000000000F;
            powerUnit = UnitConverter.UNITS_WATTS_GIGA;
        }
        else if (power / 1000000 > 0)
        {//MW
            scaledPower = power / 1000000F;
            powerUnit = UnitConverter.UNITS_WATTS_MAGA;
        }
        else if (power / 1000 > 0)
        {//kW
            scaledPower = power / 1000F;
            powerUnit = UnitConverter.UNITS_WATTS_KILO;
        }
        else
        {
            scaledPower = (float)mPowerValue;
            powerUnit = UnitConverter.UNITS_WATTS;
        }
        return new Pair<>(scaledPower, powerUnit);
    }


    public static double getCalibrationTempForConf(Context context, double correctionCValue)
    {
        // In Fahrenheit mode the input counts Fahrenheit steps and is scaled to a Celsius offset,
        // e.g. 4 → 2.22; in Celsius mode it passes through.
        return getTemperatureUnitId(context) == UNIT_ID_FAHRENHEIT ? (correctionCValue * CALIBRATION_FAHRENHEIT_INCR_VALUE) : correctionCValue;
    }
    public static String getCalibrationDisplayValue(Context context, String correctionCString)
    {
        if(!ConverterUtils.isParsebleTemperatureValue(correctionCString))
        {
            return "0";
        }
        double correctionCValue = ConverterUtils.parseTemp(correctionCString);
        if(getTemperatureUnitId(context) == UNIT_ID_FAHRENHEIT)
        {
            // Reverses the scaling and rounds to a whole step: 2.22 / 0.555 = 4.0 → "4".
            return String.valueOf(ConverterUtils.roundToInt(correctionCValue / CALIBRATION_FAHRENHEIT_INCR_VALUE));
        }
        else
        {
            return String.valueOf(ConverterUtils.roundToInt(correctionCValue));
        }
    }

    public static double getCalibrationValueFromConf(Context context, String correctionKValueString)
    {
        if(!ConverterUtils.isParsebleTemperatureValue(correctionKValueString))
        {
            // Unparseable configuration text gives a neutral 0 offset.
            return 0;
        }
        double correctionKValue = ConverterUtils.parseTemp(correctionKValueString);
        if(getTemperatureUnitId(context) == UNIT_ID_FAHRENHEIT)
        {
            // Same reverse scaling as getCalibrationDisplayValue, but returned as a double rounded
            // to 0 places.
            return ConverterUtils.roundToDouble(correctionKValue / CALIBRATION_FAHRENHEIT_INCR_VALUE,0);
        }
        else
        {
            return ConverterUtils.roundToDouble(correctionKValue,0);
        }
    }

    /**
     * Converts the given celsius temperature to fahrenheit
     *
     * @return fahrenheit
     */
    public static double convertCelsiusToFahrenheit(double celsius)
    {
        // Example: 100 gives 212.
        return ((celsius * 9) / 5) + 32;
    }

    /**
     * Converts the given fahrenheit temperature to celsius
     *
     * @return celsius
     */
    public static double convertFahrenheitToCelsius(double fahrenheit)
    {
        // Example: 212 gives 100.
        return ((fahrenheit - 32) * 5) / 9;
    }

    /**
     * Converts a temperature increment from celsius to fahrenheit
     *
     * @return fahrenheit
     */
    public static double convertIncrementFromCelsiusToFahrenheit(double celsius)
    {
        // Example: a step of 10 gives 18, with no 32 offset.
        return ((celsius * 9) / 5);
    }

    /**
     * Converts a temperature increment from fahrenheit to celsius
     *
     * @return celsius
     */
    public static double convertIncrementFromFahrenheitCelsius(double fahrenheit)
    {
        // Example: a step of 18 gives 10.
        return ((fahrenheit * 5) / 9);
    }
    //endregion
}
