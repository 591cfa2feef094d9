package eu.jaltador.entity;

import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.enums.CommandableType;
import eu.jaltador.common.enums.ScheduleRuleType;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Data access object class. Used for schedule table representation.
 */
public class ScheduleDAO extends DataObject {

    private long commandableId;             // controller ID
    private String scheduleId;              // schedule ID
    /**
     * Start and next times are plain strings passed through unchanged in both directions. No
     * parsing or format check happens here.
     */
    private String scheduleStartTime;              // schedule date
    private String scheduleNextTime;              // schedule date
    private ScheduleRuleType scheduleRuleType;              // schedule type
    private CommandableType commandableType;                // commandableType
    /**
     * Not set by the constructor, so it stays 0 until setScheduleStateId is called. Neither
     * converter nor toString carries it.
     */
    private long scheduleStateId;           // the state of the schedule

    /**
     * Constructor (with id).
     *
     * @param scheduleId_   Schedule ID
     * @param scheduleStartTime_ Schedule Start
     * @param scheduleNextTime_   Schedule Next
     * @param controllerId_ Commandable ID
     * @param id_           ID
     */
    public ScheduleDAO(long id_, long controllerId_, String scheduleId_, String scheduleStartTime_, String scheduleNextTime_, ScheduleRuleType scheduleType_, CommandableType commandableType_) {
        super();

        this.id = id_;
        this.commandableId = controllerId_;
        this.scheduleId = scheduleId_;
        this.scheduleStartTime = scheduleStartTime_;
        this.scheduleNextTime = scheduleNextTime_;
        this.scheduleRuleType = scheduleType_;
        this.commandableType = commandableType_;
    }

    /**
     * Returns controller ID.
     *
     * @return Controller ID.
     */
    public long getCommandableId() {
        return commandableId;
    }

    /**
     * Sets controller ID.
     */
    public void setCommandableId(long commandableId) {
        this.commandableId = commandableId;
    }

    /**
     * Returns schedule ID.
     *
     * @return Schedule ID.
     */
    public String getScheduleId() {
        return scheduleId;
    }

    /**
     * Sets schedule ID.
     */
    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setScheduleStartTime(String scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }

    public String getScheduleNextTime() {
        return scheduleNextTime;
    }

    public void setScheduleNextTime(String scheduleNextTime) {
        this.scheduleNextTime = scheduleNextTime;
    }

    public ScheduleRuleType getScheduleRuleType() {
        return scheduleRuleType;
    }

    public void setScheduleRuleType(ScheduleRuleType scheduleRuleType) {
        this.scheduleRuleType = scheduleRuleType;
    }

    public CommandableType getCommandableType() {
        return commandableType;
    }

    public void setCommandableType(CommandableType commandableType) {
        this.commandableType = commandableType;
    }

    /**
     * Returns state table ID.
     *
     * @return State ID.
     */
    public long getScheduleStateId() {
        return scheduleStateId;
    }

    /**
     * Set state table ID.
     */
    public void setScheduleStateId(long scheduleStateId) {
        this.scheduleStateId = scheduleStateId;
    }

    /**
     * Class converter.
     *
     * @param schedule Schedule to convert.
     * @return Converted DAO class.
     */
    public static ScheduleDAO scheduleToScheduleDAO(ScheduleEntity schedule) {
        // The rule type text is upper-cased with Locale.ENGLISH before valueOf. Any letter case of
        // a constant name is therefore accepted, and the device locale cannot change the match. A
        // null rule type throws NullPointerException, and unknown text throws
        // IllegalArgumentException. The entity's device type becomes the commandable type.
        return new ScheduleDAO(schedule.getId(), schedule.getCommandableId(),
                schedule.getScheduleId(),   schedule.getScheduleStartTime(), schedule.getScheduleNextTime(), ScheduleRuleType.valueOf(schedule.getScheduleRuleType().toUpperCase(Locale.ENGLISH)), schedule.getDeviceType());
    }

    /**
     * Class converter.
     *
     * @param schedule ScheduleDAO to convert.
     * @return Converted schedule class.
     */
    public static ScheduleEntity scheduleDAOtoSchedule(ScheduleDAO schedule) {
        // The rule type is written back as the lower-case constant name, the reverse of the
        // upper-casing above. A null rule type throws NullPointerException here.
        return new ScheduleEntity( schedule.getId(), schedule.getCommandableId(),
                schedule.getScheduleId(),   schedule.getScheduleStartTime(), schedule.getScheduleNextTime(), schedule.getScheduleRuleType().name().toLowerCase(), schedule.getCommandableType());
    }

    public static ArrayList<ScheduleEntity> scheduleDaoListToScheduleList(ArrayList<ScheduleDAO> daoList) {
        ArrayList<ScheduleEntity> list = new ArrayList<>();

        // Elements are converted in list order. A null list or a null element throws
        // NullPointerException.
        for (ScheduleDAO dao : daoList) {
            list.add(scheduleDAOtoSchedule(dao));
        }
        return list;
    }

    @Override
    public String toString() {
        // id and scheduleStateId are left out of this text.
        return "ScheduleDAO{" +
                "commandableId=" + commandableId +
                ", scheduleId=" + scheduleId +
                ", scheduleStartTime=" + scheduleStartTime +
                ", scheduleNextTime=" + scheduleNextTime +
                ", scheduleRuleType=" + scheduleRuleType +
                ", commandableType=" + commandableType +
                '}';
    }
}
