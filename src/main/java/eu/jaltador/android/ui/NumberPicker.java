/*
 * A temperature stepper with minus and plus buttons around a value text. The buttons treat
 * targetTemp as Celsius, step it by one degree in the user's unit, skip whole values listed in
 * tempSkipValues and pass the result to the OnValueChangedListener; they do not change the shown
 * value. The text, unit and button enabled state change through setTargetTemp, which compares
 * against the skip-adjusted bounds from getMinValue and getMaxValue. setOff and setEnabled switch
 * between the value and the off text and show or hide the buttons.
 */
package eu.jaltador.android.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.android.util.UnitConverter;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.util.ConverterUtils;

import java.util.ArrayList;

import timber.log.Timber;

public class NumberPicker extends RelativeLayout {

    private Context context;

    public TextView targetTempText;

    private TextView tempUnit;

    /**
     * Whether the buttons may be shown; written by setOff and setEnabled and read by
     * setTargetTemp.
     */
    private boolean enabled;

    private TextView offText;

    private ConstraintLayout tempContainer;

    private MaterialButton minusButton, plusButton;

    /**
     * Bounds are whole degrees and are compared with rounded temperatures; defaults give 0 to 35.
     */
    public int minValue = 0;

    public int maxValue = 35;

    private OnValueChangedListener listener;

    /**
     * When false, the text shows the plain rounded value and getTargetTemp parses it without
     * converting units.
     */
    private boolean needsTemperatureConversion;

    /**
     * Whole-degree strings; a temperature is skipped when the string of its rounded value is in
     * this list. A null list counts as no skips.
     */
    public ArrayList<String> tempSkipValues = new ArrayList<>();

    /**
     * Last value given to setTargetTemp; each button press steps from here.
     */
    public double targetTemp = Conf.DEFAULT_TARGET_TEMP_INT;

