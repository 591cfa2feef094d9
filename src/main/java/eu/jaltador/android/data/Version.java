/*
 * Records a diagnostics snapshot for one controller or smart socket. It holds the firmware
 * version, power status and voltage, network and Wi-Fi signal details, uptime start and the time
 * the snapshot was taken. updateFromResp refreshes part of the snapshot from a diagnostics
 * response and stamps it with the current time. The other fields keep the values from construction
 * or their setters. getFirmwareVersionAsNumber turns the version string into a number through
 * ConfUtils.parseNumber.
 */
package eu.jaltador.android.data;

import eu.jaltador.android.data.response.GetDiagnosticsResp;
import eu.jaltador.android.util.ConfUtils;

import java.util.Date;

public class Version extends DataObject {



    private static final long serialVersionUID = 3832870019289817923L;

    /**
     * Upper-case status strings, unlike the lower-case "on" and "off" that SmartSocket uses for
     * its state.
     */
    public final static String POWER_ON = "ON";
    public final static String POWER_OFF = "OFF";
    public final static String POWER_UNKNOWN = "UNKNOWN";

    /**
     * Network area codes are kept as strings and compared as text, not as numbers.
     */
    public final static String NETWORK_AREA_LOCAL = "1";
    public final static String NETWORK_AREA_ROAMING = "5";

    /**
     * Passed to ConfUtils.parseNumber together with the firmware string in
     * getFirmwareVersionAsNumber.
     */
    public final static float FIRMWARE_VERSION_NUMBER_UNKNOWN = -1;
    public final static float FIRMWARE_VERSION_NUMBER_1_11 = 1.11f;

    private Date datetime;
    private long controllerId;
    private String firmwareVersion;
    private String controllerStatus;
    private String controllerVoltage;
    private String networkSignal;
    private String networkArea;
    private Date uptimeSince;
    /**
     * The Wi-Fi fields have getters but no setters; only the constructor and updateFromResp write
     * them.
     */
    private String wifiSSID;
    private String wifiSignalStrength;
    private int deviceType;

    public static final int DEVICE_TYPE_CONTROLLER = 1;
    public static final int DEVICE_TYPE_SMART_SOCKET = 2;

    public Version(long controllerId, Date datetime, String firmwareVersion, String controllerStatus, String controllerVoltage, String networkSignal, String networkArea, Date uptimeSince, String wifiSSID, String wifiSignalStrength, int deviceType) {
        this.controllerId = controllerId;
        this.datetime = datetime;
        this.firmwareVersion = firmwareVersion;
        this.controllerStatus = controllerStatus;
        this.controllerVoltage = controllerVoltage;
        this.networkSignal = networkSignal;
        this.networkArea = networkArea;
        this.uptimeSince = uptimeSince;
        this.wifiSSID = wifiSSID;
        this.wifiSignalStrength = wifiSignalStrength;
        this.deviceType = deviceType;
    }



    public long getControllerId() {
        return controllerId;
    }

    public String getControllerStatus() {
        return controllerStatus;
    }

    public String getControllerVoltage() {
        return controllerVoltage;
    }

    public Date getDatetime() {
        return datetime;
    }

    public int getDeviceType(){
        return deviceType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public double getFirmwareVersionAsNumber(){
        // The float constant is passed alongside the version string; the result is returned as a
        // double.
        return ConfUtils.parseNumber(firmwareVersion, FIRMWARE_VERSION_NUMBER_UNKNOWN);
    }

    public String getNetworkArea() {
        return networkArea;
    }

    public String getNetworkSignal() {
        return networkSignal;
    }

    public Date getUptimeSince() {
        return uptimeSince;
    }

    public String getWifiSSID() {
        return wifiSSID;
    }

    public String getWifiSignalStrength() {
        return wifiSignalStrength;
    }

    public void setControllerId(long controllerId) {
        this.controllerId = controllerId;
    }

    public void setControllerStatus(String controllerStatus) {
        this.controllerStatus = controllerStatus;
    }

    public void setControllerVoltage(String controllerVoltage) {
        this.controllerVoltage = controllerVoltage;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public void setDeviceType(int deviceType){
        this.deviceType = deviceType;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setNetworkArea(String networkArea) {
        this.networkArea = networkArea;
    }

    /**
     * Writes the networkSignal field that getNetworkSignal reads.
     */
    public void setTelSignal(String networkSignal) {
        this.networkSignal = networkSignal;
    }

    public void setUptimeSince(Date uptimeSince) {
        this.uptimeSince = uptimeSince;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Setup for controller ");
        sb.append(getControllerId());
        sb.append(", firmwareVersion: ");
        sb.append(getFirmwareVersion());
        sb.append(", controllerStatus: ");
        sb.append(getControllerStatus());
        sb.append(", controllerVoltage: ");
        sb.append(getControllerVoltage());
        sb.append(", networkSignal: ");
        sb.append(getNetworkSignal());
        sb.append(", networkArea: ");
        sb.append(getNetworkArea());
        sb.append(", uptime since: ");
        sb.append(getUptimeSince());
        sb.append(", datetime: ");
        sb.append(getDatetime());
        return sb.toString();
    }

    /**
     * Replaces the timestamp, firmware version, voltage, uptime start and Wi-Fi details.
     * controllerId, controllerStatus, networkSignal, networkArea and deviceType are left
     * unchanged. Response values are assigned as received, so a null from the response replaces
     * the stored value.
     */
    public void updateFromResp(GetDiagnosticsResp resp) {
        this.datetime = new Date();
        this.firmwareVersion = resp.getFirmwareVersion();
        this.controllerVoltage = resp.getPowerVoltage();
        // The current uptime start is passed to ConfUtils.parseDate as its second argument
        // together with the response string.
        this.uptimeSince = ConfUtils.parseDate(resp.getStartUptime(), this.uptimeSince);
        this.wifiSSID = resp.getWifiSSID();
        this.wifiSignalStrength = resp.getWifiSignalStrength();
    }

}
