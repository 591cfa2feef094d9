/*
 * Declares the contract for an electricity price screen, split the usual MVP way. ViewPresenter
 * takes user actions from the screen, View holds the calls that change what is drawn, Model starts
 * loading and saving work, and ModelPresenter receives that work's outcomes. No Model method
 * returns a value, so anything it loads, or any failure, can reach the presenter only through a
 * ModelPresenter callback. TargetDate picks which day's prices are shown.
 */
package eu.jaltador.android.electricity

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.highlight.Highlight
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.entity.electricity.ElectricityMarketPriceData
import eu.jaltador.common.entity.electricity.ElectricityPriceUpdate
import java.math.BigDecimal
import java.util.Date
import mobi.evraren.mvp.contracts.MvpModelContract
import mobi.evraren.mvp.contracts.MvpModelPresenterContract
import mobi.evraren.mvp.contracts.MvpViewContract
import mobi.evraren.mvp.contracts.MvpViewPresenterContract

interface ElectricityPriceContract {
    /**
     * Calls from the screen into the presenter; several take nullable arguments, so
     * implementations must accept null input.
     */
    interface ViewPresenter : MvpViewPresenterContract {
        fun onApply()
        /**
         * The highlight is nullable, so a call with no selected chart entry must be handled.
         */
        fun onValueSelected(h: Highlight?)
        fun loadData()
        fun onTomorrowClicked()
        fun onTodayClicked()
        /**
         * Thresholds arrive as raw, nullable text; any parsing, and handling of empty or
         * non-numeric input, falls to the implementation.
         */
        fun onThresholdMinChanged(minText: String?)
        fun onThresholdMaxChanged(maxText: String?)
        fun onRegionClicked()
        /**
         * Only an Int position is passed, so the implementation must map it back to a region
         * itself.
         */
        fun onRegionSelected(position: Int)
        fun onOpenDateRequested(targetDate: TargetDate)
        fun onHourChevronForwardClicked()
        fun onHourChevronBackClicked()
        fun onHeaderClicked()
        fun onCollapseCalled()
    }

    /**
     * Each method returns Unit; outcomes are reported through the ModelPresenter callbacks, not
     * returned.
     */
    interface Model : MvpModelContract {
        fun getElectricityPriceForRegion(selectedRegion: String)
        fun getLastUpdatedDate(controllerId: Long)
        fun setConfigurationRegion(currentController: Controller?, setup: Setup?)
        fun loadController(controllerId: Long)
        fun loadRegions()
        /**
         * pairingId may be null while controllerId may not.
         */
        fun loadData(pairingId: String?, controllerId: Long)
        fun saveLastElectricityPriceUpdateTime(controllerId: Long, dateOfPriceData: Date)
    }

    interface View : MvpViewContract {
        fun showUnableToLoadData()
        fun showChart()
        fun disableLeftSelectionChevron()
        fun disableRightSelectionChevron()
        fun enableLeftChevron()
        fun enableRightChevron()
        fun showLoading()
        fun clearSelectedPrice()
        fun showBackChevron()
        fun setSelectedPrice(position: Int, price: BigDecimal, currency: String)
        fun hideThresholdInformation()
        fun clearRegionNameAndThresholds()
        fun showExpandable()
        fun hideExpandable()
        fun hideBackChevron()
        fun hideRegionsLoadingDialog()
        fun showRegionsLoadingDialog()
        fun showRegionsDialog(regions: List<String>)
        fun showApplyError()
        /**
         * Unlike setSelectedPrice, the price may be null here and no currency is passed.
         */
        fun updateSelectedPrice(index: Int, selectedPrice: BigDecimal?)
        fun updateHighlightedItem(item: Highlight)
        fun updateDate(dateWithoutSeparator: String)
        fun disableTomorrowButton()
        fun enableTomorrowButton()
        fun disableRegionSpinner()
        fun enableRegionsSpinner()
        /**
         * Thresholds and min/max prices are nullable Floats, so each may be missing;
         * showPriceLimits is a separate flag for the limit display.
         */
        fun setUpChartData(
            thresholdMin: Float?,
            thresholdMax: Float?,
            chartSelection: Highlight,
            minPrice: Float?,
            maxPrice: Float?,
            chartBarEntriesInput: List<BarEntry>,
            currency: String,
            showPriceLimits: Boolean
        )


        /**
         * Takes non-null Doubles, unlike the nullable Floats of setUpChartData, so callers must
         * supply both values here.
         */
        fun updateRegionThresholds(thresholdMin: Double, thresholdMax: Double, currency: String?)
        fun updateRegionSpinner(marketName: String?)
        fun showReloadChartView()
    }

    /**
     * Outcomes of Model work: a failure and a success callback for each operation, plus a partial
     * result carrying only today's data.
     */
    interface ModelPresenter : MvpModelPresenterContract {
        fun onApplyFailed(throwable: Throwable?)
        fun onReloadFailed()
        fun onControllerLoadingFailed()
        /**
         * Configuration failure carries an Int code, while the other failure callbacks carry no
         * detail or only a Throwable.
         */
        fun onGetConfigurationFailed(code: Int)
        fun onRegionLoadingFailed()
        fun onElectricityPriceLoadingPartialResult(todaysData: ElectricityMarketPriceData?)
        fun onElectricityPriceLoadingFailed()
        fun onLastUpdateLoaded(priceUpdate: ElectricityPriceUpdate)
        fun onRegionsLoaded(marketRegionList: List<ElectricityMarket>)
        /**
         * A reload may deliver a null region list, whereas onRegionsLoaded always gets a non-null
         * one.
         */
        fun onReloadRegionsLoaded(marketRegionList: List<ElectricityMarket>?)
        fun onConfigurationLoaded(setup: Setup)
        fun onElectricityPriceLoaded(todaysData: ElectricityMarketPriceData?, tomorrowsData: ElectricityMarketPriceData?)
        fun onApplySuccess()
        fun onControllerLoaded(controller: Controller)
    }

    /**
     * The constant's name is written to the parcel and read back with valueOf, so renaming a
     * constant breaks restoring saved state.
     */
    enum class TargetDate {
        TODAY,
        TOMORROW
    }
}
