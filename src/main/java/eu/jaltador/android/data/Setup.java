/*
 * Stores one controller's configuration snapshot as strings: phone numbers, ring codes, alarm
 * thresholds and alarm switches, plus the time the snapshot was taken. fromConfigurationResp
 * builds a fresh object from a configuration response. updateFromResp refreshes an existing object
 * in place. Both copy the temperature thresholds exactly as received and pass the alarm switches
 * through BaseInput.convertValue. Phone numbers and ring codes are only written by their setters,
 * since neither response path touches them, and the controller id and owner number come only from
 * construction or setters.
 */
package eu.jaltador.android.data;

import android.text.TextUtils;

import eu.jaltador.android.data.response.BaseInput;
import eu.jaltador.android.data.response.GetConfigurationResp;

import java.util.Date;

/**
 * Setup for the controller. Contains static parameters of the controller.
 */
public class Setup extends DataObject {



    private static final long serialVersionUID = 7117443169466984920L;

    private long controllerId;
    /**
     * Time of the snapshot: set by the caller at construction and replaced with the current time
     * by updateFromResp.
     */
    private Date datetime;
    private String ownerNumber;
    private String user1Number;
    private String user2Number;
    private String ownerRingCode;
    private String user1RingCode;
    private String user2RingCode;
    /**
     * Low and high temperature thresholds are stored exactly as the response gives them, without
     * going through convertValue.
     */
    private String paramLowTemp;
    private String paramHighTemp;
    private String paramNoPower;
    private String paramService;
    private String paramLowHumidity;
    private String paramHighHumidity;
    private String paramConnection;
    private String paramTempCorrection;

    /**
     * Only the controller id, owner number and timestamp are supplied; every other field starts
     * null until a setter or a response fills it.
     */
    public Setup(long controllerId, String ownerNumber, Date datetime) {
        this.controllerId = controllerId;
        this.ownerNumber = ownerNumber;
        this.datetime = datetime;
        this.user1Number = null;
        this.user2Number = null;
        this.ownerRingCode = null;
        this.user1RingCode = null;
        this.user2RingCode = null;
        this.paramLowTemp = null;
        this.paramHighTemp = null;
        this.paramNoPower = null;
        this.paramService = null;
        this.paramLowHumidity = null;
        this.paramHighHumidity = null;
        this.paramConnection = null;
        this.paramTempCorrection = null;
    }

    /**
     * Creates the object through the three-argument constructor and then fills the alarm
     * parameters from the response. User numbers and ring codes stay null. The caller supplies the
     * timestamp instead of it being taken from the clock.
     */
    public static Setup fromConfigurationResp(long controllerId, String ownerNumber, Date datetime, GetConfigurationResp resp) {
        Setup setup = new Setup(controllerId, ownerNumber, datetime);
        setup.setParamLowTemp(resp.getAlarmLowTemp());
        setup.setParamHighTemp(resp.getAlarmHighTemp());
        setup.setParamNoPower(BaseInput.convertValue(resp.getAlarmPower(), "off", "off"));
        setup.setParamService(BaseInput.convertValue(resp.getAlarmService(), "off", "off"));
        setup.setParamLowHumidity(BaseInput.convertValue(resp.getAlarmLowHumidity(), "off", "off"));
        setup.setParamHighHumidity(BaseInput.convertValue(resp.getAlarmHighHumidity(), "off", "off"));
        setup.setParamConnection(BaseInput.convertValue(resp.getAlarmConnection(), "off", "off"));
        // Temperature correction is converted with "0.0" and "off" as the extra arguments.
        // updateFromResp uses "0.0" twice and first maps an empty value to "-", so the two paths
        // can store different strings for the same response.
        setup.setParamTempCorrection(BaseInput.convertValue(resp.getTempCorrection(), "0.0", "off"));
        return setup;
    }

    public long getControllerId() {
        return controllerId;
    }

    public Date getDatetime() {
        return datetime;
    }

    public String getOwnerNumber() {
        return ownerNumber;
    }

    public String getOwnerRingCode() {
        return ownerRingCode;
    }

    public String getParamConnection() {
        return paramConnection;
    }

    public String getParamHighHumidity() {
        return paramHighHumidity;
    }

    public String getParamHighTemp() {
        return paramHighTemp;
    }

    public String getParamLowHumidity() {
        return paramLowHumidity;
    }

    public String getParamLowTemp() {
        return paramLowTemp;
    }

    public String getParamNoPower() {
        return paramNoPower;
    }

