/*
 * Parses a current-weather reply with Gson into an id, a place name, weather entries, a main block
 * and a dt value, on top of BaseWeatherErrorResp's fields. Success needs no exception and a cod of
 * 200; the empty-reply fallback sets an IOException but no code.
 */
package eu.jaltador.android.data.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.jaltador.android.data.WeatherInfo;
import eu.jaltador.android.data.WeatherMain;

import java.io.IOException;
import java.util.ArrayList;

public class GetWeatherCurrentResp extends BaseWeatherErrorResp {

    private static final long serialVersionUID = 7407791011807312881L;

    /**
     * These lowercase names are the JSON keys Gson matches, so they must keep this spelling.
     */
    private long id;

    private String name;

    private ArrayList<WeatherInfo> weather;

    private WeatherMain main;

    private long dt;

    public GetWeatherCurrentResp() {

    }

    public GetWeatherCurrentResp(Exception exception) {
        setException(exception);
    }

    public static GetWeatherCurrentResp parse(String message) {

        Gson gson = new GsonBuilder()
                .create();

        GetWeatherCurrentResp response = gson.fromJson(message, GetWeatherCurrentResp.class);

        if (response == null) {
            response = new GetWeatherCurrentResp();
            // Unlike the other replies, no error code is set here; only the exception marks the
            // failure.
            response.setException(new IOException("Server replied with empty response!"));
        }

        return response;
    }

    public long getDt() {
        return dt;
    }

    public long getId() {
        return id;
    }

    public WeatherMain getMain() {
        return main;
    }

    public String getName() {
        return name;
    }

    public WeatherInfo getPrimaryWeather() {
        // Returns the first entry, or null when the list is missing or empty.
        return (weather != null) && (weather.size() > 0) ? weather.get(0) : null;
    }

    public ArrayList<WeatherInfo> getWeather() {
        return weather;
    }

    public boolean isSuccess() {
        return (exception == null) && (cod == 200);
    }

    @Override
    public String toString() {
        return "GetWeatherCurrentResp{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", weather=" + weather +
                ", main=" + main +
                ", dt=" + dt +
                '}';
    }
}
