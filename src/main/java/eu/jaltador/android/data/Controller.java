/*
 * Models one controller and answers the Commandable queries by asking its pump model. It chooses
 * which firmware version to pass by pump kind, and falls back to default lists and limits when no
 * pump is set. Gson converts it to and from JSON, with a polymorphic adapter so the pump field
 * keeps its concrete class. Sending a command builds a request whose contents depend on whether
 * the type is SMS-based and whether power is off. A successful reply becomes a reported Conf,
 * which is saved, broadcast locally with this controller, and only then reported to the caller's
 * callback.
 */
package eu.jaltador.android.data;

import logging.core.api.Logger;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import eu.jaltador.android.d.a.ParametersRequest;
import eu.jaltador.android.data.response.GetParametersResp;
import eu.jaltador.android.e.TemperatureFormatter;
import eu.jaltador.android.e.ConfUtils;
import eu.jaltador.android.e.DefaultPumpLists;
import eu.jaltador.android.e.CommandCallback;
import eu.jaltador.android.e.PolymorphicTypeAdapter;
import eu.jaltador.android.e.Preferences;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Represents an JaltaDor controller (SMS, SMS Light, WiFi or GPRS).
 *
 */
public class Controller extends DataObject implements Commandable {

    /**
     * Pinned version id for Java serialization; instances are Serializable through Commandable,
     * and saveControllerConf puts one into the broadcast Intent.
     */
    private static final long serialVersionUID = -5573102383711837328L;

    // controller types
    /**
     * Used for testing purposes.
     */
    public static final int TYPE_FAKE = 0;
    /**
     * isSMSController counts both this and TYPE_SMS_LIGHT as SMS; every other type, TYPE_FAKE
     * included, takes the WiFi/GPRS branch of sendCommand.
     */
    public static final int TYPE_SMS = 1;
    public static final int TYPE_SMS_LIGHT = 2;
    public static final int TYPE_WIFI = 3;
    public static final int TYPE_GPRS = 4;

    /**
     * Passed to non-SMS pumps by getFans and the temperature getters, and returned as the firmware
     * of SMS controllers that lack an SMS pump.
     */
    public static final String DEFAULT_CONTROLLER_VERSION = "1.10";

    // hardware id & user-set name of controller
    protected String hwid;
    protected String name;
    protected String telnum;
    protected int type;
    protected long contactId;

    // SMSC support
    private String appUuid;
    private String cid;
    private String firmwareVersion;
    /**
     * Null is allowed: the capability getters then return default lists and WifiPumpModel limits,
     * and getTempSkipValues returns null.
     */
    private GeneralPump pump;

    /**
     * Sets only type, with id -1; name stays null, so toString throws until setName is called.
     */
    public Controller(int type) {

        this.type = type;
        id = -1;
    }

    public Controller(long id, String hwid, String name, String telnum, long contactId, int type, String appUuid, String cid, GeneralPump pump,
            String firmwareVersion) {
        this.id = id;
        this.hwid = hwid;
        this.name = name;
        this.telnum = telnum;
        this.contactId = contactId;
        this.type = type;
        this.appUuid = appUuid;
        this.cid = cid;
        this.pump = pump;
        this.firmwareVersion = firmwareVersion;

    }

    /**
     * Leaves hwid, appUuid, cid, pump and firmwareVersion null, so capability queries use the
     * defaults until setPump is called.
     */
    public Controller(long id, String name, String telnum, long contactId, int type) {
        this.id = id;
        this.name = name;
        this.telnum = telnum;
        this.type = type;
        this.contactId = contactId;
    }

    /**
     * Copies field by field; the pump reference is shared with the source, not cloned.
     */
    public Controller(Controller controller) {

        this.id = controller.id;
        this.hwid = controller.hwid;
        this.name = controller.name;
        this.telnum = controller.telnum;
        this.contactId = controller.contactId;
        this.type = controller.type;
        this.appUuid = controller.appUuid;
        this.cid = controller.cid;
        this.pump = controller.pump;
        this.firmwareVersion = controller.firmwareVersion;
    }

    /**
     * Accepts only an SMSPumpModel; hwid, appUuid, cid and contactId stay unset.
     */
    public Controller(String name, String telnum, int type, SMSPumpModel pump, String firmwareVersion) {
        this.name = name;
        this.telnum = telnum;
        this.type = type;
        this.pump = pump;
        this.id = -1L;
        this.firmwareVersion = firmwareVersion;

    }

