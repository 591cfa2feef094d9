/*
 * Parses a location search reply with Gson into the reported count and the list of search results.
 * An empty body yields a response carrying an IOException instead of null. isSuccess requires no
 * exception and an inherited reply code of 200.
 */
package eu.jaltador.android.data.response;

import com.google.gson.GsonBuilder;

import eu.jaltador.android.data.WeatherSearchResult;

import java.io.IOException;
import java.util.ArrayList;

/** Parsing object for search result in weather service. */
public class GetWeatherLocationsByNameResp extends BaseWeatherErrorResp {

	private static final long serialVersionUID = 2883884677482772979L;

	// number of results found
	private int count;

	private ArrayList<WeatherSearchResult> list;

	public GetWeatherLocationsByNameResp() {}
	public GetWeatherLocationsByNameResp(Exception exception) {setException(exception);}

	public static GetWeatherLocationsByNameResp parse(String body) {
		GetWeatherLocationsByNameResp res = new GsonBuilder().create().fromJson(body, GetWeatherLocationsByNameResp.class);
		if (res == null) {
			res = new GetWeatherLocationsByNameResp();
			res.setException(new IOException("Server replied with empty response!"));
		}
		return res;
	}

	/**
	 * Returns the count exactly as parsed; it is not checked against the size of the results list.
	 */
	public int getCountReported() {
		return count;
	}

	/**
	 * Null when the JSON had no list field, even if isSuccess is true.
	 */
	public ArrayList<WeatherSearchResult> getResults() {
		return list;
	}

	public boolean isSuccess() {
		return exception == null && cod == 200;
	}

	@Override
	public String toString() {
		return "GetWeatherLocationsByNameResp{count=" + count + ", list=" + list + "}";
	}
}
// End of GetWeatherLocationsByNameResp class
