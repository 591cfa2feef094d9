/*
 * Lays out up to four favourite buttons padded with empty slot views, and drives an add/remove
 * ImageView supplied from outside whose icon and enabled state follow the current selection.
 * Buttons report clicks through onSelectedStateChanged, which keeps at most one selected and
 * forwards the change to an AddRemoveFavouritesListener. A click on the add/remove button asks the
 * listener to add a favourite when nothing is selected and there is room, or to remove the
 * selected one. setAddRemoveButton must run before any method that touches that button, since they
 * use the field without a null check, and -1 means "nothing selected" throughout.
 */
package eu.jaltador.android.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import logging.util.core.Logger;

import eu.jaltador.android.R;
import eu.jaltador.android.data.Conf;
import eu.jaltador.android.util.EmptyViewHelper;

public class FavouritesGroup extends LinearLayout implements FavouriteButton.OnSelectedStateChangeListener{
	private Logger logger = Logger.forObject(this);
	private Context context;
	private ImageView addRemoveButton;
	/**
	 * May stay null; every call on it is guarded.
	 */
	private AddRemoveFavouritesListener listener;
	private View emptyView;

	public FavouritesGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FavouritesGroup(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Scans children in layout order and returns the id of the first selected FavouriteButton, or
	 * -1 when none is selected.
	 */
	public long getSelectedFavouriteId() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof FavouriteButton) {
				FavouriteButton button = (FavouriteButton) child;
				if (button.isSelected()) {
					logger.debug("getSelectedFavouriteId found match with id "+button.getFavouriteId());
					return button.getFavouriteId();
				}
			}
		}
		// nothing selected
		return -1;
	}

	/**
	 * Clears every child, empty slots included, then refreshes the add/remove button.
	 */
	public void clearSelection() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setSelected(false);
		}
		updateAddRemoveButton();
	}

	/**
	 * Selects only the first button whose id matches and leaves other selections as they are; the
	 * add/remove button is refreshed even when -1 is passed or nothing matches.
	 */
	public void selectFavourite(long controllerId) {
		if (controllerId != -1) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof FavouriteButton) {
					FavouriteButton button = (FavouriteButton) child;
					if (button.getFavouriteId() == controllerId) {
						button.setSelected(true);
						break;
					}
				}
			}
		}
		updateAddRemoveButton();
	}

	/**
	 * Example: nothing selected with four buttons shows the add icon and disables it, because
	 * there is no room; once a button is selected it shows the remove icon and stays enabled, so
	 * the favourite can be removed.
	 */
	private void updateAddRemoveButton() {
		long selected = getSelectedFavouriteId();
		if (selected != -1) {
			addRemoveButton.setBackgroundResource(R.drawable.btn_remove_fav);
		}
		else {
			addRemoveButton.setBackgroundResource(R.drawable.btn_add_fav);
		}
		if (selected == -1 && getFavouriteButtonsCount() == 4) {
			addRemoveButton.setEnabled(false);
		}
		else {
			addRemoveButton.setEnabled(true);
		}
	}

	@Override
	public void onSelectedStateChanged(FavouriteButton button, boolean onlySelectionChange) {
		logger.debug("onSelectedStateChanged");
		if (onlySelectionChange) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof FavouriteButton) {
					FavouriteButton currentButton = (FavouriteButton) child;
					if (currentButton.getFavouriteId() != button.getFavouriteId()) {
						currentButton.setSelected(false);
					}
					else {
						currentButton.setSelected(true);
					}
				}
			}
			if (listener != null) {
				listener.onFavouriteSelected(button.getConf());
			}
		}
		else {
			if (listener != null) {
				listener.onFavouriteDeselected();
			}
		}
		updateAddRemoveButton();
	}

	/**
	 * Counts only buttons whose type is 1; empty slots and the empty layout are not counted.
	 */
	private int getFavouriteButtonsCount() {
		int count = 0;
		for(int i = 0; i < getChildCount();i++) {
			View child = getChildAt(i);
			if (child instanceof FavouriteButton && ((FavouriteButton)child).getType() == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns false without changes when four buttons exist. Example: with two buttons, viewsCount
	 * becomes 3, the non-button children are stripped, the new button goes to index 2, and 4 - (3
	 * - 1) = 2 EmptySlotViews are appended.
	 */
	public boolean addFavourite(Conf conf, boolean checked, boolean withAnim) {
		boolean added = false;
		int viewsCount = getFavouriteButtonsCount();
		if (viewsCount != 4) {
			viewsCount ++;
			if (viewsCount == 4) {
				addRemoveButton.setEnabled(false);
			}
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (!(child instanceof FavouriteButton)) {
					removeView(child);
				}
			}
			FavouriteButton button = new FavouriteButton(context, conf, checked, withAnim);
			button.setOnSelectedStateChangeListener(this);
			// Assumes the existing buttons fill the leading positions, so index viewsCount - 1
			// places the new button right after them.
			addView(button, viewsCount - 1);
			int emptySlotsCount = 4 - (getChildCount() - 1);
			for (int i = 0; i < emptySlotsCount; i++) {
				addView(new EmptySlotView(context));
			}
			added = true;
		}
		return added;
	}

	/**
	 * Adds the empty-state layout only when no favourite buttons exist, keeping it in emptyView.
	 */
	public void setEmptyLayout2() {
		logger.debug("setEmptyLayout() - number of buttons ="+ getFavouriteButtonsCount());
		if (getFavouriteButtonsCount() == 0) {
			emptyView = View.inflate(context, R.layout.favourite_items_empty_layout, null);
			EmptyViewHelper ev = EmptyViewHelper.getInstance(context);
			ev.prepareView(emptyView);
			addView(emptyView);	
		}
	}

	@SuppressWarnings("deprecation")
	public boolean removeFavourite(long id) {
		int childCount = getChildCount();
		View v = View.inflate(context, R.layout.favourite_items_empty_layout, null);
		EmptyViewHelper ev = EmptyViewHelper.getInstance(getContext());
		ev.prepareView(v);
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof FavouriteButton) {
				if (((FavouriteButton) child).getFavouriteId() == id) {
					removeViewAt(i);
					if (getFavouriteButtonsCount() == 0) {
						addView(v, i);
					} else {
						addView(new EmptySlotView(context));
					}
					clearSelection();
					return true;
				}
			}
		}
		addRemoveButton.setEnabled(true);
		return false;
	}

	public interface AddRemoveFavouritesListener {
		void onFavouriteSelected(Conf conf);
		void onFavouriteDeselected();
		void onAddFavourite();
		void onRemoveFavourite(long id);
	}
	public void setOnAddRemoveFavouritesButtonClickedListener(AddRemoveFavouritesListener listener) {
		this.listener = listener;
	}

	/**
	 * Besides wiring the click handling, shows the empty layout when the group holds no favourite
	 * buttons yet.
	 */
	public void setAddRemoveButton(ImageView addRemoveButton) {
		this.addRemoveButton = addRemoveButton;
		this.addRemoveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected a click means add, but only below four buttons; with a
				// selection it means removing that id.
				long selected = getSelectedFavouriteId();
				if (selected == -1) {
					if (listener != null) {
						if (getFavouriteButtonsCount() < 4) {
							listener.onAddFavourite();
						}
					}
				}
				else {
					if (listener != null) {
						listener.onRemoveFavourite(selected);
					}
				}
				updateAddRemoveButton();
			}
		});
		if (getFavouriteButtonsCount() == 0) {
			emptyView = View.inflate(context, R.layout.favourite_items_empty_layout, null);
			EmptyViewHelper ev = EmptyViewHelper.getInstance(context);
			ev.prepareView(emptyView);
			addView(emptyView);	
		}
	}

	/**
	 * The argument only picks the icon; the enabled state is copied from the group's own
	 * isEnabled().
	 */
	public void setAddRemoveButtonEnabled(boolean enabled) {
		if (enabled) {
			long selected = getSelectedFavouriteId();
			if (selected == -1) {
				addRemoveButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_add_fav));
			}
			else {
				addRemoveButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_remove_fav));
			}
		}
		else {
			addRemoveButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_addfavorite_disabled));
		}
		addRemoveButton.setEnabled(isEnabled());
	}
	public void setAddRemoveButtonVisible(boolean visible) {
		if (addRemoveButton != null) {
			addRemoveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setAddRemoveButtonEnabled(enabled);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof FavouriteButton) {
				FavouriteButton button = (FavouriteButton) child;
				button.setEnabled(enabled);
				if (button.isSelected() && !enabled) {
					button.setSelected(false);
				}
			}
		}
	}
}