    public NumberPicker(Context context) {
        super(context);
        init();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberPicker(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        init();
    }

    public void init() {
        context = getContext();

        // Without an inflater nothing is inflated and all child view fields stay null.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view = inflater.inflate(R.layout.number_picker_layout, null);

            addView(view);

            view.isInEditMode();

            view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Looked up on this layout after addView, so they are found inside the inflated child.
            minusButton = findViewById(R.id.btn_minus);
            plusButton = findViewById(R.id.btn_plus);
            targetTempText = findViewById(R.id.text_commandable_target_temperature);
            tempUnit = findViewById(R.id.text_commandable_target_temperature_unit);
            offText = findViewById(R.id.text_numberpicker_off);
            tempContainer = view.findViewById(R.id.container_temperature);
            targetTempText.setGravity(Gravity.CENTER);

            Drawable blueDrawable = ContextCompat.getDrawable(context,R.drawable.btn_temp_minus);
            minusButton.setIcon(blueDrawable);
            blueDrawable = ContextCompat.getDrawable(context,R.drawable.btn_temp_plus);
            plusButton.setIcon(blueDrawable);

            minusButton.setOnClickListener(v -> {
                // Fahrenheit example: 20°C becomes 68°F, then 67°F, then about 19.44°C.
                double nextTemp = targetTemp;
                // step by one Fahrenheit degree
                if(UnitConverter.getTemperatureUnitId(context) == UnitConverter.UNIT_ID_FAHRENHEIT){
                    nextTemp = UnitConverter.convertCelsiusToFahrenheit(nextTemp);
                    nextTemp -= 1.0;
                    nextTemp = UnitConverter.convertFahrenheitToCelsius(nextTemp);
                }else{
                    nextTemp--;
                }
                // Double.MIN_VALUE is the smallest positive double, so when no allowed value is
                // found the check below passes only if minValue is 0 or lower.
                nextTemp = getPreviousAllowedTemperature(nextTemp, Double.MIN_VALUE);
                if (nextTemp >= minValue && listener != null) {
                    Timber.d("nextTemp: "+nextTemp + " | tempSkip: " + tempSkipValues);

                    // A value whose rounding is at or below minValue is reported as exactly
                    // minValue; any other is rounded to three decimals.
                    listener.onValueDecreased(ConverterUtils.roundToDouble(ConverterUtils.roundToInt(nextTemp) <= minValue ? minValue : nextTemp, 3));

                }
            });

            plusButton.setOnClickListener(v -> {
                double nextTemp = targetTemp;
                // step by one Fahrenheit degree
                if(UnitConverter.getTemperatureUnitId(context) == UnitConverter.UNIT_ID_FAHRENHEIT){
                    nextTemp = UnitConverter.convertCelsiusToFahrenheit(nextTemp);
                    nextTemp += 1.0;
                    nextTemp = UnitConverter.convertFahrenheitToCelsius(nextTemp);
                }else{
                    nextTemp++;
                }

                // Double.MAX_VALUE never passes the check below, so no callback happens when every
                // value up to the upper bound is skipped.
                nextTemp = getNextAllowedTemperature(nextTemp, Double.MAX_VALUE);
                if (nextTemp <= maxValue && listener != null) {
                    Timber.d("nextTemp: %s | tempSkip: %s", nextTemp, tempSkipValues);

                    // A value whose rounding is at or above maxValue is reported as exactly
                    // maxValue.
                    listener.onValueIncreased(ConverterUtils.roundToDouble(ConverterUtils.roundToInt(nextTemp) >= maxValue ? maxValue : nextTemp, 3));

                }
            });
            enabled = true;
            needsTemperatureConversion = true;
        }

    }
    /**
     * Steps up in whole degrees from startFrom, keeping its fraction, to the skip-adjusted
     * maximum. Example: skips "21" and "22", start 21.0 checks 21 and 22 and returns 23.0;
     * defValue if none is allowed.
     */
    public double getNextAllowedTemperature(double startFrom, double defValue){
        if(tempSkipValues != null) {
            for (double i = startFrom; i <= getMaxValue(); i ++) {
                if(!tempSkipValues.contains(String.valueOf(ConverterUtils.roundToInt(i)))){
                    return i;
                }
            }
        }

        return defValue;
    }

    /**
     * Mirror of the upward search: steps down to the skip-adjusted minimum and returns defValue if
     * every value is skipped.
     */
    public double getPreviousAllowedTemperature(double startFrom, double defValue){
        if(tempSkipValues != null) {
            for (double i = startFrom; i >= getMinValue(); i--) {
                if (!tempSkipValues.contains(String.valueOf(ConverterUtils.roundToInt(i)))) {
                    return i;
                }
            }
        }
        return defValue;
    }

    /**
     * Returns the lowest unskipped whole degree when minValue itself is skipped; skips "5" and "6"
     * with minValue 5 give 7. If all up to maxValue are skipped, minValue is returned.
     */
    public int getMinValue(){

        if(tempSkipValues != null) {
            if(tempSkipValues.contains(String.valueOf(minValue))){
                for (double i = minValue; i <= maxValue; i ++) {
                    if(!tempSkipValues.contains(String.valueOf(ConverterUtils.roundToInt(i)))){
                        return ConverterUtils.roundToInt(i);
                    }
                }
            }

        }
        return minValue;
    }

    public void setMinValue(int i){
        minValue = i;
    }

    /**
     * Mirror of getMinValue: searches down from maxValue when it is skipped and falls back to
     * maxValue.
     */
    public int getMaxValue(){
        if(tempSkipValues != null) {
            if(tempSkipValues.contains(String.valueOf(maxValue))){
                for (double i = maxValue; i >= minValue; i --) {
                    if(!tempSkipValues.contains(String.valueOf(ConverterUtils.roundToInt(i)))){
                        return ConverterUtils.roundToInt(i);
                    }
                }
            }

        }
        return maxValue;
    }

    public void setMaxValue(int i){
        maxValue = i;
    }

