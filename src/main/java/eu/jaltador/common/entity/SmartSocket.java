/*
 * Holds one smart socket's identity, live electrical readings and alarm limits. The property
 * constructors fill it from stored or received values, and the short constructors fill it with
 * defaults. The power state is kept as a string, which isPowerOn compares with POWER_ON, and
 * getCid is looked up through the owning Controller. As a Commandable it answers the climate-style
 * queries with fixed null, false or zero results, so code driving commands through that interface
 * sees no modes, fans or temperature range for a socket.
 */
package eu.jaltador.common.entity;

import android.content.Context;
import android.text.TextUtils;

import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.enums.GroupType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Represents a smart socket entity that holds info about socket settings and values. 
 * 
 * Using this class you can read or update socket's state as well as it's settings like name, 
 * power alarm settings and other settings.
 */

public class SmartSocket extends DataObject implements Commandable {

	/**
	 * State strings stored in the state field; only POWER_ON makes isPowerOn return true, so a
	 * socket in any of the voltage or current fault states counts as not powered.
	 */
	public static final String POWER_ON = "on";
	public static final String POWER_OFF = "off";
	public static final String POWER_OVER_VOLTAGE = "overvoltage";
	public static final String POWER_UNDER_VOLTAGE = "undervoltage";
	public static final String POWER_OVER_CURRENT = "overcurrent";

	public static final String ALARM_ON = "on";
	public static final String ALARM_OFF = "off";
	
	/**
	 * Daily and monthly consumption limits applied by the two short constructors; the property
	 * constructors take their limits from arguments instead.
	 */
	public static final double DEFAULT_DAILY_LIMIT = 1.0;
	public static final double DEFAULT_MONTHLY_LIMIT = 30.0;

	private String name;
	private String hwid;
	private String version;
	/**
	 * May stay null; getErrors then hands out a fresh empty list, so adding to that list stores
	 * nothing on the socket.
	 */
	private ArrayList<String> errors;
	private Controller controller;
	private boolean isVisible;
	
	private String state;
	private double voltage;
	private double current;
	private double power;
	private double consumption;
	
	private double dailyLimit;
	private double monthlyLimit;
	private boolean alarmUnderVoltage;
	private boolean alarmOverVoltage;
	private boolean alarmOverCurrent;

    public SmartSocket() {}
	
	/**
	 * Property constructor for io/db
     */
	public SmartSocket(long id, String hwid, float dailyLimitValue, float monthlyLimitValue, int visibleValue, 
			String name, float alarmUnderVoltageValue, float alarmOverVoltageValue,
			int alarmOverCurrentValue, String state, String voltage, String current, 
			String consumption, String power) {
		super();
		this.id = id;
		this.hwid = hwid;
		this.dailyLimit = dailyLimitValue;
		this.monthlyLimit = monthlyLimitValue;
		// Stored flags arrive as numbers and only exactly 1 counts as true, so a visible value of
		// 2 or an alarm value of 0.5f both give false.
		this.isVisible = (visibleValue == 1);
		this.name = name;
		this.alarmUnderVoltage = (alarmUnderVoltageValue == 1.0f);
		this.alarmOverVoltage = (alarmOverVoltageValue == 1.0f);
		this.alarmOverCurrent = alarmOverCurrentValue == 1;
		this.state = state;
		// Double.parseDouble throws NumberFormatException on non-numeric text and
		// NullPointerException on null, so all four reading strings must be present and numeric,
		// e.g. "230.5". Power is parsed from the last argument and consumption from the one before
		// it.
		this.voltage = Double.parseDouble(voltage);
		this.current = Double.parseDouble(current);
		this.power = Double.parseDouble(power);
		this.consumption = Double.parseDouble(consumption);
	}
	
	/**
	 * Property constructor for io/db
     */
	public SmartSocket(long id, String name, String hwid, Controller controller, boolean isVisible,
			String state, double voltage, double current, double power, double consumption,
			double dailyLimit, double monthlyLimit, boolean alarmUnderVoltage, boolean alarmOverVoltage,
			boolean alarmOverCurrent) {
		super();
		this.id = id;
		this.name = name;
		this.hwid = hwid;
		// Unlike the string-based constructor, this one keeps the Controller reference, so getCid
		// returns the controller's id for sockets built here instead of an empty string.
		this.controller = controller;
		this.isVisible = isVisible;
		this.state = state;
		this.voltage = voltage;
		this.current = current;
		this.power = power;
		this.consumption = consumption;
		this.dailyLimit = dailyLimit;
		this.monthlyLimit = monthlyLimit;
		this.alarmUnderVoltage = alarmUnderVoltage;
		this.alarmOverVoltage = alarmOverVoltage;
		this.alarmOverCurrent = alarmOverCurrent;

	}
	
	/**
	 * Property constructor for io/db
     */
	public SmartSocket(long id, String name, String hwid, Controller controller, boolean isVisible,
			String state, double voltage, double current, double power, double consumption,
			double dailyLimit, double monthlyLimit) {
		// Same as the previous constructor, but the three alarm flags are left at false.
		super();
		this.id = id;
		this.name = name;
		this.hwid = hwid;
		this.controller = controller;
		this.isVisible = isVisible;
		this.state = state;
		this.voltage = voltage;
		this.current = current;
		this.power = power;
		this.consumption = consumption;
		this.dailyLimit = dailyLimit;
		this.monthlyLimit = monthlyLimit;
	}
	
