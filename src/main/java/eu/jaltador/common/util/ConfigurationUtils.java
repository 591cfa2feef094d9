/*
 * Turns a server ConfigurationResponse into the local Setup alarm settings, either by building a
 * new Setup or by overwriting an existing one in place. Both methods copy the low and high
 * temperature alarms unchanged and pass the other alarm, correction and electricity-market fields
 * through BaseInput.convertValue with "off" or "none" fallbacks, so a field added to one mapping
 * should be added to the other as well.
 */
package eu.jaltador.common.util;

import android.text.TextUtils;

import eu.jaltador.common.entity.BaseInput;
import eu.jaltador.common.entity.ConfigurationResponse;
import eu.jaltador.common.entity.Setup;

import java.util.Date;

public class ConfigurationUtils
{
	/**
	 * Default values used when converting the server configuration.
	 */
	public static final String VALUE_OFF = "off";

	public static final String VALUE_NONE = "none";

	/**
	 * Create Setup instance based on the fetched server data.
	 *
	 * @param id    unique id of Setup instance
	 * @param date  date of the Setup instance
	 * @param configurationResponse the server response
	 */
	public static Setup fromConfigurationResp(long id, Date date, ConfigurationResponse configurationResponse){

		// The second constructor argument is passed as null, and the date comes from the caller,
		// unlike updateFromResp, which stamps the current time.
		Setup setup = new Setup(id, null, date);
		setup.setParamLowTemp(configurationResponse.getAlarmLowTemp());
		setup.setParamHighTemp(configurationResponse.getAlarmHighTemp());
		setup.setParamNoPower( BaseInput.convertValue( configurationResponse.getAlarmPower(), VALUE_OFF ,VALUE_OFF));
		setup.setParamService( BaseInput.convertValue( configurationResponse.getAlarmService(), VALUE_OFF ,VALUE_OFF));
		setup.setParamLowHumidity( BaseInput.convertValue( configurationResponse.getAlarmLowHumidity(), VALUE_OFF ,VALUE_OFF));
		setup.setParamHighHumidity( BaseInput.convertValue( configurationResponse.getAlarmHighHumidity(), VALUE_OFF ,VALUE_OFF));
		setup.setParamConnection( BaseInput.convertValue( configurationResponse.getAlarmConnection(), VALUE_OFF ,VALUE_OFF));
		// Temperature correction gets "0.0" and "off" here, while updateFromResp passes "0.0"
		// twice and first turns an empty value into "-", so the two paths can store different
		// values for the same response.
		setup.setParamTempCorrection( BaseInput.convertValue( configurationResponse.getTempCorrection(), "0.0" , VALUE_OFF));
		// Only a case-insensitive "true" gives 1; null, "yes" or "true " with a trailing space all
		// give 0.
		setup.setRemoteAutodetected( "true".equalsIgnoreCase( configurationResponse.getRemoteAutodetected()) ? 1 : 0 )  ;
		// Electricity market is the only field passed three fallback values: "none", "none" and
		// "off".
		setup.setElectricityMarket(BaseInput.convertValue( configurationResponse.getElectricityMarket(), VALUE_NONE, VALUE_NONE, VALUE_OFF ) );
		setup.setParamHighElectricityPrice(BaseInput.convertValue( configurationResponse.getAlarmHighElectricityPrice(), VALUE_OFF, VALUE_OFF));
		setup.setParamLowElectricityPrice(BaseInput.convertValue( configurationResponse.getAlarmLowElectricityPrice(), VALUE_OFF, VALUE_OFF));

		return setup;
	}

	/**
	 * Update local setup data, only immediately after fetching the remote data
	 *
	 * @param target the local data holder
	 * @param remoteData the fetched data from server
	 */
	public static void updateFromResp(Setup target, ConfigurationResponse remoteData){

		// The time set here is when the remote data was applied locally, not a time taken from the
		// response.
		target.setDatetime( new Date() );

		target.setParamLowTemp(remoteData.getAlarmLowTemp());
		target.setParamHighTemp(remoteData.getAlarmHighTemp());

		target.setParamNoPower( BaseInput.convertValue( remoteData.getAlarmPower(), VALUE_OFF, VALUE_OFF));
		target.setParamService( BaseInput.convertValue( remoteData.getAlarmService(), VALUE_OFF, VALUE_OFF));
		target.setParamLowHumidity( BaseInput.convertValue( remoteData.getAlarmLowHumidity(), VALUE_OFF, VALUE_OFF));
		target.setParamHighHumidity( BaseInput.convertValue( remoteData.getAlarmHighHumidity(), VALUE_OFF, VALUE_OFF));
		target.setParamConnection( BaseInput.convertValue( remoteData.getAlarmConnection(), VALUE_OFF, VALUE_OFF));
		// A null or empty correction becomes "-" without calling convertValue; for example ""
		// gives "-", while any non-empty text goes through convertValue with "0.0" fallbacks.
		target.setParamTempCorrection( TextUtils.isEmpty( remoteData.getTempCorrection() ) ? "-" : BaseInput.convertValue( remoteData.getTempCorrection(), "0.0", "0.0" ) );
		target.setRemoteAutodetected( "true".equalsIgnoreCase( remoteData.getRemoteAutodetected() ) ? 1 : 0 )  ;
		target.setElectricityMarket(BaseInput.convertValue( remoteData.getElectricityMarket(), VALUE_NONE, VALUE_NONE, VALUE_OFF ) );
		target.setParamHighElectricityPrice(BaseInput.convertValue( remoteData.getAlarmHighElectricityPrice(), VALUE_OFF, VALUE_OFF));
		target.setParamLowElectricityPrice(BaseInput.convertValue( remoteData.getAlarmLowElectricityPrice(), VALUE_OFF, VALUE_OFF));

	}

}
