/*
 * Shows an AlertDialog whose title, message, button labels and an optional extras Bundle all
 * travel in the fragment arguments, so they come back when the system recreates the fragment.
 * newInstance packs these values, and onCreateDialog reads them back and adds only the buttons
 * whose label is non-null. Each button click posts a DialogEvent through sendEvent, carrying the
 * stored extras.
 */
package eu.jaltador.codescanner.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import eu.jaltador.codescanner.R;
import eu.jaltador.common.event.DialogEvent;

public class MessageDialogFragment extends BaseDialogFragment
{
    // @formatter:off
    private static final String ARG_TITLE       = "eu.jaltador.ARG_TITLE";
    /**
     * newInstance writes under these keys and onCreateDialog reads the same keys, so a key changed
     * on only one side loses that value.
     */
    private static final String ARG_MESSAGE     = "eu.jaltador.ARG_MESSAGE";
    private static final String ARG_BUTTON_POS  = "eu.jaltador.ARG_BUTTON_POS";
    private static final String ARG_BUTTON_NEG  = "eu.jaltador.ARG_BUTTON_NEG";
    private static final String ARG_BUTTON_NEU  = "eu.jaltador.ARG_BUTTON_NEU";
    private static final String ARG_EXTRAS      = "eu.jaltador.ARG_EXTRAS";
    // @formatter:on

    public static MessageDialogFragment newInstance(final String title,
                                                    final String message,
                                                    final String buttonPos)
    {
        // Passes null for the negative and neutral labels, so the dialog has a single positive
        // button and no extras.
        return newInstance(title, message, buttonPos, null, null, null);
    }
    
    public static MessageDialogFragment newInstance(final String title,
                                                    final String message,
                                                    final String buttonPos,
                                                    final String buttonNeg,
                                                    final String buttonNeu)
    {
        return newInstance(title, message, buttonPos, buttonNeg, buttonNeu, null);
    }

    public static MessageDialogFragment newInstance(final String title,
                                                    final String message,
                                                    final String buttonPos,
                                                    final String buttonNeg,
                                                    final String buttonNeu,
                                                    final Bundle  extras)
    {
        // Null labels are stored as they are; the null checks in onCreateDialog depend on a
        // missing label reading back as null.
        Bundle b = new Bundle();
        b.putString(ARG_TITLE,      title);
        b.putString(ARG_MESSAGE,    message);
        b.putString(ARG_BUTTON_POS, buttonPos);
        b.putString(ARG_BUTTON_NEG, buttonNeg);
        b.putString(ARG_BUTTON_NEU, buttonNeu);
        b.putBundle(ARG_EXTRAS,     extras);

        MessageDialogFragment d = new MessageDialogFragment();
        // Keeping the values in arguments rather than fields lets them be restored after a
        // configuration change.
        d.setArguments(b);

        return d;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // getArguments is not null-checked, so the fragment must be created through newInstance; a
        // bare constructor leaves the arguments null and this method then throws.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyleBase);

        builder.setTitle(getArguments().getString(ARG_TITLE));
        builder.setMessage(getArguments().getString(ARG_MESSAGE));

        // A null label leaves out the positive button entirely.
        if (getArguments().getString(ARG_BUTTON_POS) != null)
            builder.setPositiveButton(
                getArguments().getString(ARG_BUTTON_POS),
                (DialogInterface dialog, int which) -> sendEvent(DialogEvent.BUTTON_POSITIVE, getExtras())
            );

        // sendEvent records a negative click, and after that the base class's onCancel posts no
        // DIALOG_CANCELLED event.
        if (getArguments().getString(ARG_BUTTON_NEG) != null)
            builder.setNegativeButton(
                getArguments().getString(ARG_BUTTON_NEG),
                    (DialogInterface dialog, int which) -> sendEvent(DialogEvent.BUTTON_NEGATIVE, getExtras())
            );

        // Every button passes the same extras, so listeners tell the buttons apart by event type
        // alone.
        if (getArguments().getString(ARG_BUTTON_NEU) != null)
            builder.setNeutralButton(
                getArguments().getString(ARG_BUTTON_NEU),
                    (DialogInterface dialog, int which) -> sendEvent(DialogEvent.BUTTON_NEUTRAL, getExtras())
            );

        return builder.create();
    }
    
    private Bundle getExtras()
    {
        // Read at click time from the arguments; this is null when newInstance was given no
        // extras.
        return this.getArguments().getBundle(ARG_EXTRAS);
    }
}
