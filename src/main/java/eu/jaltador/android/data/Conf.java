package eu.jaltador.android.data;

import logging.core.api.Logger;

import android.text.TextUtils;

import eu.jaltador.android.data.response.GetParametersResp;
import eu.jaltador.android.e.TemperatureFormatter;
import eu.jaltador.android.e.ConfUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Represents current settings of JaltaDor-enabled controller/group.
 */
public class Conf extends DataObject {

    private static final long serialVersionUID = -2435656865103780703L;

    // controller idx (should be -1 in case of group or default conf)
    private long controllerId;

    // group idx (should be -1 in case of controller or default conf)
    private long groupId;

    // conf type
    private int type;

    // date & time
    private Date datetime;

    // conf aspects
    private String power;
    private String mode;
    private String fanSpeed;
    private String targetTemp;
    private String airSwing;
    private String humidity;
    private String roomTemp;

    /**
     * These markers are null, so an absent value is stored as null rather than as a string.
     */
    public static final String POWER_NONE = null;
    public static final String ROOM_TEMP_NONE = null;
    public static final String HUMIDITY_NONE = null;

    public static final String POWER_ON = "ON";
    public static final String POWER_OFF = "OFF";

    public static final String MODE_AUTO = "AUTO";
    public static final String MODE_DRY = "DRY";
    public static final String MODE_COOL = "COOL";
    public static final String MODE_HEAT = "HEAT";
    public static final String MODE_LOW_HEAT = "LOWHEAT";

    public static final String FAN_AUTO = "AUTO";
    public static final String FAN_NORM = "NORM";
    public static final String FAN_MIN = "MIN";
    public static final String FAN_MAX = "MAX";

    public static final String SWING_ON = "ON";
    public static final String SWING_OFF = "OFF";

    public static final String DEFAULT_POWER = "ON";
    public static final String DEFAULT_MODE = "AUTO";
    public static final String DEFAULT_TARGET_TEMP = "25";
    /**
     * Parsed once when the class loads, giving 25; DEFAULT_TARGET_TEMP must stay numeric or class
     * initialisation fails.
     */
    public static final int DEFAULT_TARGET_TEMP_INT = Integer.parseInt(DEFAULT_TARGET_TEMP);
    public static final String DEFAULT_ROOM_TEMP = ROOM_TEMP_NONE;
    public static final String DEFAULT_FAN = FAN_AUTO;
    public static final String DEFAULT_AIR_SWING = SWING_OFF;
    public static final String DEFAULT_HUMIDITY = HUMIDITY_NONE;

    public static final int MIN_CORRECTION_VALUE_CELCIUS = -10;
    public static final int MAX_CORRECTION_VALUE_CELCIUS = 10;
    /**
     * The Fahrenheit bounds are the Celsius ones scaled by 1.8: a 10 degree Celsius correction
     * equals 18 degrees Fahrenheit.
     */
    public static final int MIN_CORRECTION_VALUE_FAHRENHEIT = -18;
    public static final int MAX_CORRECTION_VALUE_FAHRENHEIT = 18;

    // conf types
    public static final int TYPE_FAVORITE = 0;
    public static final int TYPE_CONTROLLER_STATUS_REPORTED = 100;
    public static final int TYPE_CONTROLLER_STATUS_SENT = 101;
    public static final int TYPE_GROUP_STATUS = 104;

    /**
     * In milliseconds: 180 * 1000 = 180000, which is three minutes.
     */
    public static final long CONF_UPDATE_TIME_FREQUENCY = 180 * 1000;

    /**
     * Constructor.
     *
     * @param type Conf type
     * @param datetime Conf timestamp
     * @param power Power
     * @param mode Mode
     * @param fanSpeed Fan Speed
     * @param targetTemp Target Temp
     * @param airSwing Air Swing
     * @param humidity Humidity
     */
    public Conf(int type, Date datetime, String power, String mode, String fanSpeed, String targetTemp, String airSwing,
            String humidity) {
        // Belongs to neither a controller nor a group: both ids are -1 and room temperature is
        // absent.
        this(-1, -1, type, datetime, power, mode, fanSpeed, targetTemp, DEFAULT_ROOM_TEMP, airSwing, humidity);
    }

