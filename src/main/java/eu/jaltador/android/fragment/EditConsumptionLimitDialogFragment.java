/*
 * Lets the user edit one numeric limit. newInstance stores the starting value and a title,
 * onCreate reads the title, and onCreateView shows the value in a filtered text field. Done parses
 * the text as a double and passes it, with the target request code, to a listener taken from the
 * target fragment or else the activity, then closes. Empty or unparsable text shows an error and
 * keeps the dialog open.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import eu.jaltador.android.R;
import eu.jaltador.android.util.DecimalDigitsInputFilter;

public class EditConsumptionLimitDialogFragment extends BaseCustomDialogFragment {

    String title;
    double limitValue;

    private static final String DIALOG_TITLE = "eu.jaltador.android.DIALOG_TITLE";
    private static final String LIMIT_VALUE = "eu.jaltador.android.LIMIT_VALUE";

    private EditText editTextLimit;

    public static EditConsumptionLimitDialogFragment newInstance(double initialLimitValue, String dialogTitle) {

        EditConsumptionLimitDialogFragment fragment = new EditConsumptionLimitDialogFragment();

        Bundle args = new Bundle();
        args.putDouble(LIMIT_VALUE, initialLimitValue);
        args.putString(DIALOG_TITLE, dialogTitle);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.title = this.getArguments().getString(DIALOG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = createBaseView(inflater, container);

        if (getArguments() != null) {
            // The field starts from the argument value each time the view is created, not from any
            // earlier edit.
            limitValue = this.getArguments().getDouble(LIMIT_VALUE);
        }

        View content = inflater.inflate(R.layout.edit_limit_dialog_layout, container);

        setCustomContentView(content);

        Button doneBtn = content.findViewById(R.id.btn_edit_limit_done);

        editTextLimit = content.findViewById(R.id.limit_value);
        // A double prints with its decimal point, so an initial 5 shows as "5.0".
        editTextLimit.setText(String.valueOf(limitValue));
        editTextLimit.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(editTextLimit, 3, 2)});

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!TextUtils.isEmpty(editTextLimit.getText())) {

                    double newValue;
                    try {
                        // Text that the input filter admits but Double cannot parse sets an error
                        // and leaves the dialog open.
                        newValue = Double.valueOf(editTextLimit.getText().toString());
                    } catch (NumberFormatException e) {
                        editTextLimit.setError(getString(R.string.hint_invalid_entry));
                        return;
                    }
                    if (getListener() != null) {
                        // The request code lets one listener tell several limit dialogs apart; it
                        // is 0 when no target fragment was set.
                        getListener().onLimitChanged(newValue, getTargetRequestCode());
                    }
                    // Closes even when no listener was found, in which case the value is lost.
                    dismiss();
                } else {
                    String errorText = getString(R.string.hint_invalid_empty_value);
                    editTextLimit.setError(errorText);
                }
            }
        });
        return view;
    }

    @Override
    protected String getDialogTitle() {
        return title;
    }


    /**
     * The target fragment comes first, then the host activity; the result is null when neither
     * implements the interface.
     */
    private EditConsumptionLimitListener getListener() {

        EditConsumptionLimitListener listener = null;
        if (getTargetFragment() instanceof EditConsumptionLimitListener) {
            listener = (EditConsumptionLimitListener) getTargetFragment();
        } else if (getActivity() instanceof EditConsumptionLimitListener) {
            listener = (EditConsumptionLimitListener) getActivity();
        }

        return listener;
    }

    public interface EditConsumptionLimitListener {
        void onLimitChanged(double newValue, int requestCode);
    }
}
