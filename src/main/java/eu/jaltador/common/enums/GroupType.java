/*
 * Three group kinds, one each for SMS, Wi-Fi and smart socket.
 */
package eu.jaltador.common.enums;

public enum GroupType {
    TYPE_SMS,
    TYPE_WIFI,
    TYPE_SMART_SOCKET;

}
