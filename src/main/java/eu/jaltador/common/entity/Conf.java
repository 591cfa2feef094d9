/*
 * Serializable snapshot of an air conditioner setting: power, mode, fan speed, target and room
 * temperature, humidity, swing and an optional preset, owned by a controller or a group and tagged
 * with a TYPE_* kind. The shorter constructors funnel into the eleven-argument form. That form and
 * the fourteen-argument form clear power for favorites, so a favorite built here reads as off
 * through isOff. hasSameConfSettings compares two snapshots in stages: power first, then a low
 * heat shortcut, then type, fan, mode and target temperature, and swing and humidity only when the
 * caller says it is neither group nor favorite. String values are stored as given, without
 * validation.
 */
package eu.jaltador.common.entity;

import android.text.TextUtils;

import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.common.util.CommonUtils;
import eu.jaltador.common.util.ConverterUtils;

import java.util.Date;

import timber.log.Timber;

public class Conf extends DataObject {

	private static final long serialVersionUID = -2435656865103780703L;
	/**
	 * Kinds stored in type; toString uses TYPE_GROUP_STATUS and TYPE_FAVORITE to pick the owner
	 * text, and the constructors use TYPE_FAVORITE to drop power.
	 */
	public static final int TYPE_FAVORITE = 0;
	public static final int TYPE_CONTROLLER_STATUS_REPORTED = 100;
	public static final int TYPE_CONTROLLER_STATUS_SENT = 101;
	public static final int TYPE_GROUP_STATUS = 104;

	/**
	 * Null marks a missing power, which isOff counts as off.
	 */
	public static final String POWER_NONE = null;
	public static final String POWER_OFF = "OFF";
	public static final String POWER_ON = "ON";

	public static final String MODE_AUTO = "AUTO";
	public static final String MODE_COOL = "COOL";
	public static final String MODE_DRY = "DRY";
	public static final String MODE_FAN_ONLY = "FAN";
	public static final String MODE_HEAT = "HEAT";
	public static final String MODE_LOW_HEAT = "LOWHEAT";

	public static final String FAN_AUTO = "AUTO";
	public static final String FAN_MAX = "MAX";
	public static final String FAN_MIN = "MIN";
	public static final String FAN_NORM = "NORM";

	public static final String SWING_OFF = "OFF";
	public static final String SWING_ON = "ON";

	public static final String ROOM_TEMP_NONE = null;
	public static final String HUMIDITY_NONE = null;

	/**
	 * Correction limits in degrees: 18 Fahrenheit degrees span the same interval as 10 Celsius
	 * degrees (10 × 9 / 5 = 18).
	 */
	public static final int MAX_CORRECTION_VALUE_CELCIUS = 10;
	public static final int MAX_CORRECTION_VALUE_FAHRENHEIT = 18;
	public static final int MIN_CORRECTION_VALUE_CELCIUS = -10;
	public static final int MIN_CORRECTION_VALUE_FAHRENHEIT = -18;

	public static final String DEFAULT_AIR_SWING = "OFF";
	public static final String DEFAULT_FAN = "AUTO";
	public static final String DEFAULT_MODE = "AUTO";
	public static final String DEFAULT_POWER = "ON";

    public static final String DEFAULT_TARGET_TEMP = "25";
    /**
     * Parsed once at class load, giving 25.
     */
    public static final int DEFAULT_TARGET_TEMP_INT = Integer.parseInt(DEFAULT_TARGET_TEMP);

    /**
     * 60 × 1000 × 3 = 180000.
     */
    public static final long CONF_UPDATE_TIME_FREQUENCY = 60 * 1000 * 3; // three minuts in milliseconds

	/**
	 * The shorter constructors fill these with -1 when no controller or group is given.
	 */
	private long controllerId;
    private long groupId;

	private int type;
	private Date datetime;
	private String power;
	private String mode;
	private String fanSpeed;
	private String targetTemp;
	private String roomTemp;
	private String humidity;

    private String presetUuid;
    private String presetDescription;
	private String airSwing;

