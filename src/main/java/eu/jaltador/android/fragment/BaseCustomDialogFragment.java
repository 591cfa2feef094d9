/*
 * Builds a dialog from one shared layout whose title and up to three buttons come from string
 * arguments in the fragment's arguments bundle. A subclass calls createBaseView from its view
 * creation. It inflates the layout, sets the title, and shows or hides each button depending on
 * whether its argument holds non-empty text. setCustomContentView can then replace the content
 * area. A click goes to the button's own click listener if one was given, otherwise to the
 * DialogFragmentListener with the target request code and any ARG_EXTRAS bundle.
 */
package eu.jaltador.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import eu.jaltador.android.R;

/**
 * Basic dialog fragment class handling xml layout with the title and up to 3 dialog buttons
 */
public class BaseCustomDialogFragment extends BaseDialogFragment {

	/**
	 * Each button key also holds that button's label, and a button is shown only when its key maps
	 * to a non-empty string.
	 */
	protected static final String ARG_BUTTON_POS = "eu.jaltador.android.ARG_BUTTON_POS";
	protected static final String ARG_BUTTON_NEG = "eu.jaltador.android.ARG_BUTTON_NEG";
	protected static final String ARG_BUTTON_NEU = "eu.jaltador.android.ARG_BUTTON_NEU";
	protected static final String ARG_TITLE = "eu.jaltador.android.ARG_TITLE";
	protected static final String ARG_MESSAGE = "eu.jaltador.android.ARG_MESSAGE";
	protected static final String ARG_EXTRAS = "eu.jaltador.android.ARG_EXTRAS";

	public static final int BUTTON_POS = 0;
	public static final int BUTTON_NEG = 1;
	public static final int BUTTON_NEU = 2;
	protected boolean hasPosButton;
	protected boolean hasNegButton;
	protected boolean hasNeuButton;

