/*
 * Shows a dialog that asks for a telephone number, typed in or taken from a contact picker. There
 * is also an optional checkbox that stands for "no number". Arguments set in newInstance drive the
 * hint, prefill, description and checkbox label. onCreateView wires the views and calls
 * updateControls to match the checkbox state. The positive button or the Enter key runs
 * onNumberPicked, which checks the input and passes the number, or the configured none-return
 * string, to a listener. That listener is found on the target fragment first, then on the
 * activity. The contact-pick request code is read from arguments on first creation and from saved
 * state afterwards.
 */
package eu.jaltador.android.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import eu.jaltador.android.R;
import eu.jaltador.android.util.SMSConstants;
import eu.jaltador.android.util.Util;

import timber.log.Timber;

/**
 * Dialog that prompts the user for a telephone number with an option to pick a {@link
 * android.provider.ContactsContract} for that.
 */
public class PhoneNumberDialogFragment extends BaseCustomDialogFragment {

    private static final String ARG_HINT = "eu.jaltador.android.ARG_HINT";
    /**
     * Holds the request code given to newInstance; onSaveInstanceState copies it under
     * STATE_REQUEST_CODE so it survives recreation.
     */
    private static final String ARG_INTENT_REQUEST_CODE = "eu.jaltador.android.ARG_INTENT_REQUEST_CODE";
    private static final String STATE_REQUEST_CODE = "eu.jaltador.android.STATE_INTENT_REQUEST_CODE";
    private static final String ARG_PREFILL_VALUE = "eu.jaltador.android.ARG_PREFILL_VALUE";
    /**
     * The checkbox label; when empty or absent the checkbox is hidden.
     */
    private static final String ARG_NONE_VALUE_STRING = "eu.jaltador.android.ARG_NONE_VALUE_STRING";
    /**
     * The string handed to the listener instead of a number whenever the result counts as a none
     * value.
     */
    private static final String ARG_NONE_VALUE_RETURN = "eu.jaltador.android.ARG_NONE_VALUE_RETURN";
    private static final String ARG_DESCRIPTION = "eu.jaltador.android.ARG_DESCRIPTION";

    private EditText inputControl;
    private View buttonPickNumber;
    private CheckBox checkboxNone;
    /**
     * Request code used when starting the contact pick activity; it is restored from saved state
     * on recreation, so the arguments are only read the first time.
     */
    private int requestCode;

