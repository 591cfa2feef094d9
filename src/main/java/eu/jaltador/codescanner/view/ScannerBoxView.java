/*
 * Draws a dimmed overlay over the whole view with a transparent rounded square cut out at its
 * centre, and a bitmap placed directly under that square. Every constructor calls init, which sets
 * up the colour, the erasing paint, the two reusable rectangles and the bitmap once. onDraw then
 * works out the square's size from the current measured size on each pass and fills the same
 * rectangles again.
 */
package eu.jaltador.codescanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.jaltador.codescanner.R;
import eu.jaltador.codescanner.util.CodeScannerUtils;

public class ScannerBoxView extends View {

    /**
     * Uses CLEAR mode, so drawing the rounded rect erases the background already on the layer
     * instead of painting white; under CLEAR the colour set below has no visible effect.
     */
    private Paint windowPaint;

    private int backgroundColor;
    /**
     * Both RectF objects are allocated once in init and reset in every onDraw, so drawing
     * allocates nothing.
     */
    private RectF windowRectF;
    private float windowCornerRadius;
    private Bitmap arrowBitmap;
    private RectF arrowBitmapRectF;

    public ScannerBoxView(Context context) {
        super(context);
        init();
    }

    public ScannerBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScannerBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScannerBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        // A hardware layer is needed so the CLEAR xfermode cuts the window out of the background
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        backgroundColor = ContextCompat.getColor(getContext(), R.color.background_code_scanner_18);

        windowPaint = new Paint();
        windowPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
        windowPaint.setAntiAlias(true);
        windowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        windowRectF = new RectF();
        arrowBitmapRectF = new RectF();

        // Raw pixels; unlike the 40 margin in onDraw, this value does not go through dpToPixels.
        windowCornerRadius = 30;

        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scanner_position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the measured size is zero, so there is nothing to draw.
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            return;
        }

        // The smaller side minus the dpToPixels(40) margin on each side. Example: in a 1080x1920
        // view, if dpToPixels returns 120, size is 1080 - 240 = 840. In a 1920x1080 view with a
        // 100 px tall bitmap, size is 840 - 100 = 740, which leaves room for the bitmap below the
        // square.
        float minWidthHeightPadding = Math.min(getMeasuredWidth(), getMeasuredHeight()) - (CodeScannerUtils.dpToPixels(getContext(), 40) * 2);
        float size = minWidthHeightPadding;
        if (getMeasuredHeight() <= getMeasuredWidth()) {
            size = minWidthHeightPadding - arrowBitmap.getHeight();
        }

        float centerX = getMeasuredWidth() / 2f;
        float centerY = getMeasuredHeight() / 2f;

        // The background must be drawn before the window, because CLEAR can only cut into pixels
        // that are already on the layer.
        canvas.drawColor(backgroundColor);

        windowRectF.set(centerX - size / 2f, centerY - size / 2f, centerX + size / 2f, centerY + size / 2f);
        canvas.drawRoundRect(windowRectF, windowCornerRadius, windowCornerRadius, windowPaint);
        // The bitmap is centred horizontally, drawn at its own pixel size, and its top edge sits
        // on the window's bottom edge.
        arrowBitmapRectF.set(centerX - arrowBitmap.getWidth() / 2f, windowRectF.bottom, centerX + arrowBitmap.getWidth() / 2f, windowRectF.bottom + arrowBitmap.getHeight());
        canvas.drawBitmap(arrowBitmap, null, arrowBitmapRectF, null);
    }

}