	/**
	 * Default constructor
	 * @param name
	 * @param hwid
	 * @param controller
     */
	public SmartSocket(String name, String hwid, Controller controller) {
		this.name = name;
		this.hwid = hwid;
		this.controller = controller;
		
		// A new socket starts off, visible, with zero readings and the default limits; the alarm
		// flags stay false.
		this.state = POWER_OFF;
		this.voltage = 0.0;
		this.current = 0.0;
		this.power = 0.0;
		this.consumption = 0.0;
		
		isVisible = true;
		dailyLimit = DEFAULT_DAILY_LIMIT;
		monthlyLimit = DEFAULT_MONTHLY_LIMIT;
	}

	/**
	 * Default constructor
	 * @param hwid
	 * @param controller
     */
	public SmartSocket(String hwid, Controller controller) {
		// Leaves name null, so getName returns null until setName is called.
		this.hwid = hwid;
		this.controller = controller;
		
		this.state = POWER_OFF;
		this.voltage = 0.0;
		this.current = 0.0;
		this.power = 0.0;
		this.consumption = 0.0;
		
		isVisible = true;
		dailyLimit = DEFAULT_DAILY_LIMIT;
		monthlyLimit = DEFAULT_MONTHLY_LIMIT;
	}
	
	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getHwid() {
		return hwid;
	}

	public void setHwid(String hwid) {
		this.hwid = hwid;
	}

	public Controller getController() {
		return controller;
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	@Override
	public String getCid() {
		// Without a controller an empty string is returned instead of null.
		return this.controller == null ? "" : this.controller.getCid();
	}

	public ArrayList<String> getErrors() {
		return this.errors == null ? new ArrayList<>() : this.errors;
	}

	public void setErrors(ArrayList<String> errors) {
		this.errors = errors;
	}

	public boolean isVisible() {
		return isVisible;
	}
	
	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public double getVoltage() {
		return voltage;
	}

	public void setVoltage(double voltage) {
		this.voltage = voltage;
	}

	public double getCurrent() {
		return current;
	}
	
	public void setCurrent(double current) {
		this.current = current;
	}
	
	public double getPower() {
		return power;
	}
	
	public void setPower(double power) {
		this.power = power;
	}
	
	public double getConsumption() {
		return consumption;
	}
	
	public void setConsumption(double consumption) {
		this.consumption = consumption;
	}

	public double getDailyLimit() {
		return dailyLimit;
	}
	
	public void setDailyLimit(double dailyLimit) {
		this.dailyLimit = dailyLimit;
	}

	public double getMonthlyLimit() {
		return monthlyLimit;
	}
	
	public void setMonthlyLimit(double monthlyLimit) {
		this.monthlyLimit = monthlyLimit;
	}
	
	public boolean getAlarmUnderVoltage() {
		return alarmUnderVoltage;
	}
	
	public void setAlarmUnderVoltage(boolean alarmUnderVoltage) {
		this.alarmUnderVoltage = alarmUnderVoltage;
	}
	
	public boolean getAlarmOverVoltage() {
		return alarmOverVoltage;
	}
	
	public void setAlarmOverVoltage(boolean alarmOverVoltage) {
		this.alarmOverVoltage = alarmOverVoltage;
	}
	
	public boolean getAlarmOverCurrent() {
		return alarmOverCurrent;
	}
	
	public void setAlarmOverCurrent(boolean alarmOverCurrent) {
		this.alarmOverCurrent = alarmOverCurrent;
	}
	
	public boolean isPowerOn() {
		// TextUtils.equals accepts null, so a socket with no state reads as off rather than
		// throwing.
		return TextUtils.equals(this.state, POWER_ON);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Fixed answers for the Commandable interface: no group or controller type, a temperature
	 * range of 0 to 0, null lists for modes, fans and skip values, and no sync, low heat or swing
	 * support. Callers must handle these nulls before iterating.
	 */
	@Override
	public GroupType getGroupType() {
		return null;
	}

	@Override
	public ControllerType getControllerType() {
		return null;
	}

	@Override
	public boolean hasTempInRange(Context context, String value, String mode) {
		return false;
	}

	@Override
	public boolean hasSyncAvailable() {
		return false;
	}

	@Override
	public int getMinTemp(String modeId) {
		return 0;
	}

	@Override
	public int getMaxTemp(String modeId) {
		return 0;
	}

	@Override
	public int getMinTemp(Conf conf) {
		return 0;
	}

	@Override
	public int getMaxTemp(Conf conf) {
		return 0;
	}

	@Override
	public ArrayList<String> getModes() {
		return null;
	}

	@Override
	public boolean hasMode(String modeId) {
		return false;
	}

	@Override
	public ArrayList<String> getFans(String modeId) {
		return null;
	}

	@Override
	public boolean hasFan(Context context, String fan, String mode) {
		return false;
	}

	@Override
	public ArrayList<String> getTempSkipValues(String modeId) {
		return null;
	}

	@Override
	public boolean isLowHeatSupported() {
		return false;
	}

	@Override
	public boolean isSwingSupported() {
		return false;
	}

    /**
     * Marker annotation kept only in source and has no members, so it cannot be read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SocketState {}
}
