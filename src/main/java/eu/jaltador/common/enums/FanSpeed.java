/*
 * Fan speed settings: one automatic choice plus three fixed levels from minimum to maximum.
 */
package eu.jaltador.common.enums;

public enum FanSpeed {
    AUTO,
    MIN,
    NORM,
    MAX;
}
