/*
 * Drives the header of an expandable section. setUpHeader finds the header's text, secondary text,
 * icon and expand button, sets the title and icon, and colours them for the layout's current open
 * state. expand and collapse open or close the layout only when it is not already in that state
 * and the fragment is attached; they first swap the arrow and colours through
 * updateExpandIconDrawable. The header views are kept in fields, so setUpHeader must run before
 * the other methods touch them.
 */
package eu.jaltador.android.common;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.andexert.expandablelayout.library.ExpandableLayout;

import eu.jaltador.android.R;
import mobi.evraren.mvp.contracts.MvpControllerContract;
import mobi.evraren.mvp.contracts.MvpModelPresenterContract;
import mobi.evraren.mvp.contracts.MvpViewPresenterContract;

import timber.log.Timber;

/**
 * MVP version of {@link eu.jaltador.android.fragment.BaseExpandableFragment}: a section of the
 * controller screen shown in an {@link ExpandableLayout} with a header.
 */
public abstract class BaseExpandableMvpFragment<
        PRESENTER extends MvpControllerContract<STATE> & MvpViewPresenterContract & MvpModelPresenterContract,
        STATE>
        extends BaseMvpFragment<PRESENTER, STATE> {

    private TextView textHeader;
    private TextView textSecondaryHeader;
    private ImageView iconHeader;
    private ImageView expandButton;

    public void setUpHeader(ExpandableLayout expandableLayout, String headerText, int drawableResId) {
        Timber.d("setUpHeader()");
        FrameLayout header = expandableLayout.getHeaderLayout();
        textHeader = header.findViewById(R.id.header_text);
        textSecondaryHeader = header.findViewById(R.id.text_secondary_header);
        iconHeader = header.findViewById(R.id.ic_header);
        expandButton = header.findViewById(R.id.img_expand);

        // A null or empty title leaves the header text from the layout in place.
        if (!TextUtils.isEmpty(headerText)) {
            textHeader.setText(headerText);
        }

        // Without an attached activity neither the icon nor the colours are set, and the header
        // stays as inflated.
        if (getActivity() != null) {
            Drawable drawable = ContextCompat.getDrawable(getActivity(), drawableResId);
            iconHeader.setImageDrawable(drawable);
            updateExpandIconDrawable(expandableLayout.isOpened());
        }
    }

    /**
     * Update the expand icon and the header colours for the expanded or collapsed section.
     */
    protected void updateExpandIconDrawable(boolean isExpanded) {
        if (getActivity() == null) {
            return;
        }

        // Expanded shows the up arrow in the yellow colour and collapsed shows the down arrow in
        // brown. All four header views take the same colour.
        int expandDrawableRes = isExpanded ? R.drawable.ic_up : R.drawable.ic_down;
        Drawable drawable = ContextCompat.getDrawable(getActivity(), expandDrawableRes);
        expandButton.setImageDrawable(drawable);

        int color = isExpanded ? getResources().getColor(R.color.colorApYellow) : getResources().getColor(R.color.colorApBrown);
        textHeader.setTextColor(color);
        textSecondaryHeader.setTextColor(color);
        iconHeader.setColorFilter(color);
        expandButton.setColorFilter(color);
    }

    public void expand(ExpandableLayout expandableLayout) {
        Timber.d("expand()");
        // Checking isOpened first keeps a repeated expand from calling show on an already open
        // layout; collapse mirrors this with hide.
        if (!expandableLayout.isOpened() && getActivity() != null) {
            updateExpandIconDrawable(true);
            expandableLayout.show();
        }
    }

    public void collapse(ExpandableLayout expandableLayout) {
        Timber.d("collapse()");
        if (expandableLayout.isOpened() && getActivity() != null) {
            updateExpandIconDrawable(false);
            expandableLayout.hide();
        }
    }

    public void setSecondaryHeaderVisibility(boolean isVisible) {
        // The field is null before setUpHeader has run, and then the call does nothing.
        if (textSecondaryHeader != null) {
            textSecondaryHeader.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    protected ImageView getIconHeader() {
        return iconHeader;
    }

    protected ImageView getExpandButton() {
        return expandButton;
    }
}
