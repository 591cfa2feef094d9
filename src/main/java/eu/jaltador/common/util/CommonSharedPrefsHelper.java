package eu.jaltador.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * Static accessors for app-wide values kept in the default SharedPreferences.
 */
public class CommonSharedPrefsHelper
{
	private static final String PREF_APP_UUID = "eu.jaltador.android.PREF_APP_UUID";
	private static final String PREF_LAST_WEATHER_UPDATE = "eu.jaltador.android.PREF_LAST_WEATHER_UPDATE";
	private static final String PREF_LAST_WIFI_PUMPLIST_UPDATE = "eu.jaltador.android.PREF_LAST_WIFI_PUMPLIST_UPDATE";

	/**
	 * Returns null for a null context. Every method below checks the context first, so it never
	 * calls through a null here.
	 */
	public static SharedPreferences getSharedPrefs(Context context)
	{
		if (context == null)
		{
			return null;
		}
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Gets a existing UUID for the current app installation, or generates if one is missing.
	 *
	 * @param context the app context
	 * @return persistent app id (UUID)
	 */
	public static String getAppUuid(Context context)
	{
		// The first call generates a UUID and stores it. Later calls return the stored value until
		// the app data is cleared.
		if (context == null)
		{
			return null;
		}

		SharedPreferences pref = getSharedPrefs(context);
		String appUuid = pref.getString(PREF_APP_UUID, null);
		if (appUuid == null)
		{
			appUuid = UUID.randomUUID().toString();
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so an immediate second call already sees this UUID.
			setAppUuid(context, appUuid);
		}
		return appUuid;
	}

	/**
	 * Gets the last time when the wifi pump model list was updated from the server.
	 *
	 * @param context   a calling context
	 * @return the update time in ms
	 */
	public static long getLastWifiPumplistUpdateTime(Context context)
	{
		if (context == null)
		{
			// -1 for a missing context is kept apart from 0, which means the list was never
			// updated.
			return -1;
		}
		SharedPreferences pref = getSharedPrefs(context);
		// Never means -0- (always needs an update)
		return pref.getLong(PREF_LAST_WIFI_PUMPLIST_UPDATE, 0);
	}

	/**
	 * Sets the last time when the wifi pump model list was updated from the server.
	 *
	 * @param context   a calling context
	 * @param timeInMs the update time in ms
	 */
	public static void setLastWifiPumplistUpdateTime(Context context, long timeInMs)
	{
		if (context == null)
		{
			return;
		}
		// apply is asynchronous and reports no write failure.
		SharedPreferences.Editor ed = getSharedPrefs(context).edit();
		ed.putLong(PREF_LAST_WIFI_PUMPLIST_UPDATE, timeInMs);
		ed.apply();
	}

	/**
	 * Stored with the same key prefix as the other preferences, and read the same way: 0 means
	 * never updated.
	 */
	private static final String PREF_LAST_SMS_PUMPLIST_UPDATE = "eu.jaltador.android.PREF_LAST_SMS_PUMPLIST_UPDATE";

	public static long getLastSMSPumplistUpdateTime(Context context)
	{
		if (context == null)
		{
			return -1;
		}
		SharedPreferences pref = getSharedPrefs(context);
		// Never means -0- (always needs an update)
		return pref.getLong(PREF_LAST_SMS_PUMPLIST_UPDATE, 0);
	}

	public static void setLastSMSPumplistUpdateTime(Context context, long timestamp)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences.Editor ed = getSharedPrefs(context).edit();
		ed.putLong(PREF_LAST_SMS_PUMPLIST_UPDATE, timestamp);
		ed.apply();
	}

	private static void setAppUuid(Context context, String appUUID)
	{
		if (context == null)
		{
			return;
		}
		SharedPreferences.Editor ed = getSharedPrefs(context).edit();
		ed.putString(PREF_APP_UUID, appUUID);
		ed.apply();
	}

	/**
	 * Set the last time when the weather data was updated
	 * @param context   a calling context
	 * @param dt last update time
	 */
	public static void setPrefLastWeatherUpdate(Context context, long dt){
		if (context == null)
		{
			return;
		}
		SharedPreferences.Editor ed = getSharedPrefs(context).edit();
		ed.putLong(PREF_LAST_WEATHER_UPDATE, dt);
		ed.apply();
	}

	/**
	 * Returns the last time when the weather data was updated
	 * @param context   a calling context
	 * @return  last update time
	 */
	public static long getLastWeatherUpdateTime(Context context){
		if (context == null)
		{
			return -1;
		}
		SharedPreferences pref = getSharedPrefs(context);
		// 0 when no weather update was ever stored. -1 only for a null context.
		return pref.getLong(PREF_LAST_WEATHER_UPDATE, 0);
	}

}
