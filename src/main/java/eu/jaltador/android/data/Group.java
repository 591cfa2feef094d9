/*
 * Models a user group of controllers and answers capability questions for the group as a whole by
 * combining what its member controllers report. Modes and fan speeds are the intersection of the
 * members' lists. The temperature range is the narrowest range that every member's pump accepts.
 * Swing is reported when any suitable member supports it. When any member has no pump, the
 * aggregate methods return defaults at once instead of a partial result. Sending commands and the
 * identifier methods do nothing useful for a group and return empty values, null values or
 * nothing.
 */
package eu.jaltador.android.data;

import app.log.core.LogFactory;

import android.content.Context;
import android.text.TextUtils;

import eu.jaltador.android.util.CommandCallback;
import eu.jaltador.android.util.ConfUtils;
import eu.jaltador.android.util.DefaultPumpLists;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Uzivatelska skupina klimatizacii.
 *
 * id je identifikator skupiny (ak nie je zadany, je -1)
 * name je zobrazovane meno
 */
public class Group extends DataObject implements Commandable {

    /**
     * Changing this value makes previously serialized Group instances fail to deserialize.
     */
    private static final long serialVersionUID = -3494527697197495911L;

    protected String name;
    /**
     * Members are kept in insertion order, and the index-based getters and removers work directly
     * on this list.
     */
    protected ArrayList<Controller> controllers;
    /**
     * Compared against the TYPE_ codes below; isSMSGroup checks it against TYPE_SMS.
     */
    protected int type;
    public static int TYPE_SMS = 0;
    public static int TYPE_SMART_SOCKET = 3;
    public static int TYPE_WIFI = 1;
    /**
     * Constructor
     * @param id aktualna idcka skupiny
     * @param name aktualne meno skupiny
     * @param type typ skupiny
     */
    public Group(long id, String name, int type) {
        this.id = id;
        this.name = name;
        controllers = new ArrayList<Controller>();
        this.type = type;
    }

    /**
     * A group built without an id gets -1 as its no-id marker.
     */
    public Group(String name, int type) {
        this.name = name;
        controllers = new ArrayList<Controller>();
        id = -1;
        this.type = type;
    }

    public void addController(Controller c) {
        controllers.add(c);
    }

    /**
     * A null list is ignored. Elements are appended with no duplicate check, so the same
     * controller can end up in the group twice.
     */
    public void addControllers(ArrayList<Controller> controllers) {
        if (controllers != null) this.controllers.addAll(controllers);;
    }