    /**
     * Constructor.
     *
     * @param controllerId Controller Id
     * @param type Conf type
     * @param datetime Timestamp
     * @param power Power
     * @param mode Mode
     * @param fanSpeed Fan Speed
     * @param targetTemp Target Temp
     * @param roomTemp Room Temp.
     * @param airSwing Air Swing
     * @param humidity Humidity
     */
    public Conf(long controllerId, int type, Date datetime, String power, String mode, String fanSpeed,
            String targetTemp, String roomTemp, String airSwing, String humidity) {
        this(controllerId, -1, type, datetime, power, mode, fanSpeed, targetTemp, roomTemp, airSwing, humidity);
    }

    /**
     * Constructor.
     *
     * @param controllerId Controller Id
     * @param groupId Group Id
     * @param type Conf type
     * @param datetime Timestamp
     * @param power Power
     * @param mode Mode
     * @param fanSpeed Fan Speed
     * @param targetTemp Target Temp.
     * @param roomTemp Room Temp.
     * @param airSwing Air Swing
     * @param humidity Humidity
     */
    public Conf(long controllerId, long groupId, int type, Date datetime, String power, String mode, String fanSpeed,
            String targetTemp, String roomTemp, String airSwing, String humidity) {
        this.controllerId = controllerId;
        this.groupId = groupId;
        this.type = type;
        this.datetime = datetime;
        this.airSwing = airSwing;
        this.humidity = humidity;
        // Favorite confs never keep a power state; the power argument is ignored for them.
        if (type == TYPE_FAVORITE) {
            this.power = POWER_NONE;
        } else {
            this.power = power;
        }
        this.mode = mode;
        this.targetTemp = targetTemp;
        this.fanSpeed = fanSpeed;
        this.airSwing = airSwing;
        this.roomTemp = roomTemp;
    }

    /**
     * The inherited id is not copied, and the Date object is shared with the source rather than
     * cloned.
     */
    public static Conf fromConf(Conf otherConf) {
        return new Conf(otherConf.getControllerId(), otherConf.getGroupId(), otherConf.getType(), otherConf.getDate(),
                otherConf.getPower(), otherConf.getMode(), otherConf.getFanSpeed(), otherConf.getTargetTemp(),
                otherConf.getRoomTemp(), otherConf.getAirSwing(), otherConf.getHumidity());
    }

    /**
     * @param response
     * @param controllerId if true, conf is constructed from controller resp, otherwise - from group resp
     */
    public static Conf fromGetParametersResp(long Id, GetParametersResp response, boolean controllerId) {
        // The flag decides where Id goes: true gives controllerId=Id, groupId=-1 and type 100;
        // false gives -1, Id and type 104. The timestamp is the moment of parsing, not one taken
        // from the response.
        return new Conf(controllerId ? Id : -1, controllerId ? -1 : Id, controllerId ? TYPE_CONTROLLER_STATUS_REPORTED : TYPE_GROUP_STATUS,
                Calendar.getInstance(Locale.getDefault()).getTime(),
                response.getPumpPower(), response.getPumpMode(), response.getFanSpeed(), response.getPumpTemp(),
                response.getRoomTemp(), response.getAirSwing(), response.getHumidity());
    }

    public String getAirSwing() {
        return airSwing;
    }

    public long getControllerId() {
        return controllerId;
    }

    public Date getDate() {
        return datetime;
    }

