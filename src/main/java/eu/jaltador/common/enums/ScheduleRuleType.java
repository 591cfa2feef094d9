/*
 * How often a schedule rule repeats: once, or every day, week, month or year.
 */
package eu.jaltador.common.enums;

public enum ScheduleRuleType {
    ONCE,
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY;
}
