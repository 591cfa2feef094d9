package eu.jaltador.android.data;

import java.io.Serializable;

/**
 * Row model for the settings list. The id is stored as given and returned by getId; the
 * constructor checks nothing.
 */
public class SettingListItem extends GenericListItem implements Serializable {

    /**
     * IDs of items (prior pump) in AllSettingsActivity
     */
    public final static long ID_NAME = 0; // Read-only (pump)
    /**
     * Value 1 is not assigned to any constant; numbering skips from ID_NAME to 2.
     */
    public final static long ID_GROUP_ITEMS = 2; // Popup menu (pump)
    public final static long ID_LINK_ADVANCED_SETTINGS = 3; // Continue - Advanced settings (pump)
    public final static long ID_LINK_ADVANCED_FIRMWARE = 4; // Continue - Firmware (pump)
    public final static long ID_PUMP = 5;
    public final static long ID_OWNER = 6;
    public final static long ID_USER1 = 7;
    public final static long ID_USER2 = 8;
    public final static long ID_ALARM_TEMP_LOW = 9; // SwitchBox (pump)
    public final static long ID_ALARM_TEMP_HIGH = 10; // SwitchBox (pump)
    public final static long ID_ALARM_POWER = 11; // SwitchBox (pump)
    public final static long ID_ALARM_SERVICE = 12; // SwitchBox (pump)
    public final static long ID_ALARM_HUMIDITY_LOW = 13; // SwitchBox (pump)
    public final static long ID_ALARM_HUMIDITY_HIGH = 14; // SwitchBox (pump)
    public final static long ID_ALARM_CONNECTION = 15; // SwitchBox (pump)
    public final static long ID_FIRMWARE = 13; // Read-only (pump)
    public final static long ID_UPTIME = 14; // Read-only (pump)
    public final static long ID_POWER_STATE = 15; // Read-only (pump)
    public final static long ID_VOLTAGE = 16; // Read-only (pump)
    public final static long ID_DATA_SIGNAL = 17; // Read-only (pump)
    public final static long ID_DATA_AREA = 18; // Read-only (pump)
    public final static long ID_WIFI_SSID = 19; // Read-only (pump) - WiFi
    public final static long ID_WIFI_SIGNAL = 20; // Read-only (pump) - WiFi
    public final static long ID_POWER_LOSS = 21; // Read-only (pump)
    public final static long ID_PHONE_NUMBER = 21; // Read-only (pump) - Gprs (read-only)
    public final static long ID_HWID = 22; // Read-only (pump) - Hwid for wifi or phone number for pump model S1
    public final static long ID_ALARMS_DISABLED_INFO = 23; // Read-only (pump)
    public final static long ID_PUMP_MODEL = 24; // Read-only (pump)
    public final static long ID_ALARMS_PUSH_INFO = 25; // Read-only (pump)
    public final static long ID_PARENT_CONTROLLER = 26; // Continue - Parent Controller (pump)
    public final static long ID_LIMIT_DAILY = 27; // Continue - Daily limit (pump)
    public final static long ID_LIMIT_MONTHLY = 28; // Continue - Monthly limit (pump)
    public final static long ID_CALIBRATION = 29; // Continue - Manual parameters fine-tuning (controller)
    public final static long ID_IFTTT = 30; // Continue - IF THIS THEN THAT integration (controller)
    public final static long ID_MANUAL_SYNC = 31; // Continue - Manual synchronisation (wifi setup)

    /**
     * A fixed serialVersionUID keeps serialized items readable across builds while the field
     * layout stays compatible.
     */
    @SuppressWarnings("unused")
    private static final long serialVersionUID = -3058334916417196121L;

    private long id;
    private String name;
    private String description;
    private boolean isClickable;
    /**
     * itemGroupId and itemGroupName are set together in the constructor and have no setters, so an
     * item cannot move groups after creation.
     */
    private int itemGroupId;
    private String itemGroupName;

    /**
     * All six values are stored as given; a null name, description or group name is kept and
     * prints as null in toString.
     */
    public SettingListItem(long id, String name, String description, boolean isClickable, int itemGroupId, String itemGroupName) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.isClickable = isClickable;
        this.itemGroupId = itemGroupId;
        this.itemGroupName = itemGroupName;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isClickable() {
        return isClickable;
    }

    public int getItemGroupId() {
        return itemGroupId;
    }

    public String getItemGroupName() {
        return itemGroupName;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SettingListItem");
        sb.append("{id=").append(id);
        sb.append(", name='").append(name).append('\'');
        sb.append(", description='").append(description).append('\'');
        sb.append(", isClickable=").append(isClickable);
        sb.append(", itemGroupId=").append(itemGroupId);
        // Unlike name and description, the group name is printed without quotes.
        sb.append(", itemGroupName=").append(itemGroupName);
        sb.append('}');
        return sb.toString();
    }
}
