/*
 * Keeps an ExpandableLayout's header styled to match its state, swapping the arrow and switching
 * colours between yellow when open and brown when closed. setUpHeader must run first: it looks up
 * the header views and stores them in fields that the other methods reuse, so each instance tracks
 * one header at a time. expand, collapse and checkIsExpanded change the open state and restyle the
 * header together. They skip all work when the fragment has no activity.
 */
package eu.jaltador.android.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.andexert.expandablelayout.library.ExpandableLayout;

import eu.jaltador.android.R;

import timber.log.Timber;

public class BaseExpandableFragment extends BaseFragment {

    private FrameLayout header;
    private TextView textHeader;
    /**
     * Null until setUpHeader runs, which is why both secondary-text setters check it before use.
     */
    private TextView textSecondaryHeader;
    private ImageView iconHeader;
    private ImageView expandButton;

    public void setUpHeader(ExpandableLayout expandableLayout, String headerText, int drawableResId) {
        Timber.d("setUpHeader()");
        header = expandableLayout.getHeaderLayout();
        textHeader = header.findViewById(R.id.header_text);
        textSecondaryHeader = header.findViewById(R.id.text_secondary_header);
        iconHeader = header.findViewById(R.id.ic_header);
        expandButton = header.findViewById(R.id.img_expand);

        // Empty text keeps whatever label the header layout already has.
        if (!TextUtils.isEmpty(headerText)) {
            textHeader.setText(headerText);
        }

        // Drawables need an activity context; without one the icon and initial styling are skipped
        // and the header stays as inflated.
        if (getActivity() != null) {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), drawableResId);
            iconHeader.setImageDrawable(drawable);
            updateExpandIconDrawableAndTitle(expandableLayout.isOpened());
        }
    }

    private void updateExpandIconDrawableAndTitle(boolean isOpen) {
        if (getActivity() == null) {
            return;
        }

        //Change drawable
        int expandDrawableRes = isOpen ? R.drawable.ic_up : R.drawable.ic_down;
        Drawable drawable = ContextCompat.getDrawable(getActivity(), expandDrawableRes);
        expandButton.setImageDrawable(drawable);

        // The same open or closed colour goes to both texts, the icon tint and the arrow tint, so
        // the whole header switches together.
        textHeader.setTextColor(isOpen ? getResources().getColor(R.color.colorApYellow) : getResources().getColor(R.color.colorApBrown));
        textSecondaryHeader.setTextColor(isOpen ? getResources().getColor(R.color.colorApYellow) : getResources().getColor(R.color.colorApBrown));
        iconHeader.setColorFilter(isOpen ? getResources().getColor(R.color.colorApYellow) : getResources().getColor(R.color.colorApBrown));
        expandButton.setColorFilter(isOpen ? getResources().getColor(R.color.colorApYellow) : getResources().getColor(R.color.colorApBrown));
    }

    /**
     * Toggle expandable boolean isOpen value
     *
     * @param expandableLayout - ExpandableLayout object
     * @return true if expandableLayout was expanded - false if it was collapsed
     */
    public boolean checkIsExpanded(ExpandableLayout expandableLayout){
        // Returns the requested new state: a closed layout is expanded and gives true, an open one
        // is collapsed and gives false.
        Timber.d("onClick");
        if (!expandableLayout.isOpened()) {
            expand(expandableLayout);
            return true;
        }
        collapse(expandableLayout);
        return false;
    }

    public void expand(ExpandableLayout expandableLayout) {
        Timber.d("expand()");
        // Acts only on a closed layout, so a second expand call neither restyles nor shows again.
        if (!expandableLayout.isOpened() && getActivity() != null) {
            updateExpandIconDrawableAndTitle(true);
            expandableLayout.show();
        }
    }

    public void collapse(ExpandableLayout expandableLayout) {
        Timber.d("collapse()");
        // Acts only on an open layout, mirroring expand.
        if (expandableLayout.isOpened() && getActivity() != null) {
            updateExpandIconDrawableAndTitle(false);
            expandableLayout.hide();
        }
    }

    public void setSecondaryHeaderText(String text) {
        if (textSecondaryHeader != null) {
            textSecondaryHeader.setText(text);
        }
    }

    public void setSecondaryHeaderVisibility(boolean isVisible) {
        if (textSecondaryHeader != null) {
            textSecondaryHeader.setVisibility(isVisible? View.VISIBLE: View.GONE);
        }
    }

}
