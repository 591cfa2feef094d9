/*
 * Keeps one shared instance that fetches current weather and multi-day forecasts per city id
 * through the weather use case, caches the last successful result with its receipt time, and
 * delivers results to registered listeners on the main thread. Both update methods first check
 * that city's timestamp: within ten minutes, and with a cached value, they replay the cache to
 * listeners instead of calling the use case. A successful response is broadcast and then stored,
 * and storing is what stamps the time. The batch starter runs on a background thread, maps each
 * Wi-Fi/GPS controller's stored weather conf to a location id and requests each location at most
 * once per call. Static helpers pick the request language from the device locale, build a display
 * name for a search result and map icon ids to drawable names.
 */
package eu.jaltador.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import eu.jaltador.android.R;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.weather.WeatherConf;
import eu.jaltador.common.entity.weather.WeatherCurrent;
import eu.jaltador.common.entity.weather.WeatherForecast;
import eu.jaltador.common.entity.weather.WeatherSearchResult;
import eu.jaltador.usecase.weather.WeatherUsecase;
import eu.jaltador.usecase.weather.WeatherUsecase.WeatherCurrentListener;
import eu.jaltador.usecase.weather.WeatherUsecase.WeatherDaysForecastListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import timber.log.Timber;

public class WeatherUtil {

  /**
   * Fallback returned by getWeatherLanguage whenever the device language is not in
   * SUPPORTED_WEATHER_LANGUAGES.
   */
  private final static String DEFAULT_WEATHER_LANGUAGE = "en";

  /**
   * 10 * 60 * 1000 = 600,000 ms, ten minutes; a non-forced request for a city stored less than
   * this long ago is answered from the cache.
   */
  public static final long MIN_WEATHER_REQUEST_INTERVAL = 10 * 60 * 1000L;
  /**
   * 60 * 60 * 1000 = 3,600,000 ms, one hour; public and not final, so other code can reassign it.
   */
  public static long UPDATE_FREQUENCY = 60 * 60 * 1000L;
  /**
   * Prepended by formatWeatherIconName to build a drawable resource name.
   */
  private final static String WEATHER_ICON_PREFIX = "weather_icon_";

  /**
   * Volatile so the double-checked locking in getInstance never hands another thread a reference
   * to a partly constructed object.
   */
  private static volatile WeatherUtil instance = null;

  /**
   * Each listener list is guarded by synchronizing on the list itself, in add, remove and notify
   * alike.
   */
  private final ArrayList<WeatherUtilListener> listenersForConfChange = new ArrayList<>();
  private final ArrayList<WeatherCurrentListener> listenersForCurrent = new ArrayList<>();
  private final ArrayList<WeatherDaysForecastListener> listenersForForecast = new ArrayList<>();

  /**
   * City id to System.currentTimeMillis() of the last successful store; written only by
   * setCachedCurrentWeather while holding the currentWeatherCache lock.
   */
  private HashMap<Long, Long> lastCurrentWeatherRequestTimestamps = new HashMap<>();
  private HashMap<Long, Long> lastForecastWeatherRequestTimestamps = new HashMap<>();
  private final HashMap<Long, WeatherCurrent> currentWeatherCache = new HashMap<>();
  private final HashMap<Long, WeatherForecast> forecastWeatherCache = new HashMap<>();
  /**
   * Bound to the main looper, so every listener callback runs on the UI thread whatever thread
   * produced the result.
   */
  private Handler uiHandler = new Handler(Looper.getMainLooper());

  /**
   * Only the first call's context reaches the constructor, which ignores it; later calls return
   * the existing instance without using their context.
   */
  public static WeatherUtil getInstance(final Context context) {
    if (instance == null) {
      synchronized (WeatherUtil.class) {
        if (instance == null) {
          instance = new WeatherUtil(context);
        }
      }
    }
    return instance;
  }

  /**
   * Created once per instance, when the singleton is constructed.
   */
  private final WeatherUsecase weatherUsecase = UseCaseProviderKt.provideWeatherUsecase();

