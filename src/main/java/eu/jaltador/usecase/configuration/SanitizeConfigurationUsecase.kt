/*
 * Adjusts a freshly built Setup in place and returns that same instance. It changes the setup only
 * when the user has opted in to electricity prices and a non-empty stored market exists.
 */
package eu.jaltador.usecase.configuration

import eu.jaltador.common.entity.Setup
import eu.jaltador.usecase.electricity.IsElectricityPriceOptedInUsecase
import eu.jaltador.usecase.electricity.LoadElectricityMarketUsecase

class SanitizeConfigurationUsecase(
    private val isElectricityPriceOptedInUsecase: IsElectricityPriceOptedInUsecase,
    private val loadElectricityMarketUsecase: LoadElectricityMarketUsecase
) {
    // Fills in the stored electricity market when the configuration has none
    fun execute(setup: Setup): Setup {
        if (!isElectricityPriceOptedInUsecase.execute()) return setup

        val nationalElectricityMarket = loadElectricityMarketUsecase.execute()
        if (nationalElectricityMarket.isNullOrEmpty()) return setup

        val configElectricityMarket = setup.electricityMarket
        // A market of "none" is treated like a missing one. For example, with a stored market "A",
        // both null and "none" become "A", while any other value is kept.
        if (configElectricityMarket.isNullOrEmpty() || configElectricityMarket == "none") {
            setup.electricityMarket = nationalElectricityMarket
        }

        return setup
    }
}
