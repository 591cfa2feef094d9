/*
 * Carries one search result for current weather: a location id and name, a timestamp dt, a main
 * block, a weather list, coordinates and a sys block holding the country. Only getters exist, and
 * each returns the field as held, null for objects never filled.
 */
package eu.jaltador.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherSearchResult implements Serializable
{
	private static final long serialVersionUID = -1934424539744101142L;
	private long id;
	private String name;
	private long dt;
	private WeatherMain main;
	private ArrayList<WeatherInfo> weather;
	private WeatherCoords coord;
	private WeatherSys sys;
	
	public WeatherSearchResult() {
		super();
	}

	public WeatherCoords getCoord() {
		return coord;
	}
	
	public long getDt() {
		return dt;
	}
	
	public long getId() {
		return id;
	}
	
	public WeatherMain getMain() {
		return main;
	}
	
	public String getName() {
		return name;
	}
	
	public WeatherSys getSys() {
		return sys;
	}
	
	public ArrayList<WeatherInfo> getWeather() {
		return weather;
	}
	
	@Override
	public String toString() {
		return "WeatherSearchResult{id=" + id + ", name='" + name + "', dt=" + dt
				+ ", main=" + main + ", weather=" + weather + ", coord="
				+ coord + ", sys=" + sys + "}";
	}
}
