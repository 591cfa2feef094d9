/*
 * Holds the country string of a weather result, with a getter and a toString that quotes it;
 * nothing in the class assigns it.
 */
package eu.jaltador.common.entity.weather;

import java.io.Serializable;

public class WeatherSys implements Serializable {

  private static final long serialVersionUID = -2760623367355208359L;
  private String country;

  public String getCountry() {
    return country;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("WeatherSys{");
    sb.append("country='").append(country).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
