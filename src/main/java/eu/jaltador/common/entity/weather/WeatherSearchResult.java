/*
 * Holds one weather location search result: an id, a name, a dt value, the main readings, a list
 * of conditions, coordinates and sys data. The fields have getters only, and nothing in this class
 * assigns them.
 */
package eu.jaltador.common.entity.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherSearchResult implements Serializable {

  private static final long serialVersionUID = -1934424539744101142L;
  private long id;
  private String name;
  private long dt;
  private WeatherMain main;
  private ArrayList<WeatherInfo> weather;
  private WeatherCoords coord;
  private WeatherSys sys;

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public long getDt() {
    return dt;
  }

  public WeatherMain getMain() {
    return main;
  }

  public ArrayList<WeatherInfo> getWeather() {
    return weather;
  }

  public WeatherCoords getCoord() {
    return coord;
  }

  public WeatherSys getSys() {
    return sys;
  }

  @Override
  public String toString() {
    // Nested objects are rendered through their own toString, and null fields print as "null".
    final StringBuilder sb = new StringBuilder("WeatherSearchResult{");
    sb.append("id=").append(id);
    sb.append(", name='").append(name).append('\'');
    sb.append(", dt=").append(dt);
    sb.append(", main=").append(main);
    sb.append(", weather=").append(weather);
    sb.append(", coord=").append(coord);
    sb.append(", sys=").append(sys);
    sb.append('}');
    return sb.toString();
  }
}
