/*
 * Builds SMS command text by appending parts to a StringBuilder, with one space between parts,
 * then wraps the result in an SMSCommand. addFromConf turns a Conf into either an OFF command or a
 * mode, temperature and fan command. The getCmd methods return the keywords from
 * SMSCommandConstants. Calls must come in order: add parts, then build, then clearCommand before
 * starting an unrelated command.
 */
package eu.jaltador.android.data;

import android.text.TextUtils;

import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.util.ConverterUtils;

import timber.log.Timber;

public class SMSCommandBuilder extends GenericCommandBuilder implements SMSCommandConstants {

    /**
     * Internal command to be build
     */
    private SMSCommand command;

    /**
     * Internal command string which is build
     */
    private StringBuilder builder;

    /**
     * The constructor creates a fresh command and an empty builder, so build can be called right
     * away without a null check.
     */
    public SMSCommandBuilder() {
        init();
    }

    /**
     * Initialise Builder
     */
    private void init() {
        // A new SMSCommand object is made here. An instance returned by an earlier build is
        // therefore not changed by later builds after clearCommand.
        command = new SMSCommand();
        builder = new StringBuilder();
    }


    /**
     * Puts the separator only between parts, never in front of the first one. For example, adding
     * "OFF" and then "STATUS" gives "OFF STATUS".
     */
    private void addCmdString(final String part) {
        if (builder == null) {
            builder = new StringBuilder();
        }

        if (builder.length() == 0) {
            builder.append(part);
        } else {
            builder.append(SEPARATOR + part);
        }
    }

    @Override
    public SMSCommand build() {
        // The check uses trimmed text, but the command stores the untrimmed text. Without
        // clearCommand, each build returns the same SMSCommand object and overwrites its text.
        if (!TextUtils.isEmpty(builder.toString().trim())) {
            command.setCommand(builder.toString());
            return command;
        } else {
            throw new IllegalArgumentException("Can not build an empty command!");
        }
    }

    @Override
    public SMSCommandBuilder clearCommand() {
        // Resets both the text and the command object, so later additions start from an empty
        // string.
        init();
        return this;
    }

    @Override
    public SMSCommandBuilder addCommand(final String command) {
        addCmdString(command);
        return this;
    }

    @Override
    public SMSCommandBuilder addCommand(final String modeCmd, final String temperature, final String fanSpeed) {

        // If fan speed is AUTO, it can be skipped otherwise it helps define it properly
        if (TextUtils.equals(fanSpeed, getCmdFanAuto())) {
            // An AUTO fan speed is left out. ("COOL", "22", "AUTO") gives "COOL 22", while
            // ("HEAT", "24", "MAX") gives "HEAT 24 MAX".
            addCmdString(modeCmd + SEPARATOR + temperature);
        } else {
            addCmdString(modeCmd + SEPARATOR + temperature + SEPARATOR + fanSpeed);
        }

        return this;
    }

    @Override
    public SMSCommandBuilder addCommand(final String part, final String part2) {
        // No separator is put between the two parts. For example, "91" followed by a value becomes
        // one token: "91" plus that value.
        addCmdString(part + part2);
        return this;
    }

    public void addFromConf(Conf conf, Commandable commandable) {

        // A null conf adds nothing, and the builder keeps whatever it already holds.
        if (conf == null)
            return;

        // When conf is off, only "OFF" is added. Mode, temperature and fan speed are ignored.
        if (conf.isOff()) {
            addCommand(getCmdPumpOff());
        } else {
            // LOWHEAT on an SMS controller is sent as "T" followed directly by the prepared
            // temperature, with no space. The fan speed follows after a space unless it is AUTO.
            if (commandable instanceof Controller && ((Controller) commandable).isSMSController() && TextUtils.equals("LOWHEAT", conf.getMode())) {
                String cmd = null;
                if (TextUtils.equals(conf.getFanSpeed(), getCmdFanAuto())) {
                    cmd = getCmdModeT() + ConverterUtils.prepValueForSend(conf.getTargetTemp(), commandable, conf, true);
                } else {
                    cmd = getCmdModeT() + ConverterUtils.prepValueForSend(conf.getTargetTemp(), commandable, conf, true) + SEPARATOR + conf.getFanSpeed();
                }

                Timber.d("addFromConf[SMS]: %s", cmd);
                addCommand(cmd);
            } else {
                // In every other case the conf's mode string is sent as it is, through the
                // three-part addCommand.
                addCommand(conf.getMode(), ConverterUtils.prepValueForSend(conf.getTargetTemp(), commandable, conf, true), conf.getFanSpeed());
            }
        }
    }

