/*
 * Each constructor calls init, so the two-digit formatter is set whether the picker is built in
 * code or inflated from XML.
 */
package eu.jaltador.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Locale;

/**
 * A number picker for durations: shows its values with two digits (hours and minutes).
 */
public class TimerNumberPicker extends NumberPicker {

    public TimerNumberPicker(Context context) {
        super(context);
        init();
    }

    public TimerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimerNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Zero-pads to at least two digits with the default locale: 7 shows as "07", while 123
        // stays "123".
        setFormatter(value -> String.format(Locale.getDefault(), "%02d", value));
    }
}
