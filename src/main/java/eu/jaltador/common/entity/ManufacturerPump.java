/*
 * Serializable record of a manufacturer name and id, a list of firmware capabilities and a list of
 * SMS pump models. Plain getters and setters read and replace them by reference; getId and setId
 * work on the SMSId field.
 */
package eu.jaltador.common.entity;

import eu.jaltador.common.entity.sms.SMSPumpModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ManufacturerPump implements Serializable{

	String Manufacturer;
	String SMSId;
	ArrayList<FirmwareCapabilities> FirmwareCapabilities;
	
	ArrayList<SMSPumpModel> Models;
	public String getManufacturer() {
		return Manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		Manufacturer = manufacturer;
	}
	public String getId() {
		return SMSId;
	}
	public void setId(String id) {
		this.SMSId = id;
	}
	public ArrayList<FirmwareCapabilities> getFirmwareCapabilities() {
		return FirmwareCapabilities;
	}
	public void setFirmwareCapabilities(ArrayList<FirmwareCapabilities> firmwareCapabilities) {
		FirmwareCapabilities = firmwareCapabilities;
	}
	public ArrayList<SMSPumpModel> getModels() {
		return Models;
	}
	public void setModels(ArrayList<SMSPumpModel> models) {
		Models = models;
	}

}
