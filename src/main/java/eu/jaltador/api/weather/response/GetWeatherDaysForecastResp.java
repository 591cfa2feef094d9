/*
 * Holds a multi-day forecast reply decoded from JSON by Gson. parse fills city, cnt and list by
 * field name, and when Gson yields null it returns an instance carrying an IOException. The nested
 * City object stays private and only its id reaches callers through getId, which flattens the
 * nesting. isSuccess requires both no stored exception and a cod of 200.
 */
package eu.jaltador.api.weather.response;

import com.google.gson.GsonBuilder;

import eu.jaltador.common.entity.weather.WeatherForecastDay;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class GetWeatherDaysForecastResp extends BaseWeatherErrorResp
{
    private static final long serialVersionUID = 5095925504797840158L;

    private City                                city;
    private int                                 cnt;
    private ArrayList<WeatherForecastDay>       list;

    /**
     * Return {@link GetWeatherDaysForecastResp} instance with exception inside
     * @param e Exception
     */
    public GetWeatherDaysForecastResp(final Exception e)
    {
        super();
        // Setting the exception is enough to make isSuccess false.
        this.setException(e);
    }

    public GetWeatherDaysForecastResp()
    {
        super();
    }

    /**
     * Parse response body using Gson library
     * @param s Response body
     * @return {@link GetWeatherDaysForecastResp} instance
     */
    public static GetWeatherDaysForecastResp parse(final String s)
    {
        // Fields missing from the JSON keep their defaults: cnt 0, list and city null.
        GetWeatherDaysForecastResp r = new GsonBuilder().create().fromJson(s, GetWeatherDaysForecastResp.class);
        // An empty body makes Gson return null, so this turns it into a failed response rather
        // than passing null on.
        if (r == null)
        {
            r = new GetWeatherDaysForecastResp();
            r.setException(new IOException("Server replied with empty response!"));
        }

        return r;
    }

    public long getId()
    {
        // Returns 0 when the reply had no city, so 0 stands for a missing id as well as a real
        // one.
        return this.city == null ? 0 : this.city.getId();
    }

    public int getCnt()
    {
        return this.cnt;
    }

    public ArrayList<WeatherForecastDay> getList()
    {
        return this.list;
    }

    public boolean isSuccess()
    {
        return this.exception == null && this.cod == 200;
    }

    @Override
    public String toString()
    {
        return "GetWeatherDaysForecastResp{" +
                "id=" + this.getId() +
                ", cnt=" + this.cnt +
                ", list=" + this.list +
                '}';
    }

    /**
     * Keeps only the id from the JSON city object; Gson skips other keys in it because no field
     * matches them.
     */
    private class City implements Serializable
    {
        private long id;

        public long getId()
        {
            return this.id;
        }

        @Override
        public String toString()
        {
            return "City{" +
                    "id=" + this.id +
                    '}';
        }
    }
}
