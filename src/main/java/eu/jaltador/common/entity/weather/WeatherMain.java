/*
 * Main reading of the current weather, the temperature. It is read-only and 0.0 until filled from
 * outside; toString prints it for logs.
 */
package eu.jaltador.common.entity.weather;

import java.io.Serializable;

public class WeatherMain implements Serializable {

  private static final long serialVersionUID = -3373166025403911982L;
  private double temp;

  public double getTemp() {
    return temp;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("WeatherMain{");
    sb.append("temp=").append(temp);
    sb.append('}');
    return sb.toString();
  }
}
