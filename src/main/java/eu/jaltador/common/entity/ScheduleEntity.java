/*
 * Holds one scheduled command together with its target (a commandable id and a device type), a
 * rule type string, start and next-occurrence times in server format, a command mode and an
 * activation flag. The local-time accessors convert through DateUtils in both directions, and the
 * local-time setters leave the field unchanged when formatting gives an empty result. isInFuture
 * decides from the rule type first, then from the next time, then from the start time. equals
 * compares target, schedule id, times, rule type, device type and command, but ignores
 * description, command mode, activation and id.
 */
package eu.jaltador.common.entity;

import android.text.TextUtils;
import android.text.format.Time;

import eu.jaltador.common.entity.wifi.WifiCommand;
import eu.jaltador.common.enums.CommandableType;
import eu.jaltador.common.util.DateUtils;

import timber.log.Timber;

/**
 * An entity for representing scheduled commands
 *
 */
public class ScheduleEntity extends DataObject {

    private static final long serialVersionUID = -5980428757790632401L;

    /**
     * Rule type values in lower case; isRepeatSchedule compares the stored type to the enum name
     * ONCE ignoring case, so "once" is recognised.
     */
    public static final String TYPE_ONCE = "once";
    public static final String TYPE_DAILY = "daily";
    public static final String TYPE_WEEKLY = "weekly";
    public static final String TYPE_MONTHLY = "monthly";
    public static final String TYPE_YEARLY = "yearly";
    /**
     * Value stored as the next time when there is no further occurrence; getScheduleNextTimeLocal
     * maps it to null.
     */
    public static final String SCHEDULE_NEXT_TIME_NONE = "none";

    public static final int DEVICE_TYPE_CONTROLLER = 1;
    public static final int DEVICE_TYPE_SMART_SOCKET = 2;

    // max number of schedules on CU
    public static int MAX_CU_SCHEDULES_SIZE = 16;

    /**
     * Stays -1 until a constructor or setter assigns a target.
     */
    private long CommandableId = -1;
    private String ScheduleId;
    private String ScheduleStartTime;// timepoint on normalized schedule period
    private String ScheduleNextTime;// next real schedule occur
    private String ScheduleRuleType;
    private WifiCommand ScheduleCommand;
    /**
     * Defaults to empty; the copy constructor is the only place that carries it over.
     */
    private String ScheduleDescription = "";
    private CommandableType deviceType;
    private String CommandMode;
    /**
     * Defaults to true. Only the constructors taking an activated flag and the copy constructor
     * change it, since it has no setter.
     */
    private boolean activated = true;

    /**
     * Leaves every schedule field at its default and marks the id as -1.
     */
    public ScheduleEntity() {
        setId(-1);
    }

    public ScheduleEntity(long id, long commandableId, String scheduleId, String scheduleStartTime, String scheduleNextTime, String scheduleRuleType,
                          CommandableType deviceType) {
        this.id = id;
        this.CommandableId = commandableId;
        this.ScheduleId = scheduleId;
        this.ScheduleStartTime = scheduleStartTime;
        this.ScheduleNextTime = scheduleNextTime;
        this.ScheduleRuleType = scheduleRuleType;
        this.deviceType = deviceType;
    }

    /**
     * Copies every field, but the WifiCommand reference is shared rather than cloned, so changing
     * the command through one entity affects the other.
     */
    public ScheduleEntity(ScheduleEntity entity) {
        this.id = entity.getId();
        this.CommandableId = entity.getCommandableId();
        this.ScheduleId = entity.getScheduleId();
        this.ScheduleStartTime = entity.getScheduleStartTime();
        this.ScheduleNextTime = entity.getScheduleNextTime();
        this.ScheduleRuleType = entity.getScheduleRuleType();
        this.ScheduleCommand = entity.getScheduleCommand();
        this.deviceType = entity.getDeviceType();
        this.ScheduleDescription = entity.ScheduleDescription;
        this.CommandMode = entity.CommandMode;
        this.activated = entity.isActivated();
    }

    /**
     * Leaves description, command mode and activation at their defaults.
     */
    public ScheduleEntity(long commandableId, String scheduleId, String scheduleStartTime, String scheduleNextTime, String scheduleRuleType,
                          WifiCommand command, CommandableType deviceType) {
        super();
        this.CommandableId = commandableId;
        this.ScheduleId = scheduleId;
        this.ScheduleStartTime = scheduleStartTime;
        this.ScheduleNextTime = scheduleNextTime;
        this.ScheduleRuleType = scheduleRuleType;
        this.ScheduleCommand = command;
        this.deviceType = deviceType;
    }

    public ScheduleEntity(long commandableId, String scheduleId, String scheduleStartTime, String scheduleNextTime, String scheduleRuleType,
                          WifiCommand command, CommandableType deviceType, boolean activated) {
        this(commandableId, scheduleId, scheduleStartTime, scheduleNextTime, scheduleRuleType, command, deviceType);
        this.activated = activated;
    }

    /**
     * Passes a null device type. The cast selects the overload taking CommandableType, so this
     * constructor does not call itself.
     */
    public ScheduleEntity(long commandableId, String scheduleId, String scheduleStartTime, String scheduleNextTime, String scheduleRuleType,
                          WifiCommand command, String commandMode, boolean activated) {
        this(commandableId, scheduleId, scheduleStartTime, scheduleNextTime, scheduleRuleType, command, (CommandableType) null);
        this.CommandMode = commandMode;
        this.activated = activated;
    }

