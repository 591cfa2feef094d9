/*
 * Bundles the firmware versions, feature names and per-mode capability entries that describe a
 * firmware. The three lists are set together by the constructor or one at a time by the setters.
 * Getters return the stored lists themselves, so changes made through them show in this object.
 */
package eu.jaltador.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class FirmwareCapabilities extends DataObject implements Serializable {

    ArrayList<String> FirmwareVersions;
    ArrayList<String> Features;
    ArrayList<ModeCapabilities> ModeCapabilities;

    /**
     * Stores the given lists without copying them; null is accepted for each.
     */
    public FirmwareCapabilities(ArrayList<String> firmwareVersions, ArrayList<String> features, ArrayList<ModeCapabilities> modeCapabilities) {
        this.FirmwareVersions = firmwareVersions;
        this.Features = features;
        this.ModeCapabilities = modeCapabilities;
    }

    public ArrayList<String> getFeatures() {
        return Features;
    }

    public ArrayList<String> getFirmwareVersions() {
        return FirmwareVersions;
    }

    public ArrayList<ModeCapabilities> getModeCapabilities() {
        return ModeCapabilities;
    }

    public void setFeatures(ArrayList<String> features) {
        Features = features;
    }

    public void setFirmwareVersions(ArrayList<String> firmwareVersions) {
        FirmwareVersions = firmwareVersions;
    }

    public void setModeCapabilities(ArrayList<ModeCapabilities> modeCapabilities) {
        ModeCapabilities = modeCapabilities;
    }
}