    public String getFanSpeed() {
        return fanSpeed;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getMode() {
        return mode;
    }

    public String getPower() {
        return power;
    }

    public String getRoomTemp() {
        return roomTemp;
    }

    public String getTargetTemp() {
        return targetTemp;
    }

    public int getType() {
        return type;
    }

    /**
     * Since HUMIDITY_NONE is null, this is true exactly when humidity is non-null and non-empty.
     */
    public boolean hasHumidity() {
        return !TextUtils.isEmpty(humidity) && !TextUtils.equals(humidity, HUMIDITY_NONE);
    }

    public boolean hasRoomTemp() {
        return !TextUtils.isEmpty(roomTemp) && !TextUtils.equals(roomTemp, ROOM_TEMP_NONE);
    }

    /**
     * Expects another {@link Conf} and tests if settings match.
     *
     * @param newConf
     * @param skipHumidityAndSwingChecks Check should ignore swing and humidity
     * @return True if both configurations contain the same values, false if not
     */
    public boolean hasSameConfSettings(Conf newConf, boolean skipHumidityAndSwingChecks) {
        return hasSameConfSettings(newConf, skipHumidityAndSwingChecks, false);
    }

    /**
     * @param newConf
     * @param skipHumidityAndSwingChecks
     * @param onlyIfGroup if true, the conf types are not compared
     * @return
     */
    public boolean hasSameConfSettings(Conf newConf, boolean skipHumidityAndSwingChecks, boolean onlyIfGroup) {

        // Power counts only when both sides set it, so a favorite, whose power is always null, is
        // matched on the other fields alone.
        if (!TextUtils.isEmpty(power) && !TextUtils.isEmpty(newConf.power)) {

            if (!ConfUtils.stringsEqual(power, newConf.power)) {
                return false;
            }
            else if (ConfUtils.stringsEqual(power, Conf.POWER_OFF)) {
                // only compare power, we don't care about anything else
                return true;
            }
        } else {
            Logger.of(this).debug("hasSameConfSettings POWER IS NOT COMPARED");
        }

        // This runs before the type check, so two LOWHEAT confs count as equal even when their
        // types, fans or temperatures differ; case is ignored.
        if (ConfUtils.isNotEmpty(mode) && ConfUtils.isNotEmpty(newConf.mode)) {

            // low heat on both sides counts as the same settings
            if (mode.equalsIgnoreCase(Conf.MODE_LOW_HEAT) && newConf.mode.equalsIgnoreCase(Conf.MODE_LOW_HEAT)) {
                return true;
            }
        }

        // With onlyIfGroup the types may differ, but fan, mode and target temperature are still
        // compared. newConf must not be null.
        if (!onlyIfGroup && (type != newConf.type)) {
            return false;
        }
        else if (!ConfUtils.stringsEqual(fanSpeed, newConf.fanSpeed)) {
            return false;
        }
        else if (!ConfUtils.stringsEqual(mode, newConf.mode)) {
            return false;
        }
        else if (!TemperatureFormatter.tempsEqual(targetTemp, newConf.targetTemp)) {
            return false;
        }
        // Swing and humidity are compared last, and only when the caller does not skip them.
        if (!skipHumidityAndSwingChecks) {
            if (!ConfUtils.stringsEqual(airSwing, newConf.airSwing)) {
                return false;
            } else if (!ConfUtils.stringsEqual(humidity, newConf.humidity)) {
                return false;
            }
        }

        Logger.of(this).debug("hasSameConfSettings true");
        return true;
    }

    /**
     * Null and ON both count as not off, and the match is case-sensitive.
     */
    public boolean isOff() {

        return POWER_OFF.equals(power);
    }

    public void setAirSwing(String airSwing) {

        this.airSwing = airSwing;
    }

    public void setControllerId(long controllerId) {

        this.controllerId = controllerId;
    }

    public void setDate(Date datetime) {

        this.datetime = datetime;
    }

    public void setFanSpeed(String fanSpeed) {

        this.fanSpeed = fanSpeed;
    }

    public void setGroupId(long groupId) {

        this.groupId = groupId;
    }

    public void setHumidity(String humidity) {

        this.humidity = humidity;
    }

    public void setMode(String mode) {

        this.mode = mode;
    }

    public void setPower(String power) {

        this.power = power;
    }

    public void setRoomTemp(String roomTemp) {

        this.roomTemp = roomTemp;
    }

    public void setTargetTemp(String targetTemp) {

        this.targetTemp = targetTemp;
    }

    public void setType(int type) {

        this.type = type;
    }

    @Override
    public String toString() {

        // Any type other than group status or favorite falls back to the controller wording.
        String loggit = ", for controller: " + getControllerId();

        if (getType() == Conf.TYPE_GROUP_STATUS) {

            loggit = ", for group: " + getGroupId();
        } else if (getType() == Conf.TYPE_FAVORITE) {

            loggit = ", is a favorite conf";
        }

        // getDate() must be non-null here, or toString throws.
        return this.getClass().getSimpleName() + " with id: " + getId() + ", type: " + getType() + loggit + ", date: " + getDate().toLocaleString()
                + ", power: " + getPower() + ", mode: " + getMode() + ", fan speed: " + getFanSpeed() + ", target temp: " + getTargetTemp()
                + ", room temp: " + getRoomTemp() + ", airswing: " + getAirSwing();
    }
}
