/*
 * Records one version and status report for a controller or smart socket: firmware text, status,
 * voltage, network and Wi-Fi details, and when its uptime began. Four constructors cover full
 * stored rows, short rows with uptime in milliseconds, an empty placeholder for a controller, and
 * a report built from received strings that is stamped with the current time.
 * getFirmwareVersionAsNumber turns the firmware text into a number through CommonCommandableUtils
 * for version comparisons.
 */
package eu.jaltador.common.entity;

import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.common.util.DateUtils;

import java.util.Date;

public class Version extends DataObject {
	
	/**
	 * Passed as the default to the firmware parser in getFirmwareVersionAsNumber.
	 */
	public static final float FIRMWARE_VERSION_NUMBER_UNKNOWN = -1;
	/**
	 * Stored as a float, so when widened to double for comparison with getFirmwareVersionAsNumber
	 * it becomes 1.1100000143051147 rather than the double literal 1.11.
	 */
	public static final float FIRMWARE_VERSION_NUMBER_1_11 = 1.11f;
	
	private static final long serialVersionUID = 3832870019289817923L;
	
	public static final String POWER_ON = "ON";
	public static final String POWER_OFF = "OFF";	
	public static final String POWER_UNKNOWN = "UNKNOWN";

	public static final String NETWORK_AREA_ROAMING = "5";
    public static final String NETWORK_AREA_LOCAL = "1";

    /**
     * Values for deviceType; every constructor except the full one leaves it at 0, which matches
     * neither.
     */
    public static final int DEVICE_TYPE_CONTROLLER = 1;
    public static final int DEVICE_TYPE_SMART_SOCKET = 2;
	
	private long controllerId;
	private Date datetime;
	private String firmwareVersion;
	private String controllerStatus;
	private String controllerVoltage;
	private String networkSignal;
	private String networkArea;
	private String wifiSignalStrength;
	private Date uptimeSince;
	private String wifiSSID;
	private int deviceType;
	
	/**
	 * Property constructor
	 * 
	 * @param controllerId
	 * @param datetime - version time
	 * @param firmwareVersion 
	 * @param controllerStatus
	 * @param controllerVoltage
	 * @param networkSignal
	 * @param networkArea
	 * @param uptimeSince
	 * @param wifiSSID
	 * @param wifiSignalStrength
	 * @param deviceType
	 */
	public Version(long controllerId, Date datetime,
			String firmwareVersion, String controllerStatus,
			String controllerVoltage, String networkSignal,
			String networkArea, Date uptimeSince, String wifiSSID,
			String wifiSignalStrength, int deviceType) {
		super();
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
	
    /**
     * Short constructor
     * 
     * @param id
     * @param controllerId
     * @param firmwareVersion
     * @param uptimeSince - uptime start in milliseconds
     * @param wifiSSID
     */
    public Version(long id, long controllerId, String firmwareVersion, long uptimeSince, String wifiSSID) {
        super();
        this.id = id;
        this.controllerId = controllerId;
        this.firmwareVersion = firmwareVersion;
        // uptimeSince is taken as epoch milliseconds, e.g. 0 gives the start of 1970 UTC;
        // datetime, status and the network fields stay null.
        this.uptimeSince = new Date(uptimeSince);
        this.wifiSSID = wifiSSID;
    }
	
	public Version(long controllerId) {
		super();
		// Sets id to -1 and only controllerId besides; all other fields keep their defaults.
		this.id = -1;
		this.controllerId = controllerId;
	}
	
	public Version(String firmwareVer, String controllerVoltage, String wifiUptime, String wifiSSID, String wifiSignalStrength) {
		super();
		// Stamped with the device clock at construction, not with a time taken from the report.
		this.datetime = new Date();
		this.firmwareVersion = firmwareVer;
		this.controllerVoltage = controllerVoltage;
		// uptimeSince is still null at this point, so null is what is passed as the second
		// argument to the parser.
		this.uptimeSince = DateUtils.parseServerUptimeSeconds(wifiUptime, this.uptimeSince);
		this.wifiSSID = wifiSSID;
		this.wifiSignalStrength = wifiSignalStrength;
	}

	public long getControllerId() {
		return controllerId;
	}
	public void setControllerId(long controllerId) {
		this.controllerId = controllerId;
	}

	public Date getDatetime() {
		return datetime;
	}
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}
	
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	public String getControllerStatus() {
		return controllerStatus;
	}
	public void setControllerStatus(String controllerStatus) {
		this.controllerStatus = controllerStatus;
	}
	public String getControllerVoltage() {
		return controllerVoltage;
	}
	public void setControllerVoltage(String controllerVoltage) {
		this.controllerVoltage = controllerVoltage;
	}
	
	public String getWifiSignalStrength() {
		return wifiSignalStrength;
	}
	
	public String getWifiSSID() {
		return wifiSSID;
	}

	public String getNetworkSignal() {
		return networkSignal;
	}
	/**
	 * Writes networkSignal, the value that getNetworkSignal reads back.
	 */
	public void setTelSignal(String networkSignal) {
		this.networkSignal = networkSignal;
	}
	public String getNetworkArea() {
		return networkArea;
	}
	public void setNetworkArea(String networkArea) {
		this.networkArea = networkArea;
	}
		
	public Date getUptimeSince() {
		return uptimeSince;
	}

	public void setUptimeSince(Date uptimeSince) {
		this.uptimeSince = uptimeSince;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public String toString() {
		// The text leaves out the Wi-Fi fields and deviceType.
		return "Setup for controller " +
				getControllerId() +
				", firmwareVersion: " +
				getFirmwareVersion() +
				", controllerStatus: " +
				getControllerStatus() +
				", controllerVoltage: " +
				getControllerVoltage() +
				", networkSignal: " +
				getNetworkSignal() +
				", networkArea: " +
				getNetworkArea() +
				", uptime since: " +
				getUptimeSince() +
				", datetime: " +
				getDatetime();
	}

	public double getFirmwareVersionAsNumber() {
		// The float default of -1 is widened to double -1.0 before being passed.
		return CommonCommandableUtils.getControllerMainVersionAsDouble(firmwareVersion, FIRMWARE_VERSION_NUMBER_UNKNOWN);
	}
}
