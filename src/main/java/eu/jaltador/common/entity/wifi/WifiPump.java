/*
 * Describes a pump manufacturer as a DataObject: its name, id, model list, feature strings and
 * mode capabilities. getGenericModel picks the model to fall back on from that list, and toString
 * shows only the manufacturer name.
 */
package eu.jaltador.common.entity.wifi;

import eu.jaltador.common.entity.DataObject;
import eu.jaltador.common.entity.ModeCapabilities;

import java.util.ArrayList;

public class WifiPump extends DataObject {
    private static final long serialVersionUID = -1639426223015076396L;

    public static final String GENERIC_PUMP_MODEL_ID = "0";

    private String Manufacturer;
    private String ManufacturerId;
    private ArrayList<WifiPumpModel> Models;
    private ArrayList<String> Features;
    private ArrayList<ModeCapabilities> ModeCapabilities;

    public WifiPump() {
    }

    /**
     * Copies field references, not the lists, so the new object shares its Models, Features and
     * ModeCapabilities with wp; a null wp gives an object with all fields null.
     */
    public WifiPump(WifiPump wp) {
        if (wp != null) {
            Manufacturer = wp.Manufacturer;
            ManufacturerId = wp.ManufacturerId;
            Models = wp.Models;
            Features = wp.Features;
            ModeCapabilities = wp.ModeCapabilities;
        }
    }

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

    /**
     * Returns the first model flagged generic, else the first model of any kind, and null when the
     * list is null or empty. With models [A, B(generic), C] it returns B; with [A, C] it returns
     * A.
     */
    public WifiPumpModel getGenericModel(){
        if(Models == null || Models.size() < 1){
            return null;
        }

        for (WifiPumpModel wifiPumpModel : Models) {
            if(wifiPumpModel.isGeneric()){
                return wifiPumpModel;
            }
        }

        return Models.get(0);
    }

    @Override
    public String toString(){
        // Returns null when no manufacturer name is set.
        return Manufacturer;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
