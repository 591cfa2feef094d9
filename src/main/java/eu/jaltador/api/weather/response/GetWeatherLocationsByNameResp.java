package eu.jaltador.api.weather.response;

import com.google.gson.GsonBuilder;

import eu.jaltador.common.entity.weather.WeatherSearchResult;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Result of a location search by name. Holds the reported count and the matching locations.
 */
public class GetWeatherLocationsByNameResp extends BaseWeatherErrorResp
{
    private static final long serialVersionUID = 2883884677482772979L;

    private int                                 count;
    private ArrayList<WeatherSearchResult>      list;

    /**
     * Return {@link GetWeatherLocationsByNameResp} instance with exception inside
     * @param e Exception
     */
    public GetWeatherLocationsByNameResp(final Exception e)
    {
        super();
        this.setException(e);
    }

    public GetWeatherLocationsByNameResp()
    {
        super();
    }

    /**
     * Parse response body using Gson library
     * @param s Response body
     * @return {@link GetWeatherLocationsByNameResp} instance
     */
    public static GetWeatherLocationsByNameResp parse(final String s)
    {
        // Gson returns null for an empty body. That case becomes an instance carrying an
        // IOException instead of null.
        GetWeatherLocationsByNameResp r = new GsonBuilder().create().fromJson(s, GetWeatherLocationsByNameResp.class);
        if (r == null)
        {
            r = new GetWeatherLocationsByNameResp();
            r.setException(new IOException("Server replied with empty response!"));
        }

        return r;
    }

    /**
     * returns number of locations provided in response
     * @return number of locations provided in response
     */
    public int getCountReported()
    {
        return this.count;
    }

    /**
     * returns list of all locations
     * @return list of all locations
     */
    public ArrayList<WeatherSearchResult> getResults()
    {
        return this.list;
    }

    public boolean isSuccess()
    {
        // Both must hold: no local exception was stored, and the server reported code 200.
        return this.exception == null && this.cod == 200;
    }

    @Override
    public String toString()
    {
        return "GetWeatherLocationsByNameResp{" +
                "count=" + this.count +
                ", list=" + this.list +
                '}';
    }
}
