/*
 * An unchangeable, Serializable record of one SMS: the controller's id and name, and the message
 * text.
 */
package eu.jaltador.android.data;

import java.io.Serializable;

public class SMSContainer implements Serializable {

    private static final long serialVersionUID = -5373309314638034207L;

    /**
     * All three fields are final and set only by the constructor.
     */
    private final long controllerId;
    private final String controllerName;
    private final String messageBody;


    public SMSContainer(final long controllerId, final String controllerName, final String messageBody) {
        this.controllerId = controllerId;
        this.controllerName = controllerName;
        this.messageBody = messageBody;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public long getControllerId() {
        return controllerId;
    }

    public String getControllerName() {
        return controllerName;
    }
}
