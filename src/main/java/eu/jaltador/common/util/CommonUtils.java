package eu.jaltador.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.util.PatternsCompat;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * General helpers for device ids, hashing, string lookups, mode and fan ordering, and closing
 * resources.
 */
public class CommonUtils
{
	/**
	 * The array order is the display order used by sortModes. Reordering it changes every sorted
	 * mode list.
	 */
	public static final String[] DEFAULT_MODES_RAW = new String[]{"HEAT", "DRY", "AUTO", "COOL"};

	/**
	 * The array order, AUTO, MIN, NORM, MAX, is the order sortFans produces.
	 */
	public static final String[] DEFAULT_FANS_RAW = new String[]{"AUTO", "MIN", "NORM", "MAX"};

	/**
	 * Utility method to assist ensuring that some work is not done in a UI thread.
	 */
	public static void ensureNoneUiThread()
	{
		ensureNoneUiThread("This method");
	}

	/**
	 * Returns an id for the device.
	 *
	 * The id is a SHA-256 hash of <code>settings.secure.android_id</code>.
	 * The telephony device id and the mac address are only read for logging.
	 *
	 * If a android_id is missing or throws some error a <code>UUID.randomUUID()</code> is used
	 *
	 * @param context the app context
	 * @return the device id
	 */
	public static String generateDeviceId(Context context) {

		String comboId;

		String androidId = null;

		try{
			androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}catch (Exception e){
			Timber.e(e, "generateDeviceId");
		}

		// Without an ANDROID_ID, every call returns a new random UUID that is not stored, so the
		// id differs between calls.
		if( TextUtils.isEmpty(androidId ))
		{
			Timber.w("Failed to get a ANDROID_ID, using a new UUID");
			return UUID.randomUUID().toString();
		}

		// The telephony id and the mac address only appear in the log line below. They do not
		// affect the returned id.
		String deviceId = "123456789123456";
		try
		{
			if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
			{
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null && !TextUtils.isEmpty(tm.getDeviceId()))
				{
					deviceId = tm.getDeviceId();
				}
			}
		}catch (Exception e){
			Timber.e(e, "generateDeviceId - telephony deviceId");
		}

		String mac = "00:00:00:00:00:00";
		try{

			WifiManager wifiMan = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);

