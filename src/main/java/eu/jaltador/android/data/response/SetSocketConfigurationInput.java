/*
 * Builds the three smart-socket alarm flags to send, each held as the string "on" or "off". They
 * are copied either from a SmartSocket or from three booleans. Both constructors go through
 * getStringValue, so every field holds one of the two constants.
 */
package eu.jaltador.android.data.response;

import eu.jaltador.android.data.SmartSocket;

import java.io.Serializable;

/** Received command to set smart socket configuration. */
public class SetSocketConfigurationInput implements Serializable {

	protected String AlarmUndervoltage;
	protected String AlarmOvervoltage;
	protected String AlarmOvercurrent;

	public static final String VALUE_ALARM_ON = "on";
	public static final String VALUE_ALARM_OFF = "off";

	public SetSocketConfigurationInput(SmartSocket socket) {
		// The socket must be non-null, as its getters are called directly.
		AlarmUndervoltage = getStringValue(socket.getAlarmUnderVoltage());
		AlarmOvervoltage = getStringValue(socket.getAlarmOverVoltage());
		AlarmOvercurrent = getStringValue(socket.getAlarmOverCurrent());
	}

	public SetSocketConfigurationInput(
		boolean alarmUnderVoltage, boolean alarmOverVoltage, boolean alarmOverCurrent
	) {
		AlarmUndervoltage = getStringValue(alarmUnderVoltage);
		AlarmOvervoltage = getStringValue(alarmOverVoltage);
		AlarmOvercurrent = getStringValue(alarmOverCurrent);
	}

	private String getStringValue(boolean value) {
		return value ? VALUE_ALARM_ON : VALUE_ALARM_OFF;
	}
}
// End of SetSocketConfigurationInput class
