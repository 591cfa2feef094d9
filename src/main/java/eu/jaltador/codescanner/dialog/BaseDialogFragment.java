package eu.jaltador.codescanner.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import eu.jaltador.common.event.DialogEvent;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Base for dialogs that report button presses and cancels on the default EventBus, keyed by the
 * fragment tag.
 */
public class BaseDialogFragment extends DialogFragment
{
    /**
     * Once true, onCancel posts nothing.
     */
    private boolean negativeEventSent = false;

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);

        // Skip the cancel event if a negative event was already sent
        if (!this.negativeEventSent)
            this.sendEvent(DialogEvent.DIALOG_CANCELLED);
    }

    /**
     * Posts a dialog event on the EventBus
     * @param type Type of event
     */
    protected void sendEvent(final int type)
    {
        this.sendEvent(type, null);
    }
    
    /**
     * Posts a dialog event on the EventBus
     * @param type Type of event
     * @param extras extras attached to the event. Can be null.
     */
    protected void sendEvent(final int type, final Bundle extras)
    {
        // The flag is set before posting, so a cancel that follows the negative button is not
        // reported as a second event.
        if (type == DialogEvent.BUTTON_NEGATIVE)
        {
            this.negativeEventSent = true;
        }

        String tag = getTag();
        // The fallback tag is the class name plus the hash code. It differs per instance and never
        // matches a tag a listener expects.
        if (tag == null || TextUtils.isEmpty(tag))
        {
            tag = this.getClass().getCanonicalName() + this.hashCode();
            Timber.e("Tag can't be null for dialog " + getClass().getSimpleName() + ". Using a placeholder value " + tag);
        }

        EventBus.getDefault().post(new DialogEvent(tag, type, extras));
    }
}
