/*
 * Turns a typed error message into user-facing text. The error type picks a string resource, and
 * the device name and message text fill its placeholders. Any type without its own resource falls
 * back to the parent's formatting.
 */
package eu.jaltador.android.data;

import android.content.Context;

import eu.jaltador.android.R;

public class ErrorMessage extends Message {

    /**
     * Type codes compared against the inherited type field in getFullMessage.
     */
    public static final int TYPE_ERROR_GENERIC = 0;
    public static final int TYPE_ERROR_COMMAND = 1;
    public static final int TYPE_ERROR_USERRIGHTS = 2;
    public static final int TYPE_ERROR_PUMP_COMMAND = 3;

    private static final long serialVersionUID = 3061426801819123310L;


    public ErrorMessage(final long id, final String deviceName, final int type, final String time, final String message) {
        super(id, deviceName, type, time, message);
    }

    public ErrorMessage(final long id, final String deviceName, int type, final String time, final String message, final MessageRedirect redirection) {
        super(id, deviceName, type, time, message, redirection);
    }

    @Override
    public String getFullMessage(Context context) {
        // TYPE_ERROR_GENERIC and any unrecognised type match no case here, so they drop through to
        // the parent's getFullMessage.
        switch (type) {
            case TYPE_ERROR_COMMAND:
                // The resource gets two format arguments, deviceName first and then message, so
                // the resource must declare its placeholders in that order.
                return context.getString(R.string.err_controller_invalid_command, deviceName, message);
            case TYPE_ERROR_USERRIGHTS:
                return context.getString(R.string.err_controller_no_rights, deviceName, message);
            case TYPE_ERROR_PUMP_COMMAND:
                return context.getString(R.string.err_controller_invalid_pump_command, deviceName, message);
        }

        return super.getFullMessage(context);
    }
}
