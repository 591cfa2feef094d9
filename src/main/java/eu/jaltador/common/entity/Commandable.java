/*
 * Contract for a unit that accepts commands: identity getters (id, name, hwid, cid, controller and
 * group type) plus capability queries for modes, fans, temperature limits, skip values, swing, low
 * heat and sync.
 */
package eu.jaltador.common.entity;

import android.content.Context;

import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.enums.GroupType;

import java.io.Serializable;
import java.util.ArrayList;

public interface Commandable extends Serializable {

    long getId();

    String getName();

    String getHwid();

    String getCid();

    ControllerType getControllerType();

    GroupType getGroupType();

    boolean hasMode(String mode);

    /**
     * The Conf overloads take the mode from a configuration; Controller passes a null mode on when
     * the conf is null.
     */
    int getMinTemp(Conf conf);
    int getMinTemp(String mode);

    int getMaxTemp(Conf conf);
    int getMaxTemp(String mode);

    ArrayList<String> getTempSkipValues(String mode);

    ArrayList<String> getFans(String mode);

    ArrayList<String> getModes();

    boolean isSwingSupported();

    boolean isLowHeatSupported();

    boolean hasTempInRange(Context context, String value, String mode);

    boolean hasFan(Context context, String fan, String mode);

    boolean hasSyncAvailable();
}
