// Stand-in for pl.tajchert:waitingdots (DotsTextView), which the registry does not serve:
// a small replacement written from this app's callers (the launcher layout inflates it; no method is called).
package pl.tajchert.waitingdots;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView showing three waiting dots that appear one after the other, over and over, while it is attached
 * to a window. Hidden dots are transparent, so the width stays the same.
 */
public class DotsTextView extends TextView {

    private static final String DOTS = "...";
    private static final long STEP_MILLIS = 400L;

    private int shownDots;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            shownDots = (shownDots + 1) % (DOTS.length() + 1);
            showDots();
            postDelayed(this, STEP_MILLIS);
        }
    };

    public DotsTextView(Context context) {
        this(context, null);
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DotsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showDots();
    }

    private void showDots() {
        SpannableString text = new SpannableString(DOTS);
        if (shownDots < DOTS.length()) {
            text.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), shownDots, DOTS.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(step, STEP_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
