/*
 * Result of a location search: the reported count and the list of matches, both stored as given.
 * count is never checked against the list's size.
 */
package eu.jaltador.common.entity.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherLocation implements Serializable {

  private static final long serialVersionUID = -6204788935161452470L;

  private int count;
  private ArrayList<WeatherSearchResult> list;

  public WeatherLocation(int count, ArrayList<WeatherSearchResult> list) {
    this.count = count;
    this.list = list;
  }

  public int getCount() {
    return count;
  }

  public ArrayList<WeatherSearchResult> getList() {
    return list;
  }
}
