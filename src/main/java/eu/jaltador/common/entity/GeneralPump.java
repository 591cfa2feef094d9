/*
 * Contract for a heat pump model behind a Controller: name and manufacturer ids, the SMS code,
 * feature flags such as swing and low heat, and lookups that take a firmware version and mode name
 * to return temperature limits, skipped temperature values, and mode and fan lists. Controller
 * stores SMSPumpModel and WifiPumpModel through this type.
 */
package eu.jaltador.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public interface GeneralPump extends Serializable {

    boolean isSmsPump();

    boolean isGeneric();

    boolean isGenericGeneric();

    /**
     * Checks if the pump supports swing
     */
    boolean isSwingSupported();

    boolean isLowHeat();

    boolean modeHasSwing(String modeName);

    int getMinTemp(String firmwareVersion, String modeName);

    int getMaxTemp(String firmwareVersion, String modeName);

    /**
     * Takes a double, though Controller passes an already rounded int.
     */
    boolean isTempInRange(String firmwareVersion, String modeName, double temp);

    ArrayList<String> getTempSkipValues(String firmwareVersion, String modeName);

    ArrayList<String> getModeList(String firmwareVersion);

    ArrayList<String> getFanList(String firmwareVersion, String modName);

    String getSMSCode();

    void setSMSCode(String smsCode);

    void setName(String name);

    String getManufacturerId();

    void setManufacturerId(String manufacturerId);

    String getManufacturerName();

    void setManufacturerName(String manufacturerName);

    String getModelId();

    void setModelId(String pumpModel);

    String getName();

    public static final String GENERIC_MANUFACTURER = "Generic";
    public static final String SWING = "swing";
    public static final String LOW_HEAT = "lowheat";
    /**
     * SMS lite firmware strings; "1.10" equals Controller.DEFAULT_CONTROLLER_VERSION.
     */
    public static final String[] LITE_PUMP_FIRMWARES = { "1.10", "1.15"}; // sms lite pump firmwares

}
