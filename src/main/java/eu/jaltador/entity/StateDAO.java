/*
 * Represents one row of the state table, holding a pump's power, mode, fan speed, target
 * temperature, swing and room readings, and converts it to and from the shared Conf entity and a
 * WifiCommand. Flags are stored as ints (0 off, 1 on), while Conf and WifiCommand carry them as
 * "ON"/"OFF" strings, and the private mappers in the Mappers region translate both ways. Unknown
 * mode or fan speed text falls back to AUTO, and a swing of -1 marks a device without swing
 * support.
 */
package eu.jaltador.entity;

import android.text.TextUtils;

import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.wifi.WifiCommand;
import eu.jaltador.common.enums.FanSpeed;
import eu.jaltador.common.enums.PumpMode;

import java.util.Date;

/**
 * Data access object class. Used for state table representation.
 */
public class StateDAO extends DataObject {
    /**
     * Sentinel stored in hSwing, and accepted as the string "-1", for devices without swing;
     * getConfAirswing maps it to null and getStateHSwing maps null, empty or "-1" back to it, so
     * it survives a Conf round trip.
     */
    private static final int SWING_NOT_SUPPORTED = -1;
    private long parentId; // controller or schedule id
    private long groupId; // group id
    private int pumpPower; // state of power 0 - OFF, 1 - ON
    private PumpMode pumpMode;
    private FanSpeed fanSpeed;
    private String targetTemp;
    private int hSwing;
    private String roomHumidity;
    private String roomTemperature;
    /**
     * In confToStateDAO this takes the Conf type, and stateDAOtoConf hands it back as the type,
     * while stateDaoToWifiCommand and wifiCommandToStateDAO read it as an on/off flag where only 0
     * means OFF.
     */
    private int state;
    /**
     * Milliseconds since the epoch: stateDAOtoConf wraps it in a Date and confToStateDAO fills it
     * from Date.getTime().
     */
    private long updateTime; // timestamp of insert or last update
    private String presetUuid;
    /**
     * Not taken by either constructor; only setPresetDescription fills it, which confToStateDAO
     * calls after construction.
     */
    private String presetDescription;

    /**
     * Constructor.
     *
     * @param parentId        Controller or schedule id
     * @param groupId         Group id
     * @param pumpPower       on/off
     * @param pumpMode        pump mode
     * @param fanSpeed        fan speed
     * @param targetTemp      target temperature
     * @param hSwing          horizontal swing on/off
     * @param roomHumidity    current room humidity
     * @param roomTemperature current room temperature
     * @param state           state type
     * @param updateTime      timestamp when state was inserted/updated
     * @param presetUuid      preset UUID
     */
    public StateDAO(long parentId, long groupId, int pumpPower, PumpMode pumpMode, FanSpeed fanSpeed, String targetTemp,
                    int hSwing, String roomHumidity, String roomTemperature, int state, long updateTime, String presetUuid) {
        super();

        this.parentId = parentId;
        this.groupId = groupId;
        this.pumpPower = pumpPower;
        this.pumpMode = pumpMode;
        this.fanSpeed = fanSpeed;
        this.targetTemp = targetTemp;
        this.hSwing = hSwing;
        this.roomHumidity = roomHumidity;
        this.roomTemperature = roomTemperature;
        this.state = state;
        this.updateTime = updateTime;
        this.presetUuid = presetUuid;
    }

    /**
     * Sets only parentId and leaves the enum fields null; the converters switch on them, which
     * throws NullPointerException, so pump mode and fan speed must be set before converting such
     * an instance.
     */
    public StateDAO(long parentId) {
        super();
        this.parentId = parentId;
    }

    /**
     * A null dao yields an empty WifiCommand instead of an exception. Only 0 counts as OFF for
     * swing, power and state, so a swing of -1 (not supported) is sent as "ON".
     */
    public static WifiCommand stateDaoToWifiCommand(StateDAO dao) {
        WifiCommand command = new WifiCommand();
        if (null != dao) {
            command.setAirSwing((dao.gethSwing() == 0) ? "OFF" : "ON");
            command.setFanSpeed(getConfFanSpeed(dao.fanSpeed));
            command.setPumpMode(getConfMode(dao.pumpMode));
            command.setPumpPower((dao.pumpPower == 0) ? "OFF" : "ON");
            command.setPumpTemp(dao.targetTemp);
            command.setState((dao.state == 0) ? "OFF" : "ON");
        }
        return command;
    }

