/*
 * Holds a city id, a count and a list of daily forecasts, all settable. This class does not keep
 * cnt in sync with the size of list.
 */
package eu.jaltador.common.entity.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherForecast implements Serializable {

  private long cityId;
  private int cnt;
  private ArrayList<WeatherForecastDay> list;

  public WeatherForecast(long cityId, int cnt,
      ArrayList<WeatherForecastDay> list) {
    this.cityId = cityId;
    this.cnt = cnt;
    this.list = list;
  }

  public long getCityId() {
    return cityId;
  }

  public void setCityId(long cityId) {
    this.cityId = cityId;
  }

  public int getCnt() {
    return cnt;
  }

  public void setCnt(int cnt) {
    this.cnt = cnt;
  }

  public ArrayList<WeatherForecastDay> getList() {
    return list;
  }

  public void setList(ArrayList<WeatherForecastDay> list) {
    this.list = list;
  }
}
