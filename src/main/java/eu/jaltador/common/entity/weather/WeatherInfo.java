/*
 * Holds the icon value of one weather condition, read-only. It is null until filled from outside,
 * and toString prints it for logs.
 */
package eu.jaltador.common.entity.weather;

import java.io.Serializable;

public class WeatherInfo implements Serializable {

  private static final long serialVersionUID = 5690241738512904127L;
  private String icon;

  public String getIcon() {
    return icon;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("WeatherInfo{");
    sb.append("icon='").append(icon).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
