/*
 * Static helpers for controllers and groups. They filter schedules and pump catalogues by owner or
 * firmware version, build display strings, sort groups, broadcast schedule changes inside the app
 * and parse controller QR codes. QR parsing is layered: isValidControllerQRContent splits the
 * scanned text on spaces and checks the first token with isValidControllerHWID. It then sorts the
 * label tokens into a QRHWID type, using containsWifi2Labels for the third token. The HWID-type
 * ints produced here and by getControllerQHWIDTypeFromString feed isSoftAP, which treats only the
 * second-generation Wifi type as soft AP.
 */
package eu.jaltador.android.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.jaltador.android.R;
import eu.jaltador.android.data.QRHWID;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.FirmwareCapabilities;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.entity.sms.SMSPump;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.entity.wifi.WifiPump;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.common.util.CommonCommandableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import timber.log.Timber;

public class CommandableUtils {

    private static final String CONTROLLER_HWID_LABEL_WIFI = "Wifi";
    private static final String CONTROLLER_HWID_LABEL_WIFI_2_APW4 = "BCM";
    private static final String CONTROLLER_HWID_LABEL_WIFI_2_APW5 = "ESP32";
    private static final String CONTROLLER_HWID_LABEL_GPRS = "GPRS";

    /**
     * Used for two rules: a HWID has this many dash-separated parts, and each part has this many
     * characters.
     */
    private static final int CONTROLLER_HWID_PART_LENGHT = 5;
    /**
     * Five parts of five characters plus four dashes: 5 * 5 + 4 = 29.
     */
    private static final int CONTROLLER_HWID_LENGHT = 29;

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process for the
     * "schedule-updated" action. The entity travels as an Intent extra, so ScheduleEntity must be
     * Parcelable or Serializable for this putExtra call to compile.
     */
    public static void broadcastSchedulesUpdated(Context context, ScheduleEntity scheduleEntity) {
        Intent refreshIntent = new Intent("schedule-updated");
        refreshIntent.putExtra("eu.jaltador.android.activity.BROADCAST_SCHEDULE_UPDATED", scheduleEntity);
        LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
    }

    /**
     * Get a filtered list of schedules based on the Commandable (Group/Controller) that is passed in as parameter
     */
    public static ArrayList<ScheduleEntity> filterSchedulesForCommandable(ArrayList<ScheduleEntity> schedules, Commandable connectedCommandable) {
        // A null or empty list, or a null commandable, returns the input itself (null stays null).
        // Otherwise a new list is built, and the caller's list is not modified.
        if (schedules != null && schedules.size() >= 1 && connectedCommandable != null) {
            ArrayList<ScheduleEntity> schedulesFiltered = new ArrayList<>();

            for (ScheduleEntity scheduleEntity : schedules) {
                // Both the id and the device type from CommonCommandableUtils must agree, so a
                // schedule for a group with id 7 is not kept for a controller with id 7.
                if (scheduleEntity.getCommandableId() == connectedCommandable.getId() && scheduleEntity.getDeviceType() == CommonCommandableUtils.getScheduleDeviceType(connectedCommandable)) {
                    schedulesFiltered.add(scheduleEntity);
                }
            }

            return schedulesFiltered;
        } else {
            return schedules;
        }
    }

    /**
     * Scans every element and returns the index of the last Controller, e.g. [Group, Controller,
     * Controller, Group] gives 2. An empty list or a list with no Controller gives 0, the same as
     * a Controller at index 0.
     */
    public static int getNewControllerPosition(ArrayList<Commandable> commandables) {
        int newControllerPosition = 0;

        for (int i = 0; i < commandables.size(); i++) {
            if (commandables.get(i) instanceof Controller) {
                newControllerPosition = i;
            }
        }

        return newControllerPosition;
    }

    /**
     * Index 0 holds the localized version-3-or-older label and index 1 the version-4-or-newer
     * label.
     */
    public static ArrayList<String> getHWVersionStrings(Context context) {
        ArrayList<String> hardwareVersions = new ArrayList<>();
        hardwareVersions.add(context.getResources().getString(R.string.text_hw_version_3_or_older));
        hardwareVersions.add(context.getResources().getString(R.string.text_hw_version_4_or_newer));
        return hardwareVersions;
    }

    /**
     * A null or empty string yields Wifi, and a case-insensitive match of the localized version-3
     * string also yields Wifi. Any other text yields the second-generation Wifi type.
     */
    public static int getControllerQHWIDTypeFromString(Context context, String controllerVersionFromString) {

        // 1: Wifi, 3: soft AP
        int controllerHWIDType = QRHWID.HWID_TYPE_WIFI;

        if (!TextUtils.isEmpty(controllerVersionFromString)) {

            if (controllerVersionFromString.equalsIgnoreCase(context.getResources().getString(R.string.text_version_3))) {
                controllerHWIDType = QRHWID.HWID_TYPE_WIFI;
            } else {
                controllerHWIDType = QRHWID.HWID_TYPE_WIFI_2;
            }
        }

        return controllerHWIDType;

    }

