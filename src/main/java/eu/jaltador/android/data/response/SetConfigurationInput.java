/*
 * Carries the manufacturer, model and alarm settings sent to set pump parameters, with field names
 * in the capitalised form written to the request. The full constructor passes each alarm through
 * the inherited getValueOrUseDefault with "off" as fallback, and the temperature correction with
 * "0.0". The short constructor sends only identifiers and leaves every setting to those fallbacks.
 */
package eu.jaltador.android.data.response;

/** Send data for setting of pump parameters.
 * JSON serializable alarm setup structure */
public class SetConfigurationInput extends BaseInput {

	private static final long serialVersionUID = -4765912694475882911L;

	protected String ManufacturerId;
	protected String ModelId;

	protected String AlarmLowTemp;
	protected String AlarmHighTemp;
	protected String AlarmPower;
	protected String AlarmService;
	protected String AlarmLowHumidity;
	protected String AlarmHighHumidity;
	protected String AlarmConnection;
	protected String TempCorrection;

	public final static String VALUE_ALARM_OFF = "off";
	public final static String VALUE_CORRECTION_ZERO = "0.0";
	public final static String VALUE_CORRECTION_NULL = "null";

	/**
	 * Passes null for all eight settings, so each value comes from the fallback given to
	 * getValueOrUseDefault.
	 */
	public SetConfigurationInput(String manufacturerId, String modelId) {
		this(manufacturerId, modelId, null, null, null, null, null, null, null, null
		);
	}

	public SetConfigurationInput(
		String manufacturerId,
		String modelId,
		String alarmLowTemp,
		String alarmHighTemp,
		String alarmPower, String alarmService,
		String alarmLowHumidity,
		String alarmHighHumidity,
		String alarmConnection,
		String temperatureCorrection
	) {
		ManufacturerId = manufacturerId;
		ModelId = modelId;
		AlarmLowTemp = getValueOrUseDefault(alarmLowTemp, VALUE_ALARM_OFF);
		AlarmHighTemp = getValueOrUseDefault(alarmHighTemp, VALUE_ALARM_OFF);
		AlarmPower = getValueOrUseDefault(alarmPower, VALUE_ALARM_OFF);
		// A service alarm of "0" maps straight to "off" before the general fallback; for example
		// "0" becomes "off", while "30" goes through getValueOrUseDefault.
		AlarmService = "0".equals(alarmService) ? VALUE_ALARM_OFF : getValueOrUseDefault(alarmService, VALUE_ALARM_OFF);
		AlarmLowHumidity = getValueOrUseDefault(alarmLowHumidity, VALUE_ALARM_OFF);
		AlarmHighHumidity = getValueOrUseDefault(alarmHighHumidity, VALUE_ALARM_OFF);
		AlarmConnection = getValueOrUseDefault(alarmConnection, VALUE_ALARM_OFF);
		// The correction falls back to "0.0" rather than "off", since it is a number and not an
		// alarm switch.
		TempCorrection = getValueOrUseDefault(temperatureCorrection, VALUE_CORRECTION_ZERO);
	}

}
// End of SetConfigurationInput class
