/*
 * Carries the settings of one pump command as strings: power, target temperature, mode, fan speed,
 * swing and an on/off state. Instances come from a Conf holding the current parameters, from fixed
 * defaults, from a socket on/off flag, or from the full constructor. The pump setters lowercase
 * what they get and ignore null, so a null leaves the earlier value in place, while the
 * constructor and setState store values unchanged.
 */
package eu.jaltador.common.entity.wifi;

import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.util.ConverterUtils;

import java.io.Serializable;

public class WifiCommand implements Serializable {
    private static final long serialVersionUID = 700687066077010224L;
    private String PumpPower;
    private String PumpTemp;
    private String PumpMode;
    private String FanSpeed;
    private String Swing;
    private String State;

    /**
     * Creates command from a config which contains current pump operating parameters
     */
    public static WifiCommand fromConf(Conf conf, Commandable pump) {
        WifiCommand command = new WifiCommand();
        command.setAirSwing(conf.getAirSwing());
        command.setFanSpeed(conf.getFanSpeed());
        command.setPumpMode(conf.getMode());
        command.setPumpPower(conf.getPower());
        // The target temperature is passed through ConverterUtils.prepValueForSend with the pump,
        // the conf and true before it is stored; the other four values are copied from conf as
        // they are and then lowercased by the setters.
        command.setPumpTemp(ConverterUtils.prepValueForSend(conf.getTargetTemp(), pump, conf, true));

        return command;
    }

    /**
     * Creates command with default parameters
     * @return default command
     */
    public static WifiCommand createDefault() {
        WifiCommand command = new WifiCommand();
        // The uppercase literals are lowercased by the setters, so the stored values are "off",
        // "auto", "auto", "on" and "25", while State stays null.
        command.setAirSwing("OFF");
        command.setFanSpeed("AUTO");
        command.setPumpMode("AUTO");
        command.setPumpPower("ON");
        command.setPumpTemp("25");
        return command;
    }

    public WifiCommand() {
    }

    /**
     * Assigns directly, skipping the lowercasing and null checks of the setters.
     */
    public WifiCommand(String pumpPower, String pumpTemp, String pumpMode, String fanSpeed, String swing, String state) {
        PumpPower = pumpPower;
        PumpTemp = pumpTemp;
        PumpMode = pumpMode;
        FanSpeed = fanSpeed;
        Swing = swing;
        State = state;
    }

    /**
     * Only State is set and the pump fields stay null; the Boolean is unboxed, so on must not be
     * null.
     */
    public static WifiCommand createCommandForSocket(Boolean on) {
        WifiCommand command = new WifiCommand();
        command.setState(on ? "on" : "off");
        return command;
    }

    public String getPumpPower() {
        return PumpPower;
    }

    public void setPumpPower(String pumpPower) {
        if (pumpPower != null) {
            PumpPower = pumpPower.toLowerCase();
        }
    }

    public String getPumpMode() {
        return PumpMode;
    }

    /**
     * Whitespace is stripped only for low heat: "Low Heat" becomes "lowheat", while any other mode
     * keeps its spaces, so "Fan Only" becomes "fan only".
     */
    public void setPumpMode(String pumpMode) {
        if (pumpMode != null) {
            if ("LOWHEAT".equalsIgnoreCase(pumpMode.replaceAll("\\s+", ""))) {
                PumpMode = pumpMode.toLowerCase().replaceAll("\\s+", "");
            } else {
                PumpMode = pumpMode.toLowerCase();
            }
        }
    }

    public String getFanSpeed() {
        return FanSpeed;
    }

    public void setFanSpeed(String fanSpeed) {
        if (fanSpeed != null) {
            FanSpeed = fanSpeed.toLowerCase();
        }
    }

    public String getPumpTemp() {
        return PumpTemp;
    }

    public void setPumpTemp(String pumpTemp) {
        if (pumpTemp != null) {
            PumpTemp = pumpTemp.toLowerCase();
        }
    }

    public String getAirSwing() {
        return Swing;
    }

    public void setAirSwing(String swing) {
        if (swing != null) {
            Swing = swing.toLowerCase();
        }
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    @Override
    public String toString() {
        return new StringBuilder(this.getClass().getSimpleName())
                .append(" with power: ")
                .append(getPumpPower())
                .append(", ")
                .append("mode: ")
                .append(getPumpMode())
                .append(", ")
                .append("fan: ")
                .append(getFanSpeed())
                .append(", ")
                .append("targetTemp: ")
                .append(getPumpTemp())
                .toString();
    }

}
