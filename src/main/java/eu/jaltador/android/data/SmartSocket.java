/*
 * Models a smart socket as a Commandable device. It holds the socket's last known on/off state,
 * voltage, current, power, consumption, alarm flags and daily and monthly limits. The app UUID and
 * cid come from the parent Controller, and empty strings are returned when no controller is
 * attached. The climate-oriented Commandable queries get fixed answers: null lists, zero
 * temperatures and type, and false for each capability check. Sockets built from a hardware id
 * start switched off and visible, with zeroed readings and the default limits.
 */
package eu.jaltador.android.data;

import android.content.Context;
import android.text.TextUtils;

import eu.jaltador.android.util.CommandCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class SmartSocket extends DataObject implements Commandable {


    private String name;
    private String hwid;
    private Controller controller;
    private ArrayList<String> errors;
    private String version;

    private boolean isVisible;
    /**
     * Expected to hold POWER_ON or POWER_OFF; the annotation carries no members and is dropped
     * after compilation, so nothing enforces the value.
     */
    @SocketState
    private String state;
    private double voltage;
    private double current;
    private double power;
    private double consumption;

    private boolean alarmUnderVoltage;
    private boolean alarmOverVoltage;
    private boolean alarmOverCurrent;

    private double dailyLimit;
    private double monthlyLimit;

    /**
     * Lower-case values; isPowerOn compares state against POWER_ON exactly.
     */
    public static final String POWER_ON = "on";
    public static final String POWER_OFF = "off";

    //power errors: overcurrent, overvoltage, undervoltage
    public static final String ALARM_ON = "on";
    public static final String ALARM_OFF = "off";
    public static final String POWER_OVER_CURRENT = "overcurrent";
    public static final String POWER_OVER_VOLTAGE = "overvoltage";
    public static final String POWER_UNDER_VOLTAGE = "undervoltage";

    /**
     * Used by the two short constructors when no limits are given: 1 per day and 30 per month.
     */
    public static final double DEFAULT_DAILY_LIMIT = 1;
    public static final double DEFAULT_MONTHLY_LIMIT = 30;

    /**
     * Source retention means the marker exists only in source and is not present in compiled
     * classes or at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SocketState {}

    /**
     * Leaves the three alarm flags false and errors and version null, because it never assigns
     * them.
     */
    public SmartSocket(long id, String name, String hwid, Controller controller, boolean isVisible, String state, double voltage, double current, double power, double consumption, double dailyLimit, double monthlyLimit) {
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
     * Same as the previous constructor but also sets the three alarm flags.
     */
    public SmartSocket(long id, String name, String hwid, Controller controller, boolean isVisible, @SocketState String state, double voltage, double current, double power, double consumption, double dailyLimit, double monthlyLimit, boolean alarmUnderVoltage, boolean alarmOverVoltage, boolean alarmOverCurrent) {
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
        this.alarmUnderVoltage = alarmUnderVoltage;
        this.alarmOverVoltage = alarmOverVoltage;
        this.alarmOverCurrent = alarmOverCurrent;
    }



    /**
     * Leaves name null; otherwise matches the next constructor's defaults of off, zero readings,
     * visible and default limits.
     */
    public SmartSocket(String hwid, Controller controller) {
        this.hwid = hwid;
        this.controller = controller;
        this.state = POWER_OFF;
        this.voltage = 0;
        this.current = 0;
        this.power = 0;
        this.consumption = 0;
        this.isVisible = true;
        this.dailyLimit = DEFAULT_DAILY_LIMIT;
        this.monthlyLimit = DEFAULT_MONTHLY_LIMIT;
    }

    public SmartSocket(String name, String hwid, Controller controller) {
        this.name = name;
        this.hwid = hwid;
        this.controller = controller;
        this.state = POWER_OFF;
        this.voltage = 0;
        this.current = 0;
        this.power = 0;
        this.consumption = 0;
        this.isVisible = true;
        this.dailyLimit = DEFAULT_DAILY_LIMIT;
        this.monthlyLimit = DEFAULT_MONTHLY_LIMIT;
    }

    public boolean getAlarmOverCurrent() {
        return alarmOverCurrent;
    }

    public boolean getAlarmOverVoltage() {
        return alarmOverVoltage;
    }

    public boolean getAlarmUnderVoltage() {
        return alarmUnderVoltage;
    }

    /**
     * Each climate-related Commandable method in this class returns a fixed null, 0 or false, so
     * callers must handle null lists from getFans, getModes and getTempSkipValues.
     */
    @Override
    public ArrayList<String> getFans(String mode) {
        return null;
    }

    @Override
    public String getAppUuid(Context context) {
        // Delegates to the controller; an unattached socket reports "" rather than null.
        return controller == null ? "" : controller.getAppUuid(context);
    }

    @Override
    public String getCid() {
        return controller == null ? "" : controller.getCid();
    }

    public double getConsumption() {
        return consumption;
    }

    public Controller getController() {
        return controller;
    }

    public double getCurrent() {
        return current;
    }

    public double getDailyLimit() {
        return dailyLimit;
    }

    public ArrayList<String> getErrors() {
        // A null errors field gives a fresh empty list on each call, so adding to that returned
        // list does not change the socket; setErrors must be used to store errors.
        return errors==null?new ArrayList<String>():errors;
    }

    @Override
    public String getHwid() {
        return hwid;
    }

    @Override
    public int getMaxTemp(Conf conf) {
        return 0;
    }

    @Override
    public int getMaxTemp(String mode) {
        return 0;
    }

    @Override
    public int getMinTemp(Conf conf) {
        return 0;
    }

    @Override
    public int getMinTemp(String mode) {
        return 0;
    }

    @Override
    public ArrayList<String> getModes() {
        return null;
    }

    public double getMonthlyLimit() {
        return monthlyLimit;
    }

    @Override
    public String getName() {
        return name;
    }

    public double getPower() {
        return power;
    }

    public String getState() {
        return state;
    }

    @Override
    public ArrayList<String> getTempSkipValues(String mode) {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    public String getVersion() {
        return version;
    }

    public double getVoltage() {
        return voltage;
    }

    @Override
    public boolean hasFan(Context context, String mode, String strength) {
        return false;
    }

    @Override
    public boolean hasMode(String smode) {
        return false;
    }

    @Override
    public boolean hasTempInRange(Context context, String mode, String temp) {
        return false;
    }

    public boolean isPowerOn() {
        // Only an exact "on" counts as powered; null, "off" or any other string gives false.
        return TextUtils.equals(state, POWER_ON);
    }

    @Override
    public boolean isSwingSupported() {
        return false;
    }

    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public void sendCommand(Context context, Conf conf, CommandCallback callback) {

    }

    @Override
    public void sendCommand(Context context, String mode) {

    }

    public void setAlarmOverCurrent(boolean alarmOverCurrent) {
        this.alarmOverCurrent = alarmOverCurrent;
    }

    public void setAlarmOverVoltage(boolean alarmOverVoltage) {
        this.alarmOverVoltage = alarmOverVoltage;
    }

    public void setAlarmUnderVoltage(boolean alarmUnderVoltage) {
        this.alarmUnderVoltage = alarmUnderVoltage;
    }

    public void setConsumption(double consumption) {
        this.consumption = consumption;
    }

    /**
     * Replacing the controller changes what getAppUuid and getCid return.
     */
    public void setController(Controller controller) {
        this.controller = controller;
    }

    public void setCurrent(double current) {
        this.current = current;
    }

    public void setDailyLimit(double dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setErrors(ArrayList<String> errors) {
        this.errors = errors;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setMonthlyLimit(double monthlyLimit) {
        this.monthlyLimit = monthlyLimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPower(double power) {
        this.power = power;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVoltage(double voltage) {
        this.voltage = voltage;
    }
}