    /**
     * Joins the controller names with the localized item separator plus a space, e.g. "A" and "B"
     * give "A, B" when the separator is a comma. A null group, or one with no controllers, gives
     * "". Upper-casing uses Locale.ENGLISH, so the result does not depend on the device locale.
     */
    public static String getControllerString(Context context, Group group, boolean toUpperCase) {
        String controllerString = "";

        if (group != null && group.getControllerCount() != 0) {
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < group.getControllerCount(); i++) {
                // The separator goes only before the second and later names, so nothing leads or
                // trails.
                if (stringBuilder.length() != 0) {
                    String sep = context.getString(R.string.text_item_separator);
                    sep += " ";
                    stringBuilder.append(sep);
                }
                String nextName = group.getController(i).getName();

                if (toUpperCase) {
                    nextName = nextName.toUpperCase(Locale.ENGLISH);
                }

                stringBuilder.append(nextName);
            }

            controllerString = stringBuilder.toString();
        }

        return controllerString;
    }

    /**
     * Keeps pumps with a non-empty id whose capabilities list the controller firmware version,
     * compared case-insensitively, and skips pumps with an empty id. The first pump that has an id
     * but no capabilities makes the whole input list return at once. A pump is added once per
     * matching version entry. If nothing matches, the unfiltered input list is returned instead of
     * an empty one.
     */
    public static ArrayList<SMSPump> getFilteredSMSPumpList(ArrayList<SMSPump> pumpList, String controllerFirmwareVersion) {

        ArrayList<SMSPump> filteredSMSPumpList = new ArrayList<>();

        for (SMSPump smsPump : pumpList) {
            if (!TextUtils.isEmpty(smsPump.getId())) {
                if (smsPump.getFirmwareCapabilities() != null) {
                    for (FirmwareCapabilities firmwareCapabilities : smsPump.getFirmwareCapabilities()) {
                        for (String firmwareVersion : firmwareCapabilities.getFirmwareVersions()) {
                            if (firmwareVersion.equalsIgnoreCase(controllerFirmwareVersion)) {
                                filteredSMSPumpList.add(smsPump);
                            }
                        }
                    }
                } else {
                    return pumpList;
                }
            }
        }

        if (filteredSMSPumpList.size() != 0) {
            return filteredSMSPumpList;
        } else {
            return pumpList;
        }

    }

    /**
     * Unlike getFilteredSMSPumpList, this returns only matches and may return an empty list.
     * Models with an empty id, null capabilities or null version lists are skipped, and a model is
     * added once per matching version entry.
     */
    public static ArrayList<SMSPumpModel> getFilteredSMSModelsList(ArrayList<SMSPumpModel> pumpList, String controllerFirmwareVersion) {

        ArrayList<SMSPumpModel> filteredSMSPumpList = new ArrayList<>();

        for (SMSPumpModel smsPumpModel : pumpList) {
            if (!TextUtils.isEmpty(smsPumpModel.getModelId()) && smsPumpModel.getFirmwareCapabilities() != null) {
                for (FirmwareCapabilities firmwareCapabilities : smsPumpModel.getFirmwareCapabilities()) {
                    if (firmwareCapabilities.getFirmwareVersions() != null) {
                        for (String firmwareVersion : firmwareCapabilities.getFirmwareVersions()) {
                            if (firmwareVersion.equalsIgnoreCase(controllerFirmwareVersion)) {
                                filteredSMSPumpList.add(smsPumpModel);
                            }
                        }
                    }
                }
            }
        }

        return filteredSMSPumpList;
    }

    /**
     * Concatenates the model lists of every pump whose manufacturer equals the name, ignoring
     * case, in input order.
     */
    public static ArrayList<WifiPumpModel> getWifiModelListByManufacturer(ArrayList<WifiPump> wifiPumpList, String manufacturerName) {
        ArrayList<WifiPumpModel> filteredWifiModelList = new ArrayList<>();

        for (WifiPump wifiPump : wifiPumpList) {

            if (wifiPump.getManufacturer().equalsIgnoreCase(manufacturerName)) {
                filteredWifiModelList.addAll(wifiPump.getModels());
            }

        }

        return filteredWifiModelList;
    }

    /**
     * Example: prefix "p" and a Controller with id 12 and group type 1 give
     * "p_12_1_single_Controller". A Group ends in "_from_group" instead, and a null commandable
     * gives just "p_". The suffix uses the runtime class name, so each subclass gets its own key.
     */
    public static String getRetainCommandSenderId(String retainCommandSenderIdPrefix, Commandable testCommandable) {
        String retainCommandSenderId;

        if (testCommandable == null) {
            retainCommandSenderId = retainCommandSenderIdPrefix + "_";
            Timber.d("getRetainCommandSenderId: %s", retainCommandSenderId);
            return retainCommandSenderId;
        }

        String groupType = testCommandable instanceof Group ? "_from_group" : "_single_" + testCommandable.getClass().getSimpleName();
        retainCommandSenderId = retainCommandSenderIdPrefix + "_" + testCommandable.getId() + "_" + testCommandable.getGroupType() + groupType;
        Timber.d("getRetainCommandSenderId: %s", retainCommandSenderId);
        return retainCommandSenderId;

    }

    /**
     * Sorts in place with case-sensitive String.compareTo and leaves lists of fewer than two items
     * alone. A null group, or one with an empty name, compares as equal to every other group.
     */
    public static void sortGroupsByName(ArrayList<Group> groups) {
        if (groups != null && groups.size() >= 2) {
            Collections.sort(groups, new Comparator<Group>() {
                public int compare(Group o1, Group o2) {

                    int comparator = 0;

                    if (o1 != null && !TextUtils.isEmpty(o1.getName())
                            && o2 != null && !TextUtils.isEmpty(o2.getName())) {

                        comparator = o1.getName().compareTo(o2.getName());

                    }

                    return comparator;

                }
            });
        }

    }

    /**
     * Only the shape is checked, not the characters: exactly 29 characters that split on dashes
     * into exactly five parts of five characters each.
     */
    public static boolean isValidControllerHWID(String hwid) {
        if (TextUtils.isEmpty(hwid)) return false;
        if (hwid.length() != CONTROLLER_HWID_LENGHT) return false;

        String[] parts = hwid.split("-");
        if (parts.length != CONTROLLER_HWID_PART_LENGHT) return false;

        for (String part : parts) {
            if (TextUtils.isEmpty(part)) return false;
            if (part.length() != CONTROLLER_HWID_PART_LENGHT) return false;
        }
        return true;
    }

    /**
     * A QRHWID is always returned. A rejected string leaves it as freshly constructed, while an
     * accepted one has its hwid set and a type, which may still be unknown.
     */
    public static QRHWID isValidControllerQRContent(String qrString) {
        QRHWID qrhwid = new QRHWID();

        // GBG9M-C93DF-GG5YN-4X40L-4GORD
        // GBG9M-C93DF-GG5YN-4X40L-4GORD GPRS
        // GBG9M-C93DF-GG5YN-4X40L-4GORD Wifi

        if (TextUtils.isEmpty(qrString)) return qrhwid;

        // Cheap exit before splitting, since valid text holds at least the 29-character HWID.
        if (qrString.length() < CONTROLLER_HWID_LENGHT) return qrhwid;

        String[] splitQrString = qrString.split(" ");

        // A bare HWID with no label after a space is rejected.
        if (splitQrString.length < 2) return qrhwid;

        if (!isValidControllerHWID(splitQrString[0])) return qrhwid;
        qrhwid.setHwid(splitQrString[0]);
        // 0: unknown, 1: Wifi, 2: GPRS, 3: soft AP
        qrhwid.setType(QRHWID.HWID_TYPE_UNKNOWN);

        // Checks run in order. A single label "wifi" (any case) gives Wifi. Exactly two labels
        // whose second is a second-generation label give Wifi 2, whatever the first label is.
        // Otherwise a first label "gprs" gives GPRS even when more labels follow. Anything else
        // stays unknown, e.g. HWID plus "Wifi Other" falls through every branch.
        if ((splitQrString.length < 3) && TextUtils.equals(
                splitQrString[1].toLowerCase(Locale.US), CONTROLLER_HWID_LABEL_WIFI.toLowerCase(Locale.US))) {
            qrhwid.setType(QRHWID.HWID_TYPE_WIFI);
        } else if ((splitQrString.length == 3) && containsWifi2Labels(splitQrString)) {
            qrhwid.setType(QRHWID.HWID_TYPE_WIFI_2);
        } else if (TextUtils.equals(
                splitQrString[1].toLowerCase(Locale.US), CONTROLLER_HWID_LABEL_GPRS.toLowerCase(Locale.US))) {
            qrhwid.setType(QRHWID.HWID_TYPE_GPRS);
        }

        return qrhwid;
    }

    /**
     * Called only when there are exactly three tokens, so index 2 exists.
     */
    private static boolean containsWifi2Labels(String[] splitQrString) {
        return (TextUtils.equals(splitQrString[2].toLowerCase(Locale.US), CONTROLLER_HWID_LABEL_WIFI_2_APW4.toLowerCase(Locale.US))
                || TextUtils.equals(splitQrString[2].toLowerCase(Locale.US), CONTROLLER_HWID_LABEL_WIFI_2_APW5.toLowerCase(Locale.US)));
    }

    /**
     * Soft AP is recognised by the second-generation Wifi type alone.
     */
    public static boolean isSoftAP(int controllerHWIDType) {
        return controllerHWIDType == QRHWID.HWID_TYPE_WIFI_2;
    }
}
