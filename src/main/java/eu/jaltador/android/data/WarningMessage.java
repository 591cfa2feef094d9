/*
 * Turns a numeric warning type into user-facing text. Both constructors pass time, device name,
 * type code and the two message strings unchanged to Message. Later, getFullMessage uses the type
 * code to pick a localized string resource. Most known types format the device name into that
 * string. The electricity-price type uses a string without arguments, and any other code,
 * including the generic code 0, falls back to the parent's text. The codes run from 0 to 18
 * without gaps, and 10 to 17 cover socket events in triggered/cleared and off/on pairs.
 */
package eu.jaltador.android.data;

import android.content.Context;

import eu.jaltador.android.R;

public class WarningMessage extends Message {

    /**
     * A fixed serialVersionUID keeps serialized instances readable by later builds whose fields
     * stay compatible. Changing it makes existing serialized messages fail to deserialize.
     */
    private static final long serialVersionUID = -1733076049619242558L;

    /**
     * Code 0 has no case in getFullMessage, so generic warnings show whatever text the parent
     * class builds.
     */
    public static final int TYPE_WARNING_GENERIC = 0;
    public static final int TYPE_WARNING_LOW_TEMP = 1;
    public static final int TYPE_WARNING_NO_POWER = 2;
    public static final int TYPE_WARNING_SERVICE = 3;
    public static final int TYPE_WARNING_HIGH_TEMP = 4;
    public static final int TYPE_WARNING_HIGH_HUMIDITY = 5;
    public static final int TYPE_WARNING_LOW_HUMIDITY = 6;
    public static final int TYPE_WARNING_CONNECTION_LOST = 7;
    public static final int TYPE_WARNING_CONNECTION_RESTORED = 8;
    public static final int TYPE_WARNING_FIRMWARE_UPDATED = 9;

    // Socket warnings
    public static final int TYPE_WARNING_SOCKET_UNDER_VOLTAGE_TRIGGERED = 10;
    public static final int TYPE_WARNING_SOCKET_UNDER_VOLTAGE_CLEARED = 11;
    public static final int TYPE_WARNING_SOCKET_OVER_VOLTAGE_TRIGGERED = 12;
    public static final int TYPE_WARNING_SOCKET_OVER_VOLTAGE_CLEARED = 13;
    public static final int TYPE_WARNING_SOCKET_OVER_CURRENT_TRIGGERED = 14;
    public static final int TYPE_WARNING_SOCKET_OVER_CURRENT_CLEARED = 15;
    public static final int TYPE_WARNING_SOCKET_TURNED_OFF = 16;
    public static final int TYPE_WARNING_SOCKET_TURNED_ON = 17;

    /**
     * Comes after the socket block and is the only known type whose text does not mention a
     * device.
     */
    public static final int TYPE_WARNING_ELECTRICITY_PRICE = 18;

    public WarningMessage(long time, String deviceName, int type, String msgShort, String msg) {
        super(time, deviceName, type, msgShort, msg);
    }

    /**
     * Same as the five-argument constructor, plus a redirect that is passed to the parent
     * unchanged.
     */
    public WarningMessage(long time, String deviceName, int type, String msgShort, String msg, MessageRedirect redirect) {
        super(time, deviceName, type, msgShort, msg, redirect);
    }

    @Override
    public String getFullMessage(Context context) {
        // Each case fills the %-placeholder of its resource with deviceName. For example, type 7
        // gives the connection-lost text for that device.
        switch (type) {
            case TYPE_WARNING_LOW_TEMP:
                return context.getString(R.string.text_warning_controller_low_temp, deviceName);
            case TYPE_WARNING_NO_POWER:
                return context.getString(R.string.text_warning_controller_no_power, deviceName);
            case TYPE_WARNING_SERVICE:
                return context.getString(R.string.text_warning_controller_service, deviceName);
            case TYPE_WARNING_HIGH_TEMP:
                return context.getString(R.string.text_warning_controller_high_temp, deviceName);
            case TYPE_WARNING_HIGH_HUMIDITY:
                return context.getString(R.string.text_warning_controller_high_humidity, deviceName);
            case TYPE_WARNING_LOW_HUMIDITY:
                return context.getString(R.string.text_warning_controller_low_humidity, deviceName);
            case TYPE_WARNING_CONNECTION_LOST:
                return context.getString(R.string.text_warning_controller_connection_lost, deviceName);
            case TYPE_WARNING_CONNECTION_RESTORED:
                return context.getString(R.string.text_warning_controller_connection_restored, deviceName);
            case TYPE_WARNING_FIRMWARE_UPDATED:
                return context.getString(R.string.text_warning_controller_firmware_updated, deviceName);
            case TYPE_WARNING_SOCKET_UNDER_VOLTAGE_TRIGGERED:
                return context.getString(R.string.text_warning_socket_under_voltage_triggered, deviceName);
            case TYPE_WARNING_SOCKET_UNDER_VOLTAGE_CLEARED:
                return context.getString(R.string.text_warning_socket_under_voltage_cleared, deviceName);
            case TYPE_WARNING_SOCKET_OVER_VOLTAGE_TRIGGERED:
                return context.getString(R.string.text_warning_socket_over_voltage_triggered, deviceName);
            case TYPE_WARNING_SOCKET_OVER_VOLTAGE_CLEARED:
                return context.getString(R.string.text_warning_socket_over_voltage_cleared, deviceName);
            case TYPE_WARNING_SOCKET_OVER_CURRENT_TRIGGERED:
                return context.getString(R.string.text_warning_socket_over_current_triggered, deviceName);
            case TYPE_WARNING_SOCKET_OVER_CURRENT_CLEARED:
                return context.getString(R.string.text_warning_socket_over_current_cleared, deviceName);
            case TYPE_WARNING_SOCKET_TURNED_OFF:
                return context.getString(R.string.text_warning_socket_turned_off, deviceName);
            case TYPE_WARNING_SOCKET_TURNED_ON:
                return context.getString(R.string.text_warning_socket_turned_on, deviceName);
            // No deviceName is passed here, so this resource must contain no placeholder. An
            // unmatched placeholder would make getString throw.
            case TYPE_WARNING_ELECTRICITY_PRICE:
                return context.getString(R.string.text_warning_controller_electricity_price);

            // Catches the generic type and any code outside 1 to 18, so unknown or newer codes
            // still yield the parent's text instead of failing.
            default:
                return super.getFullMessage(context);
        }
    }
}