    /**
     * Creates new instance of this fragment
     */
    public static PhoneNumberDialogFragment newInstance(String title,
                                                          String hint,
                                                          String buttonLabel,
                                                          String preFillValue,
                                                          String description,
                                                          String noneValueStr,
                                                          String noneValueReturn,
                                                          int requestCode) {
        final Bundle bundle = new Bundle();

        // The title and positive-button label use literal keys rather than constants declared in
        // this class.
        bundle.putString("eu.jaltador.android.ARG_TITLE", title);
        bundle.putString(ARG_HINT, hint);
        bundle.putString("eu.jaltador.android.ARG_BUTTON_POS", buttonLabel);
        bundle.putString(ARG_PREFILL_VALUE, preFillValue);
        bundle.putString(ARG_DESCRIPTION, description);
        bundle.putString(ARG_NONE_VALUE_STRING, noneValueStr);
        bundle.putString(ARG_NONE_VALUE_RETURN, noneValueReturn);
        bundle.putInt(ARG_INTENT_REQUEST_CODE, requestCode);

        PhoneNumberDialogFragment phoneNumberDialogFragment = new PhoneNumberDialogFragment();
        phoneNumberDialogFragment.setArguments(bundle);

        return phoneNumberDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View baseView = createBaseView(inflater, container);

        // setup other content layout part from layout file
        View phoneNumberLayout = View.inflate(getActivity(), R.layout.phone_number_dialog_layout, null);

        inputControl = phoneNumberLayout.findViewById(R.id.input_tel);

        if (getArguments() != null) {
            // Saved state wins over arguments, so the value written in onSaveInstanceState is used
            // after recreation.
            if (savedInstanceState == null) {
                requestCode = getArguments().getInt(ARG_INTENT_REQUEST_CODE);
            } else {
                requestCode = savedInstanceState.getInt(STATE_REQUEST_CODE);
            }
        }

        // only allow input of phone number characters as tel
        inputControl.setInputType(InputType.TYPE_CLASS_PHONE);

        // setup hint
        final String hint = getArguments().getString(ARG_HINT);
        inputControl.setHint(hint);
        setIMEActionListener(inputControl);

        // setup number picker
        buttonPickNumber = phoneNumberLayout.findViewById(R.id.button_tel_picker);
        buttonPickNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (getActivity() != null) {
                        // startActivityForResult is called on the host activity, so the result
                        // arrives at the activity's onActivityResult and not directly at this
                        // fragment's.
                        getActivity().startActivityForResult(Util.getContactPickIntent(), requestCode);
                    }
                } catch (ActivityNotFoundException anfe) {
                    // When no app can handle the pick intent, the failure is only logged and the
                    // dialog stays open.
                    Timber.w(anfe, "Contact pick failed");
                }
            }
        });

        final String preFillValue = getArguments().getString(ARG_PREFILL_VALUE);

        // setup checkbox
        checkboxNone = phoneNumberLayout.findViewById(R.id.checkbox_tel_none);
        Drawable myIcon = ContextCompat.getDrawable(getActivity(), R.drawable.jaltador_check_button);
        checkboxNone.setButtonDrawable(myIcon);

        if (!TextUtils.isEmpty(getArguments().getString(ARG_NONE_VALUE_STRING))) {
            checkboxNone.setVisibility(View.VISIBLE);
            checkboxNone.setText(getArguments().getString(ARG_NONE_VALUE_STRING));
            // The checkbox starts checked when the prefill is null, empty, "All" or
            // TEL_NUMBER_NONE.
            checkboxNone.setChecked(isNoneValue(preFillValue));
            checkboxNone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    updateControls();
                }
            });
        } else {
            checkboxNone.setVisibility(View.GONE);
        }

        // setup prefill value
        if (savedInstanceState == null && preFillValue != null && !isNoneValue(preFillValue)) {
            inputControl.setText(preFillValue);

            try {
                // Places the cursor after the prefilled text; any exception is logged so view
                // creation carries on.
                inputControl.setSelection(preFillValue.length());
            } catch (Exception e) {
                Timber.e(e,"onCreateView");
            }
        } else {
            inputControl.setText("");
        }

        //setup description if available
        final TextView messageTV = phoneNumberLayout.findViewById(R.id.text_dialog_message);

        final String description = getArguments().getString(ARG_DESCRIPTION);
        if (!TextUtils.isEmpty(description)) {
            messageTV.setText(description);
            messageTV.setVisibility(View.VISIBLE);
        } else {
            messageTV.setVisibility(View.GONE);
        }

        // setup actual new content layout
        setCustomContentView(phoneNumberLayout);

        // setup dialog management listener
        setBaseListener(new DialogFragmentListener() {
            @Override
            public void onDialogButtonPressed(int dialogTag, int resultCode, Bundle resultData) {
                // do nothing
            }

            @Override
            public void onDialogCanceled(int dialogTag) {
                if (getListener() != null) {
                    // Reports the fragment's target request code, not the contact-pick requestCode
                    // field.
                    getListener().onPhoneNumberDialogFragmentCanceled(getTargetRequestCode());
                }
            }
        });

        // setup positive button
        Button buttonPos = baseView.findViewById(R.id.button_dialog_positive);
        setupDialogPosButton(buttonPos, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNumberPicked();
            }
        });

        // Brings the enabled state, picker visibility and hint in line with the initial checkbox
        // state.
        updateControls();

        return baseView;
    }

    private void onNumberPicked() {
        // A checked checkbox turns the result into null, whatever is in the field.
        final String pickedNumber = checkboxNone.isChecked() ? null : inputControl.getText().toString();

        // Example: with the box unchecked and the field "All", the input is valid and isNoneValue
        // is true, so the listener gets the ARG_NONE_VALUE_RETURN string. An empty field with the
        // box unchecked shows the error and keeps the dialog open.
        if (isValidInput(pickedNumber)) {
            inputControl.setError(null);
            if (getListener() != null && getArguments() != null) {
                getListener().onPhoneNumberDialogFragmentDone(getTargetRequestCode(), isNoneValue(pickedNumber) ?
                        getArguments().getString(ARG_NONE_VALUE_RETURN) : pickedNumber);
            }
            // Dismisses even when no listener is found, so the result is then dropped.
            dismiss();
        } else {
            inputControl.setError(getString(R.string.hint_invalid_empty_value));
        }
    }

    protected void setIMEActionListener(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter submits, so each press submits once; other keys return
                // false and reach the EditText as usual.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    onNumberPicked();
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Treats null, empty, the literal "All" and SMSConstants.TEL_NUMBER_NONE all as "no number".
     */
    private boolean isNoneValue(String preFillValue) {
        return TextUtils.isEmpty(preFillValue) ||
                TextUtils.equals(preFillValue, "All") ||
                TextUtils.equals(preFillValue,SMSConstants.TEL_NUMBER_NONE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // 5432 and 5431 are the contact picker request codes
        if ((requestCode == 5432 ||
                requestCode == 5431) && resultCode == Activity.RESULT_OK) {
            // Assumes data is non-null whenever the result is RESULT_OK.
            Timber.d("data uri for contact picker: %s", data.getData());

            if (getActivity() != null) {
                // Hands the returned contact uri to Util, which fills inputControl from it.
                Util.setNumberFromUri(getActivity(), data.getData(), inputControl);
            }
        }
    }

    private void updateControls() {
        // Does nothing until the views exist, so calls before onCreateView are safe no-ops.
        if (inputControl != null && inputControl.getVisibility() == View.VISIBLE) {
            inputControl.setEnabled(!checkboxNone.isChecked());
            buttonPickNumber.setEnabled(!checkboxNone.isChecked());

            // INVISIBLE rather than GONE keeps the picker button's layout space, so the row does
            // not shift when the box is toggled.
            buttonPickNumber.setVisibility(!checkboxNone.isChecked() ? View.VISIBLE : View.INVISIBLE);

            // The hint is shown only while the box is checked and is cleared while typing is
            // enabled. A pending validation error is removed when switching to "none".
            if (checkboxNone.isChecked()) {
                inputControl.setError(null);
                if (getArguments() != null) {
                    inputControl.setHint(getArguments().getString(ARG_HINT));
                }
            } else {
                inputControl.setHint(null);
            }
        }
    }

    private boolean isValidInput(String pickedNumber) {
        // A checked box is valid even with an empty field.
        return !TextUtils.isEmpty(pickedNumber) || checkboxNone.isChecked();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_REQUEST_CODE, requestCode);
        super.onSaveInstanceState(outState);
    }

    private PhoneNumberDialogFragmentListener getListener() {
        // A target fragment takes precedence over the host activity; null means no one hears the
        // result.
        if (getTargetFragment() instanceof  PhoneNumberDialogFragmentListener) {
            return (PhoneNumberDialogFragmentListener) getTargetFragment();
        }

        if (getActivity() instanceof  PhoneNumberDialogFragmentListener) {
            return (PhoneNumberDialogFragmentListener) getActivity();
        }

        return null;
    }

    /**
     * Callback interface for callers to listen for result of dialog's action.
     */
    public interface PhoneNumberDialogFragmentListener {
        void onPhoneNumberDialogFragmentCanceled(int requestCode);
        void onPhoneNumberDialogFragmentDone(int requestCode, String tel);
    }

}
