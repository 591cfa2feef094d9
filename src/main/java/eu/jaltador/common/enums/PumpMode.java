/*
 * Six pump operating modes, declared as plain constants with no fields or methods.
 */
package eu.jaltador.common.enums;

public enum PumpMode {
    AUTO,
    DRY,
    COOL,
    HEAT,
    LOWHEAT,
    FAN;

}
