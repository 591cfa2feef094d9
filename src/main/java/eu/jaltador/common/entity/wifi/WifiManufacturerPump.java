/*
 * Holds one manufacturer's catalogue entry: its name, id, feature strings, mode capabilities and
 * list of WifiPumpModel entries, with plain getters and setters and no logic. The list setters
 * keep the caller's list object and the getters return that same object, so changes made through
 * either side are seen by both.
 */
package eu.jaltador.common.entity.wifi;

import eu.jaltador.common.entity.ModeCapabilities;

import java.io.Serializable;
import java.util.ArrayList;

public class WifiManufacturerPump implements Serializable{

    private String Manufacturer;
    private String ManufacturerId;
    private ArrayList<String> Features;
    private ArrayList<ModeCapabilities> ModeCapabilities;
    /**
     * Nothing here initializes any list, so each stays null until its setter is called.
     */
    private ArrayList<WifiPumpModel> Models;

    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public String getManufacturerId() {
        return ManufacturerId;
    }

    public void setManufacturerId(String manufacturerId) {
        ManufacturerId = manufacturerId;
    }

    public ArrayList<String> getFeatures() {
        return Features;
    }

    public void setFeatures(ArrayList<String> features) {
        Features = features;
    }

    public ArrayList<ModeCapabilities> getModeCapabilities() {
        return ModeCapabilities;
    }

    public void setModeCapabilities(ArrayList<ModeCapabilities> modeCapabilities) {
        ModeCapabilities = modeCapabilities;
    }

    public ArrayList<WifiPumpModel> getModels() {
        return Models;
    }

    public void setModels(ArrayList<WifiPumpModel> models) {
        Models = models;
    }
}
