/*
 * Defines the shared contract for building controller command strings. A caller gets the command
 * keywords from the getCmd methods, adds parts through addCommand or setPumpType, and finally
 * calls build to get a Command. clearCommand starts a new command. The SMS subclass joins parts
 * with a space separator.
 */
package eu.jaltador.android.data;

import eu.jaltador.common.entity.sms.SMSPumpModel;

public abstract class GenericCommandBuilder {

    // Quantifiers
    public static final int TEMP_MIN = 16;
    /**
     * Allowed target temperature range, 16 to 30 inclusive, as limits for callers to check before
     * building a temperature command.
     */
    public static final int TEMP_MAX = 30;
    /**
     * Allowed length range of an owner phone number, from 3 to 16 characters.
     */
    public static final int OWNER_NUMBER_MIN_LEN = 3;
    public static final int OWNER_NUMBER_MAX_LEN = 16;
    /**
     * Command which is build
     */
    protected Command command;

    /**
     * The caller's context picks T. SMSCommandBuilder overrides these methods to return its own
     * type, so chained calls keep the concrete builder.
     */
    public abstract <T extends GenericCommandBuilder> T addCommand(final String command);

    public abstract <T extends GenericCommandBuilder> T clearCommand();

    /**
     * In the SMS subclass, build throws IllegalArgumentException if no non-blank text has been
     * added.
     */
    public abstract Command build();

    public abstract <T extends GenericCommandBuilder> T setPumpType(final SMSPumpModel pumpType);

    // Supported commands by Controller
    public abstract String getCmdFanAuto();

    public abstract String getCmdFanMax();

    public abstract String getCmdFanMin();

    public abstract String getCmdFanNorm();

    public abstract String getCmdGetSetup();

    public abstract String getCmdGetStatus();

    public abstract String getCmdGetVersion();

    public abstract String getCmdModeAuto();

    public abstract String getCmdModeCool();

    public abstract String getCmdModeDry();

    public abstract String getCmdModeHeat();

    public abstract String getCmdModeT();

    public abstract String getCmdOwner();

    public abstract String getCmdOwnerNone();

    public abstract String getCmdPumpOff();

    public abstract String getCmdPumpOn();

    public abstract String getCmdSetupReset();

    public abstract String getCmdUser1();

    public abstract String getCmdUser1None();

    public abstract String getCmdUser2();

    public abstract String getCmdUser2None();

    public abstract String getCmdWarningHighTemp();

    public abstract String getCmdWarningHighTempNone();

    public abstract String getCmdWarningLowTemp();

    public abstract String getCmdWarningLowTempNone();

    public abstract String getCmdWarningNoPower();

    public abstract String getCmdWarningNoPowerImmediately();

    public abstract String getCmdWarningService();

    public abstract String getCmdWarningServiceNone();

    /**
     * SMSCommandBuilder joins these two parts with no separator, for example a code followed
     * directly by its value.
     */
    public abstract <T extends GenericCommandBuilder> T addCommand(final String part, final String part2);

    /**
     * SMSCommandBuilder reads the three parts as mode, temperature and fan speed, and drops the
     * fan speed when it is AUTO.
     */
    public abstract <T extends GenericCommandBuilder> T addCommand(final String part1, final String part2, final String part3);
}