    /**
     * Returns controller ID.
     *
     * @return Controller ID.
     */
    public long getParentId() {
        return parentId;
    }

    /**
     * Sets controller ID.
     */
    public void setParentId(long controllerId) {
        this.parentId = controllerId;
    }

    public int getPumpPower() {
        return pumpPower;
    }

    /**
     * Stores the boolean as 1 or 0, the encoding getConfPower and stateDaoToWifiCommand read back.
     */
    public void setPumpPower(boolean pumpPower) {
        this.pumpPower = pumpPower ? 1 : 0;
    }

    public PumpMode getPumpMode() {
        return pumpMode;
    }

    public void setPumpMode(PumpMode pumpMode) {
        this.pumpMode = pumpMode;
    }

    public FanSpeed getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(FanSpeed fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    public void setTargetTemp(String targetTemp) {
        this.targetTemp = targetTemp;
    }

    public int gethSwing() {
        return hSwing;
    }

    /**
     * Sets horizontal swing.
     *
     * @param hSwing Data.
     */
    public void sethSwing(boolean hSwing) {
        this.hSwing = hSwing ? 1 : 0;
    }

    public String getRoomHumidity() {
        return roomHumidity;
    }

    public void setRoomHumidity(String roomHumidity) {
        this.roomHumidity = roomHumidity;
    }

    public int getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state ? 1 : 0;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * The int argument widens to the long field, so only values within int range can be set here.
     */
    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns group ID.
     *
     * @return Group ID.
     */
    public long getGroupId() {
        return groupId;
    }

    /**
     * Sets group ID.
     */
    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "StateDAO{" +
                "parentId=" + parentId +
                ", groupId=" + groupId +
                ", pumpPower=" + pumpPower +
                ", pumpMode=" + pumpMode +
                ", fanSpeed=" + fanSpeed +
                ", targetTemp='" + targetTemp + '\'' +
                ", hSwing=" + hSwing +
                ", roomHumidity='" + roomHumidity + '\'' +
                ", roomTemperature='" + roomTemperature + '\'' +
                ", state=" + state +
                ", updateTime=" + updateTime +
                '}';
    }

    /**
     * Class converter.
     *
     * @param wifiCommand WifiCommand to convert.
     * @return Converted state class.
     */
    public static StateDAO wifiCommandToStateDAO(WifiCommand wifiCommand) {
        // Parent and group ids start at -1 and update time at 0, with no humidity, room
        // temperature or preset. Any power, swing or state text other than a case-insensitive
        // "OFF", including null, becomes 1; for example a null air swing gives hSwing 1, not -1.
        return new StateDAO(-1L, -1L,
                getStatePower(wifiCommand.getPumpPower()), getStateMode(wifiCommand.getPumpMode()), getStateFanSpeed(wifiCommand.getFanSpeed()),
                wifiCommand.getPumpTemp(), ("OFF".equalsIgnoreCase(wifiCommand.getAirSwing())) ? 0 : 1, null, null,
                ("OFF".equalsIgnoreCase(wifiCommand.getState())) ? 0 : 1, 0, null);
    }

    /**
     * Class converter.
     *
     * @param state State data to convert.
     * @return Converted state class.
     */
    public static Conf stateDAOtoConf(StateDAO state, int originTableId) {
        // 100 marks a controller origin, 104 a group origin; other ids are ignored (-1)
        return new Conf(state.getId(),
                Conf.TYPE_CONTROLLER_STATUS_REPORTED == originTableId ? state.parentId : -1L,
                Conf.TYPE_GROUP_STATUS == originTableId ? state.groupId : -1L,
                state.state, new Date(state.updateTime),
                getConfPower(state.pumpPower), getConfMode(state.pumpMode), getConfFanSpeed(state.fanSpeed), state.getTargetTemp(),
                state.roomTemperature, getConfAirswing(state.hSwing), state.roomHumidity, state.presetUuid, state.presetDescription);
    }

    /**
     * Class converter.
     *
     * @param conf Conf to convert.
     * @return Converted state class.
     */
    public static StateDAO confToStateDAO(Conf conf) {
        // The Conf controller id becomes parentId and the Conf type becomes state; conf.getDate()
        // must not be null, since its getTime() supplies updateTime.
        StateDAO state = new StateDAO(conf.getControllerId(), conf.getGroupId(),
                getStatePower(conf.getPower()), getStateMode(conf.getMode()), getStateFanSpeed(conf.getFanSpeed()),
                conf.getTargetTemp(), getStateHSwing(conf.getAirSwing()),
                conf.getHumidity(), conf.getRoomTemp(), conf.getType(),
                conf.getDate().getTime(), conf.getPresetUuid());

        // The constructor has no description parameter, so the description is copied separately
        // here.
        state.setPresetDescription(conf.getPresetDescription());

        return state;
    }

