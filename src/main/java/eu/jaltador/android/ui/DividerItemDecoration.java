/*
 * Draws a divider drawable between the items of a RecyclerView that uses a LinearLayoutManager.
 * getItemOffsets reserves a gap the size of the divider's intrinsic height (vertical lists) or
 * width (horizontal lists) in front of every item from adapter position 1 on. onDrawOver then
 * paints the divider just past each attached child, spanning the parent's padded width or height.
 * Both methods read the orientation through getOrientation, which throws for any other layout
 * manager, and a null divider turns off both offsets and drawing.
 */
package eu.jaltador.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import eu.jaltador.android.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    /**
     * A one-entry array, so obtainStyledAttributes returns the listDivider value at index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;

    /**
     * Reads the divider drawable from the given style resource.
     */
    public DividerItemDecoration(Context context, int res) {
        final TypedArray styledAttributes;
        styledAttributes = context.obtainStyledAttributes(res, ATTRS);
        // Index 0 matches the only entry in ATTRS; a style without this attribute gives null,
        // which disables the decoration.
        mDivider = styledAttributes.getDrawable(0);
        // Recycling must come after the drawable is read, because the TypedArray cannot be used
        // once recycled.
        styledAttributes.recycle();
    }

    public DividerItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mDivider == null) {
            return;
        }

        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Positions below 1 cover the first item (0) and views with no adapter position (-1), so
        // no gap is added before the first item.
        if(childAdapterPosition < 1){
            return;
        }

        if (getOrientation(parent) == VERTICAL_LIST) {
            // With a 2px divider, every item from position 1 on is pushed down by 2px.
            outRect.top = mDivider.getIntrinsicHeight();
        } else {
            outRect.left = mDivider.getIntrinsicWidth();
        }

    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            super.onDrawOver(canvas, parent, state);
            return;
        }

        // Initialization needed to avoid compiler warning
        int left = 0, right = 0, top = 0, bottom = 0, size;
        // Throws IllegalStateException unless the layout manager is a LinearLayoutManager.
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        if (orientation == VERTICAL_LIST) {
            size = mDivider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            // The cross-axis bounds are fixed for the whole pass; only the main-axis bounds change
            // per child.
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //HORIZONTAL_LIST
            size = mDivider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // Only attached children are visited, so dividers are drawn just for what is on screen,
        // including after the last child.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == VERTICAL_LIST) {
                // Example: child bottom 100, bottom margin 4, divider height 2 gives bounds from
                // 104 to 106.
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else { //HORIZONTAL_LIST
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }

            // The same Drawable is reused for every child, so its bounds must be set again before
            // each draw.
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }

    }

    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }

    }

}
