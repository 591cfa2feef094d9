/*
 * Turns the current row of a database Cursor into a ControllerDAO or a PresetDAO by reading each
 * column by name. Both methods read only the row the cursor already points at and never move it,
 * so the caller must position the cursor first. getColumnIndexOrThrow throws
 * IllegalArgumentException when a column is absent from the query's projection.
 */
package eu.jaltador.db;

import android.database.Cursor;

import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.data.entity.preset.PresetDAO;
import eu.jaltador.entity.controller.ControllerDAO;

/**
 * Class used for mapping cursor to data objects.
 *
 */
class Mapper {

    /**
     * Maps cursor to controller DAO.
     */
    static ControllerDAO controllerFromCursor(Cursor cursor) {
        // The controller type column must hold the exact name of a ControllerType constant;
        // valueOf throws IllegalArgumentException on any other text and NullPointerException when
        // the column value is null.
        return new ControllerDAO(cursor.getLong(
                cursor.getColumnIndexOrThrow("_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("controller_cid")),
                cursor.getLong(cursor.getColumnIndexOrThrow("controller_pump_sms_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("controller_hwid")),
                cursor.getString(cursor.getColumnIndexOrThrow("controller_name")),
                ControllerType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("controller_type"))),
                cursor.getString(cursor.getColumnIndexOrThrow("controller_owner_number")),
                cursor.getString(cursor.getColumnIndexOrThrow("controller_first_user_number")),
                cursor.getString(cursor.getColumnIndexOrThrow("controller_second_user_number")),
                cursor.getString(cursor.getColumnIndexOrThrow("controller_psdn")),
                cursor.getLong(cursor.getColumnIndexOrThrow("controller_updateTime")),
                cursor.getString(cursor.getColumnIndexOrThrow("controller_account_user_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("controller_pairing_id")));
    }

    /**
     * Maps cursor to preset DAO.
     */
    static PresetDAO presetFromCursor(Cursor cursor) {
        // Reads the row id, preset_controller_id, the preset UUID and its description, in the
        // order the PresetDAO constructor takes them.
        return new PresetDAO(cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                cursor.getLong(cursor.getColumnIndexOrThrow("preset_controller_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("preset_uuid")),
                cursor.getString(cursor.getColumnIndexOrThrow("preset_description")));
    }
}
