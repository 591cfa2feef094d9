/*
 * Builds the command for a Wi-Fi pump: power, mode, fan speed, horizontal swing and target
 * temperature as strings, or a single on/off state. Three factories fill it: from a Boolean, from
 * fixed defaults, or from a Conf plus the pump used to format the temperature. Every setter except
 * setState ignores null and stores lowercase text, so values are normalized whichever factory
 * fills them.
 */
package eu.jaltador.android.data;

import eu.jaltador.android.util.TemperatureFormatter;

import java.io.Serializable;

public class WifiCommand implements Serializable
{
	private static final long serialVersionUID = 700687066077010224L;

	private String FanSpeed;
	private String HSwing;
	private String PumpMode;
	private String PumpPower;
	private String PumpTemp;
	private String State;
	
	public static WifiCommand createCommandForSocket(Boolean state) {
		WifiCommand wfc = new WifiCommand();
		// The Boolean is unboxed, so a null argument throws NullPointerException; only State is
		// set and the pump fields stay null.
		wfc.setState(state ? "on" : "off");
		return wfc;
	}
	
	public static WifiCommand createDefault() {
		WifiCommand wfc = new WifiCommand();
		// Through the lowercasing setters these are stored as off, auto, auto, on and 25, and
		// State stays null.
		wfc.setAirSwing("OFF");
		wfc.setFanSpeed("AUTO");
		wfc.setPumpMode("AUTO");
		wfc.setPumpPower("ON");
		wfc.setPumpTemp("25");
		return wfc;
	}
	
	public static WifiCommand fromConf(Conf conf, Commandable pump) {
		WifiCommand wfc = new WifiCommand();
		wfc.setAirSwing(conf.getAirSwing());
		wfc.setFanSpeed(conf.getFanSpeed());
		wfc.setPumpMode(conf.getMode());
		wfc.setPumpPower(conf.getPower());
		// The target temperature is stored as text that TemperatureFormatter builds from the Conf
		// value, with the pump and the Conf passed to it.
		wfc.setPumpTemp(TemperatureFormatter.format(conf.getTargetTemp(), pump, conf, true));
		return wfc;
	}
	
	public String getAirSwing() {
		return HSwing;
	}
	public String getFanSpeed() {
		return FanSpeed;
	}
	public String getPumpMode() {
		return PumpMode;
	}
	public String getPumpPower() {
		return PumpPower;
	}
	public String getPumpTemp() {
		return PumpTemp;
	}
	
	public String getState() {
		return State;
	}
	public void setAirSwing(String airSwing) {
		// A null argument keeps the previous value; lowercasing uses the default locale.
		if (airSwing!=null) {
			this.HSwing = airSwing.toLowerCase();
		}
	}
	
	public void setFanSpeed(String fanSpeed) {
		if (fanSpeed!=null) {
			this.FanSpeed = fanSpeed.toLowerCase();
		}
	}
	
	public void setPumpMode(String pumpMode) {
		if (pumpMode!=null) {
			// Whitespace is removed only for the low-heat mode, so "Low Heat" is stored as
			// lowheat; any other mode is just lowercased, as "Dry" becomes dry.
			if ("LOWHEAT".equalsIgnoreCase(pumpMode.replaceAll("\\s+",""))) {
				//lowheat
				this.PumpMode = pumpMode.toLowerCase().replaceAll("\\s+","");
			}
			else {
				this.PumpMode = pumpMode.toLowerCase();
			}
		}
	}
	
	public void setPumpPower(String pumpPower) {
		if (pumpPower!=null) {
			this.PumpPower = pumpPower.toLowerCase();
		}
	}
	
	public void setPumpTemp(String pumpTemp) {
		if (pumpTemp!=null) {
			this.PumpTemp = pumpTemp.toLowerCase();
		}
	}
	
	public void setState(String state) {
		// Unlike the other setters, this stores the value unchanged, null included.
		State = state;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName() + " with power: "+ getPumpPower() + ", mode: " + getPumpMode() + ", fan: " + getFanSpeed()+ ", targetTemp: " + getPumpTemp());
		return sb.toString();  
	}

}
