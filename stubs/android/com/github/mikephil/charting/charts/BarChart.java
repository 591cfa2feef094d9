// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
// a small replacement written from this app's callers, with only the members they use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * A bar chart drawn on a Canvas: bars growing from zero, the highlighted bar, bar values, axes with labels
 * and grid lines, the y axes' limit lines, the description and the legend. It does not zoom or scroll
 * (every caller turns that off); the zoom switches are kept as plain flags.
 */
public class BarChart extends Chart<BarData> {

    private static final int GRID_COLOR = Color.LTGRAY;
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);
    private static final int SHADOW_COLOR = Color.rgb(215, 215, 215);
    private static final int VALUE_TEXT_COLOR = Color.BLACK;
    private static final float MARGIN_DP = 5f;

    private final DecimalFormat valueFormat = new DecimalFormat("0.##");
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /** Largest visible y range per axis dependency; NaN = the axis range. */
    private final float[] visibleYRangeMax = {Float.NaN, Float.NaN};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** The plotting area of the last drawing, in pixels. */
    private final RectF content = new RectF();

    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean scaleEnabled = true;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    /**
     * Starts true, so the plotting area is filled light grey unless a caller turns it off; in
     * MPAndroidChart the grid background is off by default.
     */
    private boolean drawGridBackground = true;
    private boolean fitBars;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Draws a grey full-height shadow behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** Writes bar values above the bar tops (else just inside them). */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Fills the plotting area with light grey. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Bar values are written only while a data set has fewer bars than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Makes the x range end exactly at the outer edges of the first and last bars (else half a unit beyond their centres). */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The y axis of that side shows maxYRange above its minimum (so there can be room above the bars, e.g. for
     * limit lines). Without zooming the smallest range has no use.
     */
    public void setVisibleYRange(float minYRange, float maxYRange, YAxis.AxisDependency axis) {
        visibleYRangeMax[axis.ordinal()] = maxYRange;
        invalidate();
    }

    @Override
    protected void onDataChanged() {
        BarData data = getData();
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                xMin = Math.min(xMin, entry.getX());
                xMax = Math.max(xMax, entry.getX());
                yMin = Math.min(yMin, entry.getY());
                yMax = Math.max(yMax, entry.getY());
            }
        }
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        // Without fitBars the x range reaches half a unit beyond the outer bar centres, e.g. bars
        // at x 0 to 6 give a range of -0.5 to 6.5; MPAndroidChart instead ends the range at those
        // centres, so its first and last bars show only half their width.
        float space = fitBars ? data.getBarWidth() / 2f : 0.5f;
        getXAxis().calculate(xMin - space, xMax + space);
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);
    }

    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        List<BarDataSet> sets = getData().getDataSets();
        int index = highlight.getDataSetIndex();
        return index >= 0 && index < sets.size() ? sets.get(index).getEntryForX(highlight.getX()) : null;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!content.contains(x, y)) {
            return null;
        }
        XAxis xAxis = getXAxis();
        float value = xAxis.getAxisMinimum()
                + (x - content.left) / content.width() * (xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
        List<BarDataSet> sets = getData().getDataSets();
        Highlight nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < sets.size(); i++) {
            for (BarEntry entry : sets.get(i).getEntries()) {
                float distance = Math.abs(entry.getX() - value);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = new Highlight(entry.getX(), entry.getY(), i);
                }
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BarData data = getData();
        if (data == null) {
            return;
        }
        // The axis ranges are worked out again on every drawing, so changed entries show at the
        // next draw without a notifyDataSetChanged call, which MPAndroidChart needs before it
        // refreshes its ranges.
        onDataChanged();
        XAxis xAxis = getXAxis();
        float[] leftWindow = yWindow(axisLeft);
        float[] rightWindow = yWindow(axisRight);
        List<Float> xLabels = labelValues(xAxis, xAxis.getAxisMinimum(), xAxis.getAxisMaximum());
        List<Float> leftLabels = labelValues(axisLeft, leftWindow[0], leftWindow[1]);
        List<Float> rightLabels = labelValues(axisRight, rightWindow[0], rightWindow[1]);

        float margin = dp(MARGIN_DP);
        content.set(getPaddingLeft() + margin, getPaddingTop() + margin,
                getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - margin);
        if (getLegend().isEnabled()) {
            content.bottom -= dp(getLegend().getTextSize()) + margin;
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            float labelHeight = dp(xAxis.getTextSize()) + margin;
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                content.bottom -= labelHeight;
            } else {
                content.top += labelHeight;
            }
        }
        content.left += outsideLabelWidth(axisLeft, leftLabels);
        content.right -= outsideLabelWidth(axisRight, rightLabels);
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(content, paint);
        }
        drawGridLines(canvas, xLabels, leftLabels, leftWindow, rightLabels, rightWindow);

        canvas.save();
        canvas.clipRect(content);
        drawBars(canvas, data, leftWindow);
        canvas.restore();
        drawValues(canvas, data, leftWindow);

        drawAxisLines(canvas);
        drawXLabels(canvas, xLabels);
        drawYLabels(canvas, axisLeft, leftLabels, leftWindow);
        drawYLabels(canvas, axisRight, rightLabels, rightWindow);
        drawLimitLines(canvas, axisLeft, leftWindow);
        drawLimitLines(canvas, axisRight, rightWindow);
        drawDescription(canvas);
        drawLegend(canvas, data);
    }

    private float[] yWindow(YAxis axis) {
        float min = axis.getAxisMinimum();
        float range = visibleYRangeMax[axis.getAxisDependency().ordinal()];
        return new float[]{min, Float.isNaN(range) || range <= 0f ? axis.getAxisMaximum() : min + range};
    }

    private List<Float> labelValues(AxisBase axis, float min, float max) {
        return axis.isEnabled() ? axis.computeLabelValues(min, max) : Collections.<Float>emptyList();
    }

    private float px(float x) {
        XAxis xAxis = getXAxis();
        return content.left + (x - xAxis.getAxisMinimum())
                / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * content.width();
    }

    private float py(float y, float[] window) {
        return content.bottom - (y - window[0]) / (window[1] - window[0]) * content.height();
    }

    private float outsideLabelWidth(YAxis axis, List<Float> labels) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()
                || axis.getLabelPosition() != YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            return 0f;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float value : labels) {
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getFormattedValue(value)));
        }
        return width + dp(MARGIN_DP);
    }

    private void drawGridLines(Canvas canvas, List<Float> xLabels, List<Float> leftLabels, float[] leftWindow,
                               List<Float> rightLabels, float[] rightWindow) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(GRID_COLOR);
        paint.setStrokeWidth(dp(1f));
        if (getXAxis().isDrawGridLinesEnabled()) {
            for (float value : xLabels) {
                canvas.drawLine(px(value), content.top, px(value), content.bottom, paint);
            }
        }
        if (axisLeft.isDrawGridLinesEnabled()) {
            for (float value : leftLabels) {
                canvas.drawLine(content.left, py(value, leftWindow), content.right, py(value, leftWindow), paint);
            }
        }
        if (axisRight.isDrawGridLinesEnabled()) {
            for (float value : rightLabels) {
                canvas.drawLine(content.left, py(value, rightWindow), content.right, py(value, rightWindow), paint);
            }
        }
    }

    private RectF barRect(BarEntry entry, float barWidth, float[] window) {
        float half = barWidth / 2f;
        return new RectF(px(entry.getX() - half), py(Math.max(entry.getY(), 0f), window),
                px(entry.getX() + half), py(Math.min(entry.getY(), 0f), window));
    }

    private void drawBars(Canvas canvas, BarData data, float[] window) {
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                RectF bar = barRect(entry, data.getBarWidth(), window);
                if (drawBarShadow) {
                    paint.setColor(SHADOW_COLOR);
                    canvas.drawRect(bar.left, content.top, bar.right, content.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
            }
        }
        Highlight highlight = getHighlighted();
        if (highlight != null) {
            BarDataSet set = data.getDataSets().get(highlight.getDataSetIndex());
            BarEntry entry = set.getEntryForX(highlight.getX());
            if (set.isHighlightEnabled() && entry != null) {
                paint.setColor(set.getHighLightColor());
                paint.setAlpha(set.getHighLightAlpha());
                canvas.drawRect(barRect(entry, data.getBarWidth(), window), paint);
            }
        }
    }

    private void drawValues(Canvas canvas, BarData data, float[] window) {
        textPaint.setTextSize(dp(data.getValueTextSize()));
        textPaint.setColor(VALUE_TEXT_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            // Each data set's bar count is checked on its own here; MPAndroidChart compares the
            // entry count of all data sets together, times the zoom scale, with the limit.
            if (!set.isDrawValuesEnabled() || set.getEntries().size() >= maxVisibleValueCount) {
                continue;
            }
            for (BarEntry entry : set.getEntries()) {
                RectF bar = barRect(entry, data.getBarWidth(), window);
                float y = drawValueAboveBar ? bar.top - dp(3f) : bar.top + textPaint.getTextSize() + dp(3f);
                canvas.drawText(valueFormat.format(entry.getY()), bar.centerX(), y, textPaint);
            }
        }
    }

    private void drawAxisLines(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        XAxis xAxis = getXAxis();
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom : content.top;
            setLinePaint(xAxis);
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            setLinePaint(axisLeft);
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            setLinePaint(axisRight);
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
    }

    private void setLinePaint(AxisBase axis) {
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(dp(axis.getAxisLineWidth()));
    }

    private void setTextPaint(AxisBase axis, Paint.Align align) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
    }

    private void drawXLabels(Canvas canvas, List<Float> values) {
        XAxis xAxis = getXAxis();
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled()) {
            return;
        }
        setTextPaint(xAxis, Paint.Align.CENTER);
        float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? content.bottom + dp(2f) + textPaint.getTextSize()
                : content.top - dp(2f) - textPaint.descent();
        for (float value : values) {
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value), px(value), y, textPaint);
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, List<Float> values, float[] window) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        setTextPaint(axis, left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float edge = left ? content.left : content.right;
        float x = left == outside ? edge - dp(3f) : edge + dp(3f);
        for (float value : values) {
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value), x,
                    py(value, window) + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, float[] window) {
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled() || line.getLimit() < window[0] || line.getLimit() > window[1]) {
                continue;
            }
            float y = py(line.getLimit(), window);
            float[] dash = line.getDashIntervals();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(dp(line.getLineWidth()));
            paint.setPathEffect(dash == null ? null
                    : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, line.getDashPhase()));
            path.reset();
            path.moveTo(content.left, y);
            path.lineTo(content.right, y);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);

            String label = line.getLabel();
            if (label != null && !label.isEmpty()) {
                boolean leftTop = line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
                textPaint.setTextSize(dp(line.getTextSize()));
                textPaint.setColor(line.getTextColor());
                textPaint.setTextAlign(leftTop ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(label, leftTop ? content.left + dp(4f) : content.right - dp(4f),
                        y - paint.getStrokeWidth() / 2f - dp(2f), textPaint);
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        Description description = getDescription();
        if (description == null || !description.isEnabled() || description.getText() == null
                || description.getText().isEmpty()) {
            return;
        }
        textPaint.setTextSize(dp(description.getTextSize()));
        textPaint.setColor(description.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(MARGIN_DP),
                getHeight() - getPaddingBottom() - dp(MARGIN_DP) - textPaint.descent(), textPaint);
    }

    private void drawLegend(Canvas canvas, BarData data) {
        if (!getLegend().isEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(getLegend().getTextSize()));
        textPaint.setColor(getLegend().getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        float size = textPaint.getTextSize();
        float x = getPaddingLeft() + dp(MARGIN_DP);
        float baseline = getHeight() - getPaddingBottom() - dp(MARGIN_DP) - textPaint.descent();
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, baseline - size * 0.8f, x + size * 0.8f, baseline, paint);
            x += size + dp(4f);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, textPaint);
            x += textPaint.measureText(label) + dp(10f);
        }
    }
}
