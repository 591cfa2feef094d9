/*
 * Describes one pump manufacturer as a DataObject: name, id, models, features and mode
 * capabilities. The copy constructor and getGenericModel hold its logic: the first shares the
 * source's lists, and the second picks a single model from the list. toString gives only the
 * manufacturer name, null if unset.
 */
package eu.jaltador.android.data;

import java.util.ArrayList;
import java.util.Iterator;

public class WifiPump extends DataObject {

    public static final String GENERIC_PUMP_MODEL_ID = "0";

    private static final long serialVersionUID = -1639426223015076396L;

    private String Manufacturer;
    private String ManufacturerId;
    private ArrayList<WifiPumpModel> Models;
    private ArrayList<String> Features;
    private ArrayList<ModeCapabilities> ModeCapabilities;

    public WifiPump() {

    }
    /**
     * A shallow copy: the new object shares the source's lists, so an edit to a list shows in both
     * objects; a null source leaves every field null.
     */
    public WifiPump(WifiPump wifiPump) {
        if (wifiPump!=null) {
            Manufacturer=wifiPump.Manufacturer;
            ManufacturerId = wifiPump.ManufacturerId;
            Models=wifiPump.Models;
            Features=wifiPump.Features;
            ModeCapabilities =wifiPump.ModeCapabilities;
        }

    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public ArrayList<String> getFeatures() {
        return Features;
    }

    /**
     * Returns the first model whose isGeneric flag is set, else the first model, else null for a
     * null or empty list; for models [A, B generic, C] it gives B, and for [A, C] it gives A.
     */
    public WifiPumpModel getGenericModel() {
        if (Models==null || Models.size()<1) {
            return null;
        }
        Iterator i = Models.iterator();
        while (i.hasNext()) {
            WifiPumpModel model = (WifiPumpModel) i.next();
            if (model.isGeneric()) {
                return model;
            }
        }
        return Models.get(0);
    }
    public String getManufacturer() {
        return Manufacturer;
    }

    public String getManufacturerId() {
        return ManufacturerId;
    }

    public ArrayList<ModeCapabilities> getModeCapabilities() {
        return ModeCapabilities;
    }

    public ArrayList<WifiPumpModel> getModels() {
        return Models;
    }

    public void setFeatures(ArrayList<String> features) {
        Features = features;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public void setManufacturerId(String manufacturerId) {
        ManufacturerId = manufacturerId;
    }

    public void setModeCapabilities(ArrayList<ModeCapabilities> modeCapabilities) {
        ModeCapabilities = modeCapabilities;
    }

    public void setModels(ArrayList<WifiPumpModel> models) {
        Models = models;
    }

    @Override
    public String toString() {
        return Manufacturer;
    }
}
