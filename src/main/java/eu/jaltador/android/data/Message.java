/*
 * Carries one device notification as an immutable, serializable value: its time, device name, type
 * code, short title, full text and an optional redirect saying where opening it leads.
 */
package eu.jaltador.android.data;

import android.content.Context;

import java.io.Serializable;

/**
 * A message about a device, shown as a notification.
 */
public class Message implements Serializable {

    /**
     * Fixed so that instances serialized earlier still deserialize after compatible changes to
     * this class.
     */
    private static final long serialVersionUID = 2306186307415377312L;

    protected final long time;
    protected final String deviceName;
    protected final int type;
    protected final String msgShort;
    protected final String msg;
    protected final MessageRedirect redirect;

    public Message(long time, String deviceName, int type, String msgShort, String msg) {
        // Leaves the redirect null, so callers of getRedirect must handle a message without one.
        this(time, deviceName, type, msgShort, msg, null);
    }

    public Message(long time, String deviceName, int type, String msgShort, String msg, MessageRedirect redirect) {
        this.time = time;
        this.deviceName = deviceName;
        this.type = type;
        this.msgShort = msgShort;
        this.msg = msg;
        this.redirect = redirect;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return msgShort;
    }

    /**
     * The context is not used here; the stored full text is returned unchanged.
     */
    public String getFullMessage(Context context) {
        return msg;
    }

    public MessageRedirect getRedirect() {
        return redirect;
    }

    @Override
    public String toString() {
        return "Message{time=" + time + ", deviceName='" + deviceName + "', type=" + type
                + ", msgShort='" + msgShort + "', msg='" + msg + "', redirect=" + redirect + '}';
    }
}
