/*
 * Smart socket kinds, with SOCKET as the single constant.
 */
package eu.jaltador.common.enums;

public enum SmartsocketType {
    SOCKET;
}
