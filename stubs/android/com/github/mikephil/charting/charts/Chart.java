// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Base of the chart views: holds the data, the x axis, description, legend and the highlighted value,
 * selects a value on tap (telling the listener), and writes a notice while there is no data.
 */
public abstract class Chart<T> extends View {

    /** The paint of the "no data" notice. */
    public static final int PAINT_INFO = 7;

    private static final String NO_DATA_TEXT = "No chart data available.";

    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private Description description = new Description();
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    private T data;
    private Highlight highlighted;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(dp(12f));
    }

    /** Called after new data is set, to compute the axis ranges. */
    protected abstract void onDataChanged();

    /** The entry a highlight points at, or null. */
    protected abstract Entry getEntryForHighlight(Highlight highlight);

    /** The highlight for a tap at these pixel coordinates, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    public Paint getPaint(int which) {
        // Any other id gives null here, while the library also returns its description paint for
        // PAINT_DESCRIPTION.
        return which == PAINT_INFO ? infoPaint : null;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public T getData() {
        return data;
    }

    /** Sets the data (clearing the highlight) and computes the axis ranges from it. */
    public void setData(T data) {
        this.data = data;
        highlighted = null;
        if (data != null) {
            onDataChanged();
        }
        invalidate();
    }

    /** Computes the axis ranges from the data again, e.g. after an axis end was set. */
    public void notifyDataSetChanged() {
        if (data != null) {
            onDataChanged();
        }
    }

    /** Removes the data and the highlight. */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void highlightValue(Highlight highlight) {
        highlightValue(highlight, false);
    }

    /** Highlights the value (null, or one not in the data, clears the highlight), telling the listener if asked. */
    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry entry = highlight == null || data == null ? null : getEntryForHighlight(highlight);
        highlighted = entry == null ? null : highlight;
        if (callListener && selectionListener != null) {
            if (entry == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(entry, highlight);
            }
        }
        invalidate();
    }

    protected Highlight getHighlighted() {
        return highlighted;
    }

    /** When false, taps select nothing. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** A tap highlights the nearest value; a tap on the highlighted value clears it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        // Only a lifted finger is handled, so there is no drag, pinch zoom or double-tap zoom,
        // which the library's bar charts have by default.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight touched = getHighlightByTouchPoint(event.getX(), event.getY());
            boolean same = touched != null && highlighted != null && touched.getX() == highlighted.getX()
                    && touched.getDataSetIndex() == highlighted.getDataSetIndex();
            highlightValue(same ? null : touched, true);
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, infoPaint);
        }
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
