/*
 * Stores an owner's weather setting: the location id and name, and the last temperature. It is
 * Java-serializable and converted to and from JSON with Gson, using a new Gson instance for each
 * call. ownerId has no setter, so it is fixed once built; the other values can change.
 */
package eu.jaltador.common.entity.weather;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class WeatherConf implements Serializable{

  private static final long serialVersionUID = -4258523611072312514L;

  /**
   * Marker for lastTemp meaning no reading. Integer.MIN_VALUE converts exactly to double, so
   * equality tests against lastTemp hold.
   */
  public static final int LAST_TEMP_NONE = Integer.MIN_VALUE;

  private long ownerId;
  private long locationId;
  private String locationName;
  private double lastTemp;

  public WeatherConf(long ownerId, long locationId, String locationName, double lastTemp) {
    this.ownerId = ownerId;
    this.locationId = locationId;
    this.locationName = locationName;
    this.lastTemp = lastTemp;
  }

  /**
   * A null configuration gives null rather than the JSON text "null".
   */
  public static String toJSON(WeatherConf conf){
    if(conf == null){
      return null;
    }
    Gson gson = new Gson();
    return gson.toJson(conf);
  }

  /**
   * A null or empty string gives null. Fields absent from the JSON keep their Java defaults (0 or
   * null), and malformed JSON makes Gson throw JsonSyntaxException.
   */
  public static WeatherConf fromJSON(String json){
    if(TextUtils.isEmpty(json)){
      return null;
    }
    Gson gson = new Gson();
    return gson.fromJson(json, WeatherConf.class);
  }

  public long getOwnerId() {
    return ownerId;
  }

  public long getLocationId() {
    return locationId;
  }

  public String getLocationName() {
    return locationName;
  }

  public double getLastTemp() {
    return lastTemp;
  }

  public void setLocationId(long locationId) {
    this.locationId = locationId;
  }

  public void setLocationName(String locationName) {
    this.locationName = locationName;
  }

  public void setLastTemp(double lastTemp) {
    this.lastTemp = lastTemp;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("WeatherConf");
    sb.append("{ownerId=").append(ownerId);
    sb.append(", locationId='").append(locationId).append('\'');
    sb.append(", locationName='").append(locationName).append('\'');
    sb.append(", lastTemp=").append(lastTemp);
    sb.append('}');
    return sb.toString();
  }
}