    @Override
    public SMSCommandBuilder setPumpType(final SMSPumpModel pumpModel) {
        // A null pump model adds nothing. Otherwise the model's SMS code is appended as a separate
        // space-separated part.
        if (pumpModel != null) {
            addCmdString(pumpModel.getSMSCode());
        }
        return this;
    }

    /**
     * The getters below return the matching SMSCommandConstants values unchanged.
     */
    @Override
    public String getCmdFanAuto() {
        return CMD_FAN_AUTO;
    }

    @Override
    public String getCmdFanMax() {
        return CMD_FAN_MAX;
    }

    @Override
    public String getCmdFanMin() {
        return CMD_FAN_MIN;
    }

    @Override
    public String getCmdFanNorm() {
        return CMD_FAN_NORM;
    }

    @Override
    public String getCmdGetSetup() {
        return CMD_GET_SETUP;
    }

    @Override
    public String getCmdGetStatus() {
        return CMD_GET_STATUS;
    }

    @Override
    public String getCmdGetVersion() {
        return CMD_GET_VERSION;
    }

    @Override
    public String getCmdModeAuto() {
        return CMD_MODE_AUTO;
    }

    @Override
    public String getCmdModeCool() {
        return CMD_MODE_COOL;
    }

    @Override
    public String getCmdModeDry() {
        return CMD_MODE_DRY;
    }

    @Override
    public String getCmdModeHeat() {
        return CMD_MODE_HEAT;
    }

    @Override
    public String getCmdModeT() {
        return CMD_MODE_T;
    }

    @Override
    public String getCmdOwner() {
        return CMD_OWNER;
    }

    @Override
    public String getCmdOwnerNone() {
        return CMD_OWNER_NONE;
    }

    @Override
    public String getCmdPumpOff() {
        return CMD_PUMP_OFF;
    }

    @Override
    public String getCmdPumpOn() {
        return CMD_PUMP_ON;
    }

    @Override
    public String getCmdSetupReset() {
        return CMD_SETUP_RESET;
    }

    @Override
    public String getCmdUser1() {
        return CMD_USER1;
    }

    @Override
    public String getCmdUser1None() {
        return CMD_USER1_NONE;
    }

    @Override
    public String getCmdUser2() {
        return CMD_USER2;
    }

    @Override
    public String getCmdUser2None() {
        return CMD_USER2_NONE;
    }

    @Override
    public String getCmdWarningHighTemp() {
        return CMD_WARNING_HIGH_TEMP;
    }

    @Override
    public String getCmdWarningHighTempNone() {
        return CMD_WARNING_HIGH_TEMP_NONE;
    }

    @Override
    public String getCmdWarningLowTemp() {
        return CMD_WARNING_LOW_TEMP;
    }

    @Override
    public String getCmdWarningLowTempNone() {
        return CMD_WARNING_LOW_TEMP_NONE;
    }

    @Override
    public String getCmdWarningNoPower() {
        return CMD_WARNING_NO_POWER;
    }

    @Override
    public String getCmdWarningNoPowerImmediately() {
        return CMD_WARNING_NO_POWER_IMMEDIATELY;
    }

    @Override
    public String getCmdWarningService() {
        return CMD_WARNING_SERVICE;
    }

    @Override
    public String getCmdWarningServiceNone() {
        return CMD_WARNING_SERVICE_NONE;
    }
}
