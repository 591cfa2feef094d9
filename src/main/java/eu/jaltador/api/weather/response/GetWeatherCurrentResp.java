/*
 * Holds the current-weather reply that Gson decodes from JSON. parse maps the body onto id, name,
 * weather, main and dt by field name, and when Gson yields null it returns an instance holding an
 * IOException instead. Callers should check isSuccess before trusting the getters. A caller can
 * also wrap an Exception through the constructor, which leaves every data field at its default.
 */
package eu.jaltador.api.weather.response;

import com.google.gson.GsonBuilder;

import eu.jaltador.common.entity.weather.WeatherInfo;
import eu.jaltador.common.entity.weather.WeatherMain;

import java.io.IOException;
import java.util.ArrayList;

public class GetWeatherCurrentResp extends BaseWeatherErrorResp
{
    private static final long serialVersionUID = 7407791011807312881L;

    private long                        id;
    private String                      name;
    private ArrayList<WeatherInfo>      weather;
    private WeatherMain                 main;
    private long                        dt;

    /**
     * Return {@link GetWeatherCurrentResp} instance with exception inside
     * @param e Exception
     */
    public GetWeatherCurrentResp(final Exception e)
    {
        super();
        // The exception alone makes isSuccess return false, whatever cod holds.
        this.setException(e);
    }

    public GetWeatherCurrentResp()
    {
        super();
    }

    /**
     * Parse response body using Gson library
     * @param s Response body
     * @return {@link GetWeatherCurrentResp} instance
     */
    public static GetWeatherCurrentResp parse(final String s)
    {
        // Fields absent from the JSON stay 0 or null, so a reply without a weather key leaves the
        // list null. Malformed JSON is not caught here and throws from fromJson.
        GetWeatherCurrentResp r = new GsonBuilder().create().fromJson(s, GetWeatherCurrentResp.class);
        // Gson returns null rather than throwing for an empty body, so this turns that case into a
        // failed response and never returns null.
        if (r == null)
        {
            r = new GetWeatherCurrentResp();
            r.setException(new IOException("Server replied with empty response!"));
        }

        return r;
    }

    public long getId()
    {
        return this.id;
    }

    public String getName()
    {
        return this.name;
    }

    public ArrayList<WeatherInfo> getWeather()
    {
        return this.weather;
    }

    public WeatherInfo getPrimaryWeather()
    {
        WeatherInfo weather = null;
        // A missing or empty list gives null, so callers must null-check; for example, weather:[]
        // yields null.
        if (this.weather != null && this.weather.size() > 0)
        {
            weather = this.weather.get(0);
        }

        return weather;
    }

    public WeatherMain getMain()
    {
        return this.main;
    }

    public long getDt()
    {
        return this.dt;
    }

    public boolean isSuccess()
    {
        // A body that parsed fine but carries cod 404 still counts as a failure.
        return this.exception == null && this.cod == 200;
    }

    @Override
    public String toString()
    {
        return "GetWeatherCurrentResp{" +
                "id=" + this.id +
                ", name='" + this.name + '\'' +
                ", weather=" + this.weather +
                ", main=" + this.main +
                ", dt=" + this.dt +
                '}';
    }
}
