/*
 * Holds one scheduled command for a controller or smart socket. Its times are stored as strings
 * and converted to and from Android Time through ConfUtils. The rule type decides whether the
 * schedule repeats. isInFuture checks isRepeatSchedule first, then the parsed next time, then the
 * parsed start time. The FromLocalTime setters and the Local getters are the two sides of that
 * string conversion. equals compares field by field but ignores the id, so two copies of the same
 * schedule match whatever ids they were stored under.
 */
package eu.jaltador.android.data;

import lib.logging.api.LoggerProvider;

import android.text.TextUtils;
import android.text.format.Time;

import eu.jaltador.android.util.ConfUtils;

public class Schedule extends DataObject {



    private static final long serialVersionUID = -5980428757790632401L;

    public static int MAX_CU_SCHEDULES_SIZE = 16;

    public final static int DEVICE_TYPE_CONTROLLER = 1;
    public final static int DEVICE_TYPE_SMART_SOCKET = 2;

    public final static String TYPE_ONCE = "once";
    public final static String TYPE_DAILY = "daily";
    public final static String TYPE_WEEKLY = "weekly";
    public final static String TYPE_MONTHLY = "monthly";
    public final static String TYPE_YEARLY = "yearly";

    /**
     * Stored in ScheduleNextTime when there is no next run; getScheduleNextTimeLocal returns null
     * for it instead of handing it to the parser.
     */
    public final static String SCHEDULE_NEXT_TIME_NONE = "none";

    private String ScheduleRuleType;
    private String ScheduleStartTime;
    private String ScheduleNextTime;
    private String ScheduleId;
    private WifiCommand ScheduleCommand;
    private String ScheduleDescription = "";

    private int deviceType;

    /**
     * Stays -1 unless set by the seven-argument constructor, the copy constructor or
     * setCommandableId.
     */
    private long CommandableId = -1;

    public Schedule() {
        super();
        // The default constructor marks the schedule with id -1, while the seven-argument
        // constructor leaves the id as DataObject sets it.
        setId(-1);
    }

    public Schedule(long CommandableId, String ScheduleId, String ScheduleStartTime, String ScheduleNextTime, String ScheduleType, WifiCommand ScheduleCommand, int deviceType) {
        this.CommandableId = CommandableId;
        this.ScheduleId = ScheduleId;
        this.ScheduleStartTime = ScheduleStartTime;
        this.ScheduleNextTime = ScheduleNextTime;
        this.ScheduleRuleType = ScheduleType;
        this.ScheduleCommand = ScheduleCommand;
        this.deviceType = deviceType;
    }

    /**
     * Copies the id field directly along with the schedule fields; the WifiCommand reference is
     * shared with the source rather than cloned, so changes to that command show in both objects.
     */
    public Schedule(Schedule other){
        super();
        this.id = other.getId();

        this.CommandableId = other.getCommandableId();
        this.ScheduleId = other.getScheduleId();
        this.ScheduleStartTime = other.getScheduleStartTime();
        this.ScheduleNextTime = other.getScheduleNextTime();
        this.ScheduleRuleType = other.getScheduleRuleType();
        this.ScheduleCommand = other.getScheduleCommand();
        this.deviceType = other.getDeviceType();
    }


