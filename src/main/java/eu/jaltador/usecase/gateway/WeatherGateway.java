/*
 * Declares weather look-ups that answer through listener callbacks instead of return values:
 * current conditions and a forecast of a given number of days by weather id, and locations by
 * name. Each listener has a success and a failure callback, and both receive the same result type.
 * Only the name search has a cancel method.
 */
package eu.jaltador.usecase.gateway;

import eu.jaltador.common.entity.weather.WeatherCurrent;
import eu.jaltador.common.entity.weather.WeatherForecast;
import eu.jaltador.common.entity.weather.WeatherLocation;

public interface WeatherGateway {

    void getWeatherCurrent(long weatherId, WeatherCurrentListener listener);

    void getWeatherDaysForecast(long weatherId, int dayCount, WeatherDaysListener listener);

    void getWeatherLocationsByName(String weatherName, WeatherLocationListener listener);

    void cancelLocationRequest();

    interface WeatherCurrentListener {

        void onGetWeatherCurrentRequestSuccess(WeatherCurrent weatherCurrent);

        void onGetWeatherCurrentRequestFailed(WeatherCurrent weatherCurrent);
    }

    interface WeatherDaysListener {

        void onGetWeatherDaysRequestSuccess(WeatherForecast weatherDays);

        void onGetWeatherDaysRequestFailed(WeatherForecast weatherDays);
    }

    interface WeatherLocationListener {

        void onGetWeatherLocationRequestSuccess(WeatherLocation weatherLocation);

        void onGetWeatherLocationRequestFailed(WeatherLocation weatherLocation);
    }
}
