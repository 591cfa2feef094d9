/*
 * Latitude and longitude of a weather location, read-only. Nothing in the class assigns them, so
 * both stay 0.0 until filled from outside, for example by field-based deserialization. toString
 * prints them for logs.
 */
package eu.jaltador.common.entity.weather;

import java.io.Serializable;

public class WeatherCoords implements Serializable {

  private static final long serialVersionUID = 1457786314529317403L;
  private double lat;
  private double lon;

  public double getLat() {
    return lat;
  }

  public double getLon() {
    return lon;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("WeatherCoords{");
    sb.append("lat=").append(lat);
    sb.append(", lon=").append(lon);
    sb.append('}');
    return sb.toString();
  }
}