  private static final String WEATHER_LANGUAGE_BULGARIAN = "bg";
  private static final String WEATHER_LANGUAGE_CATALAN = "ca";
  private static final String WEATHER_LANGUAGE_CHINESE_SIMPLIFIED = "zh";
  private static final String WEATHER_LANGUAGE_CHINESE_TRADITIONAL = "zh_tw";
  private static final String WEATHER_LANGUAGE_CROATIAN = "hr";
  private static final String WEATHER_LANGUAGE_DUTCH = "nl";
  private static final String WEATHER_LANGUAGE_ENGLISH = "en";
  private static final String WEATHER_LANGUAGE_FINNISH = "fi";
  private static final String WEATHER_LANGUAGE_FRENCH = "fr";
  private static final String WEATHER_LANGUAGE_GERMAN = "de";
  private static final String WEATHER_LANGUAGE_ITALIAN = "it";
  private static final String WEATHER_LANGUAGE_POLISH = "pl";
  private static final String WEATHER_LANGUAGE_PORTUGUESE = "pt";
  private static final String WEATHER_LANGUAGE_ROMANIAN = "ro";
  private static final String WEATHER_LANGUAGE_RUSSIAN = "ru";
  private static final String WEATHER_LANGUAGE_SPANISH = "es";
  private static final String WEATHER_LANGUAGE_SWEDISH = "sv";
  private static final String WEATHER_LANGUAGE_TURKISH = "tr";
  private static final String WEATHER_LANGUAGE_UKRAINIAN = "uk";

  /**
   * Matched exactly against Locale.getLanguage() in getWeatherLanguage; filled once by the static
   * block below.
   */
  private static final HashSet<String> SUPPORTED_WEATHER_LANGUAGES = new HashSet<>();

