/*
 * Wraps the dialog that ZXing's IntentIntegrator returns for a QR-only scan request in a
 * DialogFragment. Tapping the negative button or cancelling the dialog reports the fragment's
 * target request code to a listener. The listener is looked up on the target fragment first and
 * then on the host activity.
 */
package eu.jaltador.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;

public class IntentIntegratorDialogFragment extends DialogFragment {

    /**
     * Receives the request code set with setTargetFragment.
     */
    public interface IntentIntegratorDialogFragmentListener {
        void onIntentIntegratorDialogFragmentCanceled(int requestCode);
    }

    public IntentIntegratorDialogFragment() {
    }

    public static IntentIntegratorDialogFragment newInstance() {
        IntentIntegratorDialogFragment fragment = new IntentIntegratorDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses getActivity as the scan context, so the fragment must be attached when the dialog
        // is created.
        final IntentIntegrator integrator = new IntentIntegrator(getActivity());

        ArrayList<String> targets = new ArrayList<>();
        targets.add("QR_CODE");
        final AlertDialog dialog = integrator.initiateScan(targets);

        if (dialog != null) {
            // A dialog's buttons exist only once it is shown, so the negative button is wired
            // inside the show listener.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Replacing the button's click listener drops AlertDialog's automatic dismiss,
                    // so the listener is notified and then the dialog is dismissed explicitly.
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getListener() != null)
                                getListener().onIntentIntegratorDialogFragmentCanceled(getTargetRequestCode());
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getListener() != null)
            getListener().onIntentIntegratorDialogFragmentCanceled(getTargetRequestCode());
    }

    /**
     * Returns null when neither the target fragment nor the activity implements the interface, and
     * the cancellation then goes unreported.
     */
    private IntentIntegratorDialogFragmentListener getListener() {
        if (getTargetFragment() instanceof IntentIntegratorDialogFragmentListener)
            return (IntentIntegratorDialogFragmentListener) getTargetFragment();
        if (getActivity() instanceof IntentIntegratorDialogFragmentListener)
            return (IntentIntegratorDialogFragmentListener) getActivity();

        return null;
    }
}
