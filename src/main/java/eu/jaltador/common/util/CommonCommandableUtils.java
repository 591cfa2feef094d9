package eu.jaltador.common.util;

import android.content.Context;
import android.text.TextUtils;

import eu.jaltador.common.R;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.entity.wifi.WifiPump;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.common.enums.CommandableType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Helpers for parsing controller versions, sorting device lists and building default Conf objects.
 */
public class CommonCommandableUtils
{
	/**
	 * Get the main version of controller.
	 *
	 * @param controllerVersion Input version.
	 * @param defaultValue      Return value on fault,
	 * @return controller version.
	 */
	public static String getControllerMainVersionAsString(String controllerVersion, String defaultValue)
	{
		try
		{
			if (TextUtils.isEmpty(controllerVersion))
			{
				return defaultValue;
			}

			String input = controllerVersion.toLowerCase(Locale.ENGLISH);
			StringBuilder output = new StringBuilder();
			// Read first char until digit found.
			int length = input.length();
			boolean digitFound = false;
			// Skip everything before the first digit, then keep digits and dots until another
			// character appears. Example: "Ver.3.1.b" gives "3.1." here, and the dot before the 3
			// is dropped.
			for (int i = 0; i < length; i++)
			{
				String c = input.substring(i, i + 1);
				if (c.matches("[\\d]"))
				{
					output.append(c);
					digitFound = true;
				} else if (digitFound && c.matches("[\\.]"))
				{
					output.append(c);
				} else if (digitFound)
				{
					// A break condition.
					break;
				}
			} // End for loop.

			if (output.length() > 0)
			{
				String rawVersion = output.toString();
				// Only one trailing dot is removed, so "2.." ends up as "2.".
				if (rawVersion.endsWith("."))
				{
					output.deleteCharAt(output.length() - 1);
				}
			}

			// Input with no digit at all, such as "beta", falls back to defaultValue.
			if (output.length() == 0)
			{
				return defaultValue;
			} else
			{
				return output.toString();
			}
		} catch (Exception e)
		{
			Timber.e(e, "getControllerMainVersionAsString");
		}

		return defaultValue;
	}

	/**
	 * Get the main version of controller as double.
	 *
	 * @param controllerVersion Input version.
	 * @param defaultValue      Return value on fault,
	 * @return controller version.
	 */
	@SuppressWarnings("unused")
	public static double getControllerMainVersionAsDouble(String controllerVersion, double defaultValue)
	{
		try
		{
			// A null default makes "no digits" come back empty. Versions with several dots, such
			// as "1.2.3", fail in parseDouble and return defaultValue.
			String version = CommonCommandableUtils.getControllerMainVersionAsString(controllerVersion, null);
			if (!TextUtils.isEmpty(version))
			{
				return Double.parseDouble(version);
			}
		} catch (Exception e)
		{
			Timber.e(e, "getControllerMainVersionAsDouble");
		}

		return defaultValue;
	}

	/**
	 * Whether controller is running in "low heat" mode or not.
	 *
	 * @param mode Current controller mode.
	 * @return true or false.
	 */
	public static boolean isInLowHeatMode(String mode)
	{
		// Null or empty mode is never low heat. The comparison ignores case.
		return !TextUtils.isEmpty(mode) && mode.equalsIgnoreCase("LOWHEAT");
	}

	/**
	 * Sort given pumps by their names.
	 *
	 * @param pumps pumps to sort.
	 */
	public static void sortWifiPumpsByName(ArrayList<WifiPump> pumps)
	{
		if (pumps == null || pumps.size() < 2)
		{
			return;
		}

		// Orders by manufacturer. A null pump or an empty manufacturer compares equal to anything,
		// so the sort leaves such entries where the other comparisons put them.
		Collections.sort(pumps, new Comparator<WifiPump>()
		{
			@Override
			public int compare(WifiPump pump1, WifiPump pump2)
			{
				if (pump1 == null || TextUtils.isEmpty(pump1.getManufacturer()) ||
						pump2 == null || TextUtils.isEmpty(pump2.getManufacturer()))
				{
					return 0;
				}
				return pump1.getManufacturer().compareTo(pump2.getManufacturer());
			}
		});
	}

