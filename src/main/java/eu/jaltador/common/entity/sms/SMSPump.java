/*
 * Holds a manufacturer entry: its name, firmware capability list, pump models and an id. The copy
 * constructor assigns the same list references, so a list changed through either object is seen by
 * both. getGenericModel picks the model flagged generic, falling back to the first model.
 */
package eu.jaltador.common.entity.sms;

import eu.jaltador.common.entity.FirmwareCapabilities;

import java.io.Serializable;
import java.util.ArrayList;

public class SMSPump implements Serializable{

  private static final long serialVersionUID = -4420826357176365261L;

  String Manufacturer;
  ArrayList<FirmwareCapabilities> FirmwareCapabilities;
  ArrayList<SMSPumpModel> Models;
  String smsId;

  public SMSPump() {
  }

  /**
   * A null argument leaves every field null, the same as the no-argument constructor.
   */
  public SMSPump(SMSPump sms) {
    if (sms != null) {
      Manufacturer = sms.Manufacturer;
      FirmwareCapabilities = sms.FirmwareCapabilities;
      Models = sms.Models;
      smsId = sms.smsId;
    }
  }

  /**
   * The name is stored in the Manufacturer field, so getName and toString return the same string.
   */
  public String getName() {
    return Manufacturer;
  }

  public void setName(String name) {
    this.Manufacturer = name;
  }

  public ArrayList<SMSPumpModel> getModels() {
    return Models;
  }

  public void setModels(ArrayList<SMSPumpModel> models) {
    this.Models = models;
  }

  public ArrayList<FirmwareCapabilities> getFirmwareCapabilities() {
    return FirmwareCapabilities;
  }

  public void setFirmwareCapabilities(ArrayList<FirmwareCapabilities> firmwareCapabilities) {
    FirmwareCapabilities = firmwareCapabilities;
  }

  public String getId() {
    return smsId;
  }

  public void setId(String id) {
    smsId = id;
  }

  /**
   * Get Manufacturer Name
   */
  @Override
  public String toString() {
    return Manufacturer;
  }

  /**
   * Returns null for a null or empty Models list; otherwise the first model in list order with
   * isGeneric true, or else element 0. For example, [A, B(generic)] yields B, and [A, B] with
   * neither generic yields A.
   */
  public SMSPumpModel getGenericModel() {
    if (Models == null || Models.size() < 1) {
      return null;
    }

    for (SMSPumpModel model : Models) {
      if (model.isGeneric()) {
        return model;
      }
    }

    return Models.get(0);
  }
}
