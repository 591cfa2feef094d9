/*
 * Turns a JSON body into a several-day weather forecast using Gson, exposing the day entries, the
 * server-reported count and the city id. When Gson yields null for an empty body, parse returns an
 * empty response holding an IOException instead of null. isSuccess combines that exception with
 * the reply code inherited from the base class.
 */
package eu.jaltador.android.data.response;

import com.google.gson.GsonBuilder;

import eu.jaltador.android.data.WeatherForecastDay;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/** Parsing object for several day weather forecast. */
public class GetWeatherDaysForecastResp extends BaseWeatherErrorResp {

	private static final long serialVersionUID = 5095925504797840158L;

	private City city;
	private int cnt;
	private ArrayList<WeatherForecastDay> list;

	public GetWeatherDaysForecastResp() {}
	public GetWeatherDaysForecastResp(Exception exception) {setException(exception);}

	public static GetWeatherDaysForecastResp parse(String body) {
		GetWeatherDaysForecastResp res = new GsonBuilder().create().fromJson(body, GetWeatherDaysForecastResp.class);
		if (res == null) {
			res = new GetWeatherDaysForecastResp();
			res.setException(new IOException("Server replied with empty response!"));
		}
		return res;
	}

	public int getCnt() {
		return cnt;
	}

	public long getId() {
		// Gives 0 when the JSON had no city object, so the id is never read through a null
		// reference.
		return city == null ? 0 : city.getId();
	}

	public ArrayList<WeatherForecastDay> getList() {
			return list;
	}

	public boolean isSuccess() {
		// Both conditions must hold: a body that parses but carries code 404 still fails here, as
		// does any response built with an exception.
		return exception == null && cod == 200;
	}

	@Override
	public String toString() {
		return "GetWeatherDaysForecastResp{id=" + getId() + ", cnt=" + cnt +
			", list=" + list + "}";
	}

	private class City implements Serializable {

		private long id;

		public long getId() {
			return id;
		}

		@Override
		public String toString() {
			return "City{id=" + id + "}";
		}
	}
}
// End of GetWeatherDaysForecastResp class
