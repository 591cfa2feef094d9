/*
 * Sends a controller's alarm and electricity-price setup to the remote gateway, then stores the
 * confirmed configuration locally and returns a sanitized copy. When price opt-in is on and no
 * market is set, it first fills in the stored market and that region's default thresholds, writing
 * them into the caller's Setup. Each field is normalized into a SetConfigurationInput, and the
 * gateway's response drives the local update and save.
 */
package eu.jaltador.usecase.configuration

import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.BaseInput
import eu.jaltador.common.entity.SetConfigurationInput
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.configuration.SetupConfiguration
import eu.jaltador.common.util.ConfigurationUtils
import eu.jaltador.db.DatabaseWrapper
import eu.jaltador.entity.controller.ControllerConfigurationDAO
import eu.jaltador.usecase.electricity.IsElectricityPriceOptedInUsecase
import eu.jaltador.usecase.electricity.LoadElectricityMarketUsecase
import eu.jaltador.usecase.electricity.RegionDefaultsHelper
import eu.jaltador.usecase.gateway.ConfigurationGateway
import io.reactivex.Single

class SetConfigurationUsecase(
        private val gw: ConfigurationGateway,
        private val databaseWrapper: DatabaseWrapper,
        private val isElectricityPriceOptedInUsecase: IsElectricityPriceOptedInUsecase,
        private val sanitizeConfigurationUsecase: SanitizeConfigurationUsecase,
        private val loadElectricityMarketUsecase: LoadElectricityMarketUsecase
) {

    fun setConfiguration(cid: String, hwId: String, manufacturer: String, model: String, setup: Setup): Single<SetupConfiguration> {

        // The opt-in check and the market lookup run synchronously when the method is called,
        // before the Single is subscribed.
        if (isElectricityPriceOptedInUsecase.execute()) {
            // No market set: take the stored market and the price limits from its region defaults
            if (setup.electricityMarket.isNullOrBlank()) {
                val marketId = loadElectricityMarketUsecase.execute()

                // Writing into setup rather than into locals matters, because the same object is
                // later saved, so the chosen market and thresholds are stored locally too.
                setup.electricityMarket = marketId
                setup.paramLowElectricityPrice = BaseInput.getValueOrAlarmOff(RegionDefaultsHelper.getRegionDefaultMinimumThresholdMwh(marketId))
                setup.paramHighElectricityPrice = BaseInput.getValueOrAlarmOff(RegionDefaultsHelper.getRegionDefaultMaximumThresholdMwh(marketId))
            }
        }

        val paramLowTemp = BaseInput.getValueOrAlarmOff(setup.paramLowTemp)
        val paramHighTemp = BaseInput.getValueOrAlarmOff(setup.paramHighTemp)
        val paramLowHumidity = BaseInput.getValueOrAlarmOff(setup.paramLowHumidity)
        val paramHighHumidity = BaseInput.getValueOrAlarmOff(setup.paramHighHumidity)
        // A service value of "0" is sent as "off" instead of going through getValueOrAlarmOff.
        val paramService = if (setup.paramService == "0") "off" else BaseInput.getValueOrAlarmOff(setup.paramService)
        val paramConnection = BaseInput.getValueOrAlarmOff(setup.paramConnection)
        // For temperature correction, "off" becomes a zero offset, and "0.0" is also the fallback
        // default.
        val paramTempCorrection = if ("off" == setup.paramTempCorrection) "0.0" else BaseInput.getValueOrUseDefault(setup.paramTempCorrection, "0.0")
        val paramNoPower = BaseInput.getValueOrAlarmOff(setup.paramNoPower)
        // If the market is still unset, for example because opt-in is off, "none" is sent.
        val electricityMarket = BaseInput.getValueOrUseDefault(setup.electricityMarket, "none")
        val paramHighElectricityPrice = BaseInput.getValueOrAlarmOff(setup.paramHighElectricityPrice)
        val paramLowElectricityPrice = BaseInput.getValueOrAlarmOff(setup.paramLowElectricityPrice)

        val body = SetConfigurationInput(
                manufacturerId = manufacturer,
                modelId = model,
                alarmLowTemp = paramLowTemp,
                alarmHighTemp = paramHighTemp,
                alarmLowHumidity = paramLowHumidity,
                alarmHighHumidity = paramHighHumidity,
                alarmService = paramService,
                alarmConnection = paramConnection,
                tempCorrection = paramTempCorrection,
                alarmPower = paramNoPower,
                electricityMarket = electricityMarket,
                alarmHighElectrityPrice = paramHighElectricityPrice,
                alarmLowElectrityPrice = paramLowElectricityPrice
        )

        return gw.setConfiguration(cid, hwId, body).map { cr ->
            ConfigurationUtils.updateFromResp(setup, cr)
            // The stored manufacturer and model come from the gateway response, not from the
            // method's arguments.
            val res = databaseWrapper.saveControllerConfiguration(
                    ControllerConfigurationDAO.setupToControllerConfigurationDAO(setup, cr.manufacturerId, cr.modelId)
            )
            // A save result of -1 counts as failure, and the exception thrown inside map becomes
            // the Single's error.
            if (res == -1L) {
                throw JaltaDorException()
            }
            // The caller gets the sanitized setup, but the database already holds the version from
            // before sanitizing.
            SetupConfiguration(sanitizeConfigurationUsecase.execute(setup), cr.manufacturerId, cr.modelId)
        }
    }
}
