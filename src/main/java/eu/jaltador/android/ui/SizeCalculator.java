/*
 * Static helpers for pixel sizes: total heights of lists with fixed-height rows and optional
 * dividers, the theme's action bar size, dp and px conversion with the system display density, and
 * the smallest TextView width that fits a string.
 */
package eu.jaltador.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.widget.TextView;

import eu.jaltador.android.R;

public class SizeCalculator {

    /**
     * With dividers there is one divider above the first row, between each pair and below the
     * last. Example: 3 rows of 48px and 1px dividers give 144 + 4 = 148.
     */
    public static int getListHeight(Context context, int itemCount, boolean dividers){
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.action_bar_norm);
        if(!dividers) {
            return itemCount * itemHeight;
        }else{
            return itemCount * itemHeight + (itemCount + 1) * context.getResources().getDimensionPixelSize(R.dimen.divider_height);
        }
    }

    public static int getSchedulesListHeight(Context context, int itemCount, boolean dividers, boolean v3) {
        // v3 picks the size_grid_80 row height, otherwise size_140.
        int itemHeight = v3 ? context.getResources().getDimensionPixelSize(R.dimen.size_grid_80) : context.getResources().getDimensionPixelSize(R.dimen.size_140);
        if(!dividers) {
            return itemCount * itemHeight;
        }else{
            return itemCount * itemHeight + (itemCount + 1) * context.getResources().getDimensionPixelSize(R.dimen.divider_height);
        }
    }

    public static int getPresetListHeight(Context context, int itemCount, boolean dividers){
        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.size_58);
        if(!dividers) {
            return itemCount * itemHeight;
        }else{
            // Same formula as the other lists, but with the divider_height_10 dimension.
            return itemCount * itemHeight + (itemCount + 1) * context.getResources().getDimensionPixelSize(R.dimen.divider_height_10);
        }
    }


    public static int getActionBarSize(Context context){
        // Returns 0 when the theme has no actionBarSize; the cast drops any fraction.
        TypedArray tv = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        float actionBarSize = tv.getDimension(0, 0);
        tv.recycle();
        return (int)actionBarSize;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not a context's, and truncates: 10dp at density 2.625
        // gives 26.25, returned as 26.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int)( dp*density );
    }

    public static int pxToDp(int px) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Truncates too: 25px at density 2.0 gives 12.
        return (int)( px/density );
    }

    public static int minTextViewWidth(TextView textView, String longestString) {
        float textWidth = textView.getPaint().measureText(longestString);
        // Measured text width with the view's current paint, plus left and right padding; the
        // fraction is dropped.
        return textView.getPaddingLeft() + textView.getPaddingRight() + (int) textWidth;
    }
}
