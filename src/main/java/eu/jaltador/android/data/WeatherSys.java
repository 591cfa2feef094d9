/*
 * Wraps the country string of a weather result, with a getter and a toString that quotes it.
 */
package eu.jaltador.android.data;

import java.io.Serializable;

public class WeatherSys implements Serializable
{
	private static final long serialVersionUID = -2760623367355208359L;
	private String country;
	
	public WeatherSys() {
		super();
	}
	
	public String getCountry() {
		return country;
	}

	@Override
	public String toString() {
		return "WeatherSys{country='" + country + "'}";
	}
}