	/**
	 * Both are null; the first constructor uses DEFAULT_ROOM_TEMP, so such confs start without a
	 * room reading.
	 */
	public static final String DEFAULT_HUMIDITY = HUMIDITY_NONE;
	public static final String DEFAULT_ROOM_TEMP = ROOM_TEMP_NONE;

	/**
	 * Ownerless form: controllerId and groupId become -1 and room temperature null.
	 */
	public Conf(int type, Date date, String power, String mode, String fanSpeed, String targetTemp, String airSwing, String humidity) {
		this(-1, -1, type, date, power, mode, fanSpeed, targetTemp, DEFAULT_ROOM_TEMP, airSwing, humidity);
	}

	/**
	 * Controller-owned form: groupId becomes -1.
	 */
	public Conf(long controllerId, int type, Date date, String power, String mode, String fanSpeed, String targetTemp, String roomTemp, String airSwing, String humidity) {
		this(controllerId, -1, type, date, power, mode, fanSpeed, targetTemp, roomTemp, airSwing, humidity);
	}

    /**
     * Creates new configuration as a copy of another configuration
     * @param source configuration
     * @return new configuration which is a copy of the :source: configuration
     */
    public static Conf fromConf(final Conf source) {
        // Goes through the eleven-argument constructor, so id, presetUuid and presetDescription
        // are not carried over, a favorite source yields null power, and the copy holds the same
        // Date instance as the source.
        return new Conf(
                source.getControllerId(),
                source.getGroupId(),
                source.getType(),
                source.getDate(),
                source.getPower(),
                source.getMode(),
                source.getFanSpeed(),
                source.getTargetTemp(),
                source.getRoomTemp(),
                source.getAirSwing(),
                source.getHumidity()
                );

    }

	public Conf(long controllerId, long groupId, int type, Date date, String power, String mode, String fanSpeed, String targetTemp, String roomTemp, String airSwing, String humidity) {
		super();
		this.controllerId = controllerId;
		this.groupId = groupId;
		this.type = type;

		this.datetime = date;
        this.airSwing = airSwing;
        this.humidity = humidity;

		// Favorites never keep a power value, whatever is passed; isOff then returns true for
		// them.
		if (type == TYPE_FAVORITE) {
			this.power = null;
		}
		else {
			this.power = power;
		}
		this.mode = mode;
		this.targetTemp = targetTemp;
		this.fanSpeed = fanSpeed;
        this.roomTemp = roomTemp;
	}

	/**
	 * The only constructor that also sets id and the preset fields.
	 */
	public Conf(long id, long controllerId, long groupId, int type, Date date, String power, String mode, String fanSpeed, String targetTemp, String roomTemp, String airSwing, String humidity, String presetUuid, String presetDescription) {
		super();
		this.id = id;
		this.controllerId = controllerId;
		this.groupId = groupId;
		this.type = type;

		this.datetime = date;
        this.airSwing = airSwing;
        this.humidity = humidity;

		if (type == TYPE_FAVORITE) {
			this.power = null;
		}
		else {
			this.power = power;
		}
		this.mode = mode;
		this.targetTemp = targetTemp;
		this.fanSpeed = fanSpeed;
        this.roomTemp = roomTemp;
        this.presetUuid = presetUuid;
        this.presetDescription = presetDescription;
	}

