/*
 * Describes one capability entry: the modes it applies to, their temperature bounds, the
 * temperatures to skip, the fan speeds and whether swing is available. SMSPumpModel looks up an
 * entry by mode name and derives temperature ranges, fan lists and skip checks from it.
 */
package eu.jaltador.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ModeCapabilities extends DataObject implements Serializable {

    ArrayList<String> Modes;
    /**
     * Bounds are stored as text; SMSPumpModel parses them with ConfUtils.parseOrDefault, using the
     * default pump limits as fallbacks.
     */
    String TempMin;
    String TempMax;
    /**
     * SMSPumpModel.isTempInRange looks up String.valueOf of the requested double in this list.
     */
    ArrayList<String> TempSkip;
    ArrayList<String> Fan;
    /**
     * Read through modeHasSwing for the first entry that lists a given mode.
     */
    boolean Swing;

    public ModeCapabilities(ArrayList<String> modes, String tempMin, String tempMax, ArrayList<String> tempSkip, ArrayList<String> fan, boolean swing) {
        Modes = modes;
        TempMin = tempMin;
        TempMax = tempMax;
        TempSkip = tempSkip;
        Fan = fan;
        Swing = swing;
    }

    public ArrayList<String> getFan() {
        return Fan;
    }

    public ArrayList<String> getModes() {
        return Modes;
    }

    public String getTempMax() {
        return TempMax;
    }

    public String getTempMin() {
        return TempMin;
    }

    public ArrayList<String> getTempSkip() {
        return TempSkip;
    }

    public boolean isSwing() {
        return Swing;
    }

    public void setFan(ArrayList<String> fan) {
        this.Fan = fan;
    }

    public void setModes(ArrayList<String> modes) {
        this.Modes = modes;
    }

    public void setSwing(boolean swing) {
        this.Swing = swing;
    }

    public void setTempMax(String tempMax) {
        this.TempMax = tempMax;
    }

    public void setTempMin(String tempMin) {
        this.TempMin = tempMin;
    }

    public void setTempSkip(ArrayList<String> tempSkip) {
        this.TempSkip = tempSkip;
    }
}
