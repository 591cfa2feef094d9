/*
 * Serializable holder for one manufacturer's SMS identifier, manufacturer name, model list and
 * firmware capability list, with plain getters and setters. The getters hand out the stored lists
 * themselves, so changes made through them affect this object.
 */
package eu.jaltador.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ManufacturerPump implements Serializable{

    /**
     * getId and setId read and write this field.
     */
    String SMSId;
    String Manufacturer;
    ArrayList<SMSPumpModel> Models;
    ArrayList<FirmwareCapabilities> FirmwareCapabilities;

    public ArrayList<FirmwareCapabilities> getFirmwareCapabilities() {
        return FirmwareCapabilities;
    }

    public String getId() {
        return SMSId;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public ArrayList<SMSPumpModel> getModels() {
        return Models;
    }

    public void setFirmwareCapabilities(ArrayList<FirmwareCapabilities> firmwareCapabilities) {
        this.FirmwareCapabilities = firmwareCapabilities;
    }

    public void setId(String id) {
        this.SMSId = id;
    }

    public void setManufacturer(String manufacturer) {
        this.Manufacturer = manufacturer;
    }

    public void setModels(ArrayList<SMSPumpModel> models) {
        Models = models;
    }
}