	public long getControllerId() {
		return controllerId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setControllerId(long controllerId) {
		this.controllerId = controllerId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getDate() {
		return datetime;
	}

	public void setDate(Date date) {
		this.datetime = date;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

    public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getFanSpeed() {
		return fanSpeed;
	}

	public void setFanSpeed(String fanSpeed) {
		this.fanSpeed = fanSpeed;
	}

	public String getTargetTemp() {
		return targetTemp;
	}

	public void setTargetTemp(String targetTemp) {
		this.targetTemp = targetTemp;
	}

    public String getRoomTemp() {
		return roomTemp;
	}

    public void setRoomTemp(String temp) {
		this.roomTemp = temp;
	}

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getAirSwing() {
        return airSwing;
    }

	public void setAirSwing(String airSwing) {
		this.airSwing = airSwing;
	}

    @Override
	public String toString() {

        // Owner text defaults to the controller id and is replaced only for group status and
        // favorite types.
        String owner = ", for controller: " + getControllerId();
        if(getType() == TYPE_GROUP_STATUS) {
            owner = ", for group: " + getGroupId();
        } else if(getType()== Conf.TYPE_FAVORITE) {
            owner = ", is a favorite conf";
        }


		return "" + this.getClass().getSimpleName() + " with id: " + getId() + ", type: " + getType() + owner + ", date: " + getDate().toLocaleString() + ", power: " + getPower() + ", mode: "
				+ getMode() + ", fan speed: " + getFanSpeed() + ", target temp: " + getTargetTemp() + ", room temp: " + getRoomTemp() + ", airswing: " + getAirSwing();
	}

    public boolean hasSameConfSettings(final Conf theOther, boolean isGroupOrFavorite){
        return hasSameConfSettings(theOther, isGroupOrFavorite, false);
    }

    /**
     * ignoreType true skips the type match; the public overload passes false. Example: powers ON
     * and OFF give false at once, while both OFF give true without looking at mode, fan or
     * temperature.
     */
    private boolean hasSameConfSettings(final Conf theOther, boolean isGroupOrFavorite, boolean ignoreType){
        boolean hasSameSettings = false;
        // Power is compared only when both sides have one; otherwise the comparison goes on to
        // mode and the rest, so a favorite with null power can still match.
        if (!TextUtils.isEmpty(this.getPower()) && !TextUtils.isEmpty(theOther.getPower())) {
            if (!CommonUtils.equalsIC(this.getPower(), theOther.getPower())) return false;
            if (CommonUtils.equalsIC(this.getPower(), "OFF")) return true;
        } else {
            Timber.d("hasSameConfSettings POWER IS NOT COMPARED");
        }
        if (CommonCommandableUtils.isInLowHeatMode(this.getMode())
                && CommonCommandableUtils.isInLowHeatMode(theOther.getMode())) {
            // both count as low heat: equal when the modes match or either one is explicitly LOWHEAT
            if (this.getMode().equalsIgnoreCase(theOther.getMode())
                    || this.getMode().equalsIgnoreCase(MODE_LOW_HEAT)
                    || theOther.getMode().equalsIgnoreCase(MODE_LOW_HEAT)) {
                return true;
            }
        }
        // Target temperatures go through ConverterUtils.equals instead of plain string equality.
        hasSameSettings = (ignoreType || this.type == theOther.type)&&
                CommonUtils.equalsIC(this.getFanSpeed(), theOther.getFanSpeed()) &&
                CommonUtils.equalsIC(this.getMode(), theOther.getMode()) &&
                ConverterUtils.equals(this.getTargetTemp(), theOther.getTargetTemp());
        // Swing and humidity are left out of group and favorite comparisons.
        if (!isGroupOrFavorite) {
            hasSameSettings = hasSameSettings &&
                    CommonUtils.equalsIC(this.getAirSwing(), theOther.getAirSwing()) &&
                    CommonUtils.equalsIC(this.getHumidity(), theOther.getHumidity());
        }
        if (hasSameSettings) {
            Timber.d("hasSameConfSettings true");
        }
        return hasSameSettings;
    }

	public boolean isOff() {
        // Case-insensitive, so "off" or "Off" also count; null power counts as off too.
        return this.power == null || POWER_OFF.equalsIgnoreCase(this.power);
	}

    public boolean hasRoomTemp() {
        // True for any non-empty string; no numeric check is made.
        return !TextUtils.isEmpty(this.roomTemp) && !TextUtils.equals(this.roomTemp, ROOM_TEMP_NONE);
    }

    public boolean hasHumidity() {
        return !TextUtils.isEmpty(this.humidity) && !TextUtils.equals(this.humidity, HUMIDITY_NONE);
    }

    public boolean isPreset() {
        // A preset is recognized by a non-empty uuid alone; the description is not consulted.
        return this.presetUuid != null && !this.presetUuid.isEmpty();
    }

    public String getPresetUuid() {
        return presetUuid;
    }

    public String getPresetDescription() {
        return presetDescription;
    }

    public void setPresetDescription(String presetDescription) {
        this.presetDescription = presetDescription;
    }

    public void setPresetUuid(String presetUuid) {
        this.presetUuid = presetUuid;
    }
}
