/*
 * Shows a progress dialog with an optional message and an optional cancel button. The factory
 * methods store the title, message, cancellable and keep-screen-on flags in the arguments, and the
 * longer overload also stores a request code. onCreateView reads these to show or hide the
 * message, keep the screen on, set cancelability and wire the cancel button. The cancel button
 * dismisses the dialog and reports the request code to a listener from getBaseListener.
 * onViewCreated stops touches outside the dialog from cancelling it.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import eu.jaltador.android.R;

/**
 * Progress dialog with an optional message and cancel button.
 */
public class ProgressDialogFragment extends BaseCustomDialogFragment {

    private static final String ARG_PROGRESS_MESSAGE = "eu.jaltador.android.fragment.ARG_PROGRESS_MESSAGE";
    private static final String ARG_CANCELLABLE = "eu.jaltador.android.fragment.ARG_CANCELLABLE";
    private static final String ARG_KEEP_SCREEN_ON = "eu.jaltador.android.fragment.ARG_KEEP_SCREEN_ON";
    private static final String ARG_SHOW_CANCEL_BUTTON = "eu.jaltador.android.fragment.ARG_SHOW_CANCEL_BUTTON";
    private static final String ARG_REQUEST_CODE = "eu.jaltador.android.fragment.ARG_REQUEST_CODE";

    public static ProgressDialogFragment newInstance(String title,
                                                     String message) {
        // Defaults to cancellable and not keeping the screen on.
        return newInstance(title, message, true, false);
    }

    /**
     * No request code is stored here, so a cancel reports getInt's default of 0.
     */
    public static ProgressDialogFragment newInstance(String title,
                                                     String message,
                                                     boolean cancellable,
                                                     boolean keepScreenOn) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putString("eu.jaltador.android.ARG_TITLE", title);
        bundle.putString(ARG_PROGRESS_MESSAGE, message);
        bundle.putBoolean(ARG_CANCELLABLE, cancellable);
        bundle.putBoolean(ARG_KEEP_SCREEN_ON, keepScreenOn);

        progressDialogFragment.setArguments(bundle);

        return progressDialogFragment;
    }

    /**
     * Creates a progress dialog with an optional cancel button
     * @param title - Dialog title
     * @param message - Dialog message
     * @param keepScreenOn - Whether or not keep screen on after the dialog was shown
     * @param cancellable - Whether the dialog can be cancelled and shows a cancel button
     * @param requestCode - Request code used to pass to the onDialogCanceled callback's first parameter
     * @return Created dialog fragment
     */
    public static ProgressDialogFragment newInstance(String title,
                                                     String message,
                                                     boolean keepScreenOn,
                                                     boolean cancellable,
                                                     int requestCode) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();

        bundle.putString("eu.jaltador.android.ARG_TITLE", title);
        bundle.putString(ARG_PROGRESS_MESSAGE, message);
        bundle.putBoolean(ARG_CANCELLABLE, cancellable);
        bundle.putBoolean(ARG_KEEP_SCREEN_ON, keepScreenOn);
        // The cancel-button flag always equals cancellable here.
        bundle.putBoolean(ARG_SHOW_CANCEL_BUTTON, cancellable);
        bundle.putInt(ARG_REQUEST_CODE, requestCode);

        progressDialogFragment.setArguments(bundle);

        return progressDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View baseView = createBaseView(inflater, container);

        // setup other content layout part from layout file
        View progressLayout = inflater.inflate(R.layout.dialog_progress_layout, container, false);
        // Keeps the screen on only while this layout is displayed; missing arguments mean off.
        progressLayout.setKeepScreenOn(getArguments() != null && getArguments().getBoolean(ARG_KEEP_SCREEN_ON));

        TextView messageTV = progressLayout.findViewById(R.id.text_dialog_progress_message);
        Button cancelButton = progressLayout.findViewById(R.id.button_dialog_cancel);
        String message = getArguments().getString(ARG_PROGRESS_MESSAGE);

        if (!TextUtils.isEmpty(message)) {
            messageTV.setText(message);
            messageTV.setVisibility(View.VISIBLE);
        } else {
            messageTV.setVisibility(View.GONE);
        }

        // setup actual new content layout
        setCustomContentView(progressLayout);

        // A missing key defaults to cancellable, but null arguments make the dialog
        // non-cancellable.
        boolean cancellable = getArguments() != null && getArguments().getBoolean(ARG_CANCELLABLE, true);
        // Controls back-button cancellation; the cancel button's visibility follows the same flag.
        setCancelable(cancellable);

        if (cancellable) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener((v) -> {
                // Dismisses before notifying, so the listener runs after the dismiss has been
                // requested.
                dismiss();
                if(getBaseListener() != null) {
                    getBaseListener().onDialogCanceled(getArguments().getInt(ARG_REQUEST_CODE));
                }
            });
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        return baseView;
    }

    /** Returns the base listener which is implemented by a parent fragment OR its parent activity. */
    @Override
    protected DialogFragmentListener getBaseListener() {
        // The target fragment is checked before the activity, and the base class value is used
        // only when neither implements DialogFragmentListener.
        if (getTargetFragment() instanceof DialogFragmentListener) {
            return (DialogFragmentListener) getTargetFragment();
        }

        if (getActivity() instanceof DialogFragmentListener) {
            return (DialogFragmentListener) getActivity();
        }

        return super.getBaseListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            // Checked for null because the fragment may be shown embedded without a dialog.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }
}
