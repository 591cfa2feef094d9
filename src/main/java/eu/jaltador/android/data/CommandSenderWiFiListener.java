package eu.jaltador.android.data;

import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;

/**
 * Listener for commands sending operation
 */
public interface CommandSenderWiFiListener {

    /**
     * Callback for successful send of a command
     * @param newConf entity of command to be send to controller
     * @param hub apparatus which this send command was according to
     */
    void onCommandSendSuccess(final Conf newConf, final Commandable hub);

    /**
     * Callback for failed send of a command
     * @param newConf entity of command to be send to controller
     * @param hub apparatus which this send command was according to
     */
    void onCommandSendFailed(final Conf newConf, final Commandable hub);
}
