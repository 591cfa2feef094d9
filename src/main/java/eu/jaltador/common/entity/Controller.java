/*
 * Represents one controller device and answers Commandable queries by delegating to its
 * GeneralPump with a firmware string: SMS pumps get the controller's main firmware version; other
 * pumps get DEFAULT_CONTROLLER_VERSION, or the result of getFirmwareVersion for mode, skip and
 * range lookups. With no pump, limits and lists fall back to WifiPumpModel and I18NUtil defaults,
 * and range, swing, low heat and sync checks answer false. JSON conversion uses Gson with a
 * RuntimeTypeAdapterFactory keyed on a "type" field so the pump comes back as SMSPumpModel or
 * WifiPumpModel. The account user is tracked as an id, a dummy marker or null.
 */
package eu.jaltador.common.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.jaltador.common.entity.auth.User;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.enums.GroupType;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.common.util.CommonUtils;
import eu.jaltador.common.util.ConverterUtils;
import eu.jaltador.common.util.I18NUtil;
import eu.jaltador.common.util.LangUtilKt;
import eu.jaltador.common.util.RuntimeTypeAdapterFactory;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class Controller extends DataObject implements Commandable, ControllerAndHardwareIdentifier {

    /**
     * USER_ID_MISSING is null and marks no linked account; USER_ID_DUMMY marks an unregistered
     * user.
     */
    public static final String USER_ID_MISSING = null;
    public static final String USER_ID_DUMMY = "dummy";
    public static final String DEFAULT_CONTROLLER_VERSION = "1.10";

    private static final long serialVersionUID = -5573102383711837328L;
    protected String hwid;
    protected String name;
    protected String telnum;
    protected long contactId;
    protected ControllerType type;
    private String appUuid;
    private String cid;
    /**
     * Source of all capability answers; may be null.
     */
    private GeneralPump pump;
    private String firmwareVersion;
    private String accountUserId = USER_ID_MISSING;
    private String pairingId;

    /**
     * Minimal Controller constructor with only the vital fields.
     */
    public Controller(long id, String hwid, String name, String telnum,
                      ControllerType type, String cid, String userId, String pairingId) {
        super();

        // Fields without a parameter here (contactId, appUuid, pump, firmwareVersion) stay unset.
        this.id = id;
        this.hwid = hwid;
        this.name = name;
        this.telnum = telnum;
        this.type = type;
        this.cid = cid;
        this.accountUserId = userId;
        this.pairingId = pairingId;
    }

    /**
     * Full Controller copy
     */
    public Controller(Controller ctr) {
        // Shallow copy: both controllers share the same pump instance, so changes to it show in
        // both.
        super();

        this.id = ctr.id;
        this.hwid = ctr.hwid;
        this.name = ctr.name;
        this.telnum = ctr.telnum;
        this.contactId = ctr.contactId;
        this.type = ctr.type;
        this.appUuid = ctr.appUuid;
        this.cid = ctr.cid;
        this.pump = ctr.pump;
        this.firmwareVersion = ctr.firmwareVersion;
        this.accountUserId = ctr.accountUserId;
        this.pairingId = ctr.pairingId;
    }

    /**
     * Sets id -1 and the type; every other field stays unset.
     */
    public Controller(ControllerType type) {
        super();

        this.type = type;
        this.id = -1;
    }

    /**
     * hwid, cid and the user stay unset; id is -1 and the SMS pump model becomes the pump.
     */
    public Controller(String name, String telnum, ControllerType type, SMSPumpModel pump,
                      String firmwareVersion) {
        this.name = name;
        this.telnum = telnum;
        this.type = type;
        this.pump = pump;
        this.id = -1;
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Any parse failure is logged and yields null, so callers must check the result.
     */
    public static Controller fromJson(String json) {
        try {
            //register the subtypes
            Gson gson = new GsonBuilder()
                    .registerTypeAdapterFactory(getTypeAdapter())
                    .create();
            return gson.fromJson(json, Controller.class);
        } catch (Exception ex) {
            Timber.e(ex, "fromJson");
            return null;
        }
    }

    /**
     * Reads the "type" field of the pump JSON to pick SMSPumpModel or WifiPumpModel; toJson uses
     * the same factory to write it.
     */
    private static RuntimeTypeAdapterFactory<GeneralPump> getTypeAdapter() {
        return RuntimeTypeAdapterFactory.of(GeneralPump.class, "type")
                .registerSubtype(SMSPumpModel.class)
                .registerSubtype(WifiPumpModel.class);
    }

    public static String toJson(Controller controller) {
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // The factory is registered only when a pump exists; a null controller throws here and
            // also ends as a null result through the catch.
            if (controller.getPump() != null) {
                //register the subtypes
                gsonBuilder.registerTypeAdapterFactory(getTypeAdapter());
            }
            Gson gson = gsonBuilder.create();
            return gson.toJson(controller);
        } catch (Exception ex) {
            Timber.e(ex, "toJson");
            return null;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * A null conf passes a null mode on to the String overload; getMaxTemp(Conf) works the same
     * way.
     */
    @Override
    public int getMinTemp(Conf conf) {
        String mode = null;
        if (conf != null) {
            mode = conf.getMode();
        }
        return getMinTemp(mode);
    }

    @Override
    public int getMinTemp(String mode) {
        if (this.pump == null) {
            Timber.d("Warning: getMinTemp() - no pump.");
            return WifiPumpModel.DEFAULT_PUMP_MIN_TEMP;
        }

        // SMS pumps get the controller's main firmware version; any other pump gets
        // DEFAULT_CONTROLLER_VERSION, "1.10".
        if (pump instanceof SMSPumpModel) {
            return this.pump.getMinTemp(getFirmwareVersion(), mode);
        } else {
            return this.pump.getMinTemp(DEFAULT_CONTROLLER_VERSION, mode);
        }
    }

    @Override
    public int getMaxTemp(Conf conf) {
        String mode = null;
        if (conf != null) {
            mode = conf.getMode();
        }
        return getMaxTemp(mode);
    }

    @Override
    public ArrayList<String> getTempSkipValues(String mode) {

        // Unlike the temperature limits, this passes getFirmwareVersion() for every pump type,
        // which is "" for a WiFi controller; with no pump the result is null.
        if (pump != null) {
            return pump.getTempSkipValues(getFirmwareVersion(), mode);
        }
        return null;
    }

    @Override
    public int getMaxTemp(String mode) {

        if (this.pump == null) {
            Timber.d("Warning: getMaxTemp() - no pump.");
            return WifiPumpModel.DEFAULT_PUMP_MAX_TEMP;
        }
        if (pump instanceof SMSPumpModel) {
            return this.pump.getMaxTemp(getFirmwareVersion(), mode);
        } else {
            return this.pump.getMaxTemp(DEFAULT_CONTROLLER_VERSION, mode);
        }
    }

    @Override
    public ArrayList<String> getModes() {
        // Also passes getFirmwareVersion(); with no pump the I18NUtil default raw modes are
        // returned.
        if (pump != null) {
            return pump.getModeList(getFirmwareVersion());
        }
        return I18NUtil.getDefaultRawModes();
    }

    @Override
    public ArrayList<String> getFans(String mode) {
        if (pump == null) {
            return I18NUtil.getDefaultRawFans();
        }

        // Same firmware choice as getMinTemp: controller firmware for SMS pumps, the default
        // version otherwise.
        return pump instanceof SMSPumpModel ?
                pump.getFanList(getFirmwareVersion(), mode) :
                pump.getFanList(DEFAULT_CONTROLLER_VERSION, mode);
    }

    /**
     * Membership test on getModes through CommonUtils.containsStringIgnoreCase; hasFan does the
     * same on the fan list for the given mode.
     */
    @Override
    public boolean hasMode(String mode) {
        return CommonUtils.containsStringIgnoreCase(mode, getModes());
    }

    @Override
    public boolean hasFan(Context context, String fan, String mode) {
        return CommonUtils.containsStringIgnoreCase(fan, getFans(mode));
    }

    /**
     * SMS pumps report no swing whatever their own flag says.
     */
    @Override
    public boolean isSwingSupported() {
        return pump != null && !pump.isSmsPump() && pump.isSwingSupported();
    }

    @Override
    public boolean isLowHeatSupported() {
        return pump != null && pump.isLowHeat();
    }

    @Override
    public boolean hasTempInRange(Context context, String value, String mode) {
        // Empty, non-numeric or pump-less values all count as out of range.
        if (TextUtils.isEmpty(value)) {
            Timber.d("hasTempInRange targetTemp null");
            return false;
        }

        boolean isInRange = false;
        int targetTemp;

        try {
            // Parsed as a double, then rounded with ConverterUtils.roundToInt, so decimal strings
            // are accepted.
            targetTemp = ConverterUtils.roundToInt(Double.parseDouble(value));
        } catch (NumberFormatException nfe) {
            Timber.e(nfe, "hasTempInRange()");
            return false;
        }

        if (pump == null) {
            return false;
        } else {
            Timber.d("getMinTemp: " + getMinTemp(mode) + " getMaxTemp: " + getMaxTemp(mode) + " currentTemp: " + value + " isInRange: ");
            // Both checks must pass: the pump's own test and the inclusive min/max bounds.
            // Example: with limits 16 and 30, a rounded value of 30 passes the bounds and 31
            // fails.
            isInRange = pump.isTempInRange(getFirmwareVersion(), mode, targetTemp) && targetTemp >= getMinTemp(mode) && targetTemp <= getMaxTemp(mode);
        }

        return isInRange;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelnum() {
        return telnum;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public ControllerType getControllerType() {
        return type;
    }

    public void setType(ControllerType type) {
        this.type = type;
    }

    @Override
    public String getHwid() {
        return this.hwid;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    @Override
    public String toString() {
        return getName() == null ? "" : getName().toUpperCase(Locale.ENGLISH);
    }

    public GeneralPump getPump() {
        return pump;
    }

    public void setPump(GeneralPump pump) {
        this.pump = pump;
    }

    public boolean isSMSController() {
        return type == ControllerType.SMS || type == ControllerType.SMS_LITE;
    }

    public boolean isGPRSController() {
        return type == ControllerType.GPRS;
    }

    public boolean isWiFiController() {
        return type == ControllerType.WIFI;
    }

    public boolean isWiFiOrGPSController() {
        return type == ControllerType.WIFI || type == ControllerType.GPRS;
    }

    public String getFirmwareVersion() {
        // For SMS pumps the stored version is reduced to its main version by
        // CommonCommandableUtils, with DEFAULT_CONTROLLER_VERSION as the fallback.
        if (this.pump instanceof SMSPumpModel) {
            return CommonCommandableUtils.getControllerMainVersionAsString(firmwareVersion, Controller.DEFAULT_CONTROLLER_VERSION);
        }
        // Without an SMS pump, SMS and SMS lite controllers report "1.10" and every other type
        // reports an empty string.
        return isSMSController() ? Controller.DEFAULT_CONTROLLER_VERSION : "";
    }

    public void setFirmwareVersion(String firmwareVersion) {

        this.firmwareVersion = firmwareVersion;
    }

    public boolean isSMSLiteController() {
        return type == ControllerType.SMS_LITE;
    }

    public String getAccountUserId() {
        return accountUserId;
    }

    /**
     * A null user leaves the account missing; an unregistered user is stored as USER_ID_DUMMY
     * instead of its id.
     */
    public void setUser(User user) {
        if (user == null) {
            accountUserId = USER_ID_MISSING;
        } else if (user.getRegisteredUser()) {
            accountUserId = user.getId();
        } else {
            accountUserId = USER_ID_DUMMY;
        }
    }

    /**
     * Compares against USER_ID_MISSING, which is null.
     */
    public boolean isUserMissing() {

        return LangUtilKt.stringEquals(this.accountUserId, USER_ID_MISSING);
    }

    public boolean isDummyUser() {

        return LangUtilKt.stringEquals(this.accountUserId, USER_ID_DUMMY);
    }

    /**
     * Derived from cid and hwid together through the shared identifier helper.
     */
    @Override
    public String getUniqueId() {
        return ControllerAndHardwareIdentifierKt.createControllerAndHardwareIdentifier(cid, hwid);
    }

    public String getPairingId() {
        return pairingId;
    }

    public void setPairingId(String pairingId) {
        this.pairingId = pairingId;
    }

    @Override
    public boolean hasSyncAvailable() {

        // Needs all three: a WiFi controller type, a WifiPumpModel pump and a non-empty sync
        // parameter list.
        if (isWiFiController() && pump instanceof WifiPumpModel &&
                ((WifiPumpModel) pump).getSyncParameters() != null &&
                ((WifiPumpModel) pump).getSyncParameters().size() > 0) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Controllers carry no group type, so this is always null.
     */
    @Override
    public GroupType getGroupType() {
        return null;
    }
}
