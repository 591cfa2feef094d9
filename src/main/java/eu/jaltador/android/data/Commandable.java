package eu.jaltador.android.data;

import android.content.Context;

import eu.jaltador.android.e.CommandCallback;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Interface for all classes which can be controlled by JaltaDor, and hold their current settings
 * (like {@link Controller} and groups).
 */
public interface Commandable extends Serializable {

    long getId();

    /**
     *
     * @return Commandable's type (i.e. group, controller etc.)
     */
    int getType();

    /**
     * Implementations may create and persist the identifier on first use, which is why a Context
     * is needed; Controller stores it in preferences.
     */
    String getAppUuid(Context context);

    String getCid();

    String getHwid();

    String getName();

    ArrayList<String> getModes();

    ArrayList<String> getFans(String mode);

    /**
     * May return null rather than an empty list; Controller does so when it has no pump.
     */
    ArrayList<String> getTempSkipValues(String mode);

    /**
     * Controller treats these bounds as inclusive whole degrees when checking a target in
     * hasTempInRange.
     */
    int getMinTemp(String mode);

    /**
     *
     * @param conf Current conf, may be null.
     */
    int getMinTemp(Conf conf);

    int getMaxTemp(String mode);

    /**
     *
     * @param conf Current conf, may be null.
     */
    int getMaxTemp(Conf conf);

    /**
     *
     * @param mode a mode as String
     * @return true if mode String is compatible with current mode list
     */
    boolean hasMode(String mode);

    /**
     *
     * @param context
     * @param fan a fan speed as String
     * @param mode a mode as String
     * @return true if fan String is compatible with current fan list
     */
    boolean hasFan(Context context, String fan, String mode);

    /**
     *
     * @param context
     * @param temp a target temp as String
     * @param mode a mode as String
     * @return true if temp String is in range for the given mode
     */
    boolean hasTempInRange(Context context, String temp, String mode);

    /**
     * Controller returns false for SMS pumps even when the pump model reports swing support.
     */
    boolean isSwingSupported();

    /**
     * Performs SMS-based or WiFi-based commanding of Commandable.
     *
     * @param context
     * @param conf Configuration to apply (power, mode, fan speed, etc.)
     * @param counter A callback to signal method completion
     */
    void sendCommand(Context context, Conf conf, CommandCallback counter);

    /**
     * Sends a command, given in string format, to Commandable.
     *
     * @param context
     * @param cmd The command, in string format, to send.
     */
    void sendCommand(Context context, String cmd);
}