    public String getParamService() {
        return paramService;
    }

    public String getParamTempCorrection() {
        return paramTempCorrection;
    }

    public String getUser1Number() {
        return user1Number;
    }

    public String getUser1RingCode() {
        return user1RingCode;
    }

    public String getUser2Number() {
        return user2Number;
    }

    public String getUser2RingCode() {
        return user2RingCode;
    }

    public void setControllerId(long controllerId) {
        this.controllerId = controllerId;
    }

    public void setDatetime(Date datetime) {
        this.datetime = datetime;
    }

    public void setOwnerNumber(String ownerNumber) {
        this.ownerNumber = ownerNumber;
    }

    public void setOwnerRingCode(String ownerRingCode) {
        this.ownerRingCode = ownerRingCode;
    }

    public void setParamConnection(String paramConnection) {
        this.paramConnection = paramConnection;
    }

    public void setParamHighHumidity(String paramHighHumidity) {
        this.paramHighHumidity = paramHighHumidity;
    }

    public void setParamHighTemp(String paramHighTemp) {
        this.paramHighTemp = paramHighTemp;
    }

    public void setParamLowHumidity(String paramLowHumidity) {
        this.paramLowHumidity = paramLowHumidity;
    }

    public void setParamLowTemp(String paramLowTemp) {
        this.paramLowTemp = paramLowTemp;
    }

    public void setParamNoPower(String paramNoPower) {
        this.paramNoPower = paramNoPower;
    }

    public void setParamService(String paramService) {
        this.paramService = paramService;
    }

    public void setParamTempCorrection(String paramTempCorrection) {
        this.paramTempCorrection = paramTempCorrection;
    }

    public void setUser1Number(String user1Number) {
        this.user1Number = user1Number;
    }

    public void setUser1RingCode(String user1RingCode) {
        this.user1RingCode = user1RingCode;
    }

    public void setUser2Number(String user2Number) {
        this.user2Number = user2Number;
    }

    public void setUser2RingCode(String user2RingCode) {
        this.user2RingCode = user2RingCode;
    }

    @Override
    public String toString() {
        return "Setup{" +
                "controllerId=" + controllerId +
                ", datetime=" + datetime +
                ", ownerNumber='" + ownerNumber + '\'' +
                ", user1Number='" + user1Number + '\'' +
                ", user2Number='" + user2Number + '\'' +
                ", ownerRingCode='" + ownerRingCode + '\'' +
                ", user1RingCode='" + user1RingCode + '\'' +
                ", user2RingCode='" + user2RingCode + '\'' +
                ", paramLowTemp='" + paramLowTemp + '\'' +
                ", paramHighTemp='" + paramHighTemp + '\'' +
                ", paramNoPower='" + paramNoPower + '\'' +
                ", paramService='" + paramService + '\'' +
                ", paramLowHumidity='" + paramLowHumidity + '\'' +
                ", paramHighHumidity='" + paramHighHumidity + '\'' +
                ", paramConnection='" + paramConnection + '\'' +
                '}';
    }

    /**
     * Refreshes only the timestamp and the alarm and correction parameters. controllerId,
     * ownerNumber, user numbers and ring codes keep their current values.
     */
    public void updateFromResp(GetConfigurationResp resp) {
        // The timestamp becomes the moment of this update, not a time taken from the response.
        this.datetime = new Date();
        this.setParamLowTemp(resp.getAlarmLowTemp());
        this.setParamHighTemp(resp.getAlarmHighTemp());
        this.setParamNoPower(BaseInput.convertValue(resp.getAlarmPower(), "off", "off"));
        this.setParamService(BaseInput.convertValue(resp.getAlarmService(), "off", "off"));
        this.setParamLowHumidity(BaseInput.convertValue(resp.getAlarmLowHumidity(), "off", "off"));
        this.setParamHighHumidity(BaseInput.convertValue(resp.getAlarmHighHumidity(), "off", "off"));
        this.setParamConnection(BaseInput.convertValue(resp.getAlarmConnection(), "off", "off"));
        // TextUtils.isEmpty is true for both null and "", so either one is stored as "-" and never
        // reaches convertValue. For example, a response correction of "" yields "-", while a
        // non-empty value is passed to convertValue with "0.0" as both extra arguments.
        this.setParamTempCorrection(TextUtils.isEmpty(resp.getTempCorrection()) ? "-" : BaseInput.convertValue(resp.getTempCorrection(), "0.0", "0.0"));
    }
}