    /**
     *
     * @param json
     * @return the parsed Controller, or null if parsing failed
     */
    public static Controller fromJson(String json) {

        Controller controller = null;

        try {
            // The adapter factory is always registered here so that a JSON pump object is rebuilt
            // as a concrete model, since Gson cannot instantiate the GeneralPump interface by
            // itself.
            controller = new GsonBuilder().registerTypeAdapterFactory(getTypeAdapter()).create().fromJson(json, Controller.class);
        } catch (Exception e) {
            Logger.of(Controller.class).error("fromJson", e);
        }

        return controller;

    }

    /**
     * Maps {@link GeneralPump} to its SMS and WiFi implementations by the "type" field.
     *
     * @return
     */
    private static PolymorphicTypeAdapter<GeneralPump> getTypeAdapter() {
        return PolymorphicTypeAdapter.of(GeneralPump.class, "type").registerSubtype(SMSPumpModel.class).registerSubtype(WifiPumpModel.class);
    }

    public static String toJson(Controller controller) {

        String json = null;

        try {

            GsonBuilder gson = new GsonBuilder();
            // The adapter is needed only for a non-null pump; a null controller throws
            // NullPointerException here, which the catch turns into a null result.
            if (controller.getPump() != null)
                gson.registerTypeAdapterFactory(getTypeAdapter());

            json = gson.create().toJson(controller);

        } catch (Exception e) {
            Logger.of(Controller.class).error("toJson", e);
        }

        return json;
    }

    @Override
    public String getAppUuid(Context context) {
        // Regenerates when either this field or the stored preference is missing; otherwise the
        // stored preference overwrites the field. Either way, the value returned is the one held
        // in Preferences after the call.
        if (appUuid == null || Preferences.getAppUuid(context) == null) {
            char[] ch = new char[36];
            // The device identifier must have at least 36 characters, or charAt throws
            // StringIndexOutOfBoundsException.
            String uuid = ConfUtils.getDeviceIdentifier(context);
            uuid = uuid.toLowerCase();

            // dashes replace the characters at the UUID separator positions
            for (int i = 0; i < ch.length; i++) {
                if (i == 8 || i == 13 || i == 18 || i == 23) {
                    // The i++ makes the next line fill the slot after the dash, so the
                    // identifier's own characters at indexes 8, 13, 18 and 23 are dropped while
                    // all others keep their index; e.g. ch[9] gets uuid.charAt(9).
                    ch[i++] = '-';
                }
                ch[i] = uuid.charAt(i);
            }
            appUuid = new String(ch);
            Preferences.setAppUuid(context, appUuid);
        }
        else {
            appUuid = Preferences.getAppUuid(context);
        }
        return appUuid;
    }

    @Override
    public String getCid() {
        return cid;
    }

    public long getContactId() {
        return contactId;
    }

    @Override
    public ArrayList<String> getFans(String mode) {

        if (pump == null) {
            return DefaultPumpLists.getDefaultFans();
        }

        // SMS pump lists depend on this controller's firmware; any other pump is always queried
        // with DEFAULT_CONTROLLER_VERSION.
        if (pump instanceof SMSPumpModel) {
            return pump.getFanList(getFirmwareVersion(), mode);
        }
        else {
            return pump.getFanList(DEFAULT_CONTROLLER_VERSION, mode);
        }
    }

    public String getFirmwareVersion() {
        // An SMS pump uses the stored firmware, passed through valueOrDefault with
        // DEFAULT_CONTROLLER_VERSION. Without an SMS pump, the stored value is ignored and the
        // result depends on type alone; e.g. a WiFi controller gets an empty string.
        if (pump != null && pump instanceof SMSPumpModel)
            return ConfUtils.valueOrDefault(firmwareVersion, DEFAULT_CONTROLLER_VERSION);

        return isSMSController() ? DEFAULT_CONTROLLER_VERSION : "";
    }

    @Override
    public String getHwid() {
        return hwid;
    }

    @Override
    public int getMaxTemp(Conf currentConf) {
        // A null conf passes a null mode on to the pump.
        return getMaxTemp(currentConf != null ? currentConf.getMode() : null);
    }

