/*
 * Keeps an EditText to at most beforeDecimal digits before the point and afterDecimal after it, on
 * top of DigitsKeyListener(false, true), which allows unsigned decimal input. For each edit it
 * predicts the resulting text and returns null to accept, "" to reject, or a replacement. It reads
 * both dest and the EditText's own text and cursor, so it must be attached to the EditText it was
 * built with.
 */
package eu.jaltador.android.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * Edit text filter for preventing inserting of non-valid decimal values
 */
public class DecimalDigitsInputFilter extends DigitsKeyListener implements InputFilter {
    private EditText editText;
    private int afterDecimal;

    private int beforeDecimal;


    public DecimalDigitsInputFilter(EditText editText, int beforeDecimal, int afterDecimal) {
        super(false, true);
        this.editText = editText;
        this.beforeDecimal = beforeDecimal;
        this.afterDecimal = afterDecimal;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inputText = editText.getText().toString();

        // When the field or dest is empty, the edit is accepted as is, without the length checks
        // below or the superclass filter.
        if (inputText.isEmpty() || dest.toString().isEmpty()) {
            return null;
        }
        // Get new string and predict what it would look like if we accept this character
        String newVal = dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();

        if (newVal.equals(".")) {
            // Allow user pressing "." to get "0."
            return "0.";
        }

        if (!newVal.contains(".")) {
            // no decimal point: limit the digits before it
            if (newVal.length() > this.beforeDecimal) {
                return "";
            }

        } else {

            boolean isDecimal = true;
            int pointPosition;

            // The point position is taken from the current text when it already has a point, else
            // from the predicted text. A cursor at or before it means the edit is in the integer
            // part.
            if (!inputText.contains(".")) {
                pointPosition = newVal.indexOf(".");
            } else {
                pointPosition = inputText.indexOf(".");
            }

            if (editText.getSelectionStart() <= pointPosition) {
                isDecimal = false;
            }

            if (!isDecimal) {
                // In the integer part, input is accepted while fewer than beforeDecimal characters
                // precede the point, or when the input is the point itself. Accepted input is
                // returned directly, skipping the superclass filter.
                String before = inputText.substring(0, Math.min(pointPosition, inputText.length()));
                if (before.length() < this.beforeDecimal) {
                    return source;
                }
                else if (source.toString().equalsIgnoreCase(".")) {
                    return source;
                }
                else {
                    return "";
                }
            }

            // Example: afterDecimal 2 and "1.25" with a "5" appended gives decimals "255", length
            // 3, so it is rejected.
            int pointIndex = newVal.indexOf(".");
            String decimals = newVal.substring(pointIndex + 1);

            if (decimals.length() > this.afterDecimal) {
                return "";
            }
        }
        // Once the length checks pass, DigitsKeyListener decides which characters are allowed.
        return super.filter(source, start, end, dest, dstart, dend);
    }

}