    /**
     * Reads the value back from the shown text, not from targetTemp. Text that is neither the n/a
     * string nor a number makes parseDouble throw NumberFormatException.
     */
    public double getTargetTemp(){

        if(context == null ||
                targetTempText.getText().toString().equals(context.getString(R.string.text_n_a))){
            return Conf.DEFAULT_TARGET_TEMP_INT;
        }
        if(targetTempText != null){

            // the shown value needs no conversion
            if(SharedPrefHelper.getTemperatureUnitId(context) == UnitConverter.UNIT_ID_CELSIUS || !needsTemperatureConversion){
                return Double.parseDouble(targetTempText.getText().toString());
            }
            // Non-Celsius text is converted back through UnitConverter.getTempForConf before
            // parsing.
            return Double.parseDouble(UnitConverter.getTempForConf(context, Double.parseDouble(targetTempText.getText().toString())));
        }
        return Conf.DEFAULT_TARGET_TEMP_INT;
    }
    /**
     * Example: minValue 5 and temp 5 disable minus; equal bounds or a disabled picker hide both
     * buttons.
     */
    public void setTargetTemp(double temp){
        Timber.d("setTargetTemp: %s", temp);
        targetTemp = temp;
        if(targetTempText != null) {

            if(needsTemperatureConversion){
                targetTempText.setText(UnitConverter.getDisplayTempValue(context, temp));
            }
            else{
                targetTempText.setText(String.valueOf(ConverterUtils.roundToInt(temp)));
            }
        }
        tempUnit.setText(UnitConverter.getDisplayTempUnit(context));
        // Compared against the skip-adjusted bounds, so a skipped minimum of 5 with next allowed 7
        // disables minus at 7.
        minusButton.setEnabled(ConverterUtils.roundToInt(temp) > getMinValue());
        plusButton.setEnabled(ConverterUtils.roundToInt(temp) >= getMaxValue() ? false : true);

        minusButton.setVisibility(minValue == maxValue || !enabled ? GONE : VISIBLE);
        plusButton.setVisibility(minValue == maxValue || !enabled ? GONE : VISIBLE);

    }

    /**
     * True shows the value container and hides the off text; false does the reverse. Buttons
     * appear only when enabled and minValue is below maxValue.
     */
    public void setOff(boolean enabled){
        this.enabled = enabled;
        if(minusButton != null && plusButton != null) {
            targetTempText.setEnabled(enabled);
            tempUnit.setEnabled(enabled);
            offText.setVisibility(enabled ? GONE : VISIBLE);
            offText.setEnabled(false);
            tempContainer.setVisibility(enabled ? VISIBLE : GONE);
            minusButton.setVisibility(enabled && minValue < maxValue ? VISIBLE : GONE);
            plusButton.setVisibility(enabled && minValue < maxValue ? VISIBLE : GONE);
        }
    }

    public void setOnSelectedStateChangeListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps getTargetTemp to min and max, reading the text up to three times.
     */
    public double getValue(int min, int max) {
        if (getTargetTemp() < min) return min;
        if (getTargetTemp() > max) return max;

        return getTargetTemp();
    }

    public void hideUnit(){
        tempUnit.setVisibility(View.GONE);
    }


    public void setNeedsTemperatureConversion(boolean value){
        needsTemperatureConversion = value;
    }

    public double getValue() {
        return getTargetTemp();
    }

    public void setTempSkipValues(ArrayList<String> values) {
        tempSkipValues = values;
    }

    public interface OnValueChangedListener {

        void onValueIncreased(double value);
        void onValueDecreased(double value);
    }

    @Override
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
        if(minusButton != null && plusButton != null) {
            targetTempText.setEnabled(enabled);
            tempUnit.setEnabled(enabled);
            offText.setVisibility(View.GONE);
            tempContainer.setVisibility(View.VISIBLE);
            minusButton.setVisibility(enabled && minValue < maxValue ? VISIBLE : GONE);
            plusButton.setVisibility(enabled && minValue < maxValue ? VISIBLE : GONE);
        }
    }

}
