package eu.jaltador.android.data;

import android.text.TextUtils;

/**
 * A command sent to a controller as an SMS text.
 */
public class SMSCommand implements Command {

    private String command;

    @Override
    public String getCommand() {
        return command;
    }

    @Override
    public void setCommand(final String command) {
        this.command = command;
    }

    @Override
    public boolean isValid() {
        // Null and empty text are invalid, but text made only of spaces still counts as valid.
        return !TextUtils.isEmpty(command);
    }
}