    @Override
    public int getMaxTemp(String pumpMode) {

        int temp;
        if (pump == null) {

            Logger.of(Controller.class).debug("Warning: getMaxTemp() - no pump.");
            // Without a pump, the WiFi model's default limit is used for every controller type,
            // SMS included.
            temp = WifiPumpModel.DEFAULT_PUMP_MAX_TEMP;
        } else {

            if (pump instanceof SMSPumpModel) {
                temp = pump.getMaxTemp(getFirmwareVersion(), pumpMode);
            }
            else {
                temp = pump.getMaxTemp(DEFAULT_CONTROLLER_VERSION, pumpMode);
            }
        }
        return temp;
    }

    @Override
    public int getMinTemp(Conf currentConf) {
        return getMinTemp(currentConf != null ? currentConf.getMode() : null);
    }

    @Override
    public int getMinTemp(String pumpMode) {

        int temp;
        if (pump == null) {

            Logger.of(Controller.class).debug("Warning: getMinTemp() - no pump.");
            temp = WifiPumpModel.DEFAULT_PUMP_MIN_TEMP;
        } else {

            if (pump instanceof SMSPumpModel) {
                temp = pump.getMinTemp(getFirmwareVersion(), pumpMode);
            }
            else {
                temp = pump.getMinTemp(DEFAULT_CONTROLLER_VERSION, pumpMode);
            }
        }
        return temp;
    }

    @Override
    public ArrayList<String> getModes() {
        // Unlike getFans and the temperature getters, this passes getFirmwareVersion() for every
        // pump kind, so a non-SMS pump on a WiFi controller receives an empty string.
        return pump != null ? pump.getModeList(getFirmwareVersion()) : DefaultPumpLists.getDefaultModes();
    }

    @Override
    public String getName() {
        return name;
    }

    public GeneralPump getPump() {
        return pump;
    }

    public String getTelnum() {
        return telnum;
    }