    public long getCommandableId() {
        return CommandableId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public WifiCommand getScheduleCommand() {
        return ScheduleCommand;
    }

    public String getScheduleId() {
        return ScheduleId;
    }

    public String getScheduleNextTime() {
        return ScheduleNextTime;
    }

    public Time getScheduleNextTimeLocal() {
        // TextUtils.equals treats two nulls as equal, but a null next time does not equal "none",
        // so null still goes on to ConfUtils.parseTime.
        if(TextUtils.equals(getScheduleNextTime(), SCHEDULE_NEXT_TIME_NONE)) return null;
        return ConfUtils.parseTime(getScheduleNextTime());
    }

    public String getScheduleRuleType() {
        return ScheduleRuleType;
    }

    public String getScheduleStartTime() {
        return ScheduleStartTime;
    }

    public Time getScheduleStartTimeLocal() {
        return ConfUtils.parseTime(ScheduleStartTime);
    }

    /**
     * Repeating schedules count as future without looking at any time. A one-off is judged by its
     * next time, or by its start time when there is no next time. It yields false when neither
     * time gives a value. Example: type "once", next time "none" and a start time later than now
     * give true via the start-time branch.
     */
    public boolean isInFuture() {
        boolean res = false;
        if(isRepeatSchedule()) {
            LoggerProvider.forClass(Schedule.class).debug("isInFuture: yes, is reoccurring");
            res = true;
        }else {
            Time ste = getScheduleNextTimeLocal();
            if (ste != null) {
                LoggerProvider.forClass(Schedule.class).debug("isInFuture: determining from next time: " + ste);
                res = ConfUtils.isInFuture(ste);
            } else {
                // Reached when the next time is "none" or parses to null, so the start time is the
                // only remaining reference.
                ste = getScheduleStartTimeLocal();
                if (ste != null) {
                    LoggerProvider.forClass(Schedule.class).debug("isInFuture: determining from start time: " + ste);
                    res = ConfUtils.isInFuture(ste);
                }
            }

        }
        return res;
    }

    /**
     * Null or empty type gives false, "once" gives false, and "daily" or any other non-empty
     * string gives true.
     */
    public boolean isRepeatSchedule() {
        return !TextUtils.isEmpty(getScheduleRuleType()) && !TextUtils.equals(getScheduleRuleType(), Schedule.TYPE_ONCE);
    }

    public void setCommandableId(long CommandableId) {
        this.CommandableId = CommandableId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setScheduleCommand(WifiCommand ScheduleCommand) {
        this.ScheduleCommand = ScheduleCommand;
    }

    public void setScheduleId(String ScheduleId) {
        this.ScheduleId = ScheduleId;
    }

    public void setScheduleNextTime(String ScheduleNextTime) {
        this.ScheduleNextTime = ScheduleNextTime;
    }

    public void setScheduleNextTimeFromLocalTime(Time t) {
        String regtime = ConfUtils.formatTime(t);
        // An empty formatted result leaves the previous next time in place rather than clearing
        // it.
        if(!TextUtils.isEmpty(regtime)) {
            this.ScheduleNextTime = regtime;
        }
    }

    public void setScheduleRuleType(String ScheduleRuleType) {
        this.ScheduleRuleType = ScheduleRuleType;
    }

    public void setScheduleStartTime(String ScheduleStartTime) {
        this.ScheduleStartTime = ScheduleStartTime;
    }

    public void setScheduleStartTimeFromLocalTime(Time t) {
        String regtime = ConfUtils.formatTime(t);
        // Same guard as for the next time: an empty formatted value keeps the old start time.
        if(!TextUtils.isEmpty(regtime)) {
            this.ScheduleStartTime = regtime;
        }
    }

    @Override
    public boolean equals(Object that) {
        boolean result;
        // Only Schedule instances get the field comparison; the description field is also left out
        // of it.
        if (that instanceof Schedule) {
            //compare fields except for id
            Schedule thatSchedule = (Schedule) that;
            // Strings are compared with TextUtils.equals, so null matches null. The command counts
            // as equal when both are null or both equals each other; one null and one set gives
            // false.
            result =  this.getCommandableId() == thatSchedule.getCommandableId()
                    && TextUtils.equals(this.ScheduleId, thatSchedule.getScheduleId())
                    && TextUtils.equals(this.ScheduleNextTime, thatSchedule.getScheduleNextTime())
                    && TextUtils.equals(this.ScheduleRuleType, thatSchedule.getScheduleRuleType())
                    && TextUtils.equals(this.ScheduleStartTime, thatSchedule.getScheduleStartTime())
                    && this.deviceType == thatSchedule.getDeviceType()
                    && ((this.getScheduleCommand() == null && thatSchedule.getScheduleCommand() == null)
                            || (this.getScheduleCommand() != null && thatSchedule.getScheduleCommand() != null
                                && this.getScheduleCommand().equals(thatSchedule.getScheduleCommand())));
        } else {
            // Any non-Schedule argument, including null, falls back to DataObject's equality.
            result = super.equals(that);
        }
        return result;
    }




    @Override
    public String toString() {
        return getClass().getSimpleName()
                + " with schedule id:" + getScheduleId() + " start time:" + getScheduleStartTime()
                + ", next time: " + getScheduleNextTime() +  ", rule type:" + getScheduleRuleType()
                + " command:" + getScheduleCommand() + " device type:" + getDeviceType()
                + " commandableId:" + getCommandableId()+ " id:" + getId();
    }
}
