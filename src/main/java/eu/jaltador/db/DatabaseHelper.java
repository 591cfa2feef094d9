/*
 * Keeps the app's SQLite database at the schema version held in DATABASE_VERSION by walking
 * numbered steps, each normally an asset script named from-NNN-to-MMM.sql that executeScript
 * splits on semicolons and runs. Creation and downgrades go through the same onUpgrade loop, which
 * skips a reserved range of steps and, for two step names, runs Java instead of a script. The
 * 17-to-18 code step and the V1 rebuild follow the same order: read every old row into the private
 * holder classes, rebuild the schema, then insert the holders again while mapping each old row id
 * to its new one. Controllers must be restored before groups, because group links look up the new
 * controller ids that the controller inserts store in each ControllerHolder.
 */
package eu.jaltador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.entity.Version;
import eu.jaltador.common.entity.sms.SMSPump;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.entity.wifi.WifiPump;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.enums.FanSpeed;
import eu.jaltador.common.enums.GroupType;
import eu.jaltador.common.enums.PumpMode;
import eu.jaltador.common.enums.SmartsocketType;
import eu.jaltador.common.helper.PumpHelper;
import eu.jaltador.common.util.CommonSharedPrefsHelper;
import eu.jaltador.common.util.CommonUtils;
import eu.jaltador.entity.DiagnosticsDAO;
import eu.jaltador.entity.StateDAO;
import eu.jaltador.entity.socket.SmartSocketParametersDAO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * SQLiteOpenHelper subclass whose callbacks all funnel into onUpgrade; it keeps the Context for
 * asset access and the pump list settings that getNewPumpId needs during migration.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed on only to PumpHelper.loadLocalWifiPumps together with baseUrl, when wifi pump ids
     * are matched during a migration.
     */
    private boolean ignoreHttps;
    private String baseUrl;

    private static final String DATABASE_NAME = "jaltador.db";
	/**
	 * Raising this needs an asset script for the new step, for example from-021-to-022.sql when
	 * going to 22; if the asset can't be opened, the IOException is caught and logged inside
	 * onUpgrade, so the upgrade call still returns normally.
	 */
	private static final int DATABASE_VERSION = 21;

    /**
     * Integer controller_type values stored in V2 controllers rows, translated to ControllerType
     * names by getControllerTypeFromV2Type.
     */
    private static final int TYPE_FAKE_V2 = 0;
    private static final int TYPE_SMS_V2 = 1;
    private static final int TYPE_SMS_LIGHT_V2 = 2;
    public static final int TYPE_WIFI_V2 = 3;
    private static final int TYPE_GPRS_V2 = 4;

    /**
     * Integer group_type values of V2 groups rows, compared in getGroupTypeFromV2; the value 2 has
     * no constant and falls back to the wifi type there.
     */
    public static int GROUP_TYPE_V2_SMS = 0;
    public static int GROUP_TYPE_V2_WIFI = 1;
    public static int GROUP_TYPE_V2_SMART_SOCKET = 3;

    /**
     * Used to open the SQL assets and to reach shared preferences and the cached pump lists.
     */
    private final Context context;
	
	/**
	 * Package-private; baseUrl and ignoreHttps are stored only for the wifi pump lookup in
	 * getNewPumpId.
	 */
	DatabaseHelper(Context context, String baseUrl, boolean ignoreHttps) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        this.ignoreHttps = ignoreHttps;
        this.baseUrl = baseUrl;
	}

    /**
     * A new database is built by running the upgrade steps from version 0, so a fresh install and
     * an upgraded one end up with the same schema: from-000-to-001.sql runs first, steps 1 to 7
     * are skipped, and the rest follow up to DATABASE_VERSION.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        onUpgrade(db, 0, DATABASE_VERSION);
    }

    /**
     * The framework default would throw on a lower version; here onUpgrade sees oldVersion greater
     * than newVersion and runs the reverse scripts instead.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

	/**
	 * Runs steps one version at a time. Upgrading from 0 to 21, for example, runs
	 * from-000-to-001.sql, skips 1 to 7, then runs steps 8 to 20, with steps 12 and 17 done in
	 * code. Each step has its own try, so a failing step is logged and the following steps still
	 * run.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Timber.d("onUpgrade - oldVersion: " + oldVersion + ", newVersion: " + newVersion);
        // Only a database at version 7, which the log text marks as coming from the V1 app, gets
        // the data-preserving rebuild in onV1AppUpgrade before the numbered steps.
        if(oldVersion == 7 && newVersion >= 8) {
            // V1 -> V2 update
            Timber.d("Upgrading from V1 App ..");
            onV1AppUpgrade(db);
            if(newVersion == 8) {
                Timber.d("V1 -> V2 update done, nothing further now, finishing ..");
                return;
            } else {
                Timber.d("Will continue with next set up updates ..");
                // Continuing from 8 makes the loop below start with from-008-to-009.sql, because
                // the rebuild ran from-000-to-001.sql, leaving the same schema a fresh install has
                // when it reaches step 8.
                oldVersion = 8;
            }
        }

        // Downgrade path: step i runs from-i-to-(i-1). Going from 10 to 5 runs from-010-to-009.sql
        // and from-009-to-008.sql, while i = 8, 7 and 6 are skipped by the range check below.
        if(oldVersion > newVersion) {
            for(int i = oldVersion; i > newVersion; i--) {
                // Reverse steps from 8 down to 2 are logged as old-app only and not run here.
                if (i > 1 && i <= 8) {
                    Timber.d("Skipping from-%s-to-%s.sql, for old app only! ", i, i - 1);
                    continue;
                }
                try {
                    // The %03d padding makes the asset names three digits wide, as in
                    // from-021-to-020.sql.
                    String updateScriptName = String.format(Locale.getDefault(), "from-%03d-to-%03d.sql", i, i - 1);
                    executeScript(db, updateScriptName);
                } catch (Exception e) {
                    Timber.e(e, "Unexpected SQLException while database downgrading from %s to %s", oldVersion, newVersion);
                }
            }
        } else {

            // reset the wifi pumps list last update time
            CommonSharedPrefsHelper.setLastWifiPumplistUpdateTime(context, 0L);

            // The pump list time reset just above happens on every upgrade and on creation, but
            // not on downgrade.
            for(int i = oldVersion; i < newVersion; i++) {
                // Steps 1 to 7 are skipped; step 0 is not, because its script creates the base
                // schema on a fresh install.
                if (i > 0 && i <= 7) {
                    Timber.d("Skipping from-%s-to-%s.sql, for old app only!", i, i + 1);
                    continue;
                }
                try {
                    // The name is built before the override check, so isUpgradeOverrideFromCode
                    // compares it in the same three-digit form as the UPGRADE_OVERRIDE constants.
                    String updateScriptName = String.format(Locale.getDefault(), "from-%03d-to-%03d.sql", i, i + 1);
                    // Some upgrades run from code instead of a script
                    if (isUpgradeOverrideFromCode(updateScriptName)) {
                        executeUpdateOverrideFromCode(db, updateScriptName);
                    } else {
                        executeScript(db, updateScriptName);
                    }
                } catch (Exception e) {
                    Timber.e(e, "Unexpected exception while database upgrading from %s to %s", i, i + 1);
                }
            }
        }
	}

    // Only run Java code in case of special upgrades
    private boolean isUpgradeOverrideFromCode(String updateScriptName) {
        // True only for the names of the 12-to-13 and 17-to-18 steps; every other step, including
        // a blank name, goes to executeScript.
        return !TextUtils.isEmpty(updateScriptName)
                && (TextUtils.equals(updateScriptName, UPGRADE_OVERRIDE_12_TO_13)
                || TextUtils.equals(updateScriptName, UPGRADE_OVERRIDE_17_TO_18));
    }

    /**
     * Dispatches on the same two names; any other name does nothing, as does a null database.
     */
    private void executeUpdateOverrideFromCode(SQLiteDatabase db, String updateOverrideScriptname) {
        if (db == null) return;
        if (TextUtils.equals(updateOverrideScriptname, UPGRADE_OVERRIDE_12_TO_13)) {
            executeUpdateOverride12To13(db);
        } else if (TextUtils.equals(updateOverrideScriptname, UPGRADE_OVERRIDE_17_TO_18)) {
            updateToV3Schema(db);
        }
    }

    // The 17 -> 18 upgrade migrates the data by hand

    private static final String UPGRADE_OVERRIDE_17_TO_18 = "from-017-to-018.sql";

    /**
     * Replaces the V2 tables with the V3 schema while keeping the data. All seven reads happen
     * before createV3Schema runs the step's script, so they see the tables as they stood before
     * it; each reader returns whatever it collected if a query fails, so a partly unreadable table
     * yields a shorter list rather than stopping the migration.
     */
    private void updateToV3Schema(SQLiteDatabase db) {
        Timber.d("updateToV3Schema");
        ArrayList<ControllerHolder> controllerHolders = readAllControllersFromV2Db(db);
        // readAllGroups serves both migrations; it records both the raw V2 group_type and its V3
        // name.
        ArrayList<GroupHolder> groupHolders = readAllGroups(db);
        // Favourites are the conf_type 0 rows and the other confs are the remaining rows; the two
        // lists are restored along different paths below.
        ArrayList<ConfHolder> favConfSetupHolders = readAllFavConfsFromV2Db(db);
        ArrayList<ConfHolder> confSetupHolders = readAllConfsFromV2Db(db);
        ArrayList<VersionHolder> favVersionHolders = readAllVersionsFromV2Db(db);
        ArrayList<SetupHolder> setupHolders = readAllSetupsFromV2Db(db);
        ArrayList<SocketHolder> socketHolders = readAllSocketsFromV2Db(db);

        // Unlike the V1 path, no tables are dropped here; the from-017-to-018.sql asset itself
        // runs between the reads and the restores.
        createV3Schema(db);

        // Controllers go first so each ControllerHolder carries its new id before
        // restoreAllV3Groups maps group members.
        restoreAllV3Controllers(db, controllerHolders, favVersionHolders, favConfSetupHolders,
                setupHolders, socketHolders, confSetupHolders);
        restoreAllV3Groups(db, controllerHolders, groupHolders, favConfSetupHolders, confSetupHolders);
    }

    // Adds a Low Heat favourite if it is missing and there is room for it
    private static final String UPGRADE_OVERRIDE_12_TO_13 = "from-012-to-013.sql";

    /**
     * Looks for a conf_type 0 row with pump mode LOWHEAT; if there is none and fewer than four
     * conf_type 0 rows exist, inserts one. With three such rows a fourth is added; with four
     * nothing changes. Any exception is logged and the step still counts as done.
     */
    private void executeUpdateOverride12To13(SQLiteDatabase db) {
        Timber.d("executeUpdateOverride12To13");
        Cursor cursor = null;

        try {
            cursor = db.query("confs",
                    new String[]{ "conf_type" },
                    "conf_type = ? AND conf_pump_mode = ?",
                    new String[] { String.valueOf(0), "LOWHEAT" },
                    null, null, null);

            // moveToFirst is true only when at least one row matched, so this is an existence
            // test; the cursor is closed before the variable is reused for the count query.
            boolean hasLowHeat = cursor != null && cursor.moveToFirst();
            CommonUtils.closeClosable(cursor);

            if (hasLowHeat) {
                // We found low heat favorite
                Timber.d("executeUpdateOverride12To13 - already exists");
            } else {
                // We didn't find low heat favorite, we can add
                cursor = db.query("confs",
                        new String[]{ "conf_type" },
                        "conf_type = ?",
                        new String[] { String.valueOf(0) },
                        null,
                        null,
                        null);

                // Counts all conf_type 0 rows whatever their mode; a null cursor counts as zero.
                int favoritesCount = cursor != null ? cursor.getCount() : 0;
                CommonUtils.closeClosable(cursor);

                if (favoritesCount < 4) {
                    ContentValues values = new ContentValues();
                    // -1 is the same no-parent value that restoreV3Favourite later writes to
                    // state_parent_id for favourites.
                    values.put("conf_controller_id", -1L);
                    values.put("conf_type", 0);
                    // Stored in whole seconds; for example 1234567 milliseconds becomes 1234. The
                    // V2 readers multiply by 1000 to get back milliseconds.
                    values.put("conf_datetime", (long) (System.currentTimeMillis() / 1000.0));
                    values.put("conf_power", "ON");
                    values.put("conf_pump_mode", "LOWHEAT");
                    values.put("conf_fan_speed", FanSpeed.AUTO.name());
                    values.put("conf_room_temp", Conf.ROOM_TEMP_NONE);
                    values.put("conf_target_temp", 10);
                    values.put("conf_air_swing", "OFF");
                    values.put("conf_humidity", Conf.HUMIDITY_NONE);
                    db.insert("confs", null, values);

                    Timber.d("executeUpdateOverride12To13 - done, added a low heat favorite");
                } else {
                    Timber.d("executeUpdateOverride12To13 - doesn't exist but can't add as we already have %s", 4);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "executeUpdateOverride12To13");
        }
    }

    /**
     * V1 to V2 rebuild: reads controllers and groups, drops the old tables, runs the base script
     * and inserts the rows again. If an exception reaches the catch, the tables are dropped and
     * the empty schema is created, leaving a database with no controllers rather than a half-built
     * one.
     */
    private void onV1AppUpgrade(SQLiteDatabase db) {
        try {
            // Both reads must complete before dropAllV2Tables removes their source tables.
            ArrayList<ControllerHolder> controllerHolders = readAllControllers(db);
            ArrayList<GroupHolder> groupHolders = readAllGroups(db);

            dropAllV2Tables(db);
            createV2Schema(db);
            restoreAllV2Controllers(db, controllerHolders);
            restoreAllGroups(db, controllerHolders, groupHolders);
        } catch(Exception e) {
            Timber.e(e, "onV1AppUpgrade");
            Timber.e("onV1AppUpgrade - something went really wrong, clearing everything ..");
            dropAllV2Tables(db);
            createV2Schema(db);
        }
    }

    /**
     * Groups with no controllers are not restored. Each remaining group is inserted with its raw
     * V2 type, then one group_to_controller row per member whose old controller id maps to a
     * restored controller; unmatched members are logged and left out while the group row stays.
     */
    private void restoreAllGroups(SQLiteDatabase db, ArrayList<ControllerHolder> controllerHolders, ArrayList<GroupHolder> groupHolders) {
        for(GroupHolder groupHolder : groupHolders) {
            if(groupHolder.controllersIds.size() < 1) {
                continue;
            }
            try {

                ContentValues values = new ContentValues();
                values.put("group_name", groupHolder.getName());
                values.put("group_type", groupHolder.type);
                // Returns the new row id, or -1 if SQLite rejects the insert; the link rows below
                // use that value either way.
                groupHolder.newId = db.insert("groups", null, values);

                for(int i = 0; i < groupHolder.controllersIds.size(); i++) {

                    final long newControllerId = getNewControllerId(controllerHolders, groupHolder.controllersIds.get(i));
                    if(newControllerId == -1) {
                        Timber.w("Could not match the old controller id to the new one");
                        continue;
                    }

                    ContentValues groupToControllerValues = new ContentValues();
                    groupToControllerValues.put("gtc_group_id", groupHolder.newId);
                    groupToControllerValues.put("gtc_controller_id", newControllerId);
                    db.insert("group_to_controller", null, groupToControllerValues);
                }

                Timber.d("restoreAllGroups: add back a group %s", groupHolder);
            } catch (Exception e) {
                Timber.e(e, "restoreAllGroups");
            }
        }
    }

    /**
     * Linear search over the restored controllers for the old id, returning the new row id stored
     * by the restore step. A null list or no match gives -1; a controller whose own insert
     * returned -1 looks the same as no match.
     */
    private long getNewControllerId(ArrayList<ControllerHolder> controllerHolders, Long oldControllerId) {
        if(controllerHolders == null) {
            return -1;
        }

        for(ControllerHolder holder : controllerHolders) {
            // oldControllerId is unboxed here, so this compares values rather than Long
            // references.
            if(holder.oldId == oldControllerId) {
                return holder.id;
            }
        }
        return -1;
    }

    /**
     * Reads every groups row and, for each, its member controller ids from group_to_controller via
     * gtc_group_id. Errors are logged at debug level and the groups read so far are returned, so
     * an absent table yields an empty list.
     */
    private ArrayList<GroupHolder> readAllGroups(SQLiteDatabase db) {
        ArrayList<GroupHolder> groupHolderList = new ArrayList<>();
        try {

            Cursor c = db.query("groups", null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    // groupType receives the V3 name via getGroupTypeFromV2 for the V3 restore,
                    // while type below keeps the raw integer for the V2 restore.
                    GroupHolder holder = new GroupHolder(
                            c.getLong(c.getColumnIndexOrThrow("_id")),
                            c.getString(c.getColumnIndexOrThrow("group_name")),
                            getGroupTypeFromV2(c.getInt(c.getColumnIndexOrThrow("group_type")))
                    );
                    holder.type = c.getInt(c.getColumnIndexOrThrow("group_type"));

                    Cursor controllerToGroupCursor = db.query("group_to_controller",
                            null,
                            "gtc_group_id = ?",
                            new String[]{ String.valueOf(holder.getOldId()) },
                            null, null, null);

                    if (controllerToGroupCursor != null && controllerToGroupCursor.moveToFirst()) {
                        do {
                            holder.addControllerId(controllerToGroupCursor.getLong(controllerToGroupCursor.getColumnIndexOrThrow("gtc_controller_id")));
                        } while (controllerToGroupCursor.moveToNext());

                        controllerToGroupCursor.close();
                    } else {
                        if (controllerToGroupCursor != null) {
                            controllerToGroupCursor.close();
                        }
                    }

                    groupHolderList.add(holder);
                    Timber.d("Found an old group %s", holder);

                } while(c.moveToNext());
                c.close();
            } else {
                if(c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            Timber.d(e,"readAllGroups");
        }

        return groupHolderList;
    }

    /**
     * Reads V1 controllers. The pump id comes from the V1 setups table keyed by controllerId, the
     * integer type is kept for reinsertion, and its ControllerType name picks which pump list
     * getNewPumpId searches. Reading stops at the first error, returning the controllers read so
     * far.
     */
    private ArrayList<ControllerHolder> readAllControllers(SQLiteDatabase db) {
        ArrayList<ControllerHolder> controllerHolders = new ArrayList<>();
        Timber.d("readAllControllers started");
        try {

            Cursor c = db.query("controllers", null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    ControllerHolder holder = new ControllerHolder();
                    holder.oldId = c.getLong(c.getColumnIndexOrThrow("_id"));
                    holder.name = c.getString(c.getColumnIndexOrThrow("controller_name"));
                    holder.telnum = c.getString(c.getColumnIndexOrThrow("controller_telnum"));
                    holder.contactId = c.getLong(c.getColumnIndexOrThrow("controller_contact_id"));


                    // Look up the pump id in the old setups table and map it to a known pump
                    long pumpId = 0;
                    // If the controller has no setups row, pumpId stays 0 and getNewPumpId
                    // receives the string "0".
                    Cursor cursor = db.rawQuery("SELECT pumpId FROM setups WHERE controllerId=? ", new String[]{String.valueOf(holder.oldId)});

                    if (cursor.moveToFirst()) {
                        pumpId = cursor.getLong( cursor.getColumnIndexOrThrow("pumpId") );
                    }
                    cursor.close();

                    // Only SMS maps to the SMS pump list; SMS_LITE controllers are matched against
                    // the wifi pumps like every other type.
                    holder.type = c.getInt(c.getColumnIndexOrThrow("controller_type"));
                    holder.controllerTypeV2 = getControllerTypeFromV2Type(holder.type);
                    holder.pumpId = getNewPumpId(db, String.valueOf(pumpId), ControllerType.SMS.name().equalsIgnoreCase(holder.controllerTypeV2));

                    controllerHolders.add(holder);
                    Timber.d("Found an old controller %s", holder);

                } while(c.moveToNext());
                c.close();
            } else {
                if(c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "loadControllers");
        }
        Timber.d("readAllControllers finished, got %s", controllerHolders.size());
        return controllerHolders;
    }

    /**
     * Reads V2 controllers for the V3 migration, taking the pump id straight from
     * controller_pumpid plus cid, hardware id and manufacturer id; unlike readAllControllers it
     * leaves the integer type at 0 and fills only controllerTypeV2.
     */
    private ArrayList<ControllerHolder> readAllControllersFromV2Db(SQLiteDatabase db) {
        ArrayList<ControllerHolder> controllerHolders = new ArrayList<>();
        Timber.d("readAllControllers started");
        try {

            Cursor c = db.query("controllers", null, null, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                do {
                    ControllerHolder holder = new ControllerHolder();
                    holder.oldId = c.getLong(c.getColumnIndexOrThrow("_id"));
                    holder.name = c.getString(c.getColumnIndexOrThrow("controller_name"));
                    holder.telnum = c.getString(c.getColumnIndexOrThrow("controller_telnum"));
                    holder.contactId = c.getLong(c.getColumnIndexOrThrow("controller_contact_id"));
                    holder.controllerTypeV2 = getControllerTypeFromV2Type(c.getInt(c.getColumnIndexOrThrow("controller_type")));
                    holder.pumpId = getNewPumpId(db, c.getString(c.getColumnIndexOrThrow("controller_pumpid")), ControllerType.SMS.name().equalsIgnoreCase(holder.controllerTypeV2));
                    holder.cid = c.getInt(c.getColumnIndexOrThrow("controller_cid"));
                    holder.HWID = c.getString(c.getColumnIndexOrThrow("controller_hwid"));
                    holder.manufacturerId = c.getLong(c.getColumnIndexOrThrow("controller_manufacturerid"));

                    controllerHolders.add(holder);
                    Timber.d("Found an old controller %s", holder);
                } while (c.moveToNext());
                c.close();
            } else {
                if(c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "loadControllers");
        }
        Timber.d("readAllControllers finished, got %s", controllerHolders.size());
        return controllerHolders;
    }

    /**
     * Maps V2 integer types to ControllerType names; the fake type and any unknown value become
     * WIFI.
     */
    private String getControllerTypeFromV2Type(int type) {
        switch(type) {
            case TYPE_WIFI_V2:
                return ControllerType.WIFI.name();
            case TYPE_GPRS_V2:
                return ControllerType.GPRS.name();
            case TYPE_SMS_V2:
                return ControllerType.SMS.name();
            case TYPE_SMS_LIGHT_V2:
                return ControllerType.SMS_LITE.name();
            case TYPE_FAKE_V2:
                return ControllerType.WIFI.name();
        }

        return ControllerType.WIFI.name();
    }

    /**
     * Checks an old pump id against the pump lists and returns the id to store, or "-1" when
     * nothing matched. For wifi, the first model that does not match ends the search when the id
     * is longer than three characters, returning the id's first two characters: "12345" against a
     * first model "99999" yields "12". Ids of three characters or fewer keep searching and come
     * back unchanged on an exact match.
     */
    private String getNewPumpId(SQLiteDatabase db, final String pumpId, final boolean isSms) {
        if(!isSms) {
            // The wifi list is loaded with the stored baseUrl and ignoreHttps; only the models'
            // ids are compared.
            for(WifiPump wifiPump : PumpHelper.loadLocalWifiPumps(context, baseUrl, ignoreHttps)) {
                for (WifiPumpModel wifiPumpModel : wifiPump.getModels()) {
                    if(wifiPumpModel.getModelId().equals(String.valueOf(pumpId))) {
                        return String.valueOf(pumpId);
                    } else
                    {
                        if (String.valueOf(pumpId).length()>3) {
                            String manufacturerView = String.valueOf(pumpId).substring(0,2);
                            return manufacturerView;
                        }
                    }
                }
            }
        } else {
            // A null cached list leaves the loop unrun, giving "-1"; SMS ids compare
            // case-insensitively and no prefix is taken.
            ArrayList<SMSPump> loadSMSPumps = PumpHelper.loadDiskCachedSMSPumpList(context);
            if(loadSMSPumps != null)
            for(SMSPump smsPump : loadSMSPumps) {
                for (SMSPumpModel smsPumpModel : smsPump.getModels()) {
                    if(smsPumpModel.getModelId().equalsIgnoreCase(pumpId)) {
                        return String.valueOf(pumpId);
                    }
                }
            }
        }

        return "-1";
    }

    /**
     * Reads the conf_type 0 rows as favourite Confs, turning conf_datetime seconds into a Date in
     * milliseconds (1000 becomes 1000000); on error it returns the rows read so far.
     */
    private ArrayList<ConfHolder> readAllFavConfsFromV2Db(SQLiteDatabase db) {
        Timber.d("readAllFavConfsFromV2Db started");
        ArrayList<ConfHolder> confHolders = new ArrayList<>();
        try {
            Cursor c = db.query("confs", null, "conf_type = ? ",
                    new String[]{String.valueOf(0)}, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    ConfHolder holder = new ConfHolder();
                    // The type argument is fixed at 0 because the query already selects only type
                    // 0 rows.
                    holder.setConf(new Conf(
                            c.getLong(c.getColumnIndexOrThrow("conf_controller_id")),
                            c.getLong(c.getColumnIndexOrThrow("conf_group_id")),
                            0,
                            new Date(c.getLong(c.getColumnIndexOrThrow("conf_datetime"))*1000),
                            c.getString(c.getColumnIndexOrThrow("conf_power")),
                            c.getString(c.getColumnIndexOrThrow("conf_pump_mode")),
                            c.getString(c.getColumnIndexOrThrow("conf_fan_speed")),
                            c.getString(c.getColumnIndexOrThrow("conf_target_temp")),
                            c.getString(c.getColumnIndexOrThrow("conf_room_temp")),
                            c.getString(c.getColumnIndexOrThrow("conf_air_swing")),
                            c.getString(c.getColumnIndexOrThrow("conf_humidity")))
                    );

                    confHolders.add(holder);
                    Timber.d("Found an old controller %s", holder);
                } while (c.moveToNext());
                c.close();
            } else {
                if(c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "loadControllers");
        }
        Timber.d("readAllControllers finished, got %s", confHolders.size());
        return confHolders;
    }

    /**
     * Same as the favourite reader but for every row whose conf_type is not 0, keeping each row's
     * own type; these become controller and group states in V3.
     */
    private ArrayList<ConfHolder> readAllConfsFromV2Db(SQLiteDatabase db) {
        Timber.d("readAllFavConfsFromV2Db started");
        ArrayList<ConfHolder> confHolders = new ArrayList<>();
        try {
            Cursor c = db.query("confs", null, "conf_type <> ? ",
                    new String[]{String.valueOf(0)}, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    ConfHolder holder = new ConfHolder();
                    holder.setConf(new Conf(
                            c.getLong(c.getColumnIndexOrThrow("conf_controller_id")),
                            c.getLong(c.getColumnIndexOrThrow("conf_group_id")),
                            c.getInt(c.getColumnIndexOrThrow("conf_type")),
                            new Date(c.getLong(c.getColumnIndexOrThrow("conf_datetime"))*1000),
                            c.getString(c.getColumnIndexOrThrow("conf_power")),
                            c.getString(c.getColumnIndexOrThrow("conf_pump_mode")),
                            c.getString(c.getColumnIndexOrThrow("conf_fan_speed")),
                            c.getString(c.getColumnIndexOrThrow("conf_target_temp")),
                            c.getString(c.getColumnIndexOrThrow("conf_room_temp")),
                            c.getString(c.getColumnIndexOrThrow("conf_air_swing")),
                            c.getString(c.getColumnIndexOrThrow("conf_humidity")))
                    );

                    confHolders.add(holder);
                    Timber.d("Found an old controller %s", holder);
                } while (c.moveToNext());
                c.close();
            } else {
                if(c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "loadControllers");
        }
        Timber.d("readAllControllers finished, got %s", confHolders.size());
        return confHolders;
    }

    /**
     * Builds one Version per V2 controllers row, keyed by the old controller id, with its firmware
     * version; device type is always 1. restoreAllV3Controllers matches them back by that old id.
     */
    private ArrayList<VersionHolder> readAllVersionsFromV2Db(SQLiteDatabase db) {
        Timber.d("readAllVersionsFromV2Db");
        ArrayList<VersionHolder> versionHolders = new ArrayList<>();
        try {
            Cursor c = db.query("controllers", null, null, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    VersionHolder holder = new VersionHolder();
                    Version version = new Version(c.getLong(c.getColumnIndexOrThrow("_id")));
                    version.setFirmwareVersion(c.getString(c.getColumnIndexOrThrow("controller_firmware_version")));
                    version.setDeviceType(1);
                    holder.version = version;
                    versionHolders.add(holder);
                } while (c.moveToNext());
                c.close();
            } else {
                if(c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "readAllVersionsFromV2Db");
        }
        Timber.d("readAllVersionsFromV2Db finished, got %s", versionHolders.size());
        return versionHolders;
    }

    /**
     * Reads V2 setups rows keyed by setup_controller_id; the owner and user numbers later go into
     * the V3 controllers row and the alarm parameters into its conf row.
     */
    private ArrayList<SetupHolder> readAllSetupsFromV2Db(SQLiteDatabase db) {
        Timber.d("readAllVersionsFromV2Db");
        ArrayList<SetupHolder> setupHolders = new ArrayList<>();
        try {
            Cursor c = db.query("setups", null, null, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    SetupHolder holder = new SetupHolder();
                    Setup setup = new Setup();
                    setup.setControllerId(c.getLong(c.getColumnIndexOrThrow("setup_controller_id")));
                    setup.setOwnerNumber(c.getString(c.getColumnIndexOrThrow("setup_number_owner")));
                    setup.setUser1Number(c.getString(c.getColumnIndexOrThrow("setup_number_user1")));
                    setup.setUser2Number(c.getString(c.getColumnIndexOrThrow("setup_number_user2")));
                    setup.setParamLowTemp(c.getString(c.getColumnIndexOrThrow("setup_param_low_temp")));
                    setup.setParamHighTemp(c.getString(c.getColumnIndexOrThrow("setup_param_high_temp")));
                    setup.setParamNoPower(c.getString(c.getColumnIndexOrThrow("setup_param_no_power")));
                    setup.setParamService(c.getString(c.getColumnIndexOrThrow("setup_param_service")));
                    setup.setParamLowHumidity(c.getString(c.getColumnIndexOrThrow("setup_param_low_humidity")));
                    setup.setParamHighHumidity(c.getString(c.getColumnIndexOrThrow("setup_param_high_humidity")));
                    setup.setParamConnection(c.getString(c.getColumnIndexOrThrow("setup_param_connection")));
                    setup.setParamTempCorrection(c.getString(c.getColumnIndexOrThrow("setup_param_temp_correction")));
                    holder.setup = setup;
                    setupHolders.add(holder);
                } while (c.moveToNext());
                c.close();
            } else {
                if(c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "readAllVersionsFromV2Db");
        }
        Timber.d("readAllVersionsFromV2Db finished, got %s", setupHolders.size());
        return setupHolders;
    }

    /**
     * Reads V2 smart_sockets rows, keeping the old controller id outside the SmartSocket so
     * restoreAllV3Controllers can remap it; integer flags count as true only when exactly 1.
     */
    private ArrayList<SocketHolder> readAllSocketsFromV2Db(SQLiteDatabase db) {
        Timber.d("readAllSocketsFromV2Db");
        ArrayList<SocketHolder> socketHolders = new ArrayList<>();
        try {
            Cursor c = db.query("smart_sockets", null, null, null, null, null, null);

            if (c != null && c.moveToFirst()) {
                do {
                    SocketHolder holder = new SocketHolder();
                    SmartSocket smartSocket = new SmartSocket();
                    holder.controllerId = c.getLong(c.getColumnIndexOrThrow("smart_socket_controller_id"));
                    smartSocket.setName(c.getString(c.getColumnIndexOrThrow("smart_socket_name")));
                    smartSocket.setHwid(c.getString(c.getColumnIndexOrThrow("smart_socket_hwid")));
                    smartSocket.setDailyLimit(c.getFloat(c.getColumnIndexOrThrow("smart_socket_daily_limit")));
                    smartSocket.setMonthlyLimit(c.getFloat(c.getColumnIndexOrThrow("smart_socket_monthly_limit")));
                    smartSocket.setIsVisible(c.getInt(c.getColumnIndexOrThrow("smart_socket_visible")) == 1);
                    smartSocket.setState(c.getString(c.getColumnIndexOrThrow("smart_socket_state")));
                    // The error column is a comma-separated list split by getErrorsArray.
                    smartSocket.setErrors(getErrorsArray(c.getString(c.getColumnIndexOrThrow("smart_socket_errors"))));
                    smartSocket.setVoltage(c.getFloat(c.getColumnIndexOrThrow("smart_socket_voltage")));
                    smartSocket.setCurrent(c.getFloat(c.getColumnIndexOrThrow("smart_socket_current")));
                    smartSocket.setPower(c.getFloat(c.getColumnIndexOrThrow("smart_socket_power")));
                    smartSocket.setConsumption(c.getFloat(c.getColumnIndexOrThrow("smart_socket_consumption")));
                    smartSocket.setAlarmOverCurrent(c.getInt(c.getColumnIndexOrThrow("smart_socket_alarm_over_current")) == 1);
                    smartSocket.setAlarmOverVoltage(c.getInt(c.getColumnIndexOrThrow("smart_socket_alarm_over_voltage")) == 1);
                    smartSocket.setAlarmUnderVoltage(c.getInt(c.getColumnIndexOrThrow("smart_socket_alarm_under_voltage")) == 1);
                    holder.smartSocket = smartSocket;
                    socketHolders.add(holder);
                } while (c.moveToNext());
                c.close();
            } else {
                if(c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            Timber.e(e, "readAllVersionsFromV2Db");
        }
        Timber.d("readAllVersionsFromV2Db finished, got %s", socketHolders.size());
        return socketHolders;
    }

    /**
     * Splits on commas into a modifiable list: "a,b" gives [a, b], an empty string gives one empty
     * entry, and trailing empty entries are dropped, so "a,b," also gives [a, b]. A null value
     * throws, which ends readAllSocketsFromV2Db's loop through its catch.
     */
    private ArrayList<String> getErrorsArray(String errors) {
        String[] errorsArray = errors.split(",");
        return new ArrayList<String>(Arrays.asList(errorsArray));
    }

    /**
     * Writes one V2 socket as three linked V3 rows: the smart_socket row, then its parameters and
     * its alarm conf, both keyed by the id the first insert returns. The caller must already have
     * replaced controllerId with the new controller id. An exception is logged and the socket's
     * later rows are not written.
     */
    private void restoreV3Sockets(SQLiteDatabase db, SocketHolder socketHolder) {
        Timber.d("restoreV3Sockets started");
        try {
            ContentValues smartSocketValues = new ContentValues();
            smartSocketValues.put("smart_socket_commandable_id", socketHolder.controllerId);
            smartSocketValues.put("smart_socket_hwid", socketHolder.smartSocket.getHwid());
            smartSocketValues.put("smart_socket_name", socketHolder.smartSocket.getName());
            smartSocketValues.put("smart_socket_type", SmartsocketType.SOCKET.name());
            // The float limits are widened to Double for ContentValues.
            smartSocketValues.put("smart_socket_daily_limit", Double.valueOf(socketHolder.smartSocket.getDailyLimit()));
            smartSocketValues.put("smart_socket_monthly_limit", Double.valueOf(socketHolder.smartSocket.getMonthlyLimit()));
            smartSocketValues.put("smart_socket_visibility", socketHolder.smartSocket.isVisible() ? 1 : 0);
            long socketId = db.insert("smart_socket", null, smartSocketValues);


            ContentValues parametersValues = new ContentValues();
            parametersValues.put("smart_socket_parameters_socket_id", socketId);
            // State text "on" in any case becomes 1, anything else 0.
            parametersValues.put("smart_socket_parameters_state", "on".equalsIgnoreCase(socketHolder.smartSocket.getState()) ? 1 : 0);
            parametersValues.put("smart_socket_parameters_errors", SmartSocketParametersDAO.getErrorString(socketHolder.smartSocket.getErrors()));
            parametersValues.put("smart_socket_parameters_voltage", Double.valueOf(socketHolder.smartSocket.getVoltage()));
            parametersValues.put("smart_socket_parameters_current", Double.valueOf(socketHolder.smartSocket.getCurrent()));
            // Power is stored as text: "on" only when the old float is exactly 1.0, otherwise
            // "off".
            parametersValues.put("smart_socket_parameters_power", Double.valueOf(socketHolder.smartSocket.getPower()) == 1.0 ? "on" : "off");
            parametersValues.put("smart_socket_parameters_consumption", Double.valueOf(socketHolder.smartSocket.getConsumption()));
            db.insert("smart_socket_parameters", null, parametersValues);

            ContentValues confValues = new ContentValues();
            confValues.put("smart_socket_conf_socket_id", socketId);
            confValues.put("smart_socket_conf_alarm_under_voltage", socketHolder.smartSocket.getAlarmUnderVoltage() ? 1 : 0);
            confValues.put("smart_socket_conf_alarm_over_voltage", socketHolder.smartSocket.getAlarmOverVoltage() ? 1 : 0);
            confValues.put("smart_socket_conf_alarm_over_current", socketHolder.smartSocket.getAlarmOverCurrent() ? 1 : 0);
            db.insert("smart_socket_conf", null, confValues);

            Timber.d("Restored %s", socketHolder);
        } catch (Exception e) {
            Timber.e(e, "restoreV3Sockets");
        }
        Timber.d("restoreV3Sockets finished");
    }

    /**
     * Converts a favourite Conf to a state row with no parent (-1), then inserts the favourite row
     * pointing at it; the new state id is kept in the holder's id. Callers remap the conf's
     * controller or group id to its new value first, since both are copied as they are.
     */
    private void restoreV3Favourite(SQLiteDatabase db, ConfHolder confSetupHolder) {
        Timber.d("restoreV3Favourite started");
        try {
            // StateDAO.confToStateDAO supplies the typed fields; this favourite state leaves group
            // id and room temperature unset.
            StateDAO stateDAO = StateDAO.confToStateDAO(confSetupHolder.getConf());

            ContentValues stateValues = new ContentValues();
            stateValues.put("state_parent_id", -1L);
            stateValues.put("state_power", stateDAO.getPumpPower());
            stateValues.put("state_pump_mode", stateDAO.getPumpMode().name());
            stateValues.put("state_fan_speed", stateDAO.getFanSpeed().name());
            stateValues.put("state_pump_temp", stateDAO.getTargetTemp());
            stateValues.put("state_hwswing", stateDAO.gethSwing());
            stateValues.put("state_room_humidity", stateDAO.getRoomHumidity());
            stateValues.put("state_state", stateDAO.getState());
            stateValues.put("state_update_time", stateDAO.getUpdateTime());
            confSetupHolder.id = db.insert("state", null, stateValues);

            ContentValues favouriteValues = new ContentValues();
            favouriteValues.put("favourite_state_id", confSetupHolder.id);
            favouriteValues.put("favourite_commandable_id", confSetupHolder.getConf().getControllerId());
            favouriteValues.put("favourite_group_id", confSetupHolder.getConf().getGroupId());
            db.insert("favourite", null, favouriteValues);

            Timber.d("Restored %s", confSetupHolder);
        } catch (Exception e) {
            Timber.e(e, "restoreV3Favourite");
        }
        Timber.d("restoreV3Favourite finished");
    }

    /**
     * Inserts V1 controllers into the V2 table, recording each new row id in holder.id for
     * getNewControllerId. readAllControllers never sets manufacturerId, so it is written as 0.
     */
    private void restoreAllV2Controllers(SQLiteDatabase db, ArrayList<ControllerHolder> controllerHolders) {
        Timber.d("restoreAllV2Controllers started");
        for (ControllerHolder holder : controllerHolders) {
            try {
                ContentValues controllerValues = new ContentValues();
                controllerValues.put("controller_name", holder.name);
                controllerValues.put("controller_telnum", holder.telnum);
                controllerValues.put("controller_contact_id", holder.contactId);
                controllerValues.put("controller_type", holder.type);
                controllerValues.put("controller_pumpid", holder.pumpId);
                controllerValues.put("controller_manufacturerid", holder.manufacturerId);
                holder.id = db.insert("controllers", null, controllerValues);
                Timber.d("Restored %s", holder);
            } catch (Exception e) {
                Timber.e(e, "restoreAllV2Controllers");
            }
        }
        Timber.d("restoreAllV2Controllers finished");
    }

    /**
     * The base schema is the from-000-to-001.sql asset, the same first step a fresh install runs;
     * a failure is logged and the rebuild goes on.
     */
    private void createV2Schema(SQLiteDatabase db) {
        Timber.d("createV2Schema started");
        try {
            executeScript(db, "from-000-to-001.sql");
        } catch (Exception e) {
            Timber.e(e, "createV2Schema");
        }
        Timber.d("createV2Schema finished");
    }


    /**
     * Runs the 17-to-18 asset itself; the code step wraps it with the reads before and the
     * restores after.
     */
    private void createV3Schema(SQLiteDatabase db) {
        Timber.d("createV3Schema started");
        try {
            executeScript(db, UPGRADE_OVERRIDE_17_TO_18);
        } catch (Exception e) {
            Timber.e(e, "createV3Schema");
        }
        Timber.d("createV3Schema finished");
    }

    /**
     * For each V2 controller: inserts the V3 controller row, then its states, diagnostics,
     * favourites, sockets and configuration, matching child rows by the old id and writing the new
     * id. Each controller sits in one try, so a failure skips the rest of that controller's
     * children and moves on to the next.
     */
    private void restoreAllV3Controllers(SQLiteDatabase db,
                                        ArrayList<ControllerHolder> controllerHolders,
                                        ArrayList<VersionHolder> versionHolders,
                                        ArrayList<ConfHolder> favConfSetupHolders,
                                        ArrayList<SetupHolder> setupHolders,
                                        ArrayList<SocketHolder> socketHolders,
                                        ArrayList<ConfHolder> confSetupHolders) {
        Timber.d("restoreAllV3Controllers started");
        for (ControllerHolder holder : controllerHolders) {
            try {
                ContentValues controllerValues = new ContentValues();
                controllerValues.put("controller_name", holder.name);
                controllerValues.put("controller_psdn", holder.telnum);
                controllerValues.put("controller_type", holder.controllerTypeV2);
                controllerValues.put("controller_cid", holder.cid);
                controllerValues.put("controller_pump_sms_id", holder.pumpId);

                controllerValues.put("controller_hwid", holder.HWID);

                // If several setups rows share the controller, the last one's numbers win, since
                // each match overwrites the same keys.
                for (SetupHolder setupHolder : setupHolders) {
                    if (setupHolder.setup.getControllerId() == holder.oldId) {
                        controllerValues.put("controller_owner_number", setupHolder.setup.getOwnerNumber());
                        controllerValues.put("controller_first_user_number", setupHolder.setup.getUser1Number());
                        controllerValues.put("controller_second_user_number", setupHolder.setup.getUser2Number());
                    }
                }
                // holder.id must be set before the child inserts below and before
                // restoreAllV3Groups uses it to map group members.
                holder.id = db.insert("controllers", null, controllerValues);

                boolean hasStates = false;

                // Non-favourite confs become states parented on the new controller, with the group
                // id that the StateDAO conversion gives.
                for (ConfHolder confSetupHolder : confSetupHolders) {
                    if (confSetupHolder.getConf().getControllerId() == holder.oldId) {
                        StateDAO stateDAO = StateDAO.confToStateDAO(confSetupHolder.getConf());

                        ContentValues stateValues = new ContentValues();
                        stateValues.put("state_parent_id", holder.id);
                        stateValues.put("state_group_id", stateDAO.getGroupId());
                        stateValues.put("state_power", stateDAO.getPumpPower());
                        stateValues.put("state_pump_mode", stateDAO.getPumpMode().name());
                        stateValues.put("state_fan_speed", stateDAO.getFanSpeed().name());
                        stateValues.put("state_pump_temp", stateDAO.getTargetTemp());
                        stateValues.put("state_hwswing", stateDAO.gethSwing());
                        stateValues.put("state_room_humidity", stateDAO.getRoomHumidity());
                        stateValues.put("state_state", stateDAO.getState());
                        stateValues.put("state_update_time", stateDAO.getUpdateTime());
                        stateValues.put("state_room_temp", stateDAO.getRoomTemperature());
                        db.insert("state", null, stateValues);
                        hasStates = true;
                    }
                }

                // A controller with no conf rows still gets one state: AUTO mode, AUTO fan,
                // temperature "25" and the current time in milliseconds.
                if(!hasStates) {
                    ContentValues stateValues = new ContentValues();
                    stateValues.put("state_parent_id", holder.id);
                    stateValues.put("state_pump_mode", PumpMode.AUTO.name());
                    stateValues.put("state_fan_speed", FanSpeed.AUTO.name());
                    stateValues.put("state_pump_temp", "25");
                    stateValues.put("state_update_time", new Date().getTime());
                    db.insert("state", null, stateValues);
                }

                // Each version has its own try, so one bad version does not abort the controller;
                // startup time -1 and an empty SSID fill fields that V2 had no data for.
                for (VersionHolder versionHolder : versionHolders) {
                    try {
                        if (versionHolder.version.getControllerId() == holder.oldId) {
                            DiagnosticsDAO diagnosticsDAO = DiagnosticsDAO.versionToDiagnosticsDAO(versionHolder.version);
                            ContentValues diagnosticValues = new ContentValues();
                            diagnosticValues.put("diagnostic_commandable_id", holder.id);
                            diagnosticValues.put("diagnostic_firmware_version", diagnosticsDAO.getFirmwareVersion());
                            diagnosticValues.put("diagnostic_device_type", diagnosticsDAO.getDeviceType());
                            diagnosticValues.put("diagnostic_startup_time", -1);
                            diagnosticValues.put("diagnostic_wifi_ssid", "");
                            db.insert("diagnostic", null, diagnosticValues);
                            Timber.d("Restored version %s", versionHolder);
                        }
                    } catch (Exception e) {
                        Timber.e(e, "restoreAllVersions");
                    }
                }
                // The conf's controller id is overwritten with the new id before
                // restoreV3Favourite copies it; the list is shared, so the later group pass sees
                // the updated id.
                for (ConfHolder confSetupHolder : favConfSetupHolders) {
                    if (confSetupHolder.getConf().getControllerId() == holder.oldId) {
                        confSetupHolder.getConf().setControllerId(holder.id);
                        restoreV3Favourite(db, confSetupHolder);
                    }
                }
                // Same remapping for sockets, so restoreV3Sockets stores the new id as the
                // commandable id.
                for( SocketHolder socketHolder : socketHolders) {
                    if(socketHolder.controllerId == holder.oldId) {
                        socketHolder.controllerId = holder.id;
                        restoreV3Sockets(db, socketHolder);
                    }
                }
                // The setup's alarms and temperature correction go to the V3 conf table along with
                // the manufacturer id and the pump id chosen by getNewPumpId.
                for (SetupHolder setupHolder : setupHolders) {
                    if (setupHolder.setup.getControllerId() == holder.oldId) {
                        ContentValues setupValues = new ContentValues();
                        setupValues.put("conf_controller_id", holder.id);
                        setupValues.put("conf_manufacturer_id", holder.manufacturerId);
                        setupValues.put("conf_model_id", holder.pumpId);
                        setupValues.put("conf_alarm_low_temp", setupHolder.setup.getParamLowTemp());
                        setupValues.put("conf_alarm_high_temp", setupHolder.setup.getParamHighTemp());
                        setupValues.put("conf_alarm_connection", setupHolder.setup.getParamConnection());
                        setupValues.put("conf_alarm_service", setupHolder.setup.getParamService());
                        setupValues.put("conf_alarm_low_humidity", setupHolder.setup.getParamLowHumidity());
                        setupValues.put("conf_alarm_high_humidity", setupHolder.setup.getParamHighHumidity());
                        setupValues.put("conf_temp_correction", setupHolder.setup.getParamTempCorrection());
                        setupValues.put("conf_alarm_no_power", setupHolder.setup.getParamNoPower());
                        setupHolder.id = db.insert("conf", null, setupValues);
                        Timber.d("Restored controller configuration %s", setupHolder);
                    }
                }
                Timber.d("Restored %s", holder);
            } catch (Exception e) {
                Timber.e(e, "restoreAllV3Controllers");
            }
        }
        Timber.d("restoreAllV3Controllers finished");
    }

    /**
     * Restores groups after controllers: skips empty groups, inserts each with its V3 type name,
     * links members through getNewControllerId, then writes the group's non-favourite states and
     * favourites with the new group id. A failure inside one group is logged and the next group is
     * tried.
     */
    private void restoreAllV3Groups(SQLiteDatabase db, ArrayList<ControllerHolder> controllerHolders, ArrayList<GroupHolder> groupHolders, ArrayList<ConfHolder> favConfSetupHolders, ArrayList<ConfHolder> confSetupHolders) {

        for(GroupHolder groupHolder : groupHolders) {
            if(groupHolder.controllersIds.size() < 1) {
                continue;
            }
            try {

                ContentValues values = new ContentValues();
                values.put("group_name", groupHolder.getName());
                values.put("group_type", groupHolder.getGroupType());
                // The V3 group_to_controller uses group_to_controller_ prefixed columns, while
                // readAllGroups read the V2 gtc_ columns.
                groupHolder.newId = db.insert("groups", null, values);

                for(int i = 0; i < groupHolder.controllersIds.size(); i++) {

                    final long newControllerId = getNewControllerId(controllerHolders, groupHolder.controllersIds.get(i));
                    if(newControllerId == -1) {
                        Timber.w("restoreAllV3Groups Could not match the old controller id to the new one");
                        continue;
                    }

                    ContentValues groupToControllerValues = new ContentValues();
                    groupToControllerValues.put("group_to_controller_group_id", groupHolder.newId);
                    groupToControllerValues.put("group_to_controller_controller_id", newControllerId);
                    db.insert("group_to_controller", null, groupToControllerValues);
                }
                for(ConfHolder confSetupHolder: confSetupHolders) {
                    if(confSetupHolder.getConf().getGroupId() == groupHolder.oldId) {
                        StateDAO stateDAO = StateDAO.confToStateDAO(confSetupHolder.getConf());

                        ContentValues stateValues = new ContentValues();
                        // The parent id comes from the StateDAO conversion, not from a remapped
                        // controller, while the group id is the new one.
                        stateValues.put("state_parent_id", stateDAO.getParentId());
                        stateValues.put("state_group_id", groupHolder.newId);
                        stateValues.put("state_power", stateDAO.getPumpPower());
                        stateValues.put("state_pump_mode", stateDAO.getPumpMode().name());
                        stateValues.put("state_fan_speed", stateDAO.getFanSpeed().name());
                        stateValues.put("state_pump_temp", stateDAO.getTargetTemp());
                        stateValues.put("state_hwswing", stateDAO.gethSwing());
                        stateValues.put("state_room_humidity", stateDAO.getRoomHumidity());
                        stateValues.put("state_state", stateDAO.getState());
                        stateValues.put("state_update_time", stateDAO.getUpdateTime());
                        stateValues.put("state_room_temp", stateDAO.getRoomTemperature());
                        db.insert("state", null, stateValues);
                    }
                }
                // Favourite confs are matched by old group id and remapped before
                // restoreV3Favourite copies the group id.
                for (ConfHolder confSetupHolder : favConfSetupHolders) {
                    if (confSetupHolder.getConf().getGroupId() == groupHolder.oldId) {
                        confSetupHolder.getConf().setGroupId(groupHolder.newId);
                        restoreV3Favourite(db, confSetupHolder);
                    }
                }

                Timber.d("restoreAllV3Groups: add back a group %s", groupHolder);
            } catch (Exception e) {
                Timber.e(e, "restoreAllV3Groups");
            }
        }
    }


    /**
     * Maps V2 group_type integers to GroupType names: 0 SMS, 1 wifi, 3 smart socket; any other
     * value, such as 2, becomes wifi.
     */
    private String getGroupTypeFromV2(int type) {
        if(GROUP_TYPE_V2_SMS == type) {
            return GroupType.TYPE_SMS.name();
        }
        if(GROUP_TYPE_V2_WIFI == type) {
            return GroupType.TYPE_WIFI.name();
        }
        if(GROUP_TYPE_V2_SMART_SOCKET == type) {
            return GroupType.TYPE_SMART_SOCKET.name();
        }

        return GroupType.TYPE_WIFI.name();
    }

    /**
     * Drops the V1 and V2 tables; IF EXISTS makes each statement do nothing when the table is
     * absent, so it also works on a partly built database. smart_sockets is not among them.
     */
    private void dropAllV2Tables(SQLiteDatabase db) {
        Timber.d("dropAllV2Tables started");
        db.execSQL("DROP TABLE IF EXISTS versions");
        db.execSQL("DROP TABLE IF EXISTS setups");
        db.execSQL("DROP TABLE IF EXISTS confs");
        db.execSQL("DROP TABLE IF EXISTS group_to_controller");
        db.execSQL("DROP TABLE IF EXISTS groups");
        db.execSQL("DROP TABLE IF EXISTS controllers");
        db.execSQL("DROP TABLE IF EXISTS pumps");
        Timber.d("dropAllV2Tables finished, all tables dropped.");
    }



    /**
     * Execute an SQL script from assets
     *
     * @param db the db to execute on
     * @param assetsSqlFile the file name
     * @throws IOException on IO error
     */
    private void executeScript(SQLiteDatabase db, String assetsSqlFile) throws IOException {
        Timber.d("executeScript: %s", assetsSqlFile);
        // Reads the asset one byte at a time: a semicolon not preceded by a backslash ends a
        // statement, which is decoded as UTF-8 and run, and backslashes are never copied. So
        // "a\;b;" runs the single statement "a;b". Text after the last unescaped semicolon is
        // never run, and an execSQL failure propagates to the caller's catch.
        InputStream is = context.getAssets().open(assetsSqlFile);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
        int current;
        // Starting prev as a space means a semicolon at the very start of the file counts as
        // unescaped.
        int prev = ' ';
        while ((current = is.read()) != -1) {
            char curc = (char)current;
            char prevc = (char)prev;
            if (curc == ';' && prevc != '\\') {
                db.execSQL(baos.toString("utf-8"));
                baos.reset();
            } else if (curc != '\\') {
                baos.write(current);
            }
            prev = current;
        }
        is.close();
    }

    /**
     * Carries one controller through a migration: oldId is its row id in the table being replaced
     * and id is the row id after reinsertion, which group, state and child restores rely on.
     */
    private static class ControllerHolder {
        long oldId;
        public long cid;
        String HWID;
        String name;
        String telnum;
        long contactId;
        String controllerTypeV2;
        /**
         * Raw V2 integer type, filled only by readAllControllers and written back by
         * restoreAllV2Controllers.
         */
        int type;
        /**
         * The pump id as returned by getNewPumpId, "-1" when no pump matched.
         */
        String pumpId;
        long manufacturerId;
        public long id;

        @Override
        public String toString() {
            return "ControllerHolder{" +
                    "id=" + id +
                    ", cid=" + cid +
                    ", HWID='" + HWID + '\'' +
                    ", oldId=" + oldId +
                    ", name='" + name + '\'' +
                    ", telnum='" + telnum + '\'' +
                    ", contactId=" + contactId +
                    ", controllerTypeV2='" + controllerTypeV2 + '\'' +
                    ", type=" + type +
                    ", pumpId=" + pumpId +
                    ", manufacturerId=" + manufacturerId +
                    '}';
        }
    }

    /**
     * Holds one group and its old member controller ids; newId receives the inserted row id so
     * states and favourites can point at the rebuilt group.
     */
    private static class GroupHolder {

        private static final long serialVersionUID = -870053239195077117L;
        String name;
        /**
         * V3 type name from getGroupTypeFromV2, written by restoreAllV3Groups; type below holds
         * the raw integer that restoreAllGroups writes.
         */
        String groupType;
        int type;
        public ArrayList<Long> controllersIds;
        long oldId;
        public long newId;


        public GroupHolder(long oldId, String name, String groupType) {
            this.oldId = oldId;
            this.controllersIds = new ArrayList<>();
            this.name = name;
            this.groupType = groupType;
        }

        public void addControllerId(long id) {
            controllersIds.add(id);
        }

        public String getGroupType() {
            return groupType;
        }

        public String getName() {
            return name;
        }

        public long getOldId(){
            return oldId;
        }

        @Override
        public String toString() {
            return "GroupHolder{" +
                    "type: " + groupType +
                    ", controllersIds count: " + controllersIds.size() +
                    '}';
        }
    }

    /**
     * Wraps one Conf read from confs; for favourites, id receives the state row id inserted by
     * restoreV3Favourite.
     */
    private static class ConfHolder {
        private Conf conf;
        public long id;

        public Conf getConf() {
            return conf;
        }

        public void setConf(Conf conf) {
            this.conf = conf;
        }

        @Override
        public String toString() {
            return "FavConfHolder{" +
                    "id=" + id +
                    ", conf=" + conf +
                    '}';
        }
    }

    /**
     * Wraps one setups row; id receives the row id of the V3 conf insert.
     */
    private static class SetupHolder {
        private Setup setup;
        public long id;

        @Override
        public String toString() {
            return "SetupHolder{" +
                    "id=" + id +
                    ", setup=" + setup +
                    '}';
        }
    }

    /**
     * Wraps one Version built from a controllers row and matched back by its controller id.
     */
    private static class VersionHolder {
        private Version version;
        public long id;

        @Override
        public String toString() {
            return "VersionHolder{" +
                    "id=" + id +
                    ", version=" + version +
                    '}';
        }
    }

    /**
     * controllerId first holds the old controller id read from smart_sockets and is replaced by
     * the new id just before restoreV3Sockets runs.
     */
    private static class SocketHolder {
        private long controllerId;
        private SmartSocket smartSocket;

        @Override
        public String toString() {
            return "SmartSocketHolder{" +
                    ", smartSocket=" + smartSocket +
                    '}';
        }
    }
}