    @Override
    public ArrayList<String> getTempSkipValues(String mode) {
        // Returns null, not an empty list, when no pump is set.
        return pump != null ? pump.getTempSkipValues(getFirmwareVersion(), mode) : null;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public boolean hasFan(Context context, String fanToTest, String mode) {

        return ConfUtils.listContains(fanToTest, getFans(mode));
    }

    @Override
    public boolean hasMode(String modeToTest) {

        return ConfUtils.listContains(modeToTest, getModes());
    }

    @Override
    public boolean hasTempInRange(Context context, String targetTemp, String currentMode) {

        if (TextUtils.isEmpty(targetTemp)) {
            Logger.of(Controller.class).debug("hasTempInRange targetTemp null");
            return false;
        }

        double target;

        try {

            // The parsed value goes through TemperatureFormatter.roundTemp before any check, so
            // the range tests see that result; non-numeric text returns false.
            target = TemperatureFormatter.roundTemp(Double.parseDouble(targetTemp));
        } catch (NumberFormatException nfe) {

            Logger.of(Controller.class).error("hasTempInRange()", nfe);
            return false;
        }

        Logger.of(Controller.class).debug("getMinTemp: " + getMinTemp(currentMode) + " getMaxTemp: " + getMaxTemp(currentMode) + " currentTemp: " + targetTemp
                + " isInRange: ");
        // All three conditions must hold: the pump's own check (skipped when there is no pump) and
        // the inclusive min and max for the mode. E.g. with limits 16 and 30, a target of 30
        // passes the bounds and 15 fails.
        return ((pump == null || pump
                .isTempInRange(getFirmwareVersion(), currentMode, target))
                && (target >= getMinTemp(currentMode)) && (target <= getMaxTemp(currentMode)));
    }

    public boolean isGPRSController() {
        return type == TYPE_GPRS;
    }

    public boolean isSMSController() {
        return type == TYPE_SMS || type == TYPE_SMS_LIGHT;
    }

    public boolean isSMSLiteController() {

        return type == TYPE_SMS_LIGHT;
    }

    @Override
    public boolean isSwingSupported() {

        // SMS pumps report no swing here, whatever their own flag says.
        return pump != null && !pump.isSmsPump() && pump.isSwingSupported();
    }

    public boolean isWiFiController() {
        return type == TYPE_WIFI;
    }

    public boolean isWiFiOrGPSController() {
        return type == TYPE_WIFI || type == TYPE_GPRS;
    }

    @Override
    public void sendCommand(final Context context, final Conf conf, final CommandCallback counter) {

        ParametersRequest parametersRequest = new ParametersRequest(context);

        // Power and mode must be non-null, since both are lowercased unconditionally in both
        // branches; off is matched case-insensitively. The WiFi/GPRS branch always lowercases fan
        // speed, so it must be non-null there, and it nulls only the temperature when off. The
        // appUuid field is sent as it stands, not through getAppUuid.
        boolean isOffline = "OFF".equalsIgnoreCase(conf.getPower());
        if (isSMSController()) {
            // For an SMS controller that is off, only power and mode are sent; fan, temperature
            // and swing go as null, so a null fan speed is accepted in that case.
            parametersRequest.sendParameters(cid, appUuid, conf.getPower().toLowerCase(), conf.getMode().toLowerCase(),
                    isOffline ? null : conf.getFanSpeed().toLowerCase(),
                    isOffline ? null : TemperatureFormatter.formatTemp(conf.getTargetTemp(), Controller.this, conf, true),
                    isOffline || conf.getAirSwing() == null ? null : conf.getAirSwing().toLowerCase(), new ParametersRequest.ParametersRequestCallback() {
                        @Override
                        public void onSendParametersRequestSuccess(GetParametersResp getParametersResp) {

                            Logger.of(Controller.class).debug("onSendParametersRequestSuccess(), resp: " + getParametersResp);

                            if (getParametersResp != null) {
                                // Turns the reply into a controller-reported Conf for this id and
                                // saves it; a null reply ends here, and counter gets no call at
                                // all.
                                saveControllerConf(context, Conf.fromGetParametersResp(Controller.this.id, getParametersResp, true), counter);
                            }

                        }

                        @Override
                        public void onSendParametersRequestFailed(GetParametersResp getParametersResp) {

                            Logger.of(Controller.class).debug("onSendParametersRequestFailed(), resp: " + getParametersResp);

                            // counter may be null; a failure is then only logged.
                            if (counter != null) {

                                counter.onFailure();
                            }
                        }
                    });
        }
        else {
            // wifi/gprs controller
            parametersRequest.sendParameters(cid, appUuid,
                    conf.getPower().toLowerCase(), conf.getMode().toLowerCase(),
                    conf.getFanSpeed().toLowerCase(), isOffline ? null : TemperatureFormatter.formatTemp(conf.getTargetTemp(), Controller.this, conf, true),
                    conf.getAirSwing() != null ? conf.getAirSwing().toLowerCase() : null, new ParametersRequest.ParametersRequestCallback() {
                        @Override
                        public void onSendParametersRequestSuccess(GetParametersResp getParametersResp) {

                            Logger.of(Controller.class).debug("onSendParametersRequestSuccess(), resp: " + getParametersResp);

                            if (getParametersResp != null) {
                                saveControllerConf(context, Conf.fromGetParametersResp(Controller.this.id, getParametersResp, true), counter);
                            }

                        }

                        @Override
                        public void onSendParametersRequestFailed(GetParametersResp getParametersResp) {

                            Logger.of(Controller.class).debug("onSendParametersRequestFailed(), resp: " + getParametersResp);

                            if (counter != null) {
                                counter.onFailure();
                            }
                        }
                    });
        }
    }

    /**
     * Saves the conf, broadcasts the updated controller and notifies the callback.
     *
     * @param context
     * @param confToSave
     * @param commandCallback
     */
    private void saveControllerConf(final Context context, final Conf confToSave,
            final CommandCallback commandCallback) {

        // Broadcast and callback run only after the save reports done, in that order, so receivers
        // of the local broadcast are notified before onSuccess.
        ConfUtils.saveConf(context, confToSave, new ConfUtils.SaveConfCallback() {
            @Override
            public void onSaveConfDone() {

                Intent broadcast_intent = new Intent("commandable-updated");
                // Attaches this controller as a Serializable extra; LocalBroadcastManager delivers
                // only within this app's process.
                broadcast_intent.putExtra("eu.jaltador.android.activity.BROADCAST_COMMANDABLE_UPDATED", Controller.this);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast_intent);

                if (commandCallback != null)
                    commandCallback.onSuccess();

            }
        });
    }

    @Override
    public void sendCommand(Context context, String command) {

    }

    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * Read by getFirmwareVersion only when the pump is an SMSPumpModel.
     */
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changing the pump changes which firmware version and which defaults every capability getter
     * uses.
     */
    public void setPump(GeneralPump pump) {
        this.pump = pump;
    }

    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {

        // Throws NullPointerException when name is unset; Locale.ENGLISH keeps the uppercasing the
        // same whatever the device locale.
        return getName().toUpperCase(Locale.ENGLISH);
    }
}
