/*
 * Lists the two kinds of commandable item: a controller or a smart socket.
 */
package eu.jaltador.common.enums;

public enum  CommandableType {
        CONTROLLER,
        SMART_SOCKET

}
