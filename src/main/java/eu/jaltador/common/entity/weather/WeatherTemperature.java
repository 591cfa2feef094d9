/*
 * Day and night temperatures of a forecast day, with no setters or constructor. Both stay 0.0
 * until filled from outside, and toString prints them together for logs.
 */
package eu.jaltador.common.entity.weather;

import java.io.Serializable;

public class WeatherTemperature implements Serializable {

  private static final long serialVersionUID = -8826018340921526713L;
  private double day;
  private double night;

  public double getDay() {
    return day;
  }

  public double getNight() {
    return night;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("WeatherTemperature{");
    sb.append("day=").append(day);
    sb.append(", night=").append(night);
    sb.append('}');
    return sb.toString();
  }
}
