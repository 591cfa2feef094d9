/*
 * Holds one controller's diagnostics (firmware version, start-up time, Wi-Fi SSID, device type)
 * and converts between it and the shared Version entity. versionToDiagnosticsDAO builds an
 * instance from a Version, and daoToVersion turns an instance back into a Version. The id is
 * inherited from DataObject and is assigned directly by the constructor.
 */
package eu.jaltador.entity;

import eu.jaltador.common.entity.Version;

/**
 * Data access object class. Used for controller diagnostics representation.
 */
public class DiagnosticsDAO extends DataObject {

    // controller details
    private long commandableId;
    private String firmwareVersion;
    /**
     * Start-up time as a long; when built from a Version it is the getTime() of the uptime-since
     * value, or the current time in milliseconds if that value is null.
     */
    private long startUpTime;
    private String wifiSSID;
    private int deviceType;

    /**
     * Constructor (with id).
     *
     * @param id              ID
     * @param commandableId   Commandable ID
     * @param firmwareVersion Firmware Version
     * @param startUpTime     Startup Time
     * @param wifiSSID        Wifi SSID
     * @param deviceType      Device type
     */
    public DiagnosticsDAO(long id, long commandableId, String firmwareVersion, long startUpTime, String wifiSSID, int deviceType) {
        super();

        this.id = id;
        this.commandableId = commandableId;
        this.firmwareVersion = firmwareVersion;
        this.startUpTime = startUpTime;
        this.wifiSSID = wifiSSID;
        this.deviceType = deviceType;
    }

    /**
     * Builds a Version from id, commandable id, firmware version, start-up time and Wi-Fi SSID;
     * the device type is not passed on.
     */
    public static Version daoToVersion(DiagnosticsDAO daoVersion) {
        return new Version(daoVersion.getId(), daoVersion.getCommandableId(),
                daoVersion.getFirmwareVersion(), daoVersion.getStartUpTime(),daoVersion.getWifiSSID());
    }

    public static DiagnosticsDAO versionToDiagnosticsDAO(Version version) {
        // A null uptime-since makes the start-up time default to System.currentTimeMillis(), so a
        // Version without one gets the moment of conversion as its start-up time.
        return new DiagnosticsDAO(version.getId(), version.getControllerId(), version.getFirmwareVersion(),
                null != version.getUptimeSince() ? version.getUptimeSince().getTime() : System.currentTimeMillis(), version.getWifiSSID(),version.getDeviceType());

    }

    public long getCommandableId() {
        return commandableId;
    }

    public void setCommandableId(long commandableId) {
        this.commandableId = commandableId;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public long getStartUpTime() {
        return startUpTime;
    }

    public void setStartUpTime(long startUpTime) {
        this.startUpTime = startUpTime;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        this.wifiSSID = wifiSSID;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    @Override
    public String toString() {
        // Leaves out the id and device type.
        return "DiagnosticsDAO{" +
                "commandableId=" + commandableId +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", startUpTime='" + startUpTime + '\'' +
                ", wifiSSID='" + wifiSSID + '\'' +
                '}';
    }
}