    public boolean isActivated() {
        return activated;
    }

    public String getScheduleId() {
        return ScheduleId;
    }

    public void setScheduleId(String scheduleId) {
        ScheduleId = scheduleId;
    }

    public String getScheduleStartTime() {
        return ScheduleStartTime;
    }

    /**
     * Converts the stored server-format start time to a local Time through DateUtils.
     */
    public Time getScheduleStartTimeLocal() {
        return DateUtils.parseServerTimeToLocal(ScheduleStartTime);
    }

    public void setScheduleStartTime(String scheduleStartTime) {
        ScheduleStartTime = scheduleStartTime;
    }

    /**
     * If DateUtils returns null or empty for the local time, the previous start time is kept
     * rather than cleared.
     */
    public void setScheduleStartTimeFromLocalTime(Time localTime) {
        String serverTime = DateUtils.formatServerTimeFromLocal(localTime);
        if (TextUtils.isEmpty(serverTime)) {
            return;
        }
        ScheduleStartTime = serverTime;
    }

    public String getScheduleNextTime() {
        return ScheduleNextTime;
    }

    public Time getScheduleNextTimeLocal() {
        // The "none" marker returns null before any parsing, and isInFuture then falls back to the
        // start time.
        if (TextUtils.equals(getScheduleNextTime(), SCHEDULE_NEXT_TIME_NONE)) {
            return null;
        }
        return DateUtils.parseServerTimeToLocal(getScheduleNextTime());
    }

    public void setScheduleNextTime(String scheduleNextTime) {
        ScheduleNextTime = scheduleNextTime;
    }

    /**
     * Same guard as the start-time setter: an empty formatted value leaves the next time
     * unchanged.
     */
    public void setScheduleNextTimeFromLocalTime(Time localTime) {
        String serverTime = DateUtils.formatServerTimeFromLocal(localTime);
        if (TextUtils.isEmpty(serverTime)) {
            return;
        }
        ScheduleNextTime = serverTime;
    }

    public String getScheduleRuleType() {
        return ScheduleRuleType;
    }

    public void setScheduleRuleType(String scheduleRuleType) {
        ScheduleRuleType = scheduleRuleType;
    }

    public WifiCommand getScheduleCommand() {
        return ScheduleCommand;
    }

    public void setScheduleCommand(WifiCommand scheduleCommand) {
        ScheduleCommand = scheduleCommand;
    }

    public long getCommandableId() {
        return CommandableId;
    }

    public void setCommandableId(long commandableId) {
        CommandableId = commandableId;
    }

    public CommandableType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(CommandableType deviceType) {
        this.deviceType = deviceType;
    }


    @Override
    public String toString() {
        return getClass().getSimpleName() + " with schedule id:" + getScheduleId() + " start time:" + getScheduleStartTime() + ", next time: "
                + getScheduleNextTime() + ", rule type:" + getScheduleRuleType() + " command:" + getScheduleCommand() + " device type:"
                + getDeviceType() + " commandableId:" + getCommandableId() + " id:" + getId();
    }

    /**
     * Any rule type other than "once", ignoring case, counts as repeating, and so does a null rule
     * type, because equalsIgnoreCase(null) is false.
     */
    public boolean isRepeatSchedule() {
        // the field ScheduleRuleType hides the enum of the same name
        return !eu.jaltador.common.enums.ScheduleRuleType.ONCE.name().equalsIgnoreCase(ScheduleRuleType);
    }

    //This method returns is schedule in future or not. We have to define few points
    // - is it recurrence,
    // - has nextTime,
    // - has startTime
    public boolean isInFuture() {
        // ALL recurrence events should be in future
        if (this.isRepeatSchedule()) {
            Timber.d("isInFuture: yes, is reoccurring");
            return true;
        }

        // check next time
        Time nextTime = getScheduleNextTimeLocal();
        // One-off schedule: a parsed next time decides the answer, and the start time is not
        // consulted.
        if (nextTime != null) {
            Timber.d("isInFuture: determining from next time: %s", nextTime);
            return DateUtils.isInFuture(nextTime);
        }

        // no next time, fall back to start time
        Time startTime = getScheduleStartTimeLocal();
        if (startTime != null) {
            Timber.d("isInFuture: determining from start time: %s", startTime);
            return DateUtils.isInFuture(startTime);
        }

        // Neither time could be read, so the schedule is not treated as in the future.
        return false;
    }

    public String getCommandMode() {
        // A null mode reads as "parameters" while the field itself stays null, so the copy
        // constructor copies the raw null.
        return CommandMode == null ? "parameters" : CommandMode;
    }

    public void setCommandMode(String commandMode) {
        CommandMode = commandMode;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ScheduleEntity) {
            ScheduleEntity other = (ScheduleEntity) o;

            return (getCommandableId() == other.getCommandableId())
                    && (TextUtils.equals(ScheduleId, other.getScheduleId())
                    && (TextUtils.equals(ScheduleNextTime, other.getScheduleNextTime()))
                    && (ScheduleRuleType.equals(other.getScheduleRuleType()))
                    && (TextUtils.equals(ScheduleStartTime, other.getScheduleStartTime()))
                    && deviceType == other.getDeviceType())
                    && ((getScheduleCommand() == null && other.getScheduleCommand() == null)
                    || (getScheduleCommand() != null && other.getScheduleCommand() != null && getScheduleCommand().equals(other.getScheduleCommand())));

        } else {
            return super.equals(o);
        }

    }
}
