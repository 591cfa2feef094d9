/*
 * Serializable description of an SMS pump manufacturer: its identifier, its name (held in
 * Manufacturer), its models and its firmware capabilities. getGenericModel chooses a
 * representative model from the model list.
 */
package eu.jaltador.android.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Trieda uchovavajuca informacie o SMS klimatizaciach
 */
public class SMSPump implements Serializable {

    /**
     * Changing this value makes previously serialized SMSPump instances fail to deserialize.
     */
    private static final long serialVersionUID = -4420826357176365261L;
    String smsId;
    String Manufacturer;
    ArrayList<SMSPumpModel> Models;
    ArrayList<FirmwareCapabilities> FirmwareCapabilities;

    /**
     * Shallow copy: both lists are shared with the source, so changes to them show through both
     * objects. A null source yields an empty pump.
     */
    public SMSPump(SMSPump pump) {
        // copy constructor
        if (pump != null) {
            this.Manufacturer = pump.Manufacturer;
            this.FirmwareCapabilities = pump.FirmwareCapabilities;
            this.Models = pump.Models;
            this.smsId = pump.smsId;
        }
    }

    public SMSPump() {
    }

    public ArrayList<FirmwareCapabilities> getFirmwareCapabilities() {
        return FirmwareCapabilities;
    }

    /**
     * Returns the first model flagged generic, otherwise the first model, and null when there are
     * no models. For example, [A, B(generic)] gives B, while [A, B] gives A.
     */
    public SMSPumpModel getGenericModel() {
        if (Models == null || Models.size() < 1) return null;
        for (SMSPumpModel model : Models) {
            if (model.isGeneric()) return model;
        }
        return Models.get(0);
    }

    public String getId() {
        return smsId;
    }

    public ArrayList<SMSPumpModel> getModels() {
        return Models;
    }

    public String getName() {
        return Manufacturer;
    }

    public void setFirmwareCapabilities(ArrayList<FirmwareCapabilities> firmwareCapabilities) {
        FirmwareCapabilities = firmwareCapabilities;
    }

    public void setId(String smsId) {
        this.smsId = smsId;
    }

    public void setModels(ArrayList<SMSPumpModel> models) {
        Models = models;
    }

    public void setName(String name) {
        this.Manufacturer = name;
    }

    @Override
    public String toString() {
        return Manufacturer;
    }
}
