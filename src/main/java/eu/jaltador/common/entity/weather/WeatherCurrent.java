/*
 * Current weather of one place: an id, a name, a list of weather entries, the main readings and
 * dt. The constructor stores the list and the WeatherMain reference as given, without copying.
 * Only id and main have getters; name, weather and dt appear only in toString.
 */
package eu.jaltador.common.entity.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherCurrent implements Serializable {

  private static final long serialVersionUID = 3146507914624713805L;

  private long id;
  private String name;
  private ArrayList<WeatherInfo> weather;
  private WeatherMain main;
  /**
   * dt is stored and printed but not interpreted here.
   */
  private long dt;

  public WeatherCurrent(long id, String name, ArrayList<WeatherInfo> weather, WeatherMain main,
      long dt) {
    this.id = id;
    this.name = name;
    this.weather = weather;
    this.main = main;
    this.dt = dt;
  }

  public long getId() {
    return id;
  }

  public WeatherMain getMain() {
    return main;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("WeatherCurrent{");
    sb.append("id=").append(id);
    sb.append(", name='").append(name).append('\'');
    sb.append(", weather=").append(weather);
    sb.append(", main=").append(main);
    sb.append(", dt=").append(dt);
    sb.append('}');
    return sb.toString();
  }
}
