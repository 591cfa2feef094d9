/*
 * Four controller kinds, declared as plain constants with no fields or methods.
 */
package eu.jaltador.common.enums;

@SuppressWarnings("WeakerAccess")
public enum ControllerType {
    WIFI,
    SMS_LITE,
    GPRS,
    SMS;
}
