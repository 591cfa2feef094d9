/*
 * Shows a dialog with one text field on the base custom dialog view, set up from arguments: hint,
 * input type, prefilled text, an optional description and a validation mode. In serial-number mode
 * a TextWatcher limits the text to 29 characters and inserts a hyphen after each group of five.
 * When a hyphen is deleted, the watcher also removes the character beside it. The positive button
 * checks the text against the mode and, if it passes, hands it to the listener (the target
 * fragment, else the activity) and closes the dialog; otherwise it shows an error for that mode.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import eu.jaltador.android.R;
import eu.jaltador.android.util.CommandableUtils;

import timber.log.Timber;

public class InputDialogFragment extends BaseCustomDialogFragment {

    /**
     * Validation modes: NONE accepts any text, HWID defers to
     * CommandableUtils.isValidControllerHWID, and FILLED requires non-empty text.
     */
    public static final int INPUT_VALIDATION_TYPE_NONE = 0;
    public static final int INPUT_VALIDATION_TYPE_HWID = 1;
    public static final int INPUT_VALIDATION_TYPE_FILLED = 2;
    private static final String ARG_DESCRIPTION = "eu.jaltador.android.ARG_DESCRIPTION";
    private static final String ARG_HINT = "eu.jaltador.android.ARG_HINT";
    private static final String ARG_PREFILL_VALUE = "eu.jaltador.android.ARG_PREFILL_VALUE";
    private static final String ARG_INPUT_TYPE = "eu.jaltador.android.ARG_INPUT_TYPE";
    private static final String ARG_BUTTON_INPUT_VALIDATION_TYPE = "eu.jaltador.android.ARG_BUTTON_INPUT_VALIDATION_TYPE";

    // formatter
    private boolean isFormatting;
    /**
     * Shared between beforeTextChanged and afterTextChanged: they record a single caret deletion
     * of a hyphen, its position, and whether backspace removed it.
     */
    private boolean deletingHyphen;
    private boolean deletingBackward;
    private int hyphenStart;

    /**
     * The title and positive-button label go under literal keys rather than this class's
     * constants. An inputType of 0 keeps the layout's own input type.
     */
    public static InputDialogFragment newInstance(String title, String hint, String buttonPos, int inputType, int buttonInputValidationType, String preFill, String message) {
        Bundle args = new Bundle();
        args.putString("eu.jaltador.android.ARG_TITLE", title);
        args.putString(ARG_HINT, hint);
        args.putString("eu.jaltador.android.ARG_BUTTON_POS", buttonPos);
        args.putInt(ARG_INPUT_TYPE, inputType);
        args.putInt(ARG_BUTTON_INPUT_VALIDATION_TYPE, buttonInputValidationType);
        args.putString(ARG_PREFILL_VALUE, preFill);
        args.putString(ARG_DESCRIPTION, message);
        InputDialogFragment frag = new InputDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = createBaseView(inflater, container);

        // content
        View customContent = View.inflate(getActivity(), R.layout.input_dialog_layout, null);

        TextInputEditText input = customContent.findViewById(R.id.input_generic);
        TextInputLayout tilInput = customContent.findViewById(R.id.til_input_generic);

        // set hint
        input.setHint(getArguments() != null ? getArguments().getString(ARG_HINT) : "");

        // set input type
        int inputType = getArguments().getInt(ARG_INPUT_TYPE);
        if (inputType != 0) {
            input.setInputType(inputType);
        }

        String prefillValue = getArguments().getString(ARG_PREFILL_VALUE);
        // set preFill
        if (savedInstanceState == null && !TextUtils.isEmpty(prefillValue)) {
            input.setText(prefillValue);
            try {
                input.setSelection(prefillValue.length());
            } catch (Exception e) {
                Timber.e(e, "onCreateView");
            }
        }

        if (getArguments().getInt(ARG_BUTTON_INPUT_VALIDATION_TYPE) == INPUT_VALIDATION_TYPE_HWID) {
            // 29 fits five groups of five characters joined by four hyphens (25 + 4).
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(29)});
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Ignore changes made by the formatter itself.
                    if (isFormatting)
                        return;

                    int selectionStart = Selection.getSelectionStart(s);
                    int selectionEnd = Selection.getSelectionEnd(s);
                    // Not a single-character deletion.
                    int textLength = s.length();
                    // Only a one-character deletion (count 1, after 0) from text longer than one
                    // character can be a hyphen deletion; any other change clears the flag.
                    if (!(textLength > 1) || count != 1 || after != 0) {
                        deletingHyphen = false;
                    }
                    // Check if the user is deleting a hyphen character.
                    else {
                        char charDeleted = s.charAt(start);
                        // A collapsed selection means a caret deletion rather than a deleted
                        // range. The caret sits just after the hyphen for a backspace and just
                        // before it for a forward delete.
                        if (charDeleted == '-' && selectionStart == selectionEnd) {
                            deletingHyphen = true;
                            hyphenStart = start;
                            // Check if the user is deleting backward.
                            deletingBackward = (selectionStart == start + 1);
                        } else {
                            deletingHyphen = false;
                        }
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (isFormatting)
                        return;

                    // Mark that we're formatting the serial number to prevent
                    // infinite loops from our own edits.
                    isFormatting = true;

                    // A deleted hyphen also removes the character next to it.
                    if (deletingHyphen && hyphenStart > 0) {
                        if (deletingBackward) {
                            if (hyphenStart - 1 < s.length()) {
                                s.delete(hyphenStart - 1, hyphenStart);
                            }
                        } else if (hyphenStart < s.length()) {
                            s.delete(hyphenStart, hyphenStart + 1);
                        }
                    }

                    // A hyphen is added when the text reaches the end of a five-character group;
                    // for example, typing the fifth character turns "ABCDE" into "ABCDE-". Because
                    // isFormatting is still true, these edits do not re-enter the watcher.
                    if (s.length() == 5 || s.length() == 11 || s.length() == 17 || s.length() == 23) {
                        s.append('-');
                    }

                    // Complete formatting and mark that we finished.
                    isFormatting = false;
                }
            });
        }


        // set message / description view
        TextView textDescription = customContent.findViewById(R.id.text_dialog_message);
        String message = getArguments().getString(ARG_DESCRIPTION);
        // An empty description hides the message view so that it takes no space.
        if (!TextUtils.isEmpty(message)) {
            textDescription.setText(message);
            textDescription.setVisibility(View.VISIBLE);
        } else {
            textDescription.setVisibility(View.GONE);
        }

        // assign content
        setCustomContentView(customContent);

        // A cancel is passed to the listener with the target request code.
        setBaseListener(new DialogFragmentListener() {

            @Override
            public void onDialogCanceled(int requestCode) {
                if (getListener() != null) {
                    getListener().onInputDialogFragmentCanceled(getTargetRequestCode());
                }
            }

            @Override
            public void onDialogButtonPressed(int requestCode, int buttonNumber, Bundle extras) {

            }

        });

        // Null text counts as empty before validation. The listener is told about valid input
        // before the dialog is dismissed.
        setupDialogPosButton((Button) contentView.findViewById(R.id.button_dialog_positive), false, view -> {
            String data = "";
            if (input.getText() != null) {
                data = input.getText().toString();
            }

            if (isValidInput(data)) {
                tilInput.setError(null);
                if (getListener() != null) {
                    getListener().onInputDialogFragmentDone(getTargetRequestCode(), data);
                }
                dismiss();
            } else {
                // The error text follows the validation mode: a serial-number hint, an empty-value
                // hint, or the generic one.
                String errorMsg = getString(R.string.hint_invalid_entry);
                if (getArguments().getInt(ARG_BUTTON_INPUT_VALIDATION_TYPE) == INPUT_VALIDATION_TYPE_HWID) {
                    errorMsg = getString(R.string.hint_invalid_serial_number);
                } else if (getArguments().getInt(ARG_BUTTON_INPUT_VALIDATION_TYPE) == INPUT_VALIDATION_TYPE_FILLED) {
                    errorMsg = getString(R.string.hint_invalid_empty_value);
                }
                tilInput.setError(errorMsg);
            }
        });

        return contentView;
    }

    private boolean isValidInput(String input) {

        if (getArguments() == null)
            return false;

        if (getArguments().getInt(ARG_BUTTON_INPUT_VALIDATION_TYPE) == INPUT_VALIDATION_TYPE_NONE)
            return true;

        if (getArguments().getInt(ARG_BUTTON_INPUT_VALIDATION_TYPE) == INPUT_VALIDATION_TYPE_HWID)
            return CommandableUtils.isValidControllerHWID(input);
        else if (getArguments().getInt(ARG_BUTTON_INPUT_VALIDATION_TYPE) == INPUT_VALIDATION_TYPE_FILLED)
            return !TextUtils.isEmpty(input);

        return true;
    }

    /**
     * The target fragment comes before the activity. When neither implements the interface, this
     * returns null and results are dropped, though the dialog still closes.
     */
    private InputDialogFragmentListener getListener() {

        if (getTargetFragment() instanceof InputDialogFragmentListener) {
            return (InputDialogFragmentListener) getTargetFragment();
        } else if (getActivity() instanceof InputDialogFragmentListener) {
            return (InputDialogFragmentListener) getActivity();
        } else {
            return null;
        }
    }

    /**
     * Both callbacks receive the target request code, so a host can tell several dialogs apart.
     */
    public interface InputDialogFragmentListener {
        void onInputDialogFragmentDone(int requestCode, String input);

        void onInputDialogFragmentCanceled(int requestCode);
    }
}
