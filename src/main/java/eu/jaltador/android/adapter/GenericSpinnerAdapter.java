/*
 * Spinner adapter that can replace each item's plain text with a localized label and recolor the
 * closed view's text by position. The translation id chooses which I18NUtil lookup runs on the
 * item's toString value. The closed view passes the short form and the drop-down the long form.
 * Colors apply only in getView, and only after setCustomTextColors has supplied a map.
 */
package eu.jaltador.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.jaltador.android.R;
import eu.jaltador.common.util.I18NUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GenericSpinnerAdapter<T> extends ArrayAdapter {
    /**
     * Selects the lookup in applyTranslationIfNeeded; NONE leaves the text ArrayAdapter already
     * set.
     */
    public static final int TRANSLATION_ID_NONE = 0;
    public static final int TRANSLATION_ID_CONTROLLER_MODES = 1;
    public static final int TRANSLATION_ID_CONTROLLER_FANS = 2;
    public static final int TRANSLATION_ID_CONTROLLER_AIRSWING = 3;
    public static final int TRANSLATION_ID_SCHEDULE_REPEAT_TYPES = 4;

    private static final int KEY_TEXTVIEW = 42;

    /**
     * Keyed by item position; positions missing from the map use defaultColor, and a null map
     * disables coloring.
     */
    private HashMap<Integer, Integer> customTextColors;
    private int defaultColor;

    private int translationId = TRANSLATION_ID_NONE;

    public GenericSpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    public GenericSpinnerAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public GenericSpinnerAdapter(Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public GenericSpinnerAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public GenericSpinnerAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    public GenericSpinnerAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
    }

    /**
     * Replaces all items; null leaves the adapter empty. Each element is cast to T without a
     * check.
     */
    public void setItems(List items) {
        clear();
        if (items != null) {
            for (Object item : items) {
                add((T) item);
            }
        }
    }

    public void setTranslationId(int translationId) {
        this.translationId = translationId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        applyTranslationIfNeeded(view, position, android.R.id.text1, true);

        if (customTextColors != null) {
            int textColor = defaultColor;
            if (customTextColors.containsKey(position)) {
                // Example: with a map holding only position 0 and a default color, position 0 gets
                // its mapped color and position 3 the default.
                textColor = customTextColors.get(position);
            }

            // The text1 TextView is cached on the view under a resource id tag, so recycled views
            // skip the lookup.
            if (view.getTag(R.id.button_dialog_neutral) == null) {
                view.setTag(R.id.button_dialog_neutral, (TextView) view.findViewById(android.R.id.text1));
            }

            TextView textView = (TextView)view.getTag(R.id.button_dialog_neutral);

            if (textView != null) {
                textView.setTextColor(textColor);
            }
        }

        return view;
    }

    private void applyTranslationIfNeeded(View baseView, int position, int viewId, boolean shortForm) {
        // Nothing changes without a translation id, and a null or empty item string keeps the
        // default text.
        if (baseView == null || translationId == TRANSLATION_ID_NONE) {
            return;
        }

        String modeName = "";
        if (getItem(position) != null) {
            modeName = getItem(position).toString();
        }
        if (TextUtils.isEmpty(modeName)) {
            return;
        }

        View baseTextView = baseView.findViewById(viewId);
        // A view whose text1 child is missing or not a TextView is left untouched.
        if (!(baseTextView instanceof TextView)) {
            return;
        }

        // Mode, fan and air swing labels are uppercased in the default locale, while repeat types
        // keep the lookup's case; only modes use shortForm. An id outside these cases writes back
        // the plain toString text.
        switch (translationId) {
            case TRANSLATION_ID_CONTROLLER_MODES:
                modeName = I18NUtil.getMode(baseTextView.getContext(), modeName, shortForm).toUpperCase(Locale.getDefault());
                break;
            case TRANSLATION_ID_CONTROLLER_FANS:
                modeName = I18NUtil.getFanSpeed(baseTextView.getContext(), modeName).toUpperCase(Locale.getDefault());
                break;
            case TRANSLATION_ID_CONTROLLER_AIRSWING:
                modeName = I18NUtil.getAirSwing(baseTextView.getContext(), modeName).toUpperCase(Locale.getDefault());
                break;
            case TRANSLATION_ID_SCHEDULE_REPEAT_TYPES:
                modeName = I18NUtil.getScheduleRepeatType(baseTextView.getContext(), modeName);
                break;
        }

        ((TextView)baseTextView).setText(modeName);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);

        applyTranslationIfNeeded(view, position, android.R.id.text1, false);

        return view;
    }

    /**
     * The map is stored by reference, so later edits to it take effect on the next getView.
     */
    public void setCustomTextColors(int defaultColor, HashMap<Integer, Integer> customTextColors) {
        this.defaultColor = defaultColor;
        this.customTextColors = customTextColors;
    }
}
