/*
 * Shows a dialog with a spinner of hardware version strings taken from CommandableUtils. The Done
 * button passes the selected entry to a VersionPickedListener together with the target request
 * code, then dismisses. The listener is the target fragment if it implements the interface,
 * otherwise the activity. The adapter and button listener are only wired when the fragment is
 * attached to an activity.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import eu.jaltador.android.R;
import eu.jaltador.android.adapter.GenericSpinnerAdapter;
import eu.jaltador.android.util.CommandableUtils;

import java.util.ArrayList;

public class PickControllerVersionDialogFragment extends BaseCustomDialogFragment {

    private Spinner versionSpinner;

    //preparing a dialog fragment
    public static PickControllerVersionDialogFragment newInstance() {
        return new PickControllerVersionDialogFragment();
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.text_title_choose_hw_version);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //create dialog
        View view = createBaseView(inflater, container);

        //inflate content
        View contentView = inflater.inflate(R.layout.hardware_version_dialog_layout, container);

        //set dialog content view
        setCustomContentView(contentView);

        //set dialog title
        getDialog().setTitle("Please pick your hardware version");

        //spinner for versions
        versionSpinner = contentView.findViewById(R.id.version_spinner);

        //button to confirm
        Button doneButton = contentView.findViewById(R.id.btn_pick_version_done);

        // Without an activity the spinner stays empty and the Done button has no click handler.
        if (getActivity() != null) {

            //get versions into list
            final ArrayList<String> versionStrings = CommandableUtils.getHWVersionStrings(getActivity());

            //prepare adapter for spinner
            GenericSpinnerAdapter<String> versionAdapter = new GenericSpinnerAdapter<>(getActivity(),
                    R.layout.generic_spinner_item_2, versionStrings);
            versionAdapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item);

            //set adapter to spinner and button listener to confirm
            versionSpinner.setAdapter(versionAdapter);
            doneButton.setOnClickListener((v) -> {
                if (getListener() != null) {
                    // String.valueOf turns an empty selection into the text "null" instead of
                    // throwing.
                    getListener().onVersionSet(String.valueOf(versionSpinner.getSelectedItem()), getTargetRequestCode());
                }
                // Dismisses whether or not a listener exists.
                dismiss();
            });
        }

        return view;
    }

    public VersionPickedListener getListener() {
        if (getTargetFragment() instanceof VersionPickedListener) {
            return (VersionPickedListener) getTargetFragment();
        }

        if (getActivity() instanceof VersionPickedListener) {
            return (VersionPickedListener) getActivity();
        }

        return null;
    }


    //interface for giving the picked hardware version back to the caller
    public interface VersionPickedListener {

        void onVersionSet(String version, int targetRequestCode);
    }

}
