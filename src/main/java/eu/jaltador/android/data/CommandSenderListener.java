package eu.jaltador.android.data;

import eu.jaltador.common.entity.Commandable;

/**
 * Listener for commands sending operation
 */
public interface CommandSenderListener {

    /**
     * Callback for successful send of a command
     * @param groupItemID id of commandable ( controller or sockets group being authors of send command)
     * @param Controller apparatus which this send command was according to
     * @param command entity of command to be send to controller
     */
    void onCommandSent(final int groupItemID, final Commandable Controller, Command command);

    /**
     * Callback for failed send of a command
     * @param groupItemID id of commandable ( controller or sockets group being authors of send command)
     * @param Controller apparatus which this send command was according to
     * @param command entity of command to be send to controller
     */
    void onCommandSendFailure(final int groupItemID, final Commandable Controller, Command command);
}
