/*
 * A dialog fragment that shows a title, a message and up to three button labels taken from its
 * arguments, and reports button presses and cancellation to a MessageDialogFragmentListener. The
 * view and buttons come from BaseCustomDialogFragment through createBaseView, setupDialogMessage
 * and setBaseListener, and this class only bridges those base events to its own listener. The
 * listener is the target fragment if it implements the interface, or else the host activity, and
 * it is looked up again on every event.
 */
package eu.jaltador.android.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.jaltador.android.R;

public class MessageDialogFragment extends BaseCustomDialogFragment {

    public final static int BUTTON_POSITIVE = 0;
    public final static int BUTTON_NEGATIVE = 1;
    public final static int BUTTON_NEUTRAL = 2;

    public static MessageDialogFragment newInstance(String title, String message,
                                                    String btnTextPos) {
        // Single-button form: the negative and neutral labels and the extras are null.
        return newInstance(title, message, btnTextPos, null, null, null);
    }

    /**
     * The extras bundle is stored under its own key and may be null.
     */
    public static MessageDialogFragment newInstance(String title, String message,
                                                    String btnTextPos, String btnTextNeg, String btnTextNeu, Bundle extras) {
        Bundle args = new Bundle();
        args.putString("eu.jaltador.android.ARG_TITLE", title);
        args.putString("eu.jaltador.android.ARG_MESSAGE", message);
        args.putString("eu.jaltador.android.ARG_BUTTON_POS", btnTextPos);
        args.putString("eu.jaltador.android.ARG_BUTTON_NEG", btnTextNeg);
        args.putString("eu.jaltador.android.ARG_BUTTON_NEU", btnTextNeu);
        args.putBundle("eu.jaltador.android.ARG_EXTRAS", extras);

        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the full form but sets no extras key at all.
     */
    public static MessageDialogFragment newInstance(String title, String message,
                                                    String btnTextPos, String btnTextNeg, String btnTextNeu) {
        Bundle args = new Bundle();
        args.putString("eu.jaltador.android.ARG_TITLE", title);
        args.putString("eu.jaltador.android.ARG_MESSAGE", message);
        args.putString("eu.jaltador.android.ARG_BUTTON_POS", btnTextPos);
        args.putString("eu.jaltador.android.ARG_BUTTON_NEG", btnTextNeg);
        args.putString("eu.jaltador.android.ARG_BUTTON_NEU", btnTextNeu);

        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = createBaseView(inflater, container);
        TextView message = view.findViewById(R.id.text_dialog_message);
        setupDialogMessage(message);

        // Translates the base dialog events into MessageDialogFragmentListener calls, passing
        // requestCode, which and extras through unchanged.
        setBaseListener(new DialogFragmentListener() {

            @Override
            public void onDialogButtonPressed(int requestCode, int
                    which, Bundle extras) {
                // With neither a target fragment nor an activity that implements the listener, the
                // press is dropped.
                if (getListener() != null) {
                    getListener().onMessageDialogFragmentButtonPressed
                            (requestCode, which, extras);
                }
            }

            @Override
            public void onDialogCanceled(int requestCode) {
                if (getListener() != null) {
                    getListener().onMessageDialogFragmentCanceled
                            (requestCode);
                }
            }
        });

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Reports cancellation with the target request code as the request code.
        if (getListener() != null) {
            getListener().onMessageDialogFragmentCanceled
                    (getTargetRequestCode());
        }
    }

    /**
     * The target fragment takes precedence over the activity; null when neither implements the
     * interface.
     */
    private MessageDialogFragmentListener getListener() {
        if (getTargetFragment() instanceof MessageDialogFragmentListener) {
            return (MessageDialogFragmentListener) getTargetFragment();
        } else if (getActivity() instanceof MessageDialogFragmentListener) {
            return (MessageDialogFragmentListener) getActivity();
        }
        return null;
    }

    /**
     * Implemented by the target fragment or the host activity to receive button presses and
     * cancellations from this dialog.
     */
    public interface MessageDialogFragmentListener {
        void onMessageDialogFragmentButtonPressed(int requestCode, int
                which, Bundle extras);

        void onMessageDialogFragmentCanceled(int requestCode);
    }
}