	/**
	 * Root of the inflated layout, null until createBaseView runs; setCustomContentView does
	 * nothing while it is null.
	 */
	private View view;
	private BaseCustomDialogFragment.DialogFragmentListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drops the platform title so only the layout's own title view is shown.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.JaltaDorDialog);
	}

	public View createBaseView(LayoutInflater inflater, @Nullable ViewGroup container) {
		view = inflater.inflate(R.layout.dialog_base_layout, container, false);
		setupDialogTitle((TextView) view.findViewById(R.id.text_dialog_title));
		setupDialogButtons(view);
		return view;
	}

	protected void setCustomContentView(View customContentView) {
		if (view != null && customContentView != null) {
			ViewGroup rootContainer = view.findViewById(R.id.layout_dialog_content);
			// Clears any children already in the container, so the custom view replaces them
			// instead of being added after them.
			rootContainer.removeAllViews();
			rootContainer.addView(customContentView);
		}
	}

	private void setupDialogButtons(View view) {
		Button buttonPos = view.findViewById(R.id.button_dialog_positive);
		Button buttonNeg = view.findViewById(R.id.button_dialog_negative);
		Button buttonNeu = view.findViewById(R.id.button_dialog_neutral);

		hasPosButton = hasValueFor(ARG_BUTTON_POS);
		if (hasPosButton) {
			setupDialogPosButton(buttonPos); // define button
		} else {
			hideDialogButton(buttonPos); // hide button
		}
		hasNegButton = hasValueFor(ARG_BUTTON_NEG);
		if (hasNegButton) {
			setupDialogNegButton(buttonNeg); // define button
		} else {
			hideDialogButton(buttonNeg); // hide button
		}
		hasNeuButton = hasValueFor(ARG_BUTTON_NEU);
		if (hasNeuButton) {
			setupDialogNeuButton(buttonNeu); // define button
		} else {
			hideDialogButton(buttonNeu); // hide button
		}
	}

	/**
	 * Checks whether dialog fragment has certain button, title or message by the key passed
	 *
	 * @param key button, title or message key
	 * @return true if this key is present in dialog fragment
	 */
	private boolean hasValueFor(String key) {
		// All four checks must pass; a button argument stored as "" counts as absent and hides
		// that button, and so does a missing arguments bundle.
		return !TextUtils.isEmpty(key)
				&& getArguments() != null
				&& getArguments().containsKey(key)
				&& !TextUtils.isEmpty(getArguments().getString(key));
	}

	protected void setupDialogMessage(TextView textMessage) {
		textMessage.setText(getDialogMessage());
	}

	protected String getDialogMessage() {
		return getArguments() != null? getArguments().getString(ARG_MESSAGE): "";
	}

	protected void setupDialogTitle(TextView textTitle) {
		textTitle.setText(getDialogTitle());
	}

	protected String getDialogTitle() {
		// Falls back to the app name only when the key is missing; a key present with an empty
		// value is shown as is.
		return (getArguments() != null && getArguments().containsKey(ARG_TITLE))?
				getArguments().getString(ARG_TITLE): getString(R.string.app_name);
	}

	protected void setupDialogPosButton(Button button) {
		setupDialogPosButton(button, true, null);
	}

	protected void setupDialogPosButton(Button button, boolean dismissOnClick, @Nullable OnClickListener clickListener) {
		setupDialogButton(button, ARG_BUTTON_POS, BUTTON_POS, dismissOnClick, clickListener);
	}

	protected void setupDialogNegButton(Button button) {
		setupDialogNegButton(button, true, null);
	}

	protected void setupDialogNegButton(Button button, boolean dismissOnClick, @Nullable OnClickListener clickListener) {
		setupDialogButton(button, ARG_BUTTON_NEG, BUTTON_NEG, dismissOnClick, clickListener);
	}

	protected void setupDialogNeuButton(Button button) {
		setupDialogNeuButton(button, true, null);
	}

	protected void setupDialogNeuButton(Button button, boolean dismissOnClick, @Nullable OnClickListener clickListener) {
		setupDialogButton(button, ARG_BUTTON_NEU, BUTTON_NEU, dismissOnClick, clickListener);
	}

	/**
	 * buttonText is the argument key, not the label; the label is read under that key, with the OK
	 * string only when the key is missing.
	 */
	protected void setupDialogButton(Button button, String buttonText, int buttonNumber, boolean dismissOnClick, @Nullable OnClickListener clickListener) {
		if (button == null) return;
		button.setText((getArguments() != null && getArguments().containsKey(buttonText))?
				getArguments().getString(buttonText): getString(R.string.btn_ok));
		button.setOnClickListener(view -> {
			// A given clickListener replaces the base listener callback; when dismissOnClick is
			// true the dialog is dismissed either way.
			if (clickListener != null) {
				clickListener.onClick(view);
			} else if (getBaseListener() != null) {
				// When ARG_EXTRAS is absent the listener receives null extras.
				Bundle args = getArguments().containsKey(ARG_EXTRAS)? getArguments().getBundle(ARG_EXTRAS): null;
				getBaseListener().onDialogButtonPressed(getTargetRequestCode(), buttonNumber, args);
			}
			if (dismissOnClick) {
				dismiss();
			}
		});
		button.setVisibility(View.VISIBLE);
	}

	protected void hideDialogButton(Button button) {
		if (button == null) return;
		button.setVisibility(View.GONE);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (getBaseListener() != null) {
			// Cancelling reports only the request code, with no button number or extras.
			getBaseListener().onDialogCanceled(getTargetRequestCode());
		}
	}

	/**
	 * With neither this listener nor a per-button click listener, a click can only dismiss the
	 * dialog.
	 */
	protected void setBaseListener(DialogFragmentListener listener) {
		this.listener = listener;
	}

	protected DialogFragmentListener getBaseListener() {
		return listener;
	}

	public interface DialogFragmentListener {
		void onDialogButtonPressed(int dialogFragmentTargetRequestCode, int buttonNumber, Bundle extras);
		void onDialogCanceled(int dialogFragmentTargetRequestCode);
	}
}
