/*
 * Stores and reads back controllers, groups, states, favourites, schedules, diagnostics, smart
 * sockets, consumption history and presets in one SQLite database. Most methods borrow a
 * SQLiteDatabase from the shared DatabaseLender, run their queries with ContentValues and Cursors,
 * and then call closeDatabase. That call comes in a finally block, or on the early exit taken when
 * openDatabase yields null. Several methods call other methods here that open and close the
 * database again while the outer call still holds it, such as a schedule save with its state row,
 * or a socket load with its parameters and configuration. Most errors are caught and logged with
 * Timber, so callers see failure only as NO_ID, false, null or a shorter list. Table and column
 * names live in the static constants, many of them public or package-visible.
 */
package eu.jaltador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.entity.preset.Preset;
import eu.jaltador.common.enums.CommandableType;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.enums.FanSpeed;
import eu.jaltador.common.enums.GroupType;
import eu.jaltador.common.enums.PumpMode;
import eu.jaltador.common.enums.ScheduleRuleType;
import eu.jaltador.common.enums.SmartsocketType;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.common.util.CommonUtils;
import eu.jaltador.data.entity.preset.PresetDAO;
import eu.jaltador.data.entity.preset.PresetMapper;
import eu.jaltador.entity.DiagnosticsDAO;
import eu.jaltador.entity.ScheduleDAO;
import eu.jaltador.entity.StateDAO;
import eu.jaltador.entity.controller.ControllerConfigurationDAO;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.entity.group.GroupDAO;
import eu.jaltador.entity.socket.ConsumptionHistoryDAO;
import eu.jaltador.entity.socket.SmartSocketConfigurationDAO;
import eu.jaltador.entity.socket.SmartSocketDAO;
import eu.jaltador.entity.socket.SmartSocketParametersDAO;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DatabaseWrapper {
    // Controller table
    public static final String TABLE_CONTROLLERS = "controllers";
    /**
     * Columns of the controllers table. _id is the SQLite row id that saveController compares
     * against NO_ID to choose between insert and update, and that the group association, state,
     * favourite, configuration and socket tables store to point back at a controller.
     */
    public static final String KEY_CONTROLLER_ID = "_id";
    public static final String KEY_CONTROLLER_CID = "controller_cid";
    public static final String KEY_CONTROLLER_PSDN = "controller_psdn";
    public static final String KEY_CONTROLLER_PUMP_SMS_ID = "controller_pump_sms_id";
    public static final String KEY_CONTROLLER_PAIRING_ID = "controller_pairing_id";
    public static final String KEY_CONTROLLER_ACCOUNT_USER_ID = "controller_account_user_id";
    public static final String KEY_CONTROLLER_HWID = "controller_hwid";
    public static final String KEY_CONTROLLER_NAME = "controller_name";
    public static final String KEY_CONTROLLER_TYPE = "controller_type";
    public static final String KEY_CONTROLLER_OWNER_NUMBER = "controller_owner_number";
    public static final String KEY_CONTROLLER_FIRST_USER_NUMBER = "controller_first_user_number";
    public static final String KEY_CONTROLLER_SECOND_USER_NUMBER = "controller_second_user_number";
    public static final String KEY_CONTROLLER_UPDATE_TIME = "controller_updateTime";

    // Group table
    public static final String TABLE_GROUP = "groups";
    /**
     * Group rows hold only a name and a type. Membership lives in group_to_controller, and the
     * group's own state lives in the state table, keyed by KEY_STATE_GROUP_ID.
     */
    private static final String KEY_GROUP_ID = "_id";
    static final String KEY_GROUP_NAME = "group_name";
    static final String KEY_GROUP_TYPE = "group_type";

    // Group to controller association table
    static final String TABLE_GROUP_TO_CONTROLLER = "group_to_controller";
    /**
     * Association rows pair a group _id with a controller _id. While saveGroup rebuilds a group's
     * list, it briefly keeps an extra row whose controller id is NO_ID.
     */
    static final String KEY_GROUP_TO_CONTROLLER_GROUP_ID = "group_to_controller_group_id";
    static final String KEY_GROUP_TO_CONTROLLER_CONTROLLER_ID = "group_to_controller_controller_id";

    // State table
    static final String TABLE_STATE = "state";
    /**
     * The state table holds rows for several owners. A controller state is keyed by parent id and
     * a group state by group id, both through saveConfStatus. A schedule state has the schedule's
     * id as its parent. A favourite state has both ids set to NO_ID and is reached only through
     * the favourite table.
     */
    private static final String KEY_STATE_ID = "_id";
    static final String KEY_STATE_PARENT_ID = "state_parent_id";
    static final String KEY_STATE_GROUP_ID = "state_group_id";
    public static final String KEY_STATE_POWER = "state_power";
    static final String KEY_STATE_PUMP_MODE = "state_pump_mode";
    static final String KEY_STATE_FAN_SPEED = "state_fan_speed";
    static final String KEY_STATE_PUMP_TEMP = "state_pump_temp";
    public static final String KEY_STATE_HW_SWING = "state_hwswing";
    public static final String KEY_STATE_ROOM_TEMP = "state_room_temp";
    public static final String KEY_STATE_ROOM_HUMIDITY = "state_room_humidity";
    public static final String KEY_STATE_STATE = "state_state";
    public static final String KEY_STATE_UPDATE_TIME = "state_update_time";
    /**
     * Links a state to a row of the presets table by uuid. loadConfStatus resolves this uuid to
     * the preset description.
     */
    private static final String KEY_STATE_PRESET_UUID = "state_preset_uuid";

    // Presets table
    private static final String TABLE_PRESETS = "presets";
    /**
     * Presets are matched by uuid when saved, when deleted and when a state's description is
     * resolved. They are listed per controller through KEY_PRESET_CONTROLLER_ID.
     */
    public static final String KEY_PRESET_ID = "_id";
    public static final String KEY_PRESET_CONTROLLER_ID = "preset_controller_id";
    public static final String KEY_PRESET_UUID = "preset_uuid";
    public static final String KEY_PRESET_DESCRIPTION = "preset_description";


    // Favorite table
    public static final String TABLE_FAVOURITE = "favourite";
    /**
     * A favourite row links a state row, by its _id, to the controller and group the favourite
     * belongs to. The state row itself carries no owner ids.
     */
    private static final String KEY_FAVOURITE_ID = "_id";
    public static final String KEY_FAVOURITE_STATE_ID = "favourite_state_id";
    public static final String KEY_FAVOURITE_COMMANDABLE_ID = "favourite_commandable_id";
    public static final String KEY_FAVOURITE_GROUP_ID = "favourite_group_id";

    // Controller Configuration table
    public static final String TABLE_CONTROLLER_CONFIGURATION = "conf";
    /**
     * Configuration rows are matched on KEY_CONF_CONTROLLER_ID by both saveControllerConfiguration
     * and loadControllerConfiguration. Through the save method this gives one row per controller.
     */
    private static final String KEY_CONF_ID = "_id";
    public static final String KEY_CONF_CONTROLLER_ID = "conf_controller_id";
    public static final String KEY_CONF_MANUFACTURER_ID = "conf_manufacturer_id";
    public static final String KEY_CONF_MODEL_ID = "conf_model_id";
    static final String KEY_CONF_ALARM_LOW_TEMP = "conf_alarm_low_temp";
    static final String KEY_CONF_ALARM_HIGHT_TEMP = "conf_alarm_high_temp";
    static final String KEY_CONF_ALARM_CONNECTION = "conf_alarm_connection";
    static final String KEY_CONF_ALARM_SERVICE = "conf_alarm_service";
    static final String KEY_CONF_ALARM_LOW_HUMIDITY = "conf_alarm_low_humidity";
    static final String KEY_CONF_ALARM_HIGH_HUMIDITY = "conf_alarm_high_humidity";
    static final String KEY_CONF_TEMP_CORRECTION = "conf_temp_correction";
    public static final String KEY_CONF_REMOTE_AUTODETECTED = "conf_remote_autodetected";
    public static final String KEY_CONF_ALARM_POWER = "conf_alarm_no_power";
    public static final String KEY_CONF_ELECTRICITY_MARKET = "conf_electricity_market";
    public static final String KEY_CONF_ALARM_HIGH_ELECTRICITY_PRICE = "conf_alarm_high_electricity_price";
    public static final String KEY_CONF_ALARM_LOW_ELECTRICITY_PRICE = "conf_alarm_low_electricity_price";

    // Schedule table
    public static final String TABLE_SCHEDULE = "schedule";
    /**
     * KEY_SCHEDULE_ID is the schedule's own string identifier, which saveSchedule uses to find an
     * existing row. _id is the local row id; deleteSchedule deletes by it, and saveScheduleState
     * stores it as the parent id of the schedule's state row.
     */
    private static final String KEY_SCHEDULE_PRIMARY_KEY_ID = "_id";
    private static final String KEY_SCHEDULE_COMMANDABLE_ID = "schedule_commandable_id";
    private static final String KEY_SCHEDULE_ID = "schedule_id";
    private static final String KEY_SCHEDULE_RULE_TYPE = "schedule_rule_type";
    private static final String KEY_SCHEDULE_START_TIME = "schedule_start_time";
    private static final String KEY_SCHEDULE_NEXT_TIME = "schedule_next_time";
    private static final String KEY_SCHEDULE_COMMANDABLE_TYPE = "schedule_commandable_type";
    private static final String KEY_SCHEDULE_STATE_ID = "schedule_state_id";

    // Diagnostics table
    static final String TABLE_DIAGNOSTIC = "diagnostic";
    /**
     * Through saveVersion there is one diagnostics row per pair of commandable id and device type.
     */
    static final String KEY_DIAGNOSTIC_COMMANDABLE_ID = "diagnostic_commandable_id";
    static final String KEY_DIAGNOSTIC_FIRMWARE_VERSION = "diagnostic_firmware_version";
    static final String KEY_DIAGNOSTIC_WIFI_SSID = "diagnostic_wifi_ssid";
    static final String KEY_DIAGNOSTIC_DEVICE_TYPE = "diagnostic_device_type";
    static final String KEY_DIAGNOSTIC_STARTUP_TIME = "diagnostic_startup_time";
    private static final String KEY_DIAGNOSTIC_ID = "_id";

    // Smart socket table
    static final String KEY_SMART_SOCKET_ID = "_id";
    /**
     * Socket rows are matched by hwid when they are saved, looked up and deleted. The parent
     * column stores the controller _id that was passed to saveSmartSocket.
     */
    static final String KEY_SMART_SOCKET_PARENT_ID = "smart_socket_commandable_id";
    static final String KEY_SMART_SOCKET_HWID = "smart_socket_hwid";
    static final String KEY_SMART_SOCKET_NAME = "smart_socket_name";
    static final String KEY_SMART_SOCKET_TYPE = "smart_socket_type";
    static final String KEY_SMART_SOCKET_VISIBILITY = "smart_socket_visibility";
    static final String KEY_SMART_SOCKET_DAILY_LIMIT = "smart_socket_daily_limit";
    static final String KEY_SMART_SOCKET_MONTHLY_LIMIT = "smart_socket_monthly_limit";
    static final String TABLE_SMART_SOCKET = "smart_socket";
    // Smart socket configuration table keys
    static final String TABLE_SMART_SOCKET_CONFIGURATION = "smart_socket_conf";
    /**
     * Configuration and parameter rows hang off a socket's _id through their socket id columns.
     * The save helpers upsert them, which gives one row per socket id.
     */
    static final String KEY_SMART_SOCKET_CONF_ID = "_id";
    static final String KEY_SMART_SOCKET_CONF_SOCKET_ID = "smart_socket_conf_socket_id";
    static final String KEY_SMART_SOCKET_CONF_ALARM_UNDER_VOLTAGE = "smart_socket_conf_alarm_under_voltage";
    static final String KEY_SMART_SOCKET_CONF_ALARM_OVER_VOLTAGE = "smart_socket_conf_alarm_over_voltage";
    static final String KEY_SMART_SOCKET_CONF_ALARM_OVER_CURRENT = "smart_socket_conf_alarm_over_current";
    // Smart socket parameters table keys
    static final String TABLE_SMART_SOCKET_PARAMETERS = "smart_socket_parameters";
    static final String KEY_SMART_SOCKET_PARAMETERS_ID = "_id";
    static final String KEY_SMART_SOCKET_PARAMETERS_STATE = "smart_socket_parameters_state";
    static final String KEY_SMART_SOCKET_PARAMETERS_SOCKET_ID = "smart_socket_parameters_socket_id";
    static final String KEY_SMART_SOCKET_PARAMETERS_ERRORS = "smart_socket_parameters_errors";
    static final String KEY_SMART_SOCKET_PARAMETERS_VOLTAGE = "smart_socket_parameters_voltage";
    static final String KEY_SMART_SOCKET_PARAMETERS_CURRENT = "smart_socket_parameters_current";
    static final String KEY_SMART_SOCKET_PARAMETERS_POWER = "smart_socket_parameters_power";
    static final String KEY_SMART_SOCKET_PARAMETERS_CONSUMPTION = "smart_socket_parameters_consumption";
    // Smart socket consumption history table keys
    private static final String TABLE_SMART_SOCKET_CONSUMPTION_HISTORY = "smart_socket_consumption_history";
    /**
     * Through saveSmartSocketHistory, history rows are unique per pair of socket id and timestamp.
     */
    private static final String KEY_SMART_SOCKET_CONSUMPTION_HISTORY_ID = "_id";
    private static final String KEY_SMART_SOCKET_CONSUMPTION_HISTORY_SOCKET_ID = "consumption_history_socket_id";
    private static final String KEY_SMART_SOCKET_CONSUMPTION_HISTORY_TIMESTAMP = "consumption_history_timestamp";
    private static final String KEY_SMART_SOCKET_CONSUMPTION_HISTORY_CONSUMPTION = "consumption_history_consumption";

    // Version 2 schema tables and keys
    static final String TABLE_CONTROLLER_V2 = "controllers";
    /**
     * Names from the version 2 schema. The tables controllers, groups and group_to_controller
     * reuse the current table names but have partly different columns. TABLE_CONF_V2 is confs, not
     * conf.
     */
    static final String KEY_CONTROLLER_ID_V2 = "_id";
    static final String KEY_CONTROLLER_CID_V2 = "controller_cid";
    static final String KEY_CONTROLLER_CONTACT_ID_V2 = "controller_contact_id";
    static final String KEY_CONTROLLER_FIRMWARE_VERSION_V2 = "controller_firmware_version";
    static final String KEY_CONTROLLER_HWID_V2 = "controller_hwid";
    static final String KEY_CONTROLLER_MANUFACTURERID_V2 = "controller_manufacturerid";
    /**
     * Holds the same column name as KEY_CONTROLLER_MANUFACTURERID_V2.
     */
    static final String KEY_CONTROLLER_MANUFACTURER_ID_V2 = "controller_manufacturerid";
    static final String KEY_CONTROLLER_NAME_V2 = "controller_name";
    static final String KEY_CONTROLLER_PUMPID_V2 = "controller_pumpid";
    static final String KEY_CONTROLLER_TELNUM_V2 = "controller_telnum";
    public static final String KEY_CONTROLLER_TYPE_V2 = "controller_type";

    public static final String TABLE_GROUP_V2 = "groups";
    static final String KEY_GROUP_ID_V2 = "_id";
    static final String KEY_GROUP_NAME_V2 = "group_name";
    public static final String KEY_GROUP_TYPE_V2 = "group_type";

    static final String TABLE_GTC_V2 = "group_to_controller";
    /**
     * The version 2 association columns carry a gtc_ prefix, unlike the group_to_controller_
     * prefix of the current keys, although both sets point at a table with the same name.
     */
    static final String KEY_GTC_GROUP_ID_V2 = "gtc_group_id";
    static final String KEY_GTC_CONTROLLER_ID_V2 = "gtc_controller_id";

    static final String TABLE_CONF_V2 = "confs";
    public static final String KEY_CONF_CONTROLLER_ID_V2 = "conf_controller_id";
    public static final String KEY_CONF_GROUP_ID_V2 = "conf_group_id";
    static final String KEY_CONF_TYPE_V2 = "conf_type";
    static final String KEY_CONF_POWER_V2 = "conf_power";
    static final String KEY_CONF_PUMP_MODE_V2 = "conf_pump_mode";
    static final String KEY_CONF_FAN_SPEED_V2 = "conf_fan_speed";
    static final String KEY_CONF_AIR_SWING_V2 = "conf_air_swing";
    static final String KEY_CONF_TARGET_TEMP_V2 = "conf_target_temp";
    static final String KEY_CONF_ROOM_TEMP_V2 = "conf_room_temp";
    static final String KEY_CONF_HUMIDITY_V2 = "conf_humidity";
    static final String KEY_CONF_DATETIME_V2 = "conf_datetime";

    static final String TABLE_SETUP_V2 = "setups";
    static final String KEY_SETUP_CONTROLLER_ID_V2 = "setup_controller_id";
    static final String KEY_SETUP_OWNER_NUMBER_V2 = "setup_number_owner";
    static final String KEY_SETUP_FIRST_USER_NUMBER_V2 = "setup_number_user1";
    static final String KEY_SETUP_SECOND_USER_NUMBER_V2 = "setup_number_user2";
    static final String KEY_SETUP_ALARM_LOW_TEMP_V2 = "setup_param_low_temp";
    static final String KEY_SETUP_ALARM_HIGH_TEMP_V2 = "setup_param_high_temp";
    static final String KEY_SETUP_ALARM_LOW_HUMIDITY_V2 = "setup_param_low_humidity";
    static final String KEY_SETUP_ALARM_HIGH_HUMIDITY_V2 = "setup_param_high_humidity";
    static final String KEY_SETUP_ALARM_CONNECTION_V2 = "setup_param_connection";
    static final String KEY_SETUP_ALARM_SERVICE_V2 = "setup_param_service";
    static final String KEY_SETUP_ALARM_NO_POWER_V2 = "setup_param_no_power";
    static final String KEY_SETUP_ALARM_TEMP_CORRECTION_V2 = "setup_param_temp_correction";

    static final String TABLE_SMART_SOCKET_V2 = "smart_sockets";
    static final String KEY_SMART_SOCKET_CONTROLLER_ID_V2 = "smart_socket_controller_id";
    static final String KEY_SMART_SOCKET_HWID_V2 = "smart_socket_hwid";
    static final String KEY_SMART_SOCKET_NAME_V2 = "smart_socket_name";
    static final String KEY_SMART_SOCKET_VISIBILITY_V2 = "smart_socket_visible";
    static final String KEY_SMART_SOCKET_STATE_V2 = "smart_socket_state";
    static final String KEY_SMART_SOCKET_ERRORS_V2 = "smart_socket_errors";
    static final String KEY_SMART_SOCKET_VOLTAGE_V2 = "smart_socket_voltage";
    static final String KEY_SMART_SOCKET_CURRENT_V2 = "smart_socket_current";
    static final String KEY_SMART_SOCKET_POWER_V2 = "smart_socket_power";
    static final String KEY_SMART_SOCKET_CONSUMPTION_V2 = "smart_socket_consumption";
    static final String KEY_SMART_SOCKET_DAILY_LIMIT_V2 = "smart_socket_daily_limit";
    static final String KEY_SMART_SOCKET_MONTHLY_LIMIT_V2 = "smart_socket_monthly_limit";
    static final String KEY_SMART_SOCKET_UNDER_VOLTAGE_V2 = "smart_socket_alarm_under_voltage";
    static final String KEY_SMART_SOCKET_OVER_VOLTAGE_V2 = "smart_socket_alarm_over_voltage";
    static final String KEY_KEYSMART_SOCKET_OVER_CURRENT_V2 = "smart_socket_alarm_over_current";

    // Non database related system variables
    private final DatabaseLender databaseLender;
    /**
     * -1 marks an object that has not been stored yet and a failed operation. It equals the value
     * SQLiteDatabase.insert returns on error, so insert results can be compared with it directly.
     * It is also written to the database as a real value: in the placeholder row of saveGroup, and
     * as the parent and group ids of favourite states.
     */
    private static final long NO_ID = -1;
    /**
     * saveVersion writes this as the start-up time when the diagnostics object reports -1.
     */
    static final int VERSION_NO_UPTIME = -1;

    /**
     * Creates database wrapper backed by shared database lender
     */
    public DatabaseWrapper(Context context, String dbName, boolean logDebugMessages) {
        // The wrapper keeps no connection of its own. Every method asks this lender for a database
        // and hands it back through closeDatabase, including on the path where openDatabase
        // returned null.
        this.databaseLender = DatabaseLender.getInstance(context, dbName, logDebugMessages);
    }

    /**
     * Save controller data to database
     *
     * @param controller to save
     * @return saved controller id
     */
    public long saveController(ControllerDAO controller) {
        // When no database is available, NO_ID is returned and the controller object is left
        // unchanged. closeDatabase is still called to balance the open attempt, the same pattern
        // every method below follows.
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveController: SQLiteDatabase == null!");
            return NO_ID;
        }

        long id = NO_ID;
        try {
            // Every column except _id is written on both paths. An update therefore replaces all
            // stored fields with the object's current values, including nulls.
            ContentValues values = new ContentValues();
            values.put(KEY_CONTROLLER_CID, controller.getControllerCid());
            values.put(KEY_CONTROLLER_PUMP_SMS_ID, controller.getPumpSmsId());
            values.put(KEY_CONTROLLER_HWID, controller.getHwid());
            values.put(KEY_CONTROLLER_NAME, controller.getName());
            // The type is stored by its enum name. A null type throws here; the exception is
            // caught below and the method returns NO_ID.
            values.put(KEY_CONTROLLER_TYPE, controller.getType().name());
            values.put(KEY_CONTROLLER_OWNER_NUMBER, controller.getOwnerNumber());
            values.put(KEY_CONTROLLER_FIRST_USER_NUMBER, controller.getFirstUserNumber());
            values.put(KEY_CONTROLLER_SECOND_USER_NUMBER, controller.getSecondUserNumber());
            values.put(KEY_CONTROLLER_PSDN, controller.getPsdn());
            values.put(KEY_CONTROLLER_UPDATE_TIME, controller.getUpdateTime());
            values.put(KEY_CONTROLLER_ACCOUNT_USER_ID, controller.getAccountUserId());
            values.put(KEY_CONTROLLER_PAIRING_ID, controller.getPairingId());

            // A DAO with id NO_ID is treated as new. The row id from insert is written back into
            // it, or -1 if the insert failed. Any other id is used for an in-place update, and
            // that id is returned even if no row had it, because the update count is not read.
            if (controller.getId() == NO_ID) {

                id = sqLiteDatabase.insert(TABLE_CONTROLLERS, null, values);
                controller.setId(id);
                Timber.d("saveController insert: %s", controller);
            } else {
                id = controller.getId();
                sqLiteDatabase.update(TABLE_CONTROLLERS, values, KEY_CONTROLLER_ID + " = " + controller
                        .getId(), null);
                Timber.d("saveController update: %s", controller);
            }
        } catch (Exception e) {
            Timber.e(e, "saveController");
        } finally {
            databaseLender.closeDatabase();
        }
        return id;
    }

    /**
     * Return controller from database by id
     *
     * @return controller or NULL if controller with given id is not in database
     */
    public ControllerDAO loadController(long controllerId) {
        // Looks the controller up by _id and maps only the first row through
        // Mapper.controllerFromCursor. Returns null when the database is missing, no row matches
        // or the mapping throws.
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadController: SQLiteDatabase == null!");
            return null;
        }

        ControllerDAO controller = null;
        Cursor cursor;
        try {
            cursor = sqLiteDatabase.query(TABLE_CONTROLLERS, null, KEY_CONTROLLER_ID + " = ?",
                    new String[]{String.valueOf(controllerId)}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                controller = Mapper.controllerFromCursor(cursor);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadController");
        } finally {
            databaseLender.closeDatabase();
        }

        return controller;
    }

    /**
     * Delete controller from database
     *
     * @param id to remove
     * @return true if success
     */
    public boolean deleteController(long id) {
        // A NO_ID argument is never sent to the database and yields false. Otherwise the result is
        // whether at least one row was removed. Only the controllers table is touched.
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("deleteControllerAndPairing: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            if (id != NO_ID) {
                result = sqLiteDatabase.delete(TABLE_CONTROLLERS, KEY_CONTROLLER_ID
                        + " = ?", new String[]{String.valueOf(id)}) > 0;
                Timber.d("deleteControllerAndPairing result: %s", result);
            }
        } catch (Exception e) {
            Timber.e(e, "deleteControllerAndPairing");
        } finally {
            databaseLender.closeDatabase();
        }
        return result;
    }

    /**
     * Delete wifi controllers registered to user
     *
     * @return true if success
     */
    public boolean deleteRegisteredUserWifiControllers() {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("deleteRegisteredUserWifiControllers: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            // Deletes WIFI controllers whose account user id is neither the text dummy nor the
            // text null. Under SQL comparison rules, != against a NULL column yields NULL, so rows
            // whose account user id is SQL NULL are kept too. Example: (WIFI, u42) is deleted;
            // (WIFI, dummy), (WIFI, 'null'), (WIFI, NULL) and every non-WIFI row stay.
            int count = sqLiteDatabase.delete(TABLE_CONTROLLERS, KEY_CONTROLLER_ACCOUNT_USER_ID + " != ?" +
                            " AND " + KEY_CONTROLLER_ACCOUNT_USER_ID + " != 'null'" +
                            " AND " + DatabaseWrapper.KEY_CONTROLLER_TYPE + " = ?",
                    new String[]{"dummy", ControllerType.WIFI.name()});

            result = count > 0;
            Timber.d("deleteRegisteredUserWifiControllers count=%d result: %s", count, result);

        } catch (Exception e) {
            Timber.e(e, "deleteRegisteredUserWifiControllers");
        } finally {
            databaseLender.closeDatabase();
        }
        return result;
    }


    /**
     * Returns list of all controller saved in database. If there are no controllers an empty list is returned
     *
     * @return list of all controllers saved in database
     */
    public ArrayList<ControllerDAO> loadControllers() {
        // The same list object is returned on every exit. It is empty when the database is
        // unavailable or the table is empty. If mapping throws part way through the cursor, it
        // holds the controllers read before the failure.
        ArrayList<ControllerDAO> result = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadControllers: SQLiteDatabase == null!");
            return result;
        }

        try {
            Cursor cursor = sqLiteDatabase.query(TABLE_CONTROLLERS, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ControllerDAO controller = Mapper.controllerFromCursor(cursor);
                    result.add(controller);
                    cursor.moveToNext();
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadControllers");
        } finally {
            databaseLender.closeDatabase();
        }

        return result;
    }

    /**
     * Save schedule to database
     *
     * @param scheduleDAO to save
     * @param stateDAO    state to save with the schedule
     * @return id of saved schedule
     */
    public long saveSchedule(ScheduleDAO scheduleDAO, StateDAO stateDAO) {
        // Must not run on the UI thread; CommonUtils.ensureNoneUiThread performs that check before
        // any database work.
        CommonUtils.ensureNoneUiThread("saveSchedule");

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveSchedule: SQLiteDatabase == null!");
            return NO_ID;
        }

        long id = NO_ID;
        try {
            // An existing schedule is found by its string schedule id, not by _id. When one is
            // found, its row id and state id are copied into the DAO. The state save that follows
            // then updates that same state row, and the update branch below can return the copied
            // row id.
            Cursor cursor = sqLiteDatabase.query(TABLE_SCHEDULE, null, KEY_SCHEDULE_ID + " = ?", new String[]{scheduleDAO.getScheduleId()}, null, null, null);

            boolean scheduleExists = false;
            if (cursor != null && cursor.moveToFirst()) {
                long scheduleId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_PRIMARY_KEY_ID));
                scheduleDAO.setId(scheduleId);

                long scheduleStateId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_STATE_ID));
                scheduleDAO.setScheduleStateId(scheduleStateId);

                scheduleExists = true;
            }
            CommonUtils.closeClosable(cursor);

            // The state is saved before the schedule row because the schedule row stores the
            // state's row id. For a new schedule, the state lookup uses whatever state id the DAO
            // already carries, and the state's parent id is the DAO's id as it stands before the
            // schedule insert.
            long stateId = saveScheduleState(scheduleDAO, stateDAO);

            ContentValues values = new ContentValues();
            // The rule type and the commandable type are stored by enum name. The load methods
            // read them back with valueOf, so renaming an enum constant makes older rows
            // unreadable.
            values.put(KEY_SCHEDULE_RULE_TYPE, scheduleDAO.getScheduleRuleType().name());
            values.put(KEY_SCHEDULE_START_TIME, scheduleDAO.getScheduleStartTime());
            values.put(KEY_SCHEDULE_NEXT_TIME, scheduleDAO.getScheduleNextTime());
            values.put(KEY_SCHEDULE_COMMANDABLE_ID, scheduleDAO.getCommandableId());
            values.put(KEY_SCHEDULE_ID, scheduleDAO.getScheduleId());
            values.put(KEY_SCHEDULE_COMMANDABLE_TYPE, scheduleDAO.getCommandableType().name());
            values.put(KEY_SCHEDULE_STATE_ID, stateId);
            // The update matches on the string schedule id again and returns the primary key
            // copied from the cursor above. The insert returns the new row id, or -1 if it failed,
            // and writes it into the DAO.
            if (scheduleExists) {
                // Schedule exists update data
                id = scheduleDAO.getId();
                sqLiteDatabase.update(TABLE_SCHEDULE, values, KEY_SCHEDULE_ID + " = ?",
                        new String[]{String.valueOf(scheduleDAO.getScheduleId())});
                Timber.d("saveSchedule update: %s", scheduleDAO);
            } else {
                // Insert new schedule
                id = sqLiteDatabase.insert(TABLE_SCHEDULE, null, values);
                scheduleDAO.setId(id);
                Timber.d("saveSchedule insert: %s", scheduleDAO);
            }

            if (id == NO_ID) {
                return id;
            }
        } catch (Exception e) {
            // Any exception, including a null rule type or commandable type, returns the id
            // reached so far. That id is NO_ID when nothing was inserted.
            Timber.e(e, "saveSchedule");
            return id;
        } finally {
            databaseLender.closeDatabase();
        }

        return id;
    }

    /**
     * Upserts a schedule's state row and returns its _id, or NO_ID when no database is available
     * or the insert failed. The row is chosen by the DAO's schedule state id: a matching row is
     * updated, otherwise a new row is inserted. For smart sockets the socket's on/off state is
     * written; for other commandables the controller power is written. The method opens its own
     * connection, so it runs nested inside saveSchedule's.
     */
    private long saveScheduleState(ScheduleDAO scheduleDAO, StateDAO stateDAO) {
        ContentValues values = new ContentValues();
        values.put(KEY_STATE_PARENT_ID, scheduleDAO.getId());

        values.put(KEY_STATE_FAN_SPEED, stateDAO.getFanSpeed().name());
        values.put(KEY_STATE_PUMP_MODE, stateDAO.getPumpMode().name());
        values.put(KEY_STATE_FAN_SPEED, stateDAO.getFanSpeed().name());
        values.put(KEY_STATE_PUMP_TEMP, stateDAO.getTargetTemp());
        values.put(KEY_STATE_HW_SWING, stateDAO.gethSwing());

        // If commandable is SMART_SOCKET, state will represent if socket is turned on or off
        if (scheduleDAO.getCommandableType() == CommandableType.SMART_SOCKET) {
            values.put(KEY_STATE_STATE, stateDAO.getState());
        } else {
            // Otherwise state will represent power of controller
            values.put(KEY_STATE_POWER, stateDAO.getPumpPower());
        }

        long id = NO_ID;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveScheduleState: SQLiteDatabase == null!");
            return NO_ID;
        }

        try {
            // A state id that matches no row falls through to the insert. A schedule without a
            // stored state therefore gets a new state row here.
            Cursor cursor = sqLiteDatabase.query(TABLE_STATE, null, KEY_STATE_ID + " = ?", new String[]{String.valueOf(scheduleDAO.getScheduleStateId())}, null, null, null);

            boolean exists = false;
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_ID));
                exists = true;
                cursor.close();
            }
            if (exists) {
                // State exists update data
                sqLiteDatabase.update(TABLE_STATE, values, KEY_STATE_ID + " = ?", new String[]{String
                        .valueOf(id)});
                Timber.d("saveScheduleState update: %s", scheduleDAO);
            } else {
                // Insert new state
                id = sqLiteDatabase.insert(TABLE_STATE, null, values);
                Timber.d("saveScheduleState insert: %s", scheduleDAO);
            }

            if (id == NO_ID) {
                return id;
            }
        } catch (Exception e) {
            Timber.e(e, "saveScheduleState");
            return id;
        } finally {
            databaseLender.closeDatabase();
        }

        return id;
    }

    /**
     * Delete schedule of id passed
     *
     * @param scheduleId to delete
     * @return true if success
     */
    public boolean deleteSchedule(long scheduleId) {
        CommonUtils.ensureNoneUiThread("deleteSchedule");

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("deleteSchedule: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            // A NO_ID argument skips the database entirely and returns false.
            if (scheduleId != NO_ID) {

                String[] stringArgs = {String.valueOf(scheduleId)};
                // The schedule row is read first only to learn its state id. If no schedule has
                // this id, false is returned and nothing is deleted.
                Cursor cursor = sqLiteDatabase.query(TABLE_SCHEDULE, null, KEY_SCHEDULE_PRIMARY_KEY_ID + " = ?", stringArgs, null, null, null);

                long scheduleStateId;
                if (cursor != null && cursor.moveToFirst()) {
                    scheduleStateId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_STATE_ID));
                    cursor.close();
                } else {
                    return false;
                }

                // The state row is deleted before the schedule row. If that delete removes
                // nothing, false is returned and the schedule row stays. A schedule whose state
                // row is already missing therefore stays in the table after this call.
                if (!deleteScheduleState(scheduleStateId)) {
                    return false;
                }

                result = sqLiteDatabase.delete(TABLE_SCHEDULE, KEY_SCHEDULE_PRIMARY_KEY_ID + " = ?", stringArgs) > 0;
                Timber.d("deleteSchedule result: %s", result);
            }
        } catch (Exception e) {
            Timber.e(e, "deleteSchedule");
        } finally {
            databaseLender.closeDatabase();
        }
        return result;
    }

    /**
     * Deletes one state row by _id through its own nested open. Returns true only if a row was
     * removed, and false for NO_ID, a missing database or an exception.
     */
    private boolean deleteScheduleState(long scheduleStateId) {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("deleteScheduleState: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            if (scheduleStateId != NO_ID) {
                result = sqLiteDatabase.delete(TABLE_STATE, KEY_STATE_ID
                        + " = ?", new String[]{String.valueOf(scheduleStateId)}) > 0;
                Timber.d("deleteScheduleState result: %s", result);
            }
        } catch (Exception e) {
            Timber.e(e, "deleteScheduleState");
        } finally {
            databaseLender.closeDatabase();
        }
        return result;
    }

    /**
     * Load schedules for the passed controller
     *
     * @param controller to load schedule for
     * @return controller's schedules
     */
    public ArrayList<ScheduleDAO> loadSchedulesForController(Controller controller) {
        CommonUtils.ensureNoneUiThread();
        ArrayList<ScheduleDAO> scheduleDAOList = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadSchedulesForController: SQLiteDatabase == null!");
            return scheduleDAOList;
        }

        // A null controller returns the empty list. The database was already opened above, so it
        // is closed here before returning.
        if (controller == null) {
            databaseLender.closeDatabase();
            return scheduleDAOList;
        }
        Cursor cursor;
        try {
            // Filters on both commandable id and commandable type, because controllers and smart
            // sockets share the schedule table and their row ids can coincide. The type argument
            // is the enum's String.valueOf form, which has to equal the name() written by
            // saveSchedule.
            cursor = sqLiteDatabase.query(TABLE_SCHEDULE, null, KEY_SCHEDULE_COMMANDABLE_ID + " = ? AND " +
                            KEY_SCHEDULE_COMMANDABLE_TYPE + " = ?",
                    new String[]{String.valueOf(controller.getId()),
                            String.valueOf(CommandableType.CONTROLLER)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_PRIMARY_KEY_ID));
                    long commandableId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_COMMANDABLE_ID));
                    String scheduleId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_ID));
                    String startTime = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_START_TIME));
                    String nextTime = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_NEXT_TIME));
                    // valueOf throws on a stored name that is not an enum constant. The exception
                    // is caught below, and the list keeps only the schedules read before that row.
                    ScheduleRuleType scheduleRuleType = ScheduleRuleType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_RULE_TYPE)));
                    CommandableType commandableType = CommandableType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_COMMANDABLE_TYPE)));
                    ScheduleDAO scheduleDAO = new ScheduleDAO(id, commandableId, scheduleId, startTime, nextTime, scheduleRuleType, commandableType);

                    scheduleDAO.setScheduleStateId(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_STATE_ID)));

                    scheduleDAOList.add(scheduleDAO);
                    cursor.moveToNext();
                }

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadGroup");
        } finally {
            databaseLender.closeDatabase();
        }

        return scheduleDAOList;
    }

    /**
     * Load schedules for the passed smart socket
     *
     * @param smartSocket to load schedules for
     * @return smart socket's schedules
     */
    public ArrayList<ScheduleDAO> loadSchedulesForSmartSocket(SmartSocket smartSocket) {
        CommonUtils.ensureNoneUiThread();
        ArrayList<ScheduleDAO> scheduleDAOList = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadSchedulesForSmartSocket: SQLiteDatabase == null!");
            return scheduleDAOList;
        }

        // A null socket returns the empty list, after the connection opened above is closed.
        if (smartSocket == null) {
            databaseLender.closeDatabase();
            return scheduleDAOList;
        }

        Cursor cursor;
        try {
            // Uses the same row mapping as loadSchedulesForController, restricted to SMART_SOCKET
            // schedules with this socket's id.
            cursor = sqLiteDatabase.query(TABLE_SCHEDULE, null, KEY_SCHEDULE_COMMANDABLE_ID + " = ? AND " +
                            KEY_SCHEDULE_COMMANDABLE_TYPE + " = ?",
                    new String[]{String.valueOf(smartSocket.getId()),
                            String.valueOf(CommandableType.SMART_SOCKET)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_PRIMARY_KEY_ID));
                    long commandableId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_COMMANDABLE_ID));
                    String scheduleId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_ID));
                    String startTime = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_START_TIME));
                    String nextTime = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_NEXT_TIME));
                    ScheduleRuleType scheduleRuleType = ScheduleRuleType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_RULE_TYPE)));
                    CommandableType commandableType = CommandableType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_COMMANDABLE_TYPE)));
                    ScheduleDAO scheduleDAO = new ScheduleDAO(id, commandableId, scheduleId, startTime, nextTime, scheduleRuleType, commandableType);

                    scheduleDAO.setScheduleStateId(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_STATE_ID)));

                    scheduleDAOList.add(scheduleDAO);
                    cursor.moveToNext();
                }

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadGroup");
        } finally {
            databaseLender.closeDatabase();
        }

        return scheduleDAOList;
    }

    /**
     * Load all schedules stored in database
     *
     * @return all schedules stored in database
     */
    public ArrayList<ScheduleDAO> loadSchedules() {
        CommonUtils.ensureNoneUiThread("loadSchedules");
        ArrayList<ScheduleDAO> scheduleDAOList = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        Timber.d("loadSchedules()");
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadSchedules: SQLiteDatabase == null!");
            return scheduleDAOList;
        }

        Cursor cursor;
        try {
            // No filter is applied, so schedules of every commandable type come back. Each carries
            // its state id but not the state itself; loadScheduleState reads the state by that id
            // when it is needed.
            cursor = sqLiteDatabase.query(TABLE_SCHEDULE, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_PRIMARY_KEY_ID));
                    long commandableId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_COMMANDABLE_ID));
                    String scheduleId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_ID));
                    String startTime = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_START_TIME));
                    String nextTime = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_NEXT_TIME));
                    ScheduleRuleType scheduleRuleType = ScheduleRuleType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_RULE_TYPE)));
                    CommandableType commandableType = CommandableType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_COMMANDABLE_TYPE)));
                    ScheduleDAO scheduleDAO = new ScheduleDAO(id, commandableId, scheduleId, startTime, nextTime, scheduleRuleType, commandableType);

                    scheduleDAO.setScheduleStateId(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SCHEDULE_STATE_ID)));

                    Timber.d("loadSchedules, schedule loaded: %s", scheduleDAO);
                    scheduleDAOList.add(scheduleDAO);
                    cursor.moveToNext();
                }

                cursor.close();
            } else if (cursor != null) {
                // Reached when the schedule table is empty. The list is returned empty, which
                // callers cannot tell apart from a read that failed.
                Timber.d("loadSchedule(), no schedule entries in database");
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadSchedule");
        } finally {
            databaseLender.closeDatabase();
        }
        Timber.d("loadSchedules(), loaded " + scheduleDAOList.size() + " schedules");
        return scheduleDAOList;
    }



    /**
     * Saves controllers group data to database
     *
     * @param group       group to save
     * @param controllers group's controllers to save
     * @return id of saved group
     */
    public long saveGroup(GroupDAO group, ArrayList<Controller> controllers) {
        CommonUtils.ensureNoneUiThread("saveGroup");

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveGroup: SQLiteDatabase == null!");
            return NO_ID;
        }

        long id = NO_ID;
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_GROUP_NAME, group.getName());
            values.put(KEY_GROUP_TYPE, group.getType().name());

            // A group that already has an id is updated in place. Otherwise the inserted row id is
            // written back into the group. A failed insert returns NO_ID before any association
            // row is touched.
            if (group.getId() != NO_ID) {
                id = group.getId();
                // if group already exists update data
                sqLiteDatabase.update(TABLE_GROUP, values, KEY_GROUP_ID + " = ?",
                        new String[]{String.valueOf(group.getId())});
                Timber.d("saveGroup update: %s", group);
            } else {
                // otherwise insert new group
                id = sqLiteDatabase.insert(TABLE_GROUP, null, values);
                group.setId(id);
                Timber.d("saveGroup insert: %s", group);
            }

            if (id == NO_ID) {
                return id;
            }

            // Rebuilds the association list in four steps: insert a placeholder row (group,
            // NO_ID), delete every other row of the group, insert one row per controller, then
            // delete the placeholder. Example: group 7 linked to 3 and 9 and saved with
            // controllers 3 and 5 goes (7,3),(7,9) → (7,3),(7,9),(7,-1) → (7,-1) →
            // (7,-1),(7,3),(7,5) → (7,3),(7,5).
            ContentValues foreignKeyValues = new ContentValues();
            foreignKeyValues.put(KEY_GROUP_TO_CONTROLLER_GROUP_ID, id);
            foreignKeyValues.put(KEY_GROUP_TO_CONTROLLER_CONTROLLER_ID, NO_ID);//for special cases - dummy add and remove
            sqLiteDatabase.insert(TABLE_GROUP_TO_CONTROLLER, null, foreignKeyValues);
            sqLiteDatabase.delete(TABLE_GROUP_TO_CONTROLLER,
                    KEY_GROUP_TO_CONTROLLER_GROUP_ID + " = ? AND " + KEY_GROUP_TO_CONTROLLER_CONTROLLER_ID + " != ?",
                    new String[]{String.valueOf(id), String.valueOf(NO_ID)});

            // Controllers are inserted exactly as listed, so a controller listed twice gets two
            // rows. A null list throws here; the exception is logged and the group is left with
            // only its placeholder row, because the old links were already deleted.
            for (int i = 0; i < controllers.size(); i++) {
                Controller controller = controllers.get(i);
                Timber.d("saveGroup(), associating group:" + group.getId() + " with controller:" + controller.getId());
                foreignKeyValues = new ContentValues();
                foreignKeyValues.put(KEY_GROUP_TO_CONTROLLER_GROUP_ID, group.getId());
                foreignKeyValues.put(KEY_GROUP_TO_CONTROLLER_CONTROLLER_ID, controller.getId());
                sqLiteDatabase.insert(TABLE_GROUP_TO_CONTROLLER, null, foreignKeyValues);
            }

            // Removes the placeholder row. With an empty controller list, this leaves the group
            // with no association rows at all.
            sqLiteDatabase.delete(TABLE_GROUP_TO_CONTROLLER,
                    KEY_GROUP_TO_CONTROLLER_GROUP_ID + " = ? AND " + KEY_GROUP_TO_CONTROLLER_CONTROLLER_ID + " == ?",
                    new String[]{String.valueOf(id), String.valueOf(NO_ID)});
        } catch (Exception e) {
            Timber.e(e, "saveGroup");
        } finally {
            databaseLender.closeDatabase();
        }

        return id;
    }

    /**
     * Updates controllers group data to database
     *
     * @param group       group to update
     * @param controllers group's new controllers
     * @return id of updated group (if NO_ID then there was error during operation)
     */
    public long updateGroup(GroupDAO group, ArrayList<Controller> controllers) {
        CommonUtils.ensureNoneUiThread("updateGroup");

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("updateGroup: SQLiteDatabase == null!");
            return NO_ID;
        }

        long id = NO_ID;
        try {
            ContentValues groupValues = new ContentValues();
            groupValues.put(KEY_GROUP_NAME, group.getName());
            groupValues.put(KEY_GROUP_TYPE, group.getType().name());

            // If group exists update data
            if (group.getId() != NO_ID) {
                id = group.getId();
                sqLiteDatabase.update(TABLE_GROUP, groupValues, KEY_GROUP_ID + " = ?",
                        new String[]{String.valueOf(group.getId())});
                Timber.d("updateGroup update: %s", group);
            } else {
                // otherwise insert new group configuration
                id = sqLiteDatabase.insert(TABLE_GROUP, null, groupValues);
                // The new id goes into the group before the default state is built, because that
                // state is keyed by this id.
                group.setId(id);
                Timber.d("updateGroup insert: %s", group);

                // default state for the new group
                StateDAO stateDAO = new StateDAO(
                        DatabaseWrapper.NO_ID,
                        id,
                        0,
                        PumpMode.AUTO,
                        FanSpeed.AUTO,
                        "25",
                        0,
                        Conf.DEFAULT_HUMIDITY,
                        Conf.DEFAULT_ROOM_TEMP,
                        Conf.TYPE_GROUP_STATUS,
                        System.currentTimeMillis(),
                        null);
                // A newly inserted group also gets a default state row keyed by its group id. It
                // has power 0, AUTO pump mode and fan speed, target temperature 25, swing 0,
                // humidity and room temperature from Conf's defaults, state value
                // Conf.TYPE_GROUP_STATUS and the current time. saveConfStatus opens its own
                // connection while this method's connection is still held.
                saveConfStatus(stateDAO);
            }

            // Returns NO_ID without touching associations when the group insert failed.
            if (id == NO_ID) {
                return id;
            }

            String stringArgs[] = {String.valueOf(id)};
            ArrayList<Long> groupControllers = new ArrayList<>();

            //get group's current controllers
            try {
                // Reads the group's current controller ids. The column is read as text and parsed
                // to Long. A failure here is only logged, which leaves the list partial, and the
                // steps below still run.
                Cursor cursor = sqLiteDatabase.query(TABLE_GROUP_TO_CONTROLLER, null, KEY_GROUP_TO_CONTROLLER_GROUP_ID + " = ? ", stringArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        Long controllerId = Long.parseLong(cursor.getString(cursor.getColumnIndexOrThrow(KEY_GROUP_TO_CONTROLLER_CONTROLLER_ID)));
                        groupControllers.add(controllerId);
                        cursor.moveToNext();
                    }

                    cursor.close();
                } else if (cursor != null) {
                    Timber.d("updateGroup(), no group to controller entries in database");
                    cursor.close();
                }
            } catch (Exception e) {
                Timber.e(e, "updateGroup");
            }

            //add new controllers to group
            for (int i = 0; i < controllers.size(); i++) {
                Controller controller = controllers.get(i);
                Timber.d("updateGroup(), associating group:" + group.getId() + " with controller:" + controller.getId());
                if (!groupControllers.contains(controller.getId())) {
                    ContentValues foreignKeyValues = new ContentValues();
                    foreignKeyValues.put(KEY_GROUP_TO_CONTROLLER_GROUP_ID, group.getId());
                    foreignKeyValues.put(KEY_GROUP_TO_CONTROLLER_CONTROLLER_ID, controller.getId());
                    sqLiteDatabase.insert(TABLE_GROUP_TO_CONTROLLER, null, foreignKeyValues);
                }
            }
            //remove controllers no longer in group
            for (int i = 0; i < groupControllers.size(); i++) {
                Timber.d("updateGroup(), associating group:" + group.getId() + " with controller:" + groupControllers.get(i));
                if (!CommonCommandableUtils.containsGroup(controllers, groupControllers.get(i))) {
                    sqLiteDatabase.delete(TABLE_GROUP_TO_CONTROLLER, KEY_GROUP_TO_CONTROLLER_GROUP_ID + " = ? AND "
                                    + KEY_GROUP_TO_CONTROLLER_CONTROLLER_ID + " == ?",
                            new String[]{String.valueOf(id), String.valueOf(groupControllers.get(i))});
                }
            }
        } catch (Exception e) {
            Timber.e(e, "updateGroup");
        } finally {
            databaseLender.closeDatabase();
        }

        return id;
    }

    /**
     * Delete group from database
     *
     * @param id to delete
     * @return true if success
     */
    public boolean deleteGroup(long id) {
        CommonUtils.ensureNoneUiThread("deleteGroup");

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("deleteGroup: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            // Deletes only from the group table. No delete is issued here against
            // group_to_controller or against the group's state row. A NO_ID argument returns false
            // without touching the database.
            if (id != NO_ID) {
                String stringArgs[] = {String.valueOf(id)};
                result = sqLiteDatabase.delete(TABLE_GROUP, KEY_GROUP_ID + " = ?", stringArgs) > 0;
                Timber.d("deleteGroup result: %s", result);
            }
        } catch (Exception e) {
            Timber.e(e, "deleteGroup");
        } finally {
            databaseLender.closeDatabase();
        }

        return result;
    }

    /**
     * Gets controller's group data by group ID
     *
     * @param id of group
     * @return GroupDAO
     */
    public GroupDAO loadGroup(Context context, long id) {
        CommonUtils.ensureNoneUiThread("loadGroup");

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadGroup: SQLiteDatabase == null!");
            return null;
        }

        GroupDAO configuration = null;
        Cursor cursor;
        try {
            // Returns null when no row has this id, or when the stored type is not a GroupType
            // name, because valueOf then throws and the exception is logged.
            cursor = sqLiteDatabase.query(TABLE_GROUP, null, KEY_GROUP_ID + " = ?", new String[]{String
                    .valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long databaseId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_GROUP_ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_GROUP_NAME));
                String groupType = cursor.getString(cursor.getColumnIndexOrThrow(KEY_GROUP_TYPE));
                GroupType type = GroupType.valueOf(groupType);

                configuration = new GroupDAO(databaseId, name, type);

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadGroup");
        } finally {
            databaseLender.closeDatabase();
        }

        return configuration;
    }

    /**
     * Returns list of saved groups to database, if there is no groups empty list is returned
     *
     * @return list of saved groups to database
     */
    public ArrayList<GroupDAO> loadGroups() {
        CommonUtils.ensureNoneUiThread("loadGroups");

        ArrayList<GroupDAO> groups = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadGroups: SQLiteDatabase == null!");
            return groups;
        }

        Cursor cursor;
        try {
            // Reads every group row in cursor order. A row with an unknown type name stops the
            // loop; the exception is logged at debug level and the groups read so far are
            // returned.
            cursor = sqLiteDatabase.query(TABLE_GROUP, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_GROUP_ID));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(KEY_GROUP_NAME));
                    String groupType = cursor.getString(cursor.getColumnIndexOrThrow(KEY_GROUP_TYPE));
                    GroupType type = GroupType.valueOf(groupType);

                    groups.add(new GroupDAO(id, name, type));
                    cursor.moveToNext();
                }

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.d(e, "loadGroups");
        } finally {
            databaseLender.closeDatabase();
        }

        return groups;
    }

    /**
     * Saves current controller state to database
     *
     * @param state to store into database
     * @return id of saved conf status
     */
    public long saveConfStatus(StateDAO state) {
        // Upserts the single state row of a controller or a group. Returns its _id, or NO_ID when
        // no database is available or the write failed.
        long id = NO_ID;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveConfStatus: SQLiteDatabase == null!");
            return NO_ID;
        }

        try {
            // Every state column is written, including the room values and the preset uuid, so an
            // update replaces all of them.
            ContentValues values = new ContentValues();
            values.put(KEY_STATE_PARENT_ID, state.getParentId());
            values.put(KEY_STATE_GROUP_ID, state.getGroupId());
            values.put(KEY_STATE_POWER, state.getPumpPower());
            values.put(KEY_STATE_PUMP_MODE, state.getPumpMode().name());
            values.put(KEY_STATE_FAN_SPEED, state.getFanSpeed().name());
            values.put(KEY_STATE_PUMP_TEMP, state.getTargetTemp());
            values.put(KEY_STATE_HW_SWING, state.gethSwing());
            values.put(KEY_STATE_ROOM_HUMIDITY, state.getRoomHumidity());
            values.put(KEY_STATE_STATE, state.getState());
            values.put(KEY_STATE_UPDATE_TIME, state.getUpdateTime());
            values.put(KEY_STATE_ROOM_TEMP, state.getRoomTemperature());
            values.put(KEY_STATE_PRESET_UUID, state.getPresetUuid());

            // The row is keyed by parent id unless a group id is set; in that case the group id
            // alone decides. Example: parent 4 with group -1 matches state_parent_id = 4, while
            // parent -1 with group 7 matches state_group_id = 7.
            String where = KEY_STATE_PARENT_ID + " = ?";
            String[] args = {String.valueOf(state.getParentId())};

            if (state.getGroupId() != DatabaseWrapper.NO_ID) {
                where = KEY_STATE_GROUP_ID + " =?";
                args = new String[]{String.valueOf(state.getGroupId())};
            }

            // After an update, getId reads back the id of the first matching row. Only the insert
            // branch stores the id in the passed state object.
            if (exists(sqLiteDatabase, TABLE_STATE, where, args)) {
                sqLiteDatabase.update(TABLE_STATE, values, where, args);
                id = getId(sqLiteDatabase, TABLE_STATE, where, args);
                Timber.d("saveConfStatus update: %s", state);
            } else {
                id = sqLiteDatabase.insert(TABLE_STATE, null, values);
                state.setId(id);
                Timber.d("saveConfStatus insert: %s", state);
            }
        } catch (Exception e) {
            Timber.d(e, "saveConfStatus");
        } finally {
            databaseLender.closeDatabase();
        }
        return id;
    }

    /**
     * Load controllers current state from database
     *
     * @param id    that current state corresponds
     * @param group if group is true then current state is related to group otherwise it's related to controller
     * @return controller's or group's current state
     */
    public StateDAO loadConfStatus(long id, boolean group) {
        StateDAO state = null;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadConfStatus: SQLiteDatabase == null!");
            return null;
        }
        Cursor cursor = null;
        try {
            // The group flag picks the column the id is matched against, and only the first
            // matching row is read. Columns are read by name, so a missing column throws, is
            // logged, and the method returns null.
            cursor = sqLiteDatabase.query(TABLE_STATE, null, (group ? KEY_STATE_GROUP_ID : KEY_STATE_PARENT_ID)
                    + " = ?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long parentId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_PARENT_ID));
                long groupId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_GROUP_ID));
                int pumpPower = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STATE_POWER));
                PumpMode pumpMode = PumpMode.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_PUMP_MODE)));
                FanSpeed fanSpeed = FanSpeed.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_FAN_SPEED)));
                String pumpTemp = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_PUMP_TEMP));
                int hwSwing = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STATE_HW_SWING));
                String roomHumidity = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_ROOM_HUMIDITY));
                String roomTemp = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_ROOM_TEMP));
                int stateValue = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STATE_STATE));
                long updateTime = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_UPDATE_TIME));
                String presetUuid = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_PRESET_UUID));

                state = new StateDAO(parentId, groupId, pumpPower, pumpMode, fanSpeed,
                        pumpTemp, hwSwing, roomHumidity, roomTemp, stateValue, updateTime, presetUuid);
                // The preset description is looked up by the row's preset uuid through a nested
                // open of the database. A uuid with no matching preset leaves the description
                // null.
                String presetDescription = loadPresetDescription(state.getPresetUuid());

                state.setId(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_ID)));
                state.setPresetDescription(presetDescription);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.d(e, "loadConfStatus");
        } finally {
            databaseLender.closeDatabase();
        }
        return state;
    }

    /**
     * Returns the description of the preset with this uuid, or null when none matches or the
     * database is unavailable. All matching rows are visited and the last one read wins. A null
     * uuid goes through String.valueOf(Object) as the text null, so it only matches a preset whose
     * uuid is that text.
     */
    private String loadPresetDescription(String uuid) {
        String description = null;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadPresetDescription: SQLiteDatabase == null!");
            return null;
        }
        Cursor cursor;
        try {
            cursor = sqLiteDatabase.query(TABLE_PRESETS, null, KEY_PRESET_UUID
                    + " = ?", new String[]{String.valueOf(uuid)}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    description = cursor.getString(cursor.getColumnIndexOrThrow(KEY_PRESET_DESCRIPTION));
                    cursor.moveToNext();
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadPresetDescription");
        } finally {
            databaseLender.closeDatabase();
        }
        return description;
    }

    /**
     * Loads favourite configuration by passed configuration id
     *
     * @param confId to load favourite configuration for
     * @return favourite configuration
     */
    public StateDAO loadFavouriteConf(long confId) {
        StateDAO state = null;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadFavouriteConf: SQLiteDatabase == null!");
            return null;
        }
        Cursor cursor;
        try {
            // Reads the state row by its own _id, the id a favourite row stores. Unlike
            // loadConfStatus, it leaves the preset description unset.
            cursor = sqLiteDatabase.query(TABLE_STATE, null, KEY_STATE_ID + " = ?",
                    new String[]{String.valueOf(confId)}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                long parentId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_PARENT_ID));
                long groupId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_GROUP_ID));
                int pumpPower = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STATE_POWER));
                PumpMode pumpMode = PumpMode.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_PUMP_MODE)));
                FanSpeed fanSpeed = FanSpeed.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_FAN_SPEED)));
                String pumpTemp = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_PUMP_TEMP));
                int hwSwing = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STATE_HW_SWING));
                String roomHumidity = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_ROOM_HUMIDITY));
                String roomTemp = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_ROOM_TEMP));
                int stateValue = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STATE_STATE));
                long updateTime = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_UPDATE_TIME));
                String presetUuid = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_PRESET_UUID));

                state = new StateDAO(parentId, groupId, pumpPower, pumpMode, fanSpeed, pumpTemp,
                        hwSwing, roomHumidity, roomTemp, stateValue, updateTime, presetUuid);

                state.setId(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_ID)));
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.d(e, "loadFavouriteConf");
        } finally {
            databaseLender.closeDatabase();
        }
        return state;
    }

    /**
     * Loads schedule state by passed state id
     *
     * @param stateId to load state for
     * @return saved schedule state
     */
    public StateDAO loadScheduleState(long stateId) {
        StateDAO state = null;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadConfStatus: SQLiteDatabase == null!");
            return null;
        }
        Cursor cursor;
        try {
            // Uses the same mapping as loadFavouriteConf, here for the row id held in a schedule's
            // state id column. The preset description stays unset as well.
            cursor = sqLiteDatabase.query(TABLE_STATE, null, KEY_STATE_ID + " = ?",
                    new String[]{String.valueOf(stateId)}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                long parentId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_PARENT_ID));
                long groupId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_GROUP_ID));
                int pumpPower = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STATE_POWER));
                PumpMode pumpMode = PumpMode.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_PUMP_MODE)));
                FanSpeed fanSpeed = FanSpeed.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_FAN_SPEED)));
                String pumpTemp = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_PUMP_TEMP));
                int hwSwing = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STATE_HW_SWING));
                String roomHumidity = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_ROOM_HUMIDITY));
                String roomTemp = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_ROOM_TEMP));
                int stateValue = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_STATE_STATE));
                long updateTime = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_UPDATE_TIME));
                String presetUuid = cursor.getString(cursor.getColumnIndexOrThrow(KEY_STATE_PRESET_UUID));

                state = new StateDAO(parentId, groupId, pumpPower, pumpMode, fanSpeed, pumpTemp,
                        hwSwing, roomHumidity, roomTemp, stateValue, updateTime, presetUuid);

                state.setId(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_STATE_ID)));
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.d(e, "loadConfStatus");
        } finally {
            databaseLender.closeDatabase();
        }
        return state;
    }


    /**
     * Loads all stored configurations as favorites by passed ID, it can be controller or group ID
     * if group ID is not specified then it will load favourites by controller ID otherwise group configuration will be loaded
     *
     * @param controllerId of controller, if controller ID is ignored then group ID is used
     * @param groupId      of group, if group ID is ignored then controller ID is used
     * @return all saved favourite configurations of controller or group
     */
    public ArrayList<StateDAO> loadConfFavorites(long controllerId, long groupId) {
        ArrayList<StateDAO> favouriteStatus = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadConfFavorites(controllerID): SQLiteDatabase == null!");
            // Returns null, not an empty list, when the database is unavailable. An empty result
            // from the query gives an empty list.
            return null;
        }

        Cursor cursor;
        String where = KEY_FAVOURITE_COMMANDABLE_ID + " = ? ";
        String[] args = {String.valueOf(controllerId)};
        // A group id other than NO_ID takes precedence, and the controller id is then ignored.
        // With group id NO_ID, the controller's favourites are selected.
        if (groupId != DatabaseWrapper.NO_ID) {
            where = KEY_FAVOURITE_GROUP_ID + " = ? ";
            args = new String[]{String.valueOf(groupId)};
        }
        try {
            cursor = sqLiteDatabase.query(TABLE_FAVOURITE, null, where, args, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_FAVOURITE_STATE_ID));
                    // Each favourite's state is loaded through a nested open. A favourite whose
                    // state row is missing adds null to the list.
                    StateDAO state = loadFavouriteConf(id);
                    favouriteStatus.add(state);
                    cursor.moveToNext();
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadConfFavorites");
        } finally {
            databaseLender.closeDatabase();
        }
        return favouriteStatus;
    }


    /**
     * Save current controller or group configuration as favorite to database
     *
     * @param state to store into database
     * @return id of saved favourite state
     */
    public long saveConfFavorite(StateDAO state) {
        long id = NO_ID;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveConfFavorite: SQLiteDatabase == null!");
            return NO_ID;
        }

        try {

            // The owner ids are captured and then cleared on the state, so the state row saved
            // below belongs to neither the controller nor the group. Ownership is recorded only in
            // the favourite row. The caller's object keeps the cleared ids and receives the new
            // state id.
            long controllerId = state.getParentId();
            long groupId = state.getGroupId();

            state.setParentId(NO_ID);
            state.setGroupId(NO_ID);
            // saveFavConfStatus always inserts, so each call creates a new state row, and id holds
            // that row's _id.
            id = saveFavConfStatus(state);

            ContentValues values = new ContentValues();
            values.put(KEY_FAVOURITE_STATE_ID, id);
            values.put(KEY_FAVOURITE_COMMANDABLE_ID, controllerId);
            values.put(KEY_FAVOURITE_GROUP_ID, groupId);

            // The parent id was just set to NO_ID, so the branch below always replaces this
            // clause. The favourite row is then looked up by the new state id together with group
            // id NO_ID.
            String[] stringArgs = {String.valueOf(id), String.valueOf(state.getParentId())};
            String where = KEY_FAVOURITE_STATE_ID + " = ? AND " + KEY_STATE_PARENT_ID + " = ?";
            if (state.getParentId() == NO_ID) {
                where = KEY_FAVOURITE_STATE_ID + " = ? AND " + KEY_FAVOURITE_GROUP_ID + " = ?";
                stringArgs = new String[]{String.valueOf(id), String.valueOf(state.getGroupId())};
            }

            // check if favourite configuration exists
            if (!exists(sqLiteDatabase, TABLE_FAVOURITE, where, stringArgs)) {
                // If conf doesn't exist, insert new one
                sqLiteDatabase.insert(TABLE_FAVOURITE, null, values);
                Timber.d("saveConfFavorite insert: %s", state);
            } else {
                // otherwise update old confs
                sqLiteDatabase.update(TABLE_FAVOURITE, values, where, stringArgs);
                getId(sqLiteDatabase, TABLE_FAVOURITE, where, stringArgs);
                Timber.d("saveConfFavorite update: %s", state);
            }
        } catch (Exception e) {
            Timber.e(e, "saveConfFavorite");
        } finally {
            databaseLender.closeDatabase();
        }
        // On both paths this is the state row id from saveFavConfStatus, not the favourite row id.
        // It is NO_ID if that insert failed.
        return id;
    }

    /**
     * Save favorite configuration to database
     *
     * @param state to store into database
     * @return id of saved favourite configuration
     */
    private long saveFavConfStatus(StateDAO state) {
        long id = NO_ID;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveFavConfStatus: SQLiteDatabase == null!");
            return NO_ID;
        }

        try {
            // Room temperature and the preset uuid are not written by this insert. Favourite
            // states read back through loadFavouriteConf therefore get those values from whatever
            // the table holds for unset columns.
            ContentValues values = new ContentValues();
            values.put(KEY_STATE_PARENT_ID, state.getParentId());
            values.put(KEY_STATE_GROUP_ID, state.getGroupId());
            values.put(KEY_STATE_POWER, state.getPumpPower());
            values.put(KEY_STATE_PUMP_MODE, state.getPumpMode().name());
            values.put(KEY_STATE_FAN_SPEED, state.getFanSpeed().name());
            values.put(KEY_STATE_PUMP_TEMP, state.getTargetTemp());
            values.put(KEY_STATE_HW_SWING, state.gethSwing());
            values.put(KEY_STATE_ROOM_HUMIDITY, state.getRoomHumidity());
            values.put(KEY_STATE_STATE, state.getState());
            values.put(KEY_STATE_UPDATE_TIME, state.getUpdateTime());

            // Inserts only, with no existence check, so repeated saves of the same state create
            // separate rows.
            id = sqLiteDatabase.insert(TABLE_STATE, null, values);
            state.setId(id);
            Timber.d("saveFavConfStatus insert: %s", state);
        } catch (Exception e) {
            Timber.d(e, "saveFavConfStatus");
        } finally {
            databaseLender.closeDatabase();
        }
        return id;
    }

    /**
     * Deletes specific favorite configuration from database
     *
     * @param stateId ID of the configuration to delete
     * @return true if successful
     */
    public boolean deleteConfFavourite(long stateId) {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("deleteConfFavourite: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            if (stateId != NO_ID) {
                // The state row is deleted first, and the favourite row only if that succeeded. If
                // the state row is already gone, the favourite row stays and false is returned.
                if (deleteState(stateId)) {
                    result = sqLiteDatabase.delete
                            (
                                    TABLE_FAVOURITE,
                                    KEY_FAVOURITE_STATE_ID + " = ?",
                                    new String[]{String.valueOf(stateId)}
                            )
                            > 0;
                    Timber.d("deleteConfFavourite result: %s", result);
                }
            }

        } catch (Exception e) {
            Timber.e(e, "deleteConfFavourite");
        } finally {
            databaseLender.closeDatabase();
        }
        return result;
    }

    /**
     * Delete state associated with favorite configuration
     *
     * @param stateId to delete
     * @return true if successful
     */
    private boolean deleteState(long stateId) {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("deleteState: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            // Deletes by state _id through a nested open of the caller's connection. NO_ID, a
            // missing row or an exception gives false.
            if (stateId != NO_ID) {
                result = sqLiteDatabase.delete(TABLE_STATE, KEY_STATE_ID
                        + " = ?", new String[]{String.valueOf(stateId)}) > 0;
                Timber.d("deleteState result: %s", result);
            }
        } catch (Exception e) {
            Timber.e(e, "deleteState");
        } finally {
            databaseLender.closeDatabase();
        }
        return result;
    }

    /**
     * Check if entry in table exists
     *
     * @param db    sqlite database
     * @param table to check
     * @param where where clause
     * @param args  argument of the entry
     * @return true if exists, false otherwise
     */
    private boolean exists(SQLiteDatabase db, String table, String where, String[] args) {
        boolean result = false;
        if (db == null) {
            return false;
        }
        Cursor cursor;
        try {
            // Selects all columns only to test whether a first row exists. A query exception is
            // logged and reported as false, so the upsert callers then take their insert branch.
            cursor = db.query(table, null, where, args, null, null, null);
            if (cursor != null) {
                result = cursor.moveToFirst();
                cursor.close();
            }

        } catch (Exception e) {
            Timber.d(e, "exists() crashed");
        }
        return result;
    }

    /**
     * Return ID of database entry
     *
     * @param db    database
     * @param table in database
     * @param where where clause
     * @param args  arguments for specific entry
     * @return id ID of entry if found otherwise returns NO_ID
     */
    private long getId(SQLiteDatabase db, String table, String where, String[] args) {
        long id = NO_ID;
        if (db == null) {
            return NO_ID;
        }
        // There is no try block here, so a query exception reaches the caller's catch. Column 0 of
        // the first matching row is taken as the id, which relies on _id being the table's first
        // column.
        Cursor cursor = db.query(table, null, where, args, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getLong(0);
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * Store controller configuration to database
     *
     * @param conf to store
     * @return id of saved configuration
     */
    public long saveControllerConfiguration(ControllerConfigurationDAO conf) {
        long id = NO_ID;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveControllerConfiguration: SQLiteDatabase == null!");
            return NO_ID;
        }

        try {
            ContentValues values = new ContentValues();
            values.put(KEY_CONF_CONTROLLER_ID, conf.getControllerId());
            values.put(KEY_CONF_MANUFACTURER_ID, conf.getManufacturerId());
            values.put(KEY_CONF_MODEL_ID, conf.getModelId());
            values.put(KEY_CONF_ALARM_LOW_TEMP, conf.getAlarmLowTemp());
            values.put(KEY_CONF_ALARM_HIGHT_TEMP, conf.getAlarmHighTemp());
            values.put(KEY_CONF_ALARM_CONNECTION, conf.getAlarmConnection());
            values.put(KEY_CONF_ALARM_SERVICE, conf.getAlarmService());
            values.put(KEY_CONF_ALARM_LOW_HUMIDITY, conf.getAlarmLowHumidity());
            values.put(KEY_CONF_ALARM_HIGH_HUMIDITY, conf.getAlarmHighHumidity());
            values.put(KEY_CONF_TEMP_CORRECTION, conf.getTempCorrection());
            values.put(KEY_CONF_ALARM_POWER, conf.getAlarmPower());
            values.put(KEY_CONF_REMOTE_AUTODETECTED, conf.getRemoteAutodetected());
            values.put(KEY_CONF_ELECTRICITY_MARKET, conf.getElectricityMarket());
            values.put(KEY_CONF_ALARM_HIGH_ELECTRICITY_PRICE, conf.getAlarmHighElectricityPrice());
            values.put(KEY_CONF_ALARM_LOW_ELECTRICITY_PRICE, conf.getAlarmLowElectricityPrice());

            // Upsert keyed by controller id. The row is updated when this controller already has
            // one, otherwise inserted. On update the id is read back with getId; on insert it
            // comes from insert, and only the insert branch stores it in conf.
            String where = KEY_CONF_CONTROLLER_ID + " = ?";
            String[] stringArgs = {String.valueOf(conf.getControllerId())};

            if (exists(sqLiteDatabase, TABLE_CONTROLLER_CONFIGURATION, where, stringArgs)) {
                // if configuration already exists update data
                sqLiteDatabase.update(TABLE_CONTROLLER_CONFIGURATION, values, where, stringArgs);
                id = getId(sqLiteDatabase, TABLE_CONTROLLER_CONFIGURATION, where, stringArgs);
                Timber.d("saveControllerConfiguration update: %s", conf);
            } else {
                id = sqLiteDatabase.insert(TABLE_CONTROLLER_CONFIGURATION, null, values);
                conf.setId(id);
                Timber.d("saveControllerConfiguration insert: %s", conf);
            }

        } catch (Exception e) {
            Timber.e(e, "saveControllerConfiguration");
        } finally {
            databaseLender.closeDatabase();
        }
        return id;
    }

    /**
     * Loads controller configuration by controller ID
     *
     * @param controllerId controller id of configuration
     * @return ControllerConfigurationDAO
     */
    public ControllerConfigurationDAO loadControllerConfiguration(long controllerId) {
        ControllerConfigurationDAO controllerConfigurationDAO = null;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadControllerConfiguration: SQLiteDatabase == null!");
            return null;
        }

        Cursor cursor;
        try {
            cursor = sqLiteDatabase.query(TABLE_CONTROLLER_CONFIGURATION, null,
                    KEY_CONF_CONTROLLER_ID + " = ?", new String[]{String.valueOf(controllerId)},
                    null, null, null);
            // Only the first row for the controller is read. Besides the two ids, remote
            // autodetected is the only column read as an integer; all other columns are read as
            // text.
            if (cursor != null && cursor.moveToFirst()) {
                long controllerConfigurationId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_CONF_ID));
                long configurationControllerId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_CONF_CONTROLLER_ID));
                String manufacturerId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_MANUFACTURER_ID));
                String modelId = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_MODEL_ID));
                String alarmLowTemp = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_ALARM_LOW_TEMP));
                String alarmHighTemp = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_ALARM_HIGHT_TEMP));
                String alarmLowHumidity = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_ALARM_LOW_HUMIDITY));
                String alarmHighHumidity = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_ALARM_HIGH_HUMIDITY));
                String alarmService = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_ALARM_SERVICE));
                String alarmConnection = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_ALARM_CONNECTION));
                String tempCorrection = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_TEMP_CORRECTION));
                String alarmPower = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_ALARM_POWER));
                int remoteAutodetected = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_CONF_REMOTE_AUTODETECTED));
                String electricityMarket = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_ELECTRICITY_MARKET));
                String alarmHighElectricityPrice = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_ALARM_HIGH_ELECTRICITY_PRICE));
                String alarmLowElectricityPrice = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONF_ALARM_LOW_ELECTRICITY_PRICE));


                controllerConfigurationDAO = new ControllerConfigurationDAO(
                        controllerConfigurationId,
                        configurationControllerId,
                        manufacturerId,
                        modelId,
                        alarmHighTemp,
                        alarmLowTemp,
                        alarmLowHumidity,
                        alarmHighHumidity,
                        alarmService,
                        alarmConnection,
                        tempCorrection,
                        alarmPower,
                        remoteAutodetected,
                        electricityMarket,
                        alarmHighElectricityPrice,
                        alarmLowElectricityPrice
                );

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadControllerConfiguration");
        } finally {
            databaseLender.closeDatabase();
        }

        return controllerConfigurationDAO;
    }

    /**
     * Returns list of controller by saved group id
     *
     * @param groupId id of the group
     * @return controllers of the group, or null if database is unavailable
     */
    public ArrayList<ControllerDAO> loadGroupControllers(long groupId) {
        ArrayList<ControllerDAO> controllers = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadGroupControllers: SQLiteDatabase == null!");
            // Returns null here, unlike the empty list returned when the group has no links.
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(TABLE_GROUP_TO_CONTROLLER, null,
                    KEY_GROUP_TO_CONTROLLER_GROUP_ID + " = ?", new String[]{String.valueOf(groupId)},
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                Timber.d("loadGroupControllers(), getting controllers for group: %s", groupId);
                while (!cursor.isAfterLast()) {
                    Timber.d("loadGroupControllers() getting controller with id: %s",
                            cursor.getLong(cursor.getColumnIndexOrThrow(KEY_GROUP_TO_CONTROLLER_CONTROLLER_ID)));
                    // Each link is resolved with a nested loadController call. A link with no
                    // controller row, such as a NO_ID placeholder, gives null and is skipped.
                    ControllerDAO controller = loadController(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_GROUP_TO_CONTROLLER_CONTROLLER_ID)));
                    if (controller != null) {
                        Timber.d("Got controller with id: %s", controller.getId());
                        controllers.add(controller);
                    }
                    cursor.moveToNext();
                }

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadGroupControllers");
        } finally {
            databaseLender.closeDatabase();
        }
        return controllers;
    }

    /**
     * Stores commandable version data to database
     *
     * @param version diagnostics data to store
     * @return id of saved version
     */
    public long saveVersion(DiagnosticsDAO version) {
        long id = NO_ID;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveVersion: saveVersion == null!");
            return NO_ID;
        }

        try {

            ContentValues values = new ContentValues();
            values.put(KEY_DIAGNOSTIC_COMMANDABLE_ID, version.getCommandableId());
            values.put(KEY_DIAGNOSTIC_FIRMWARE_VERSION, version.getFirmwareVersion());
            values.put(KEY_DIAGNOSTIC_WIFI_SSID, version.getWifiSSID());
            values.put(KEY_DIAGNOSTIC_DEVICE_TYPE, version.getDeviceType());
            // When the start-up time is -1, both branches store -1, since VERSION_NO_UPTIME is -1.
            // Any other value is stored unchanged.
            if (version.getStartUpTime() != -1) {
                values.put(KEY_DIAGNOSTIC_STARTUP_TIME, version.getStartUpTime());
            } else { //if we don't have commandable uptime entry set state to -1
                values.put(KEY_DIAGNOSTIC_STARTUP_TIME, VERSION_NO_UPTIME);
            }

            // Upsert keyed by commandable id and device type, so one commandable can hold one row
            // per device type.
            String where = KEY_DIAGNOSTIC_COMMANDABLE_ID + " = ? AND " + KEY_DIAGNOSTIC_DEVICE_TYPE + " = ?";
            String[] stringArgs = {String.valueOf(version.getCommandableId()), String.valueOf(version
                    .getDeviceType())};

            if (exists(sqLiteDatabase, TABLE_DIAGNOSTIC, where, stringArgs)) {
                sqLiteDatabase.update(TABLE_DIAGNOSTIC, values, where, stringArgs);
                id = getId(sqLiteDatabase, TABLE_DIAGNOSTIC, where, stringArgs);
                Timber.d("saveVersion update: %s", version);
            } else {
                id = sqLiteDatabase.insert(TABLE_DIAGNOSTIC, null, values);
                version.setId(id);
                Timber.d("saveVersion insert: %s", version);
            }
        } catch (Exception e) {
            Timber.e(e, "saveVersion");
        } finally {
            databaseLender.closeDatabase();
        }
        return id;
    }


    /**
     * Load version data for specified controller id from database
     *
     * @param commandableId commandable id of controller for which the data will be loaded
     * @return DiagnosticsDAO or null if not found
     */
    public DiagnosticsDAO loadVersionForCommandable(long commandableId) {
        DiagnosticsDAO version = null;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadVersionForController: SQLiteDatabase == null!");
            return null;
        }

        Cursor cursor;
        try {
            // Filters by commandable id only. If rows exist for several device types, the first
            // row the query returns is used.
            cursor = sqLiteDatabase.query(TABLE_DIAGNOSTIC, null, KEY_DIAGNOSTIC_COMMANDABLE_ID + " = ? ",
                    new String[]{String.valueOf(commandableId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DIAGNOSTIC_ID));
                String firmwareVersion = cursor.getString(cursor.getColumnIndexOrThrow(KEY_DIAGNOSTIC_FIRMWARE_VERSION));
                long statUpTime = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_DIAGNOSTIC_STARTUP_TIME));
                String wifiSSID = cursor.getString(cursor.getColumnIndexOrThrow(KEY_DIAGNOSTIC_WIFI_SSID));
                int deviceType = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_DIAGNOSTIC_DEVICE_TYPE));

                version = new DiagnosticsDAO(id, commandableId, firmwareVersion, statUpTime, wifiSSID, deviceType);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadVersionForController");
        } finally {
            databaseLender.closeDatabase();
        }
        return version;
    }

    /**
     * Get controller with controllerCID from database
     *
     * @param cid id of the controller
     * @return first controller of given CID
     */
    public ControllerDAO loadControllerByCID(String cid) {
        ControllerDAO controllerDAO = null;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadControllerByCID: SQLiteDatabase == null!");
            return null;
        }

        Cursor cursor;
        try {
            // String.valueOf turns a null cid into the text null. Only the first matching
            // controller is mapped.
            cursor = sqLiteDatabase.query(TABLE_CONTROLLERS, null, KEY_CONTROLLER_CID +
                    " = ?", new String[]{String.valueOf(cid)}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                controllerDAO = Mapper.controllerFromCursor(cursor);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadControllerByCID");
        } finally {
            databaseLender.closeDatabase();
        }

        return controllerDAO;
    }

    /**
     * Get controller with controllerCID from database
     *
     * @param cid id of the controller
     * @param hwid hwid of the controller
     * @return first controller of given CID and hwid
     */
    public ControllerDAO loadControllerByCIDAndHwid(String cid, String hwid) {
        ControllerDAO controllerDAO = null;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadControllerByCID: SQLiteDatabase == null!");
            return null;
        }

        Cursor cursor;
        try {
            // Both values are bound as given. Returns the first controller whose cid and hwid both
            // match, or null.
            cursor = sqLiteDatabase.query(TABLE_CONTROLLERS, null,
                    KEY_CONTROLLER_CID + " = ? AND " + KEY_CONTROLLER_HWID + " = ?",
                    new String[]{cid,hwid}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                controllerDAO = Mapper.controllerFromCursor(cursor);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadControllerByCIDAndHwid");
        } finally {
            databaseLender.closeDatabase();
        }

        return controllerDAO;
    }

  /**
     * Save smart socket data to database
     *
     * @param smartSocketDAO to save
     * @return saved id of the smart socket
     */
    public long saveSmartSocket(SmartSocketDAO smartSocketDAO, SmartSocketParametersDAO smartSocketParametersDAO,
                                SmartSocketConfigurationDAO smartSocketConfigurationDAO, long controllerId) {
        CommonUtils.ensureNoneUiThread("saveSmartSocket");

        long id = NO_ID;
        if (smartSocketDAO == null) {
            Timber.w("saveSmartSocket: smartSocket == null!");
            return id;
        }

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveSmartSocket: SQLiteDatabase == null!");
            return id;
        }

        try {
            // The socket row is written only when the controller row exists. Otherwise id stays
            // NO_ID, yet the parameter and configuration saves below still run with that id.
            String where = KEY_CONTROLLER_ID + " = ?";
            String[] stringArgs = {String.valueOf(controllerId)};
            if (exists(sqLiteDatabase, TABLE_CONTROLLERS, where, stringArgs)) {
                ContentValues values = new ContentValues();
                values.put(KEY_SMART_SOCKET_PARENT_ID, controllerId);
                values.put(KEY_SMART_SOCKET_HWID, smartSocketDAO.getHwId());
                values.put(KEY_SMART_SOCKET_TYPE, smartSocketDAO.getSmartsocketType().name());
                values.put(KEY_SMART_SOCKET_NAME, smartSocketDAO.getSmartSocketName());
                values.put(KEY_SMART_SOCKET_VISIBILITY, smartSocketDAO.getIsVisible());
                values.put(KEY_SMART_SOCKET_DAILY_LIMIT, smartSocketDAO.getDailyLimit());
                values.put(KEY_SMART_SOCKET_MONTHLY_LIMIT, smartSocketDAO.getMonthlyLimit());


                String where2 = KEY_SMART_SOCKET_HWID + " = ?";
                String[] stringArgs2 = {String.valueOf(smartSocketDAO.getHwId())};
                if (exists(sqLiteDatabase, TABLE_SMART_SOCKET, where2, stringArgs2)) {
                    // First delete old smart socket data by hwID, as hwID is unique
                    int count = sqLiteDatabase.delete(TABLE_SMART_SOCKET, where2, stringArgs2);
                    Timber.d("saveSmartSocket deleted old sockets: %d", count);
                }
                // Delete-then-insert gives the socket a new _id on every save. The parameters and
                // configuration saved below are matched by that new id; rows stored under an
                // earlier id are not touched by this method.
                id = sqLiteDatabase.insert(TABLE_SMART_SOCKET, null, values);
                Timber.d("saveSmartSocket insert new: %s", smartSocketDAO);
                smartSocketDAO.setId(id);
            }

            // Save all parameters and configurations also
            saveSmartSocketParameters(id, smartSocketParametersDAO);
            saveSmartSocketConfiguration(id, smartSocketConfigurationDAO);
        } catch (Exception e) {
            Timber.e(e, "saveSmartSocket");
        } finally {
            databaseLender.closeDatabase();
        }

        return id;
    }

    /**
     * Upserts a socket's configuration row, keyed by socket id. A null configuration is skipped
     * without opening the database. A database that is already open in the caller is opened again
     * here, nested.
     */
    private void saveSmartSocketConfiguration(long smartSocketId, SmartSocketConfigurationDAO smartSocketConfigurationDAO) {
        CommonUtils.ensureNoneUiThread("saveSmartSocketConfiguration");
        if (smartSocketConfigurationDAO == null) {
            Timber.w("saveSmartSocketConfiguration: smartSocket == null!");
            return;
        }

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveSmartSocketConfiguration: SQLiteDatabase == null!");
            return;
        }

        try {
            String where = KEY_SMART_SOCKET_CONF_SOCKET_ID + " = ?";
            String[] stringArgs = {String.valueOf(smartSocketId)};

            ContentValues values = new ContentValues();
            values.put(KEY_SMART_SOCKET_CONF_SOCKET_ID, smartSocketId);
            values.put(KEY_SMART_SOCKET_CONF_ALARM_OVER_CURRENT, smartSocketConfigurationDAO.getAlarmOverCurrent());
            values.put(KEY_SMART_SOCKET_CONF_ALARM_OVER_VOLTAGE, smartSocketConfigurationDAO.getAlarmOverVoltage());
            values.put(KEY_SMART_SOCKET_CONF_ALARM_UNDER_VOLTAGE, smartSocketConfigurationDAO.getAlarmUnderVoltage());

            if (exists(sqLiteDatabase, TABLE_SMART_SOCKET_CONFIGURATION, where, stringArgs)) {
                sqLiteDatabase.update(TABLE_SMART_SOCKET_CONFIGURATION, values, where, stringArgs);
                Timber.d("saveSmartSocketConfiguration update: %s", smartSocketId);
            } else {
                sqLiteDatabase.insert(TABLE_SMART_SOCKET_CONFIGURATION, null, values);
            }
        } catch (Exception e) {
            Timber.e(e, "saveSmartSocketConfiguration");
        } finally {
            databaseLender.closeDatabase();
        }

    }

    /**
     * Upserts a socket's state and electrical readings, keyed by socket id, replacing the previous
     * values. A null parameters object is skipped without opening the database.
     */
    private void saveSmartSocketParameters(long smartSocketId, SmartSocketParametersDAO smartSocketParametersDAO) {
        CommonUtils.ensureNoneUiThread("saveSmartSocketParameters");
        if (smartSocketParametersDAO == null) {
            Timber.w("saveSmartSocketParameters: smartSocket == null!");
            return;
        }

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveSmartSocketParameters: SQLiteDatabase == null!");
            return;
        }

        try {
            String where = KEY_SMART_SOCKET_PARAMETERS_SOCKET_ID + " = ?";
            String[] stringArgs = {String.valueOf(smartSocketId)};

            ContentValues values = new ContentValues();
            values.put(KEY_SMART_SOCKET_PARAMETERS_SOCKET_ID, smartSocketId);
            values.put(KEY_SMART_SOCKET_PARAMETERS_STATE, smartSocketParametersDAO.getState());
            values.put(KEY_SMART_SOCKET_PARAMETERS_ERRORS, smartSocketParametersDAO.getErrors());
            values.put(KEY_SMART_SOCKET_PARAMETERS_VOLTAGE, smartSocketParametersDAO.getVoltage());
            values.put(KEY_SMART_SOCKET_PARAMETERS_CURRENT, smartSocketParametersDAO.getCurrent());
            values.put(KEY_SMART_SOCKET_PARAMETERS_POWER, smartSocketParametersDAO.getPower());
            values.put(KEY_SMART_SOCKET_PARAMETERS_CONSUMPTION, smartSocketParametersDAO.getConsumption());

            if (exists(sqLiteDatabase, TABLE_SMART_SOCKET_PARAMETERS, where, stringArgs)) {
                sqLiteDatabase.update(TABLE_SMART_SOCKET_PARAMETERS, values, where, stringArgs);
                Timber.d("saveSmartSocketParameters update: %s", smartSocketId);
            } else {
                sqLiteDatabase.insert(TABLE_SMART_SOCKET_PARAMETERS, null, values);
            }
        } catch (Exception e) {
            Timber.e(e, "saveSmartSocketParameters");
        } finally {
            databaseLender.closeDatabase();
        }

    }

    /**
     * Load smart socket by smart socket hardware id
     *
     * @param socketHwid socket hwid
     * @return smart socket with nested parameters or null if smart socket with specified hwid does not exist
     */
    public SmartSocketDAO loadSmartSocketByHwid(String socketHwid) {
        SmartSocketDAO smartSocket = null;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();

        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadSmartSocketById: SQLiteDatabase == null!");
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(TABLE_SMART_SOCKET, null, KEY_SMART_SOCKET_HWID + " = ?",
                    new String[]{socketHwid}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // After the socket row is mapped, its configuration and parameters are loaded by
                // the socket id through nested opens. Each is null when no row exists for that id.
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_ID));
                String hwid = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_HWID));
                long controllerId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARENT_ID));
                SmartsocketType smartsocketType = SmartsocketType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_TYPE)));
                String socketName = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_NAME));
                float dailyLimit = cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_DAILY_LIMIT));
                float monthlyLimit = cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_MONTHLY_LIMIT));
                int visible = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_VISIBILITY));

                smartSocket = new SmartSocketDAO(id, hwid, controllerId, smartsocketType, socketName, dailyLimit, monthlyLimit, visible);
                SmartSocketConfigurationDAO configurationDAO = loadSocketConfiguration(smartSocket.getId());
                SmartSocketParametersDAO parametersDAO = loadSocketParameters(smartSocket.getId());

                smartSocket.setSmartSocketParameters(parametersDAO);
                smartSocket.setConfigurationDAO(configurationDAO);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadSmartSocketById");
        } finally {
            databaseLender.closeDatabase();
        }

        return smartSocket;
    }

    /**
     * Load all smart sockets associated to user
     *
     * @return list of all user's smart sockets
     */
    public ArrayList<SmartSocketDAO> loadAllSmartSockets() {
        ArrayList<SmartSocketDAO> smartSockets = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();

        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadAllSmartSockets: SQLiteDatabase == null!");
            return smartSockets;
        }

        Cursor cursor;
        try {
            // Returns every socket regardless of visibility. Each socket runs two nested queries
            // for its configuration and parameters, so the cost grows with the number of sockets.
            cursor = sqLiteDatabase.query(TABLE_SMART_SOCKET, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_ID));
                    String hwid = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_HWID));
                    long controllerId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARENT_ID));
                    SmartsocketType smartsocketType = SmartsocketType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_TYPE)));
                    String socketName = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_NAME));
                    float dailyLimit = cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_DAILY_LIMIT));
                    float monthlyLimit = cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_MONTHLY_LIMIT));
                    int visible = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_VISIBILITY));

                    SmartSocketDAO smartSocket = new SmartSocketDAO(id, hwid, controllerId, smartsocketType, socketName, dailyLimit, monthlyLimit, visible);
                    SmartSocketConfigurationDAO configurationDAO = loadSocketConfiguration(smartSocket.getId());
                    SmartSocketParametersDAO parametersDAO = loadSocketParameters(smartSocket.getId());

                    smartSocket.setSmartSocketParameters(parametersDAO);
                    smartSocket.setConfigurationDAO(configurationDAO);

                    smartSockets.add(smartSocket);
                    cursor.moveToNext();
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadAllSmartSockets");
        } finally {
            databaseLender.closeDatabase();
        }

        return smartSockets;
    }

    /**
     * Return smart socket parameters model for specified smart socket id
     *
     * @param socketId to load  data for
     * @return smart socket parameters for specified smart socket id
     */
    private SmartSocketParametersDAO loadSocketParameters(long socketId) {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        SmartSocketParametersDAO smartSocketParameters = null;
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadSocketParameters: SQLiteDatabase == null!");
            return null;
        }

        Cursor cursor;
        try {
            cursor = sqLiteDatabase.query(TABLE_SMART_SOCKET_PARAMETERS, null,
                    KEY_SMART_SOCKET_PARAMETERS_SOCKET_ID + " = ?", new String[]{String.valueOf(socketId)},
                    null, null, null);
            // Reads the first row only; the electrical values are kept as text, exactly as stored.
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARAMETERS_ID));
                long smartSocketId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARAMETERS_SOCKET_ID));
                String state = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARAMETERS_STATE));
                String errors = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARAMETERS_ERRORS));
                String voltage = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARAMETERS_VOLTAGE));
                String current = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARAMETERS_CURRENT));
                String power = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARAMETERS_POWER));
                String consumption = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARAMETERS_CONSUMPTION));

                smartSocketParameters = new SmartSocketParametersDAO(id, smartSocketId, state, errors, voltage,
                        current, power, consumption);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadSocketParameters");
        } finally {
            databaseLender.closeDatabase();
        }

        return smartSocketParameters;
    }

    /**
     * Return smart socket configuration model for specified smart socket id
     *
     * @param smartSocketId to load configuration for
     * @return smart socket configuration for specified smart socket id
     */
    private SmartSocketConfigurationDAO loadSocketConfiguration(long smartSocketId) {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        SmartSocketConfigurationDAO smartSocketConfiguration = null;
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadSocketConfiguration: SQLiteDatabase == null!");
            return null;
        }

        Cursor cursor;
        try {
            cursor = sqLiteDatabase.query(TABLE_SMART_SOCKET_CONFIGURATION, null,
                    KEY_SMART_SOCKET_CONF_SOCKET_ID + " = ?", new String[]{String.valueOf(smartSocketId)},
                    null, null, null);
            // The alarm settings are read as integers. Returns null when the socket has no
            // configuration row.
            if (cursor != null && cursor.moveToFirst()) {

                long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_CONF_ID));
                long socketId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_CONF_SOCKET_ID));
                int alarmUnderVoltage = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_CONF_ALARM_UNDER_VOLTAGE));
                int alarmOverVoltage = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_CONF_ALARM_OVER_VOLTAGE));
                int alarmOverCurrent = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_CONF_ALARM_OVER_CURRENT));

                smartSocketConfiguration = new SmartSocketConfigurationDAO(id, socketId, alarmUnderVoltage,
                        alarmOverVoltage, alarmOverCurrent);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadSocketConfiguration");
        } finally {
            databaseLender.closeDatabase();
        }

        return smartSocketConfiguration;
    }

    /**
     * Saves newly discovered smart socket
     *
     * @param smartSocketDAO to save
     * @param configuration  configuration of the smart socket
     * @param parameters     parameters of the smart socket
     * @param controllerId   id of the controller the smart socket belongs to
     * @return id of smart socket saved
     */
    public long saveNewSmartSocket(SmartSocketDAO smartSocketDAO, SmartSocketConfigurationDAO configuration,
                                   SmartSocketParametersDAO parameters, long controllerId) {
        CommonUtils.ensureNoneUiThread("saveNewSmartSocket");

        long id = NO_ID;
        if (smartSocketDAO == null) {
            Timber.w("saveNewSmartSocket: smartSocket == null");
            return id;
        }

        // Looks the socket up by hwid first. What happens next depends on which controller the
        // stored socket belongs to.
        SmartSocketDAO existingSmartsocket = loadSmartSocketByHwid(smartSocketDAO.getHwId());
        if (existingSmartsocket != null) {
            // A stored socket whose commandable id is NO_ID, or that already belongs to
            // controllerId, is left as it is, and NO_ID is returned.
            if (existingSmartsocket.getCommandableId() == NO_ID) {
                Timber.d("saveNewSmartSocket already exists: but controller == null");
            } else if (existingSmartsocket.getCommandableId() == controllerId) {
                Timber.d("saveNewSmartSocket already exists: %s", smartSocketDAO.getHwId());
            } else {
                // Smart socket is already registered to another controller, hence only take in consideration the last controller with the smart socket
                Timber.d("saveNewSmartSocket update controller id : " + smartSocketDAO.getCommandableId()
                        + " replacing old controller id " + existingSmartsocket.getCommandableId());
                // The existing socket's commandable id is set from the incoming DAO, but
                // saveSmartSocket writes the parent column from controllerId. Its returned id is
                // not assigned, so this branch also returns NO_ID.
                existingSmartsocket.setCommandableId(smartSocketDAO.getCommandableId());
                saveSmartSocket(existingSmartsocket, parameters, configuration, controllerId);
            }
        } else {
            // Otherwise it's new socket to add
            id = saveSmartSocket(smartSocketDAO, parameters, configuration, controllerId);
            Timber.d("saveNewSmartSocket new smart socket added: %s", smartSocketDAO);
        }
        return id;
    }

    /**
     * Deletes smart socket entry by smart socket hardware ID
     *
     * @param hwid of the smart socket to delete
     * @return true if entry is deleted
     */
    public boolean deleteSmartSocketByHwid(String hwid) {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("deleteSmartSocketByHwid: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            // An empty hwid returns false without a query. A null hwid throws here; the exception
            // is logged and false is returned. Only the socket row is deleted; its configuration,
            // parameters and history are left.
            if (!hwid.isEmpty()) {
                result = sqLiteDatabase.delete(TABLE_SMART_SOCKET, KEY_SMART_SOCKET_HWID + " = ?", new String[]{hwid}) > 0;
                Timber.d("deleteSmartSocketByHwid result: %s", result);
            }
        } catch (Exception e) {
            Timber.e(e, "deleteSmartSocketByHwid");
        } finally {
            databaseLender.closeDatabase();
        }
        return result;
    }

    /**
     * Load only visible smart sockets associated to user
     *
     * @return list of all user's smart sockets which have set visibility to true
     */
    public ArrayList<SmartSocketDAO> loadOnlyVisibleSmartSockets() {
        ArrayList<SmartSocketDAO> smartSockets = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();

        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadOnlyVisibleSmartSockets: SQLiteDatabase == null!");
            return smartSockets;
        }

        Cursor cursor;
        try {
            // Only rows whose visibility compares equal to 1 are returned. Each one is loaded with
            // its configuration and parameters, as in loadAllSmartSockets.
            cursor = sqLiteDatabase.query(TABLE_SMART_SOCKET, null, KEY_SMART_SOCKET_VISIBILITY + " = ?",
                    new String[]{String.valueOf(1)}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_ID));
                    String hwid = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_HWID));
                    long controllerId = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_PARENT_ID));
                    SmartsocketType smartsocketType = SmartsocketType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_TYPE)));
                    String socketName = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_NAME));
                    float dailyLimit = cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_DAILY_LIMIT));
                    float monthlyLimit = cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_MONTHLY_LIMIT));
                    int visible = cursor.getInt(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_VISIBILITY));

                    SmartSocketDAO smartSocket = new SmartSocketDAO(id, hwid, controllerId, smartsocketType, socketName, dailyLimit, monthlyLimit, visible);
                    SmartSocketConfigurationDAO configurationDAO = loadSocketConfiguration(smartSocket.getId());
                    SmartSocketParametersDAO parametersDAO = loadSocketParameters(smartSocket.getId());

                    smartSocket.setSmartSocketParameters(parametersDAO);
                    smartSocket.setConfigurationDAO(configurationDAO);

                    smartSockets.add(smartSocket);
                    cursor.moveToNext();
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Timber.e(e, "loadOnlyVisibleSmartSockets");
        } finally {
            databaseLender.closeDatabase();
        }

        return smartSockets;
    }

    /**
     * Saves smart socket consumption history
     *
     * @param socketId to save
     * @param dao      data to save
     * @return id of stored entry
     */
    public long saveSmartSocketHistory(long socketId, ConsumptionHistoryDAO dao) {
        CommonUtils.ensureNoneUiThread("saveSmartSocketHistory");
        long id = NO_ID;

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveSmartSocketHistory: SQLiteDatabase == null");
            return id;
        }

        try {
            ContentValues values = new ContentValues();
            values.put(KEY_SMART_SOCKET_CONSUMPTION_HISTORY_SOCKET_ID, socketId);
            values.put(KEY_SMART_SOCKET_CONSUMPTION_HISTORY_CONSUMPTION, dao.getConsumption());
            values.put(KEY_SMART_SOCKET_CONSUMPTION_HISTORY_TIMESTAMP, dao.getTimestamp());

            // Upsert keyed by socket and timestamp. A reading for an existing timestamp overwrites
            // its consumption, and any new timestamp adds a row. Example: saving (socket 2,
            // t=1000, 3.5) and then (2, 1000, 4.0) leaves one row holding 4.0.
            String where = KEY_SMART_SOCKET_CONSUMPTION_HISTORY_SOCKET_ID + " = ? AND " + KEY_SMART_SOCKET_CONSUMPTION_HISTORY_TIMESTAMP + " = ?";
            String[] stringArgs = {String.valueOf(socketId), String.valueOf(dao.getTimestamp())};

            if (exists(sqLiteDatabase, TABLE_SMART_SOCKET_CONSUMPTION_HISTORY, where, stringArgs)) {
                sqLiteDatabase.update(TABLE_SMART_SOCKET_CONSUMPTION_HISTORY, values, where, stringArgs);
                id = getId(sqLiteDatabase, TABLE_SMART_SOCKET_CONSUMPTION_HISTORY, where, stringArgs);
                Timber.d("saveSmartSocketHistory update: %s", socketId);
            } else {
                id = sqLiteDatabase.insert(TABLE_SMART_SOCKET_CONSUMPTION_HISTORY, null, values);
                Timber.d("saveSmartSocketHistory added: %s", socketId);
            }
        } catch (Exception e) {
            Timber.e(e, "saveSmartSocketHistory");
        } finally {
            databaseLender.closeDatabase();
        }
        return id;
    }

    /**
     * Load all stored consumption history for smart socket
     *
     * @param socketId to load history for
     * @return list of all stored consumption history entries for passed smart socket
     */
    public ArrayList<ConsumptionHistoryDAO> loadSmartSocketHistory(long socketId) {
        CommonUtils.ensureNoneUiThread("loadSmartSocketHistory");
        ArrayList<ConsumptionHistoryDAO> records = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadSmartSocketHistory: SQLiteDatabase == null");
            // Returns null when the database is unavailable, and an empty list when the socket has
            // no history.
            return null;
        }

        try {
            String where = KEY_SMART_SOCKET_CONSUMPTION_HISTORY_SOCKET_ID + " = ?";
            String[] stringArgs = {String.valueOf(socketId)};

            // The existence check skips the query when nothing is stored. The cursor starts before
            // the first row, so moveToNext visits every row.
            if (exists(sqLiteDatabase, TABLE_SMART_SOCKET_CONSUMPTION_HISTORY, where, stringArgs)) {
                Cursor cursor = sqLiteDatabase.query(TABLE_SMART_SOCKET_CONSUMPTION_HISTORY, null, where, stringArgs, null, null, null);

                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            // The DAO's first argument comes from the socket id column, so every
                            // record from one call carries the requested socket id.
                            long id = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_CONSUMPTION_HISTORY_SOCKET_ID));
                            long timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_CONSUMPTION_HISTORY_TIMESTAMP));
                            float consumption = cursor.getFloat(cursor.getColumnIndexOrThrow(KEY_SMART_SOCKET_CONSUMPTION_HISTORY_CONSUMPTION));

                            records.add(new ConsumptionHistoryDAO(id, timestamp, consumption));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            Timber.w(e, "loadSmartSocketHistory");
        } finally {
            databaseLender.closeDatabase();
        }
        return records;
    }

    /**
     * Deletes all saved favourites from database
     *
     * @return true if successful
     */
    public boolean deleteAllFavConfs() {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("deleteAllFavConfs: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            // Deletes every favourite row. The state rows they pointed to are not deleted by this
            // method.
            result = sqLiteDatabase.delete(TABLE_FAVOURITE, null, null) > 0;
            Timber.d("deleteAllFavConfs result: %s", result);
        } catch (Exception e) {
            Timber.e(e, "deleteAllFavConfs");
        } finally {
            databaseLender.closeDatabase();
        }
        return result;
    }

    /**
     * Update controller's additional phone numbers
     *
     * @param controllerId for update
     * @param number0      number to update
     * @param number1      number to update
     * @param number2      number to update
     * @return true if success
     */
    public boolean updateControllerNumbers(long controllerId, String number0, String number1, String number2) {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("saveController: SQLiteDatabase == null!");
            return false;
        }

        try {
            ContentValues values = new ContentValues();
            values.put(KEY_CONTROLLER_OWNER_NUMBER, number0);
            values.put(KEY_CONTROLLER_FIRST_USER_NUMBER, number1);
            values.put(KEY_CONTROLLER_SECOND_USER_NUMBER, number2);

            // The update count is not checked. true is returned even when no controller has this
            // id; false comes only from a missing database or an exception.
            sqLiteDatabase.update(TABLE_CONTROLLERS, values, KEY_CONTROLLER_ID + " = " + controllerId, null);
            Timber.d("updateControllerNumbers update controller with id: %s", controllerId);
        } catch (Exception e) {
            Timber.e(e, "updateControllerNumbers");
            return false;
        } finally {
            databaseLender.closeDatabase();
        }
        return true;
    }

    /**
     * Set pairing ID for controller
     *
     * @param cid       controller cid of wifi controller
     * @param hwid      hardwareID of wifi controller
     * @param pairingId pairing id to set controller
     * @return true if success
     */
    public boolean updateControllerPairingId(String cid, String hwid, String pairingId) {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("updateControllerPairingId: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_CONTROLLER_PAIRING_ID, pairingId);

            // Only the pairing id column changes. Returns true when at least one controller
            // matches both cid and hwid.
            result = sqLiteDatabase.update(TABLE_CONTROLLERS, values, KEY_CONTROLLER_CID + " = ? AND " +
                            KEY_CONTROLLER_HWID + " = ?",
                    new String[]{cid, hwid}) > 0;
            Timber.d("updateControllerPairingId update controller with cid: %s hwid: %s pairingId: %s", cid, hwid,
                    pairingId);
        } catch (Exception e) {
            Timber.e(e, "updateControllerPairingId");
        } finally {
            databaseLender.closeDatabase();
        }
        return result;
    }

    /**
     * Returns every controller stored with type WIFI, mapped through Mapper.controllerFromCursor.
     * Returns an empty list when the database is unavailable or none match.
     */
    public ArrayList<ControllerDAO> loadWifiControllers() {
        ArrayList<ControllerDAO> result = new ArrayList<>();
        SQLiteDatabase db = databaseLender.openDatabase();
        if (db == null) {
            databaseLender.closeDatabase();
            Timber.w("loadControllers: SQLiteDatabase == null!");
            return result;
        }

        try {
            Cursor cursor = db.query(TABLE_CONTROLLERS, null,
                    KEY_CONTROLLER_TYPE + " = ?",
                    new String[]{ControllerType.WIFI.name()},
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ControllerDAO controller = Mapper.controllerFromCursor(cursor);
                    result.add(controller);
                    cursor.moveToNext();
                }

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Timber.e(e, "loadControllers");
        } finally {
            databaseLender.closeDatabase();
        }

        return result;
    }

    /**
     * Store preset to database
     *
     * @param userPresets to store
     * @return id of saved preset
     */
    private long savePreset(PresetDAO userPresets) {
        long id = NO_ID;
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("savePreset: SQLiteDatabase == null");
            return NO_ID;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_PRESET_CONTROLLER_ID, userPresets.getPresetControllerId());
            values.put(KEY_PRESET_UUID, userPresets.getPresetUuid());
            values.put(KEY_PRESET_DESCRIPTION, userPresets.getPresetDescription());

            // Upsert keyed by uuid. Saving a preset again replaces its controller id and
            // description instead of adding a row. Any state that references the uuid picks up the
            // new description on its next load.
            String where = KEY_PRESET_UUID + " = ? ";
            String[] args = {userPresets.getPresetUuid()};

            if (exists(sqLiteDatabase, TABLE_PRESETS, where, args)) {
                sqLiteDatabase.update(TABLE_PRESETS, values, where, args);
                id = getId(sqLiteDatabase, TABLE_PRESETS, where, args);
                Timber.d("savePreset update: %s", userPresets.getPresetUuid());
            }
            else {
                id = sqLiteDatabase.insert(TABLE_PRESETS, null, values);
                Timber.d("savePreset added: %s", userPresets.getPresetUuid());
            }
        } catch (Exception e) {
            Timber.e(e, "savePreset");
        } finally {
            databaseLender.closeDatabase();
        }
        return id;
    }

    /**
     * Load all stored presets for controller
     *
     * @param controllerId to load presets for
     * @return list of all presets for controller
     */
    public ArrayList<PresetDAO> loadControllerPresets(long controllerId) {
        ArrayList<PresetDAO> result = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("loadControllerPresets: SQLiteDatabase == null!");
            return result;
        }
        Cursor cursor;
        try {
            // Each row is mapped by Mapper.presetFromCursor. An empty list comes back when the
            // controller has no presets or the database is unavailable.
            cursor = sqLiteDatabase.query(TABLE_PRESETS, null, KEY_PRESET_CONTROLLER_ID + " = ?",
                    new String[]{String.valueOf(controllerId)}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    PresetDAO presetDAO = Mapper.presetFromCursor(cursor);
                    result.add(presetDAO);
                    cursor.moveToNext();
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Timber.e(e, "loadControllerPresets");
        } finally {
            databaseLender.closeDatabase();
        }

        return result;
    }

    /**
     * Converts each Preset with PresetMapper and upserts it by uuid. Each save opens and closes
     * the database separately, with no transaction around the loop. An exception from the mapper
     * ends the loop and propagates, leaving earlier presets stored.
     */
    public void savePresets(List<Preset> presets,long controllerId) {
        Timber.d("save Presets for controller %s",controllerId);
        for (Preset preset: presets) {
            PresetDAO presetDAO = PresetMapper.INSTANCE.presetToDAO(preset);
            savePreset(presetDAO);
        }
    }

    /**
     * Deletes the preset rows with this uuid and returns true when any was removed. State rows
     * whose preset uuid points at it are left, and their description then loads as null.
     */
    public boolean deletePreset(String uuid) {
        SQLiteDatabase sqLiteDatabase = databaseLender.openDatabase();
        if (sqLiteDatabase == null) {
            databaseLender.closeDatabase();
            Timber.w("deletePreset: SQLiteDatabase == null!");
            return false;
        }

        boolean result = false;
        try {
            result = sqLiteDatabase.delete(TABLE_PRESETS, KEY_PRESET_UUID
                    + " = ?", new String[]{String.valueOf(uuid)}) > 0;
            Timber.d("deletePreset result: %s", result);
        } catch (Exception e) {
            Timber.e(e, "deletePreset");
        } finally {
            databaseLender.closeDatabase();
        }
        return result;
    }

}
