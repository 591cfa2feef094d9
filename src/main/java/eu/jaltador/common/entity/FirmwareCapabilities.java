/*
 * Groups capability data for firmware: the version strings, feature names and per-mode
 * ModeCapabilities. The constructor and setters store the given lists directly and the getters
 * return those same lists, so later changes to a list show through this object.
 */
package eu.jaltador.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FirmwareCapabilities extends DataObject implements Serializable {

	/**
	 * Package-private, so classes in this package can reach these lists without the accessors.
	 */
	ArrayList<String> FirmwareVersions;
	ArrayList<String> Features;

	ArrayList<ModeCapabilities> ModeCapabilities;

	public FirmwareCapabilities(ArrayList<String> firmwareVersions, ArrayList<String> features, ArrayList<ModeCapabilities> modeCapabilities) {
		super();
		this.FirmwareVersions = firmwareVersions;
		this.Features = features;
		this.ModeCapabilities = modeCapabilities;
	}

	public ArrayList<String> getFirmwareVersions() {
		return FirmwareVersions;
	}

	public void setFirmwareVersions(ArrayList<String> firmwareVersions) {
		this.FirmwareVersions = firmwareVersions;
	}

	public ArrayList<ModeCapabilities> getModeCapabilities() {
		return ModeCapabilities;
	}

	public void setModeCapabilities(ArrayList<ModeCapabilities> modeCapabilities) {
		this.ModeCapabilities = modeCapabilities;
	}

	public ArrayList<String> getFeatures() {
		return Features;
	}

	public void setFeatures(ArrayList<String> features) {
		this.Features = features;
	}


}
