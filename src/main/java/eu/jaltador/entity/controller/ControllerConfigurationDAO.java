/*
 * Carries one controller's configuration record (alarm thresholds, temperature correction,
 * electricity market and price limits, plus manufacturer and model ids) and converts it to and
 * from the shared Setup entity. Most values are held as strings, and nothing here parses or checks
 * them. controllerConfDAOToSetup does not pass manufacturerId or modelId to Setup, so a caller
 * converting back through setupToControllerConfigurationDAO must supply both again. The record's
 * own id is the field inherited from DataObject and is set by the constructor.
 */
package eu.jaltador.entity.controller;

import eu.jaltador.common.entity.Setup;
import eu.jaltador.entity.DataObject;

/**
 * ControllerConfigurationDAO object
 *
 */

public class ControllerConfigurationDAO extends DataObject {

    /**
     * Id of the controller this configuration belongs to, separate from the record's own inherited
     * id.
     */
    private long controllerId;
    private String manufacturerId;
    private String modelId;
    private String alarmHighTemp;
    private String alarmLowTemp;
    private String alarmLowHumidity;
    private String alarmHighHumidity;
    private String alarmService;
    private String alarmConnection;
    private String tempCorrection;
    private String alarmPower;
    /**
     * Held as an int rather than a string and has no setter, so it can only be set through the
     * constructor.
     */
    private int remoteAutodetected;
    private String electricityMarket;
    private String alarmHighElectricityPrice;
    private String alarmLowElectricityPrice;

    /**
     * Assigns every field positionally, including the inherited id; here the high electricity
     * price comes before the low one, while the conversion to Setup passes low before high, so
     * check argument order at each call.
     */
    public ControllerConfigurationDAO(long id, long controllerId, String manufacturerId, String modelId, String alarmHighTemp,
                                      String alarmLowTemp, String alarmLowHumidity,
                                      String alarmHighHumidity, String alarmService, String alarmConnection, String tempCorrection,
                                      String alarmPower, int remoteAutodetected, String electricityMarket,
                                      String alarmHighElectricityPrice, String alarmLowElectricityPrice) {
        this.id = id;
        this.controllerId = controllerId;
        this.manufacturerId = manufacturerId;
        this.modelId = modelId;
        this.alarmHighTemp = alarmHighTemp;
        this.alarmLowTemp = alarmLowTemp;
        this.alarmLowHumidity = alarmLowHumidity;
        this.alarmHighHumidity = alarmHighHumidity;
        this.alarmService = alarmService;
        this.alarmConnection = alarmConnection;
        this.tempCorrection = tempCorrection;
        this.alarmPower = alarmPower;
        this.remoteAutodetected = remoteAutodetected;
        this.electricityMarket =electricityMarket;
        this.alarmHighElectricityPrice = alarmHighElectricityPrice;
        this.alarmLowElectricityPrice = alarmLowElectricityPrice;
    }

    /**
     * Passes values positionally in an order that differs from this class's constructor: alarm
     * power goes third, the humidity pair follows service, and the low price precedes the high
     * price. manufacturerId and modelId are not passed on. A null dao throws NullPointerException
     * at the first getter.
     */
    public static Setup controllerConfDAOToSetup(ControllerConfigurationDAO dao) {
        return new Setup(dao.getId(), dao.getControllerId(), dao.getAlarmHighTemp(),dao.getAlarmLowTemp(), dao.getAlarmPower(),dao.getAlarmService(), dao.getAlarmLowHumidity(), dao.getAlarmHighHumidity(),
                dao.getAlarmConnection(), dao.getTempCorrection(),dao.getRemoteAutodetected(), dao.getElectricityMarket(), dao.getAlarmLowElectricityPrice(), dao.getAlarmHighElectricityPrice());
    }