    // region Mappers

    private static String getConfPower(int pumpPower) {
        // Only 1 maps to "ON"; 0 and any other value map to "OFF".
        return pumpPower == 1 ? "ON" : "OFF";
    }

    private static String getConfFanSpeed(FanSpeed fanSpeed) {
        // AUTO and any constant not listed fall to the default "AUTO"; a null fanSpeed throws
        // NullPointerException in the switch.
        switch (fanSpeed) {
            case MAX:
                return "MAX";
            case MIN:
                return "MIN";
            case NORM:
                return "NORM";
            default:
                return "AUTO";
        }
    }

    private static String getConfMode(PumpMode pumpMode) {
        // Same pattern as the fan speed mapping: unlisted constants give "AUTO" and a null mode
        // throws NullPointerException.
        switch (pumpMode) {

            case DRY:
                return "DRY";
            case COOL:
                return "COOL";
            case HEAT:
                return "HEAT";
            case LOWHEAT:
                return "LOWHEAT";
            case FAN:
                return "FAN";
            default:
                return "AUTO";
        }
    }

    private static String getConfAirswing(int hSwing) {

        // Returns null for the not-supported sentinel so the Conf carries no swing value.
        if (SWING_NOT_SUPPORTED == hSwing) {
            return null;
        }
        // Only 1 is "ON", so any other stored value, such as 2, reads as "OFF".
        return (hSwing == 1) ? "ON" : "OFF";
    }

    private static int getStateHSwing(String airSwing) {
        int result = SWING_NOT_SUPPORTED;
        // Null, empty or the sentinel text "-1" keep -1; otherwise only "OFF" in any case gives 0
        // and every other text gives 1, so "off" gives 0 while "ON" or "yes" give 1.
        if (!TextUtils.isEmpty(airSwing) && !String.valueOf(SWING_NOT_SUPPORTED).equals(airSwing)) {
            result = "OFF".equalsIgnoreCase(airSwing) ? 0 : 1;
        }

        return result;
    }

    private static FanSpeed getStateFanSpeed(String fanSpeed) {

        // A null or unrecognised string falls through to AUTO, since equalsIgnoreCase returns
        // false for null.
        if ("AUTO".equalsIgnoreCase(fanSpeed)) {
            return FanSpeed.AUTO;
        } else if ("MAX".equalsIgnoreCase(fanSpeed)) {
            return FanSpeed.MAX;
        } else if ("MIN".equalsIgnoreCase(fanSpeed)) {
            return FanSpeed.MIN;
        } else if ("NORM".equalsIgnoreCase(fanSpeed)) {
            return FanSpeed.NORM;
        }
        return FanSpeed.AUTO;
    }

    private static PumpMode getStateMode(String mode) {

        // Matched case-insensitively, so "cool" and "COOL" both give COOL; null or unknown text
        // gives AUTO.
        if ("AUTO".equalsIgnoreCase(mode)) {
            return PumpMode.AUTO;
        } else if ("COOL".equalsIgnoreCase(mode)) {
            return PumpMode.COOL;
        } else if ("DRY".equalsIgnoreCase(mode)) {
            return PumpMode.DRY;
        } else if ("HEAT".equalsIgnoreCase(mode)) {
            return PumpMode.HEAT;
        } else if ("LOWHEAT".equalsIgnoreCase(mode)) {
            return PumpMode.LOWHEAT;
        } else if ("FAN".equalsIgnoreCase(mode)) {
            return PumpMode.FAN;
        }
        return PumpMode.AUTO;
    }

    private static int getStatePower(String confPower) {
        // Null or any text except "OFF" gives 1, so an absent power value is treated as on.
        return ("OFF".equalsIgnoreCase(confPower)) ? 0 : 1;
    }

    // endregion

    public String getRoomTemperature() {
        return roomTemperature;
    }

    public String getPresetUuid() {
        return presetUuid;
    }

    public void setPresetDescription(String presetDescription) {
        this.presetDescription = presetDescription;
    }


}