  //languages supported by the weather service
  static {
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_ENGLISH);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_RUSSIAN);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_ITALIAN);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_SPANISH);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_UKRAINIAN);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_GERMAN);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_PORTUGUESE);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_ROMANIAN);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_POLISH);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_FINNISH);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_DUTCH);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_FRENCH);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_BULGARIAN);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_SWEDISH);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_CHINESE_TRADITIONAL);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_CHINESE_SIMPLIFIED);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_TURKISH);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_CROATIAN);
    SUPPORTED_WEATHER_LANGUAGES.add(WEATHER_LANGUAGE_CATALAN);
  }

  // Prevent direct initialization.
  private WeatherUtil(final Context context) {
  }

  /**
   * Updates current weather conditions for a given city, using cached result if doable, no more often than per 10 minutes
   *
   * @param context
   * @param cityId
   * @param forceUpdate - if set, the cached result is ignored
   * @param controllerIdObj - optional param, if set, will update the locally cached last temperature as well for a controller
   */
  public void updateCurrentWeatherInfo(final Context context, final long cityId, final boolean forceUpdate, final Long controllerIdObj) {

    // Example: stored at 1,000,000 ms, now 1,300,000 ms, so 300,000 < 600,000 and the cache is
    // used. If the window has passed, forceUpdate is set, or no cached value exists, control falls
    // through to a network request.
    Long lastRequestTimestamp = lastCurrentWeatherRequestTimestamps.get(cityId);
    if (!forceUpdate && lastRequestTimestamp != null
        && System.currentTimeMillis() - lastRequestTimestamp
        < (WeatherUtil.MIN_WEATHER_REQUEST_INTERVAL)) {
      WeatherCurrent weatherCurrent = getCachedCurrentWeather(cityId);
      if (weatherCurrent != null) {
        notifyCurrentConditionListeners(cityId, weatherCurrent, true);
        Timber.d("updateCurrentWeatherInfo - returning a cached result");
        return;
      }
    }

    // The use case may call back on any thread; the notify helpers post each callback to the main
    // thread.
    weatherUsecase.getWeatherCurrent(cityId,
        new WeatherCurrentListener() {
          @Override
          public void onWeatherCurrentSuccess(WeatherCurrent weatherCurrent) {
            notifyCurrentConditionListeners(cityId, weatherCurrent, true);
            // Storing also stamps the request time. Failures store nothing, so the next call for
            // this city goes straight to the use case again.
            setCachedCurrentWeather(cityId, weatherCurrent);
            //also update the last temperature in the conf, if needed
            if (controllerIdObj != null && weatherCurrent.getMain() != null) {
              WeatherConf weatherConf = SharedPrefHelper.getWeatherConf(context, controllerIdObj);
              if (weatherConf != null) {
                weatherConf.setLastTemp(weatherCurrent.getMain().getTemp());
                SharedPrefHelper.setWeatherConf(context, controllerIdObj, weatherConf);
              }
            }
          }

          @Override
          public void onWeatherCurrentFailed(WeatherCurrent weatherCurrent) {
            // Passes along whatever object the use case supplied, which may be null.
            notifyCurrentConditionListeners(cityId, weatherCurrent, false);
          }
        });
  }

  /**
   * Each listener gets its own posted runnable; the list lock is held only while posting, not
   * while listeners run.
   */
  public void notifyConfChangeListeners(final long controllerId, final WeatherConf weatherConf) {
    synchronized (listenersForConfChange) {
      for (final WeatherUtilListener listener : listenersForConfChange) {
        uiHandler.post(new Runnable() {
          @Override
          public void run() {
            listener.onControllerWeatherIdChanged(controllerId, weatherConf);
          }
        });
      }
    }
  }

  /**
   * Adds weather current conditions listener
   *
   * @param listener
   */
  public void addCurrentConditionsListener(WeatherCurrentListener listener) {
    synchronized (listenersForCurrent) {
      // Null and already registered listeners, compared with equals, are ignored, so each listener
      // is notified at most once per event.
      if (listener != null && !listenersForCurrent.contains(listener)) {
        listenersForCurrent.add(listener);
      }
    }
  }

  /**
   * Removes weather current conditions listener.
   *
   * @param listener
   */
  public void removeCurrentConditionsListener(WeatherCurrentListener listener) {
    synchronized (listenersForCurrent) {
      if (listener == null) {
        return;
      }
      // Removes the first equal entry; an unregistered listener leaves the list unchanged.
      listenersForCurrent.remove(listener);
    }
  }

  /**
   * Notifies weather current conditions listeners.
   *
   * @param cityId - the weather city ID
   */
  private void notifyCurrentConditionListeners(final long cityId, final WeatherCurrent weatherCurrent, final boolean success) {
    // A success flag with a null result still goes to onWeatherCurrentFailed, so listeners never
    // receive a null success value.
    synchronized (listenersForCurrent) {
      for (final WeatherCurrentListener listener : listenersForCurrent) {
        uiHandler.post(() -> {
          if (weatherCurrent != null && success) {
            listener.onWeatherCurrentSuccess(weatherCurrent);
          } else {
            listener.onWeatherCurrentFailed(weatherCurrent);
          }
        });
      }
    }
  }

  /**
   * Updates forecast weather for numDays for a given city
   *
   * @param context
   * @param forceUpdate - if set, the cached result is ignored
   * @param cityId
   * @param numDays
   */
  public void updateForecastInfo(final Context context, final long cityId, final int numDays, final boolean forceUpdate) {

    // Same ten-minute rule as current weather, with its own timestamp map. The cache key is the
    // city only, so a cached forecast is replayed even when numDays differs from the earlier
    // request.
    Long lastRequestTimestamp = lastForecastWeatherRequestTimestamps.get(cityId);
    if (!forceUpdate && lastRequestTimestamp != null
        && System.currentTimeMillis() - lastRequestTimestamp < WeatherUtil.MIN_WEATHER_REQUEST_INTERVAL) {
      WeatherForecast weatherForecast = getCachedForecastWeather(cityId);
      if (weatherForecast != null) {
        notifyForecastListeners(cityId, weatherForecast, true);
        Timber.d("updateForecastInfo - returning a cached result");
        return;
      }
    }

    // A success is broadcast, then stored with a fresh timestamp; a failure is broadcast only and
    // leaves the cache and timestamp untouched.
    weatherUsecase.getWeatherDaysForecast(cityId, numDays, new WeatherDaysForecastListener() {
      @Override
      public void onWeatherDaysForecastSuccess(WeatherForecast weatherForecast) {
        notifyForecastListeners(cityId, weatherForecast, true);
        setCachedForecastWeather(cityId, weatherForecast);
      }

      @Override
      public void onWeatherDaysForecastFailed(final WeatherForecast weatherForecast) {
        notifyForecastListeners(cityId, weatherForecast, false);
      }
    });
  }

  /**
   * Adds weather days forecast listener
   *
   * @param listener
   */
  public void addForecastListener(WeatherDaysForecastListener listener) {
    synchronized (listenersForForecast) {
      if (listener != null && !listenersForForecast.contains(listener)) {
        listenersForForecast.add(listener);
      }
    }
  }

  /**
   * Removes weather days forecast listener.
   *
   * @param listener
   */
  public void removeForecastListener(WeatherDaysForecastListener listener) {
    synchronized (listenersForForecast) {
      if (listener == null) {
        return;
      }
      listenersForForecast.remove(listener);
    }
  }

  /**
   * Notifies forecast weather listeners
   *
   * @param cityId
   * @param weatherForecast
   * @param success
   */
  public void notifyForecastListeners(final long cityId, final WeatherForecast weatherForecast,
      final boolean success) {
    // Same delivery as current conditions: one posted runnable per listener, and a null forecast
    // always takes the failed path.
    synchronized (listenersForForecast) {
      for (final WeatherDaysForecastListener listener : listenersForForecast) {
        uiHandler.post(new Runnable() {
          @Override
          public void run() {
            if (success && weatherForecast != null) {
              listener.onWeatherDaysForecastSuccess(weatherForecast);
            } else {
              listener.onWeatherDaysForecastFailed(weatherForecast);
            }
          }
        });
      }
    }
  }

  /**
   * Value and timestamp are written together under one lock, so the batch starter, which reads the
   * timestamp under that lock, sees them as a pair.
   */
  private void setCachedCurrentWeather(final long cityId, final WeatherCurrent weatherCurrent) {
    synchronized (currentWeatherCache) {
      currentWeatherCache.put(cityId, weatherCurrent);
      lastCurrentWeatherRequestTimestamps.put(cityId, System.currentTimeMillis());
    }
  }

  /**
   * Returns null for a city that never had a successful response.
   */
  public WeatherCurrent getCachedCurrentWeather(final long cityId) {
    synchronized (currentWeatherCache) {
      return currentWeatherCache.get(cityId);
    }
  }

  private void setCachedForecastWeather(final long cityId, final WeatherForecast weatherForecast) {
    synchronized (forecastWeatherCache) {
      forecastWeatherCache.put(cityId, weatherForecast);
      lastForecastWeatherRequestTimestamps.put(cityId, System.currentTimeMillis());
    }
  }

  public WeatherForecast getCachedForecastWeather(final long cityId) {
    synchronized (forecastWeatherCache) {
      return forecastWeatherCache.get(cityId);
    }
  }

  /**
   * Starts updating current weather conditions info for a given commandable
   *
   * @param context
   * @param c the commandable
   */
  public void startWeatherCurrentConditionsInfoUpdatesFor(final Context context, final Commandable c) {
    // Wraps a single commandable in a list; null is ignored.
    if (c == null) {
      return;
    }
    ArrayList<Commandable> commandables = new ArrayList<>();
    commandables.add(c);
    startWeatherCurrentConditionsInfoUpdatesFor(context, commandables);
  }

  /**
   * Starts updating current weather conditions info for a given list of commandables
   *
   * @param context
   * @param commandables
   */
  public void startWeatherCurrentConditionsInfoUpdatesFor(final Context context, final
  ArrayList<Commandable> commandables) {
    // A null context or a null or empty list starts no thread.
    if (context == null || commandables == null || commandables.size() < 1) {
      return;
    }
    Timber.d("startWeatherCurrentConditionsInfoUpdatesFor called");
    // The loop runs on a new background thread, so this method returns at once and results arrive
    // through the current-conditions listeners.
    new Thread(new Runnable() {
      public void run() {
        //build a list of all relevant commandable wifi/gprs conf,
        // we need to ignore ones with same weather conf id - nothing to update
        final HashSet<Long> weatherIdsRequestsInProgressOrRefreshed = new HashSet<>();
        // Local to this call, so deduplication applies only within one batch. When several
        // controllers share a location, only the first one's conf receives the new last
        // temperature.
        for (Commandable commandable : commandables) {
          // Anything that is not a Controller reporting Wi-Fi/GPS is skipped.
          if (!(commandable instanceof Controller) || !((Controller) commandable).isWiFiOrGPSController()) {
            Timber.d("startWeatherCurrentConditionsInfoUpdatesFor - skipping  %s "
                + " not wifi/gprs controller ..", commandable);
            continue;
          }
          WeatherConf weatherConf = SharedPrefHelper.getWeatherConf(context, commandable.getId());
          // Skipped when the controller has no stored weather conf or its location was already
          // handled in this pass.
          if (weatherConf == null || weatherIdsRequestsInProgressOrRefreshed
              .contains(weatherConf.getLocationId())) {
            Timber.d("startWeatherCurrentConditionsInfoUpdatesFor - skipping %s"
                + " no conf or already in progress ", commandable);
            //no conf or already in progress
            continue;
          }
          // Fresh locations, stored under ten minutes ago, are skipped without replaying the cache
          // to listeners, unlike a direct updateCurrentWeatherInfo call.
          synchronized (currentWeatherCache) {
            Long lastRequestTimestamp = lastCurrentWeatherRequestTimestamps
                .get(weatherConf.getLocationId());
            if (lastRequestTimestamp != null && System.currentTimeMillis() - lastRequestTimestamp
                < MIN_WEATHER_REQUEST_INTERVAL) {
              Timber.d("startWeatherCurrentConditionsInfoUpdatesFor - "
                  + "skipping %s, have a fresh cache", commandable);
              continue;
            }
          }
          // Marked before the request so later controllers with the same location skip it.
          // forceUpdate is false, so the update applies the ten-minute check again.
          weatherIdsRequestsInProgressOrRefreshed.add(weatherConf.getLocationId());
          //otherwise start request for update
          updateCurrentWeatherInfo(context, weatherConf.getLocationId(),
              false, commandable.getId());
          Timber.d("startWeatherCurrentConditionsInfoUpdatesFor: "
                  + "Starting an update for %s %s",
              weatherConf.getLocationId(), weatherConf.getLocationName());
        }
      }
    }).start();
  }

  //get preferred weather language based on locale
  public static String getWeatherLanguage() {
    // Example: a de_DE locale yields "de", which is supported and returned; "ja" is not supported,
    // so "en" is returned.
    String currentLanguage = Locale.getDefault().getLanguage();
    if (SUPPORTED_WEATHER_LANGUAGES.contains(currentLanguage)) {
      if (!DEFAULT_WEATHER_LANGUAGE.equals(currentLanguage)) {
        Timber.d("getWeatherLanguage - Using non-default supported language: %s", currentLanguage);
      }
      return currentLanguage;
    } else {
      Timber.d("getWeatherLanguage - No support for %s using default language %s",
          currentLanguage, DEFAULT_WEATHER_LANGUAGE);
    }
    return DEFAULT_WEATHER_LANGUAGE;
  }

  //creates a weather location name for a city/country/latlong
  public static String
  createWeatherLocationName(Context context, WeatherSearchResult weatherSearchResult) {
    // City name, then country, are appended with the text_separator_1 string. Coordinates as "lat
    // lon" are used only when both name and country are empty.
    StringBuilder sb = new StringBuilder();
    boolean missingCountry = true;
    boolean missingCityName = true;

    if (!TextUtils.isEmpty(weatherSearchResult.getName())) {
      Util.append(sb, weatherSearchResult.getName(), context.getString(R.string.text_separator_1));
      missingCityName = false;
    }

    if (weatherSearchResult.getSys() != null && !TextUtils
        .isEmpty(weatherSearchResult.getSys().getCountry())) {
      Util.append(sb, weatherSearchResult.getSys().getCountry(),
          context.getString(R.string.text_separator_1));
      missingCountry = false;
    }

    if (missingCityName && missingCountry) {
      Util.append(sb,
          weatherSearchResult.getCoord().getLat() + " " + weatherSearchResult.getCoord().getLon(),
          context.getString(R.string.text_separator_1));
    }
    return sb.toString();
  }

  /**
   * Returns a proper drawable resource icon name
   *
   * @param weatherIconId
   */
  public static String formatWeatherIconName(String weatherIconId) {
    if (TextUtils.isEmpty(weatherIconId)) {
      return weatherIconId;
    }
    // Every 'n' becomes 'd', so night and day icon ids share one drawable, e.g. "10n" gives
    // "weather_icon_10d". Null or empty ids are returned unchanged.
    return WEATHER_ICON_PREFIX + weatherIconId.replaceAll("n", "d");
  }

  /**
   * Weather util listener interface
   */
  public interface WeatherUtilListener {

    /**
     * Called when controller weather id changes
     *
     * @param controllerId
     */
    void onControllerWeatherIdChanged(long controllerId, WeatherConf weatherConf);
  }
}