    /**
     * Reverse of controllerConfDAOToSetup, with manufacturerId and modelId taken from the caller
     * because Setup does not provide them here. Setup's param-prefixed getters feed the
     * alarm-prefixed fields, with getParamNoPower supplying alarmPower, and the high price is read
     * before the low one to match this constructor's order.
     */
    public static ControllerConfigurationDAO setupToControllerConfigurationDAO(Setup setup, String manufacturerId, String modelId) {
        return new ControllerConfigurationDAO(setup.getId(), setup.getControllerId(), manufacturerId, modelId, setup.getParamHighTemp(), setup.getParamLowTemp(), setup.getParamLowHumidity(), setup.getParamHighHumidity(),
                setup.getParamService(), setup.getParamConnection(), setup.getParamTempCorrection(), setup.getParamNoPower(),setup.getRemoteAutodetected(), setup.getElectricityMarket(),
                setup.getParamHighElectricityPrice(), setup.getParamLowElectricityPrice());
    }



    public long getControllerId() {
        return controllerId;
    }

    public void setControllerId(long controllerId) {
        this.controllerId = controllerId;
    }

    public String getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getAlarmHighTemp() {
        return alarmHighTemp;
    }

    public void setAlarmHighTemp(String alarmHighTemp) {
        this.alarmHighTemp = alarmHighTemp;
    }

    public String getAlarmLowTemp() {
        return alarmLowTemp;
    }

    public void setAlarmLowTemp(String alarmLowTemp) {
        this.alarmLowTemp = alarmLowTemp;
    }

    public String getAlarmLowHumidity() {
        return alarmLowHumidity;
    }

    public void setAlarmLowHumidity(String alarmLowHumidity) {
        this.alarmLowHumidity = alarmLowHumidity;
    }

    public String getAlarmHighHumidity() {
        return alarmHighHumidity;
    }

    public void setAlarmHighHumidity(String alarmHighHumidity) {
        this.alarmHighHumidity = alarmHighHumidity;
    }

    public String getAlarmService() {
        return alarmService;
    }

    public void setAlarmService(String alarmService) {
        this.alarmService = alarmService;
    }

    public String getAlarmConnection() {
        return alarmConnection;
    }

    public void setAlarmConnection(String alarmConnection) {
        this.alarmConnection = alarmConnection;
    }

    public String getTempCorrection() {
        return tempCorrection;
    }

    public void setTempCorrection(String tempCorrection) {
        this.tempCorrection = tempCorrection;
    }

    public String getAlarmPower() {
        return alarmPower;
    }

    public void setAlarmPower(String alarmPower) {
        this.alarmPower = alarmPower;
    }

    public int getRemoteAutodetected() {
        return remoteAutodetected;
    }

    public String getElectricityMarket() {
        return electricityMarket;
    }

    public void setElectricityMarket(String electricityMarket) {
        this.electricityMarket = electricityMarket;
    }

    public String getAlarmHighElectricityPrice() {
        return alarmHighElectricityPrice;
    }

    public void setAlarmHighElectricityPrice(String alarmHighElectricityPrice) {
        this.alarmHighElectricityPrice = alarmHighElectricityPrice;
    }

    public String getAlarmLowElectricityPrice() {
        return alarmLowElectricityPrice;
    }

    public void setAlarmLowElectricityPrice(String alarmLowElectricityPrice) {
        this.alarmLowElectricityPrice = alarmLowElectricityPrice;
    }

    /**
     * Prints every field except the inherited id; remoteAutodetected comes last and unquoted
     * because it is an int.
     */
    @Override
    public String toString() {
        return "ControllerConfigurationDAO{" +
                "controllerId=" + controllerId +
                ", manufacturerId='" + manufacturerId + '\'' +
                ", modelId='" + modelId + '\'' +
                ", alarmHighTemp='" + alarmHighTemp + '\'' +
                ", alarmLowTemp='" + alarmLowTemp + '\'' +
                ", alarmLowHumidity='" + alarmLowHumidity + '\'' +
                ", alarmHighHumidity='" + alarmHighHumidity + '\'' +
                ", alarmService='" + alarmService + '\'' +
                ", alarmConnection='" + alarmConnection + '\'' +
                ", tempCorrection='" + tempCorrection + '\'' +
                ", alarmPower='" + alarmPower + '\'' +
                ", electricityMarket='" + electricityMarket + '\'' +
                ", alarmHighElectricityPrice='" + alarmHighElectricityPrice + '\'' +
                ", alarmLowElectricityPrice='" + alarmLowElectricityPrice + '\'' +
                ", remoteAutodetected=" + remoteAutodetected +
                '}';
    }
}
