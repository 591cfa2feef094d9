/*
 * A FrameLayout that caps the size its parent offers at optional pixel limits, taken from XML
 * attributes or from the setters. onMeasure lowers the size in each incoming measure spec to the
 * limit when it is larger, keeps the spec's mode, and lets FrameLayout measure with those specs. A
 * limit of 0 means no cap.
 */
package eu.jaltador.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import eu.jaltador.android.R;

public class MaxSizeFrame extends FrameLayout {
    /**
     * Both limits stay 0 (no cap) when the single-argument constructor is used or an attribute is
     * absent.
     */
    private int maxWidthPx = 0;
    private int maxHeightPx = 0;

    public MaxSizeFrame(Context context) {
        super(context);
    }

    public MaxSizeFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public MaxSizeFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        // Default style attribute and resource are both 0, so only values from the XML tag or its
        // style apply.
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MaxSizeFrame,
                0, 0);
        try {
            maxWidthPx = ta.getDimensionPixelSize(R.styleable.MaxSizeFrame_maxFrameWidth, 0);
            maxHeightPx = ta.getDimensionPixelSize(R.styleable.MaxSizeFrame_maxFrameHeight, 0);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading a dimension
            // throws.
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredW = View.MeasureSpec.getSize(widthMeasureSpec);
        int desiredH = View.MeasureSpec.getSize(heightMeasureSpec);

        int wSpec = widthMeasureSpec;
        // Example: AT_MOST 800 with a 600 limit becomes AT_MOST 600; an offer of 400 leaves the
        // spec unchanged.
        if(desiredW > maxWidthPx && maxWidthPx > 0) {
            wSpec = View.MeasureSpec.makeMeasureSpec(maxWidthPx, View.MeasureSpec.getMode(widthMeasureSpec));
        }

        int hSpec = heightMeasureSpec;
        if(desiredH > maxHeightPx && maxHeightPx > 0) {
            hSpec = View.MeasureSpec.makeMeasureSpec(maxHeightPx, View.MeasureSpec.getMode(heightMeasureSpec));
        }

        super.onMeasure(wSpec, hSpec);
    }

    public void setMaxWidth(int maxW) {
        maxWidthPx = maxW;
        invalidate();
        // The new limit only takes effect at the next measure pass, which requestLayout schedules.
        requestLayout();
    }

    public void setMaxHeight(int maxH) {
        maxHeightPx = maxH;
        invalidate();
        requestLayout();
    }
}
