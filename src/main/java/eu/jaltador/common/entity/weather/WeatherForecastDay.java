/*
 * One day of a forecast: dt, pressure, humidity, wind speed, day and night temperatures and the
 * weather entries. All fields are read-only and stay at their defaults until filled from outside.
 */
package eu.jaltador.common.entity.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherForecastDay implements Serializable
{
	private static final long serialVersionUID = 8272890412240030398L;

	private long dt;
    private double pressure;
    private double humidity;
    private double speed;
    
    private WeatherTemperature temp;
    private ArrayList<WeatherInfo> weather;
    
    
	public long getDt() {
		return dt;
	}
	public double getHumidity() {
		return humidity;
	}
	public double getPressure() {
		return pressure;
	}
	
	/**
	 * Returns the first weather entry, or null when the list is missing or empty, so one null
	 * check covers both cases.
	 */
	public WeatherInfo getPrimaryWeather() {
		if (weather!=null && weather.size()>0) {
			return weather.get(0);
		}
		return null;
	}
	
	public double getSpeed() {
		return speed;
	}
	public WeatherTemperature getTemp() {
		return temp;
	}
	public ArrayList<WeatherInfo> getWeather() {
		return weather;
	}
	
	@Override
	public String toString() {
		return "WeatherForecastDay{dt=" + dt + ", pressure=" + pressure
				+ ", humidity=" + humidity + ", speed=" + speed + ", temp="
				+ temp + ", weather=" + weather + "}";
	}
}
