/*
 * Lists the text keywords and numeric codes used to put together SMS commands, along with the
 * space that separates the parts. SMSCommandBuilder implements this interface and returns these
 * values from its getCmd methods.
 */
package eu.jaltador.android.data;

public interface SMSCommandConstants {

    /**
     * Fan AUTO and mode AUTO are the same text, "AUTO". The builder's check for an AUTO fan speed
     * compares only the fan speed argument.
     */
    public final static String CMD_FAN_AUTO = "AUTO";
    public final static String CMD_FAN_MAX = "MAX";
    public final static String CMD_FAN_MIN = "MIN";
    public final static String CMD_FAN_NORM = "NORM";
    public final static String CMD_GET_SETUP = "SETUP";
    public final static String CMD_GET_STATUS = "STATUS";
    public final static String CMD_GET_VERSION = "VERSION";
    public final static String CMD_MODE_AUTO = "AUTO";
    public final static String CMD_MODE_COOL = "COOL";
    public final static String CMD_MODE_DRY = "DRY";
    public final static String CMD_MODE_HEAT = "HEAT";
    public final static String CMD_MODE_T = "T";
    /**
     * Each NONE variant adds "0" to its base code. For example, 93 becomes 930 and 974 becomes
     * 9740.
     */
    public final static String CMD_OWNER = "93";
    public final static String CMD_OWNER_NONE = "930";
    public final static String CMD_PUMP_OFF = "OFF";
    public final static String CMD_PUMP_ON = "ON";
    public final static String CMD_SETUP_RESET = "90";
    public final static String CMD_USER1 = "91";
    public final static String CMD_USER1_NONE = "910";
    public final static String CMD_USER2 = "92";
    public final static String CMD_USER2_NONE = "920";
    public final static String CMD_WARNING_HIGH_TEMP = "974";
    public final static String CMD_WARNING_HIGH_TEMP_NONE = "9740";
    public final static String CMD_WARNING_LOW_TEMP = "971";
    public final static String CMD_WARNING_LOW_TEMP_NONE = "9710";
    public final static String CMD_WARNING_NO_POWER = "972";
    public final static String CMD_WARNING_NO_POWER_IMMEDIATELY = "9720";
    public final static String CMD_WARNING_SERVICE = "973";
    public final static String CMD_WARNING_SERVICE_NONE = "9730";
    /**
     * A single space, placed between command parts by SMSCommandBuilder.
     */
    public final static String SEPARATOR = " ";
}
