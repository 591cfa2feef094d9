/*
 * Implements WeatherGateway by issuing the weather API requests and converting their responses
 * into the app's weather entities. Each call builds a request from the stored context, base URL,
 * key and language, then runs it. Both success and failure responses are mapped into a
 * WeatherCurrent, WeatherForecast or WeatherLocation for the gateway listener, and the callback is
 * skipped when that listener is null. Only the location search request is kept in a field, which
 * lets cancelLocationRequest stop it later.
 */
package eu.jaltador.api.weather;

import android.content.Context;

import eu.jaltador.api.weather.response.GetWeatherCurrentResp;
import eu.jaltador.api.weather.response.GetWeatherDaysForecastResp;
import eu.jaltador.api.weather.response.GetWeatherLocationsByNameResp;
import eu.jaltador.common.entity.weather.WeatherCurrent;
import eu.jaltador.common.entity.weather.WeatherForecast;
import eu.jaltador.common.entity.weather.WeatherLocation;
import eu.jaltador.usecase.gateway.WeatherGateway;

/**
 * Weather service (can access remote server).
 */

public class WeatherService implements WeatherGateway {
    // -------------------------
    // instance variables
    // -------------------------
    private final Context context;
    private final String weatherBaseUrl;
    private final String weatherKey;
    private final String weatherLanguage;
    /**
     * Holds the most recent location search, and each new search replaces it, so only the latest
     * one can be cancelled.
     */
    private GetWeatherLocationsByNameRequest locationsByNameRequest;

    // -------------------------
    // constructors
    // -------------------------
    public WeatherService(Context context, String weatherUrl, String weatherKey, String language) {
        this.context = context;
        this.weatherBaseUrl = weatherUrl;
        this.weatherKey = weatherKey;
        this.weatherLanguage = language;
    }

    // -------------------------
    // override methods
    // -------------------------
    @Override
    public void getWeatherCurrent(long weatherId, final WeatherCurrentListener listener) {
        // The arguments follow this constructor's language-then-key order, and a fresh request is
        // made on every call.
        GetWeatherCurrentRequest request = new GetWeatherCurrentRequest(context, weatherBaseUrl,
                weatherLanguage, weatherKey);

        request.doRequest(weatherId, new GetWeatherCurrentRequest.GetWeatherCurrentRequestListener() {

            @Override
            public void onGetWeatherCurrentRequestSuccess(GetWeatherCurrentResp resp) {
                // The response fields are copied into a WeatherCurrent, so the gateway listener
                // gets entities, not API response types.
                if (listener != null)
                    listener.onGetWeatherCurrentRequestSuccess(
                            new WeatherCurrent(resp.getId(),
                                    resp.getName(), resp.getWeather(),
                                    resp.getMain(), resp.getDt()));
            }

            @Override
            public void onGetWeatherCurrentRequestFailed(GetWeatherCurrentResp resp) {
                // Failure is mapped with the same fields as success, so the listener sees whatever
                // the failed response carried, such as values parsed from an error body.
                if (listener != null)
                    listener.onGetWeatherCurrentRequestFailed(
                            new WeatherCurrent(resp.getId(),
                                    resp.getName(), resp.getWeather(),
                                    resp.getMain(), resp.getDt()));
            }
        });
    }

    @Override
    public void getWeatherDaysForecast(long weatherId, int dayCount,
                                       final WeatherDaysListener listener) {
        // Key comes before language here, matching GetWeatherDaysForecastRequest's constructor.
        GetWeatherDaysForecastRequest request = new GetWeatherDaysForecastRequest(context,
                weatherBaseUrl, weatherKey, weatherLanguage);

        // dayCount is passed through unchecked as the URL's cnt value.
        request.doRequest(weatherId, dayCount,
                new GetWeatherDaysForecastRequest.GetWeatherDaysForecastRequestListener() {
                    @Override
                    public void onGetWeatherDaysForecastRequestSuccess(
                            GetWeatherDaysForecastResp resp) {
                        // The forecast entity is built from the id, count and list that the
                        // response returned.
                        if (listener != null)
                            listener.onGetWeatherDaysRequestSuccess(
                                    new WeatherForecast(resp.getId(),
                                            resp.getCnt(), resp.getList()));
                    }

                    @Override
                    public void onGetWeatherDaysForecastRequestFailed(
                            GetWeatherDaysForecastResp resp) {
                        // Failure is mapped the same way as success, so both callbacks carry a
                        // WeatherForecast.
                        if (listener != null)
                            listener.onGetWeatherDaysRequestFailed(
                                    new WeatherForecast(resp.getId(),
                                            resp.getCnt(), resp.getList()));
                    }
                });
    }

    @Override
    public void getWeatherLocationsByName(String weatherName, final WeatherLocationListener listener) {
        // The request is assigned to the field before doRequest so that cancelLocationRequest can
        // reach a search already in flight.
        locationsByNameRequest = new GetWeatherLocationsByNameRequest(context, weatherBaseUrl,
                weatherKey, weatherLanguage);

        locationsByNameRequest.doRequest(weatherName,
                new GetWeatherLocationsByNameRequest.GetWeatherLocationsByNameRequestListener() {
                    @Override
                    public void onGetWeatherLocationsByNameRequestSuccess(
                            GetWeatherLocationsByNameResp resp) {
                        // The entity uses the reported count and results of the search.
                        if (listener != null)
                            listener.onGetWeatherLocationRequestSuccess(new WeatherLocation(
                                    resp.getCountReported(), resp.getResults()));
                    }

                    @Override
                    public void onGetWeatherLocationsByNameRequestFailed(
                            GetWeatherLocationsByNameResp resp) {
                        if (listener != null)
                            listener.onGetWeatherLocationRequestFailed(
                                    new WeatherLocation(resp.getCountReported(), resp.getResults()));
                    }
                });
    }

    @Override
    public void cancelLocationRequest() {
        // This does nothing before the first search, and otherwise calls cancelRequest on the last
        // search started.
        if (locationsByNameRequest != null)
            locationsByNameRequest.cancelRequest();
    }
}
