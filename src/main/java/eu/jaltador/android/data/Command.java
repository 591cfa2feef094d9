package eu.jaltador.android.data;

/**
 * Any data object from which command String can be extracted.
 */
public interface Command {

    /**
     * Returns full command string ready to be sent to controller.
     * @return command string
     */
    String getCommand();

    /**
     * Allows to force command string manually
     * @param command of String type
     */
    void setCommand(final String command);

    /**
     * @return Indicates whether a command can be extracted from this object.
     */
    boolean isValid();
}
