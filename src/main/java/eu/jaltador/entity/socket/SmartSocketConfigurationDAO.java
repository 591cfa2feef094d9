/*
 * Stores the three alarm switches of one smart socket (under-voltage, over-voltage and
 * over-current) as integer flags, 1 for on and 0 for off, tied to the socket by smartSocketId.
 * socketToConfigurationDAO builds it from a SmartSocket. SmartSocketDAO.daoToSmartsocket reads the
 * flags back and treats only the value 1 as on.
 */
package eu.jaltador.entity.socket;

import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.entity.DataObject;

public class SmartSocketConfigurationDAO extends DataObject {

    /*
     * smartSocketId refers to the SmartSocket this configuration belongs to
     */
    private long smartSocketId;
    /**
     * Flags hold 1 or 0 when built from a SmartSocket, and any other value reads back as off.
     */
    private int alarmOverVoltage;
    private int alarmUnderVoltage;
    private int alarmOverCurrent;

    /**
     * Parameters list under-voltage before over-voltage, the reverse of the field order, so
     * callers must pass them in this order; the inherited row id is not assigned here.
     */
    public SmartSocketConfigurationDAO(long smartSocketId, int alarmUnderVoltage, int alarmOverVoltage, int alarmOverCurrent) {
        this.smartSocketId = smartSocketId;
        this.alarmOverVoltage = alarmOverVoltage;
        this.alarmUnderVoltage = alarmUnderVoltage;
        this.alarmOverCurrent = alarmOverCurrent;
    }

    /**
     * Same as the other constructor but also sets the inherited id, for a configuration that
     * already has one.
     */
    public SmartSocketConfigurationDAO(long id, long smartSocketId, int alarmUnderVoltage, int alarmOverVoltage, int alarmOverCurrent) {
        this.id = id;
        this.smartSocketId = smartSocketId;
        this.alarmOverVoltage = alarmOverVoltage;
        this.alarmUnderVoltage = alarmUnderVoltage;
        this.alarmOverCurrent = alarmOverCurrent;
    }

    public long getSmartSocketId() {
        return smartSocketId;
    }

    public void setSmartSocketId(long smartSocketId) {
        this.smartSocketId = smartSocketId;
    }

    public int getAlarmUnderVoltage() {
        return alarmUnderVoltage;
    }

    public void setAlarmUnderVoltage(int alarmUnderVoltage) {
        this.alarmUnderVoltage = alarmUnderVoltage;
    }

    public int getAlarmOverVoltage() {
        return alarmOverVoltage;
    }

    public void setAlarmOverVoltage(int alarmOverVoltage) {
        this.alarmOverVoltage = alarmOverVoltage;
    }

    public int getAlarmOverCurrent() {
        return alarmOverCurrent;
    }

    public void setAlarmOverCurrent(int alarmOverCurrent) {
        this.alarmOverCurrent = alarmOverCurrent;
    }


    /*
     * Converts SmartSocket object to SmartSocketConfiguration DAO object
     * Configuration holds the alarm settings
     */
    public static SmartSocketConfigurationDAO socketToConfigurationDAO(SmartSocket socket) {
        // The socket's id becomes smartSocketId, while the configuration's own id is left unset
        // because the constructor without an id is used.
        return new SmartSocketConfigurationDAO(
                socket.getId(),
                socket.getAlarmUnderVoltage() ? 1 : 0,
                socket.getAlarmOverVoltage() ? 1 : 0,
                socket.getAlarmOverCurrent() ? 1 : 0
        );
    }

    @Override
    public String toString() {
        return "SmartSocketConfigurationDAO{" +
                "smartSocketId=" + smartSocketId +
                ", alarmUnderVoltage=" + alarmUnderVoltage +
                ", alarmOverVoltage=" + alarmOverVoltage +
                ", alarmOverCurrent=" + alarmOverCurrent +
                '}';
    }
}