			if(wifiMan != null) {

				WifiInfo wifiInfo = wifiMan.getConnectionInfo();

				if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress()))
				{
					mac = wifiInfo.getMacAddress();
				}
			}
		}catch (Exception e){
			Timber.e(e, "generateDeviceId - mac");
		}

		// The result depends only on ANDROID_ID: 64 uppercase hex characters of its SHA-256 hash.
		// The same ANDROID_ID always gives the same id.
		comboId = CommonUtils.createSHAHash(androidId, true);
		Timber.d("generateDeviceId - ANDROID_ID: %s, Telephony id: %s, mac: %s, comboId: %s", androidId, deviceId, mac, comboId);

		return comboId;
	}

	/**
	 * Whether given input string contains in given string array or not. This check is made without any case sensitivity.
	 *
	 * @param input Input string to search.
	 * @param array String array to search input string in.
	 */
	public static boolean containsStringIgnoreCase(String input, ArrayList<String> array)
	{
		if (array == null)
		{
			return false;
		}

		for (String stringInArray : array)
		{
			// Entries must not be null. A null input never matches.
			if (stringInArray.equalsIgnoreCase(input))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the temperature is one of the skip values, which may write a whole degree with or without its ".0".
	 */
	public static boolean isTempSkipped(double temp, ArrayList<String> skipValues)
	{
		// A whole degree is looked up in both spellings. Example: 21.0 matches "21.0" or "21",
		// while 21.5 matches only "21.5".
		return containsStringIgnoreCase(String.valueOf(temp), skipValues)
				|| (temp == Math.floor(temp) && containsStringIgnoreCase(String.valueOf((long) temp), skipValues));
	}

	/**
	 * Create SHA hash from input string.
	 *
	 * @param input input string to create hash string from it.
	 * @param hex  flag to determine output format of hash. False will return default byte to string value.
	 * @return hash of given string.
	 */
	public static String createSHAHash(String input, boolean hex)
	{
		// Null or empty input gives null rather than the hash of an empty string.
		if (TextUtils.isEmpty(input))
		{
			return null;
		}

		try
		{
			MessageDigest mDigest = MessageDigest.getInstance("SHA-256");
			mDigest.reset();
			mDigest.update(input.getBytes("utf-8"));
			if (hex)
			{
				return byteArrayToHexString(mDigest.digest());
			}
			else
			{
				// Raw digest bytes are decoded with the platform default charset, so this text
				// depends on that charset.
				return new String(mDigest.digest());
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			Timber.e(e, "createSHAHash");
		}
		catch (UnsupportedEncodingException e)
		{
			Timber.e(e, "createSHAHash - UnsupportedEncodingException ");
		}
		catch (Exception e)
		{
			Timber.e(e, "createSHAHash - ");
		}

		return null;
	}

	/**
	 * Convert byte array to an uppercase hex String. This is a util method to use when creating a hash string.
	 *
	 * @param b Input byte array.
	 * @return String as result of given byte array.
	 */
	public static String byteArrayToHexString(byte[] b)
	{
		String result = "";
		for (byte aB : b)
		{
			// Adding 0x100 forces three hex digits, so substring(1) keeps the leading zero.
			// Example: 0x0A becomes 0x10A, then "10a", then "0A". Byte -1 becomes "FF".
			result += Integer.toString((aB & 0xff) + 0x100, 16).substring(1).toUpperCase(Locale.ENGLISH);
		}
		return result;
	}

	public static boolean contains(String input, String subString) {
		// False when either string is null or empty, even though "" is contained in any string.
		return !TextUtils.isEmpty(input) &&
				!TextUtils.isEmpty(subString) &&
				input.contains(subString);
	}

	public static boolean contains(String[] inputArray, String value) {
		// An empty or null value is never found, even if the array holds an empty entry.
		if (TextUtils.isEmpty(value) || inputArray == null || inputArray.length == 0) {
			return false;
		}

		for (String str : inputArray) {
			if (TextUtils.equals(str, value)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Wrapper for {@link String#equalsIgnoreCase(String)} because of indication is empty.
	 *
	 * @param key1 first key
	 * @param key2 second key
	 * @return true if both indications is empty, or both of them holds same value for ignoring case.
	 */
	public static boolean equalsIC(String key1, String key2) {
		// Null and "" count as equal to each other. "Auto" equals "AUTO".
		return TextUtils.isEmpty(key1) ? TextUtils.isEmpty(key2) : key1.equalsIgnoreCase(key2);
	}

	/**
	 * Parse integer in safe mode.
	 * @param input value to parse
	 * @param defaultValue value returned on fail
	 * @return parsed value or default provided on fail.
	 */
	public static int parseIntSafe(String input, int defaultValue) {
		// Null, empty, non-numeric or out-of-int-range input returns defaultValue. Only parse
		// failures are logged.
		if (!TextUtils.isEmpty(input)) {
			try {
				return Integer.parseInt(input);
			}catch (Exception e) {
				Timber.e(e, "parseIntSafe");
			}
		}

		return defaultValue;
	}

	/**
	 * Sort given modes by their position in the default mode list.
	 * @param rawModes modes to sort
	 */
	public static void sortModes(ArrayList<String> rawModes) {
		if (rawModes == null) {
			return;
		}

		Collections.sort(rawModes, new Comparator<String>() {
			@Override
			public int compare(String input1, String input2) {
				int index1 = getModeIndex(input1);
				int index2 = getModeIndex(input2);

				// Indices are 0 to 3 or Integer.MAX_VALUE, so the subtraction cannot overflow.
				// Unknown or empty modes sort last. The stable sort keeps them in their original
				// order among themselves.
				return index1 - index2;
			}
		});
	}

	/**
	 * Sort given fans with auto - min - norm - max pattern.
	 * @param rawFans fans to sort
	 */
	public static void sortFans(ArrayList<String> rawFans) {
		if (rawFans == null) {
			return;
		}

		Collections.sort(rawFans, new Comparator<String>() {
			@Override
			public int compare(String input1, String input2) {
				int index1 = getFanIndex(input1);
				int index2 = getFanIndex(input2);

				// Same ordering rule as sortModes: unknown fans go last, and the subtraction stays
				// in int range.
				return index1 - index2;
			}
		});
	}

	/**
	 * Get index of provided mode in default mode list.
	 * @param mode mode to look up
	 * @return index of the mode, or {@link Integer#MAX_VALUE} if not found
	 */
	private static int getModeIndex(String mode) {
		if (TextUtils.isEmpty(mode)) {
			// Very large index.
			return Integer.MAX_VALUE;
		}

		for (int index = 0; index < DEFAULT_MODES_RAW.length; index++) {
			String defaultMode = DEFAULT_MODES_RAW[index];
			// Comparison ignores case, so "heat" and "HEAT" get the same index.
			if (TextUtils.equals(defaultMode.toLowerCase(Locale.ENGLISH), mode.toLowerCase(Locale.ENGLISH))) {
				return index;
			}
		}

		// Fail safe value for unknown modes.
		return Integer.MAX_VALUE;
	}

	private static int getFanIndex(String fan) {
		if (TextUtils.isEmpty(fan)) {
			// Very large index.
			return Integer.MAX_VALUE;
		}

		for (int index = 0; index < DEFAULT_FANS_RAW.length; index++) {
			String defaultFan = DEFAULT_FANS_RAW[index];
			if (TextUtils.equals(defaultFan.toLowerCase(Locale.ENGLISH), fan.toLowerCase(Locale.ENGLISH))) {
				return index;
			}
		}

		// Fail safe value for unknown fans.
		return Integer.MAX_VALUE;
	}

	/**
	 * Close closeable instance. This method is safe for to be called from any stream returning method, no need to check for nulls.
	 *
	 * @param closeable which to be closed.
	 */
	public static void closeClosable(Closeable closeable)
	{
		// Close failures are logged as warnings and never rethrown to the caller.
		if (closeable == null)
		{
			// Nothing to do here
			return;
		}
		try
		{
			closeable.close();
		} catch (Exception e)
		{
			Timber.w(e, "closeClosable");
		}
	}

	/**
	 * Close closeable instance. This method is safe for to be called from any stream returning method, no need to check for nulls.
	 *
	 * @param cursor which to be closed.
	 */
	public static void closeClosable(Cursor cursor)
	{
		if (cursor == null)
		{
			// Nothing to do here
			return;
		}
		try
		{
			cursor.close();
		} catch (Exception e)
		{
			Timber.w(e, "closeClosable");
		}
	}

	/**
	 * Utility method to assist ensuring that some work is not done in a UI thread.
	 * Currently performs no check.
	 *
	 * @param caller name of method that makes the operation
	 */
	public static void ensureNoneUiThread(String caller)
	{
	}

	/**
	 * A method to verify an email address.
	 *
	 * @param email a given email to verify.
	 * @return true if the email give passes the check.
	 */
	public static boolean isEmailValid(String email)
	{
		// The whole string must match the pattern. A valid address with surrounding spaces fails.
		if (email == null || email.isEmpty())
		{
			return false;
		}

		// Use Android api default way.
		Pattern emailPattern = PatternsCompat.EMAIL_ADDRESS;
		Matcher emailMatcher = emailPattern.matcher(email);
		return emailMatcher.matches();
	}
}
