/*
 * Holds a weather setting tied to an owner: the owner id, a location id and name, and the last
 * temperature recorded. fromJSON and toJSON convert it to and from a JSON string with a default
 * Gson, whose keys are the field names as declared, such as locationName; both return null for
 * absent input.
 */
package eu.jaltador.android.data;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class WeatherConf implements Serializable
{
	private static final long serialVersionUID = -4258523611072312514L;
	public static final int LAST_TEMP_NONE = Integer.MIN_VALUE;
	private long ownerId;
	private double lastTemp;
	private long locationId;
	private String locationName;
	
	/**
	 * The locationCity argument is stored as locationName; there is no setter for ownerId, so it
	 * stays as set here.
	 */
	public WeatherConf(long ownerId, long locationId, String locationCity, double lastTemp) {
		super();
		this.ownerId = ownerId;
		this.locationId = locationId;
		this.locationName = locationCity;
		this.lastTemp = lastTemp;
	}
	
	public static WeatherConf fromJSON(String weather) {
		// A null or empty string gives null without reaching Gson.
		if (TextUtils.isEmpty(weather)) {
			return null;
		}
		WeatherConf weatherConf = new Gson().fromJson(weather, WeatherConf.class);
		return weatherConf;
	}
	
	public static String toJSON(WeatherConf weatherConf) {
		if (weatherConf != null) {
			return new Gson().toJson(weatherConf);
		}
		return null;
	}

	public double getLastTemp() {
		return lastTemp;
	}

	public long getLocationId() {
		return locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public void setLastTemp(double lastTemp) {
		this.lastTemp = lastTemp;
	}
	
	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setLocationName(String locationCity) {
		this.locationName = locationCity;
	}

	@Override
	public String toString() {
		return "WeatherConf{ownerId=" + ownerId + ", locationId='" + locationId
				+ "', locationName='" + locationName + "', lastTemp=" + lastTemp
				+ "}";
	}


	
}