	/**
	 * Sort given models by their name.
	 *
	 * @param models models to sort.
	 */
	public static void sortModelsByName(final Context context, ArrayList<WifiPumpModel> models)
	{
		if (models == null || models.size() < 2)
		{
			return;
		}

		Collections.sort(models, new Comparator<WifiPumpModel>()
		{
			@Override
			public int compare(WifiPumpModel model1, WifiPumpModel model2)
			{
				if (model1 == null || TextUtils.isEmpty(model1.getName()) ||
						model2 == null || TextUtils.isEmpty(model2.getName()))
				{
					return 0;
				}

				// The localized "all types" entry always sorts last. Because it is matched by its
				// translated text, the result depends on the context's language.
				if (TextUtils.equals(model1.getName(), context.getString(R.string.text_all_types)))
				{
					// This one comes after the other model.
					return TextUtils.equals(model2.getName(), context.getString(R.string.text_all_types)) ? 0 : 1;
				}

				if (TextUtils.equals(model2.getName(), context.getString(R.string.text_all_types)))
				{
					// The other model comes after this one.
					return -1;
				}

				return model1.getName().compareTo(model2.getName());
			}
		});
	}

	/**
	 * Sort given controllers by their names.
	 *
	 * @param controllers controllers to sort.
	 */
	public static void sortControllerByName(ArrayList<Controller> controllers)
	{
		if (controllers == null || controllers.size() < 2)
		{
			return;
		}

		// Case-sensitive ordering: uppercase names come before lowercase ones. Null or unnamed
		// entries compare equal to anything.
		Collections.sort(controllers, (controller1, controller2) ->
		{
			if (controller1 == null || TextUtils.isEmpty(controller1.getName()) ||
					controller2 == null || TextUtils.isEmpty(controller2.getName()))
			{
				return 0;
			}
			return controller1.getName().compareTo(controller2.getName());
		});
	}

	/**
	 * Sort given smart sockets by their names.
	 *
	 * @param smartSockets smart sockets to sort.
	 */
	public static void sortSmartSocketsByName(ArrayList<SmartSocket> smartSockets)
	{
		if (smartSockets == null || smartSockets.size() < 2)
		{
			return;
		}

		Collections.sort(smartSockets, (smartSocket1, smartSocket2) ->
		{
			if (smartSocket1 == null || TextUtils.isEmpty(smartSocket1.getName()) ||
					smartSocket2 == null || TextUtils.isEmpty(smartSocket2.getName()))
			{
				return 0;
			}
			return smartSocket1.getName().compareTo(smartSocket2.getName());
		});
	}

	/**
	 * Whether given groups contain a group with the given id.
	 */
	public static boolean containsGroup(ArrayList<Controller> groups, Long groupId)
	{
		for (Controller group : groups)
		{
			if (group.getId() == groupId)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Utility method to get {@link CommandableType} of schedule data.
	 *
	 * @param commandable input device to get type of it.
	 */
	public static CommandableType getScheduleDeviceType(Commandable commandable)
	{
		// Null and any type other than SmartSocket fall back to CONTROLLER.
		CommandableType scheduleDeviceType = CommandableType.CONTROLLER;
		if (commandable instanceof Controller)
		{
			scheduleDeviceType = CommandableType.CONTROLLER;
		}
		else if (commandable instanceof SmartSocket)
		{
			scheduleDeviceType = CommandableType.SMART_SOCKET;
		}

		return scheduleDeviceType;
	}

	/**
	 * Create default {@link Conf} to setup initial values of it.
	 *
	 * @param deviceType type of device.
	 * @param deviceId   id of device.
	 * @return conf to use for network requests.
	 */
	public static Conf createDefaultConf(int deviceType, long deviceId)
	{
		// Device types 100 and 101 use the first id, all others the second one.
		boolean controller = deviceType == Conf.TYPE_CONTROLLER_STATUS_SENT || deviceType == Conf.TYPE_CONTROLLER_STATUS_REPORTED;
		// The first id slot holds deviceId for controller status types and the second slot holds
		// it for all others. -1 fills the unused slot. The remaining values are the initial
		// settings: power ON, AUTO for both following modes, and temperature "25".
		return new Conf(
				controller ? deviceId : -1,
				controller ? -1 : deviceId,
				deviceType,
				new Date(),
				"ON",
				"AUTO",
				"AUTO",
				"25",
				Conf.DEFAULT_ROOM_TEMP,
				"OFF",
				Conf.DEFAULT_HUMIDITY
		);
	}
}
