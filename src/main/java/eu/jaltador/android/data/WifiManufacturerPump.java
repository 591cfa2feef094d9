/*
 * Holds one manufacturer's pump catalogue: its name and id, feature strings, per-mode capabilities
 * and the list of models. Getters and setters pass the lists by reference, so a caller that
 * changes a returned list changes this object.
 */
package eu.jaltador.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class WifiManufacturerPump implements Serializable
{
	private ArrayList<String> Features;
	private String Manufacturer;
	private String ManufacturerId;
	private ArrayList<ModeCapabilities> ModeCapabilities;
	/**
	 * Entries are WifiPumpModel objects; this class does no lookup over them.
	 */
	private ArrayList<WifiPumpModel> Models;
	public ArrayList<String> getFeatures() {
		return Features;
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
	
	
	
	
}
