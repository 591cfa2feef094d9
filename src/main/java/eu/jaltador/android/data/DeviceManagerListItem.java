package eu.jaltador.android.data;

import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.SmartSocket;

/**
 * Wrapper for any commandable object used mainly to display in device manager list.
 * It is suited for just normal controllers, smart sockets and groups (groups of smart sockets).
 */
public class DeviceManagerListItem {

    public static final int ID_TYPE_TITLE = 1;
    public static final int ID_TYPE_CONTROLLER = 2;
    public static final int ID_TYPE_GROUP = 3;
    public static final int ID_TYPE_SMART_SOCKET = 4;

    /**
     * Underlying object which is displayed
     */
    private Commandable commandable;

    /**
     * Title section of list
     */
    private String sectionTitle;

    public DeviceManagerListItem(Commandable commandable) {
        this.commandable = commandable;
    }

    public DeviceManagerListItem(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    /**
     * Indicates type of which object is this wrapper made of. Such info helps to give proper adapter item style.
     * @return ID_TYPE_ int value
     */
    public int getType() {
        // Checks run in this order and the first match wins; a section title, a null commandable
        // or any other Commandable type all report ID_TYPE_TITLE.
        if (commandable instanceof Controller) {
            return ID_TYPE_CONTROLLER;
        } else if (commandable instanceof Group) {
            return ID_TYPE_GROUP;
        } else if (commandable instanceof SmartSocket) {
            return ID_TYPE_SMART_SOCKET;
        } else {
            return ID_TYPE_TITLE;
        }
    }

    public String getName() {
        // Title items return sectionTitle; commandable items ignore it.
        return commandable != null ? commandable.getName() : sectionTitle;
    }

    /**
     * Groups and titles get an empty string rather than null.
     */
    public String getHwid() {
        if (commandable instanceof SmartSocket) {
            return ((SmartSocket)commandable).getHwid();
        } else if (commandable instanceof Controller) {
            return ((Controller)commandable).getHwid();
        }
        return "";
    }

    public boolean isVisible() {
        // Only smart sockets can be hidden; every other item, titles included, counts as visible.
        if (commandable instanceof SmartSocket) {
            return ((SmartSocket) commandable).isVisible();
        }

        return true;
    }

    public Commandable getCommandable() {
        return commandable;
    }
}