    /**
     * Linear scan by id that skips null entries; an empty group gives false.
     */
    public boolean containsController(long acID) {
        boolean contains = false;
        for (int i = 0; i < getControllerCount(); i++) {
            if (getController(i) != null && getController(i).getId() == acID) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    @Override
    public String getAppUuid(Context context) {
        return "";
    }

    @Override
    public String getCid() {
        return null;
    }

    /**
     * Only the upper bound is checked. A negative index reaches ArrayList.get, which throws
     * IndexOutOfBoundsException instead.
     */
    public Controller getController(int index) {
        if (index >= controllers.size()) throw new IllegalArgumentException("No controller for index " + index);
        return controllers.get(index);
    }

    public int getControllerCount() {
        return controllers.size();
    }

    /**
     * Joins member names with ", ", so members named A and B give "A, B"; an empty group gives "".
     */
    public CharSequence getControllersString() {
        StringBuilder sb;
        String s;
        if (getControllerCount() == 0) {
            s = "";
        } else {
            sb = new StringBuilder();
            for (int i = 0; i < getControllerCount(); i++) {
                if (i != 0) sb.append(", ");
                sb.append(getController(i).getName());
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Intersects the fan lists of all members. For example, [AUTO, LOW, HIGH] and [AUTO, HIGH]
     * give [AUTO, HIGH] before normalization.
     */
    @Override
    public ArrayList<String> getFans(String mode) {

        ArrayList<String> fans = new ArrayList<>();
        boolean initialized = false;
        for (Controller c : controllers) {

            // One member without a pump discards any partial intersection and returns the default
            // fan list.
            if (c.getPump() == null) {
                LogFactory.getLogger(Controller.class).debug("getFans Warning - no pump!");
                return DefaultPumpLists.defaultFans();
            }
            ArrayList<String> pumpFans = c.getFans(mode);
            // The first member seeds the list, and every later member can only remove entries from
            // it.
            if (!initialized) {
                fans.addAll(pumpFans);
                initialized = true;
            } else {
                // Removal goes through the iterator so the list can shrink during the scan without
                // a ConcurrentModificationException.
                Iterator<String> i = fans.iterator();
                while (i.hasNext()) {
                    if (!ConfUtils.contains(i.next(), pumpFans)) {
                        i.remove();
                    }
                }
            }
        }
        // An empty group or an empty intersection still yields [AUTO].
        if (fans.size() < 1) {
            fans.add("AUTO");
        }
        DefaultPumpLists.normalizeFans(fans);
        return fans;
    }

    @Override
    public String getHwid() {
        return "";
    }

    @Override
    public int getMaxTemp(Conf conf) {
        return getMaxTemp(conf == null ? null : conf.getMode());
    }

    /**
     * Takes the smallest maximum among members so that every pump accepts the upper bound; maxima
     * of 30 and 32 give 30. With no members, min stays at MAX_VALUE and 0 is returned.
     */
    @Override
    public int getMaxTemp(String mode) {
        int min = Integer.MAX_VALUE;
        for (Controller c : controllers) {
            GeneralPump pump = c.getPump();
            if (pump == null) {
                LogFactory.getLogger(Controller.class).debug("Warning: getMaxTemp() - no pump.");
                return WifiPumpModel.DEFAULT_PUMP_MAX_TEMP;
            }
            min = Math.min(min, pump.getMaxTemp(c.getFirmwareVersion(), mode));
        }
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    @Override
    public int getMinTemp(Conf conf) {
        return getMinTemp(conf == null ? null : conf.getMode());
    }

    /**
     * Takes the largest minimum among members; minima of 16 and 18 give 18. An empty group returns
     * 0, so together with getMaxTemp its range is 0..0.
     */
    @Override
    public int getMinTemp(String mode) {
        int max = Integer.MIN_VALUE;
        for (Controller c : controllers) {
            GeneralPump pump = c.getPump();
            if (pump == null) {
                LogFactory.getLogger(Controller.class).debug("Warning: getMinTemp() - no pump.");
                return WifiPumpModel.DEFAULT_PUMP_MIN_TEMP;
            }
            max = Math.max(max, pump.getMinTemp(c.getFirmwareVersion(), mode));
        }
        return (max == Integer.MIN_VALUE) ? 0 : max;
    }

    /**
     * Intersects the members' mode lists in the same way as getFans. An empty group yields an
     * empty list because, unlike fans, no fallback mode is added.
     */
    @Override
    public ArrayList<String> getModes() {
        ArrayList<String> modes = new ArrayList<>();
        boolean initialized = false;
        for (Controller c : controllers) {
            if (c.getPump() == null) {
                LogFactory.getLogger(Controller.class).debug("getModes Warning - no pump!");
                return DefaultPumpLists.defaultModes();
            }
            ArrayList<String> pumpModes = c.getModes();
            if (!initialized) {
                modes.addAll(pumpModes);
                initialized = true;
            } else {
                // LOWHEAT is stripped as soon as a second member is seen, so it survives only in a
                // single-controller group.
                Iterator<String> lowHeatIterator = modes.iterator();
                while (lowHeatIterator.hasNext()) {
                    if (lowHeatIterator.next().equalsIgnoreCase("LOWHEAT")) {
                        lowHeatIterator.remove();
                    }
                }
                Iterator<String> i = modes.iterator();
                while (i.hasNext()) {
                    if (!ConfUtils.contains(i.next(), pumpModes)) {
                        i.remove();
                    }
                }
            }
        }
        DefaultPumpLists.normalizeModes(modes);
        return modes;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * A group has no skip values, so callers must handle null here.
     */
    @Override
    public ArrayList<String> getTempSkipValues(String mode) {
        return null;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * Rebuilds the whole fan intersection on every call; the context argument is not used.
     */
    @Override
    public boolean hasFan(Context context, String fan, String mode) {
        return ConfUtils.contains(fan, getFans(mode));
    }

    @Override
    public boolean hasMode(String mode) {
        return ConfUtils.contains(mode, getModes());
    }

    /**
     * Null or empty text gives false, and unparsable text gives false with an error log. Bounds
     * are inclusive, so "22.5" against 18..30 is true.
     */
    @Override
    public boolean hasTempInRange(Context context, String targetTemp, String mode) {
        double currentTemp;
        boolean isInRange = false;
        if (TextUtils.isEmpty(targetTemp)) {
            LogFactory.getLogger(Group.class).debug("hasTempInRange targetTemp null");
            return false;
        }
        try {
            currentTemp = Double.parseDouble(targetTemp);
        } catch (NumberFormatException e) {
            LogFactory.getLogger(Group.class).error("hasTempInRange()", e);
            return isInRange;
        }
        // Building this log message computes the group bounds again, so each call scans the
        // members several times.
        LogFactory.getLogger(Group.class).debug("getMinTemp: " + getMinTemp(mode) + " getMaxTemp: " + getMaxTemp(mode) + " currentTemp: " + targetTemp + " isInRange: ");
        if (currentTemp >= getMinTemp(mode) && currentTemp <= getMaxTemp(mode)) {
            isInRange = true;
        }
        return isInRange;
    }

    public boolean isSMSGroup() {
        return type == TYPE_SMS;
    }

    /**
     * SMS groups never report swing. Otherwise one non-null member of type 3 whose pump supports
     * swing is enough.
     */
    @Override
    public boolean isSwingSupported() {
        if (isSMSGroup() || controllers == null) {
            return false;
        }
        for (Controller c : controllers) {
            if ( c!= null && c.getType() == 3 && c.getPump() != null && c.getPump().isSwingSupported()) {
                return true;
            }
        }
        return false;
    }

    public Controller removeController(int index) {
        if (index >= controllers.size()) throw new IllegalArgumentException("No controller for index " + index);
        return controllers.remove(index);
    }

    /**
     * Removes from the front until the count reaches zero, going through the bounds-checked
     * removeController.
     */
    public void removeControllers() {
        while (getControllerCount() != 0) {
            removeController(0);
        }
    }

    /**
     * Empty body: nothing is sent and the callback is never called.
     */
    @Override
    public void sendCommand(Context context, Conf conf, CommandCallback callback) {

    }

    @Override
    public void sendCommand(Context context, String command) {

    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Group with id: " + getId() + ", name: " + getName();
    }
}
