/*
 * Passes weather lookups (current conditions, a multi-day forecast, and a location search by city
 * name) to a WeatherGateway and relays each gateway callback to the caller's listener, skipping it
 * when that listener is null. Current and forecast listeners are captured per call, but the
 * location listener lives in a field that the gateway callback reads only when the result arrives.
 * That lets setLocationListener replace or clear the receiver of a pending search, while
 * cancelLocationRequest asks the gateway to stop it.
 */
package eu.jaltador.usecase.weather;

import eu.jaltador.common.entity.weather.WeatherCurrent;
import eu.jaltador.common.entity.weather.WeatherForecast;
import eu.jaltador.common.entity.weather.WeatherLocation;
import eu.jaltador.usecase.gateway.WeatherGateway;

public class WeatherUsecase {

    private final WeatherGateway service;

    /**
     * Read when a location result arrives, so the most recent value set by
     * getWeatherLocationsByName or setLocationListener receives it.
     */
    private WeatherLocationListener weatherLocationListener;

    public interface WeatherCurrentListener {

        void onWeatherCurrentSuccess(WeatherCurrent weatherCurrent);

        void onWeatherCurrentFailed(WeatherCurrent weatherCurrent);
    }

    public interface WeatherDaysForecastListener {

        void onWeatherDaysForecastSuccess(WeatherForecast weatherForecastDays);

        void onWeatherDaysForecastFailed(WeatherForecast weatherForecastDays);

    }

    public interface WeatherLocationListener {

        void onWeatherLocationSuccess(WeatherLocation weatherLocation);

        void onWeatherLocationFailed(WeatherLocation weatherLocation);

    }

    public WeatherUsecase(final WeatherGateway service) {
        this.service = service;
    }

    public void getWeatherCurrent(final long locationId, final WeatherCurrentListener listener) {
        // The adapter only renames callbacks and guards against null; the result objects pass
        // through unchanged.
        service.getWeatherCurrent(locationId, new WeatherGateway.WeatherCurrentListener() {

            @Override
            public void onGetWeatherCurrentRequestSuccess(WeatherCurrent weatherCurrent) {
                if (listener != null) {
                    listener.onWeatherCurrentSuccess(weatherCurrent);
                }
            }

            @Override
            public void onGetWeatherCurrentRequestFailed(WeatherCurrent weatherCurrent) {
                if (listener != null) {
                    listener.onWeatherCurrentFailed(weatherCurrent);
                }
            }
        });
    }

    public void getWeatherDaysForecast(final long locationId, final int days, final
    WeatherDaysForecastListener listener) {
        service.getWeatherDaysForecast(locationId, days, new WeatherGateway.WeatherDaysListener() {


            @Override
            public void onGetWeatherDaysRequestSuccess(WeatherForecast weatherDays) {
                if (listener != null) {
                    listener.onWeatherDaysForecastSuccess(weatherDays);
                }
            }

            @Override
            public void onGetWeatherDaysRequestFailed(WeatherForecast weatherDays) {
                if (listener != null) {
                    listener.onWeatherDaysForecastFailed(weatherDays);
                }
            }

        });
    }

    public void getWeatherLocationsByName(final String cityName, WeatherLocationListener
            locationListener) {
        // Set before the request, so a later search or setLocationListener call redirects a result
        // still in flight; a second search takes over delivery of the first one's result too.
        this.weatherLocationListener = locationListener;
        service.getWeatherLocationsByName(cityName, new WeatherGateway
                .WeatherLocationListener() {

            @Override
            public void onGetWeatherLocationRequestSuccess(WeatherLocation weatherLocation) {
                // Reads the field rather than the parameter, so setLocationListener(null) silences
                // this result.
                if (weatherLocationListener != null) {
                    weatherLocationListener.onWeatherLocationSuccess(weatherLocation);
                }
            }

            @Override
            public void onGetWeatherLocationRequestFailed(WeatherLocation weatherLocation) {
                if (weatherLocationListener != null) {
                    weatherLocationListener.onWeatherLocationFailed(weatherLocation);
                }
            }

        });
    }

    public void cancelLocationRequest() {
        service.cancelLocationRequest();
    }

    /**
     * Passing null detaches the caller without cancelling the gateway request.
     */
    public void setLocationListener(final WeatherLocationListener locationListener) {
        this.weatherLocationListener = locationListener;
    }

}
