/*
 * Presenter for an expandable electricity price card: it gets the controller, its configuration
 * and the hourly market prices through the model, then draws bars, a highlighted hour and optional
 * threshold lines on the view. The model answers through the ModelPresenter callbacks
 * (onControllerLoaded, onConfigurationLoaded, onElectricityPriceLoaded and the failure variants),
 * and each answer updates shared fields before redrawing. Controller, setup, both days' data, the
 * selected hour and the target day are kept in fields, saved by getState and restored in
 * subscribe. Thresholds come from the setup's parameters when set, otherwise from region defaults,
 * and are shown only for Wi-Fi controllers.
 */
package eu.jaltador.android.electricity

import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.highlight.Highlight
import eu.jaltador.android.electricity.ElectricityPriceContract.TargetDate
import eu.jaltador.common.constants.Constants
import eu.jaltador.common.entity.BaseInput
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Setup
import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.entity.electricity.ElectricityMarketPriceData
import eu.jaltador.common.entity.electricity.ElectricityPriceUpdate
import eu.jaltador.common.util.DateUtils
import eu.jaltador.common.util.exhaustive
import eu.jaltador.data.entity.electricity.ElectricityPriceLimits
import eu.jaltador.usecase.electricity.RegionDefaultsHelper
import java.math.BigDecimal
import java.util.Date
import mobi.evraren.mvp.MvpPresenter
import timber.log.Timber

/**
 * controllerId is the id passed to model calls in loadData, onApplySuccess and the last-update
 * lookups, even after the controller object has been loaded.
 */
class ElectricityPricePresenter(view: ElectricityPriceContract.View,
                                model: ElectricityPriceContract.Model,
                                val controllerId: Long)
    : MvpPresenter<ElectricityPriceContract.View, ElectricityPriceContract.Model, ElectricityPriceFragmentState>(view, model),
        ElectricityPriceContract.ViewPresenter, ElectricityPriceContract.ModelPresenter {

    /**
     * The index constants bound a day of 24 hourly slots, 0 to 23; NO_SELECTED_ITEM means no hour
     * is highlighted.
     */
    companion object {
        const val FIRST_ITEM_INDEX = 0
        const val LAST_ITEM_INDEX = 23
        const val NO_SELECTED_ITEM = -1
    }

    private var controller: Controller? = null
    private var expand: Boolean = false
    /**
     * The list currently on the chart; the chevron and tap handlers read the price for
     * selectedIndex from it rather than from todaysData or tomorrowsData.
     */
    private var prices: List<BigDecimal>? = null
    private var setup: Setup? = null
    private var todaysData: ElectricityMarketPriceData? = null
    private var tomorrowsData: ElectricityMarketPriceData? = null
    private var selectedIndex = NO_SELECTED_ITEM
    /**
     * Chooses whether setUpView and the price callbacks render todaysData or tomorrowsData.
     */
    private var targetDate: ElectricityPriceContract.TargetDate = TargetDate.TODAY
    /**
     * Starts as an empty list, so onRegionSelected returns early until regions have been loaded.
     */
    private var electricityRegions : List<ElectricityMarket>? = emptyList()

    /**
     * A null state means a fresh start, so only the loading state is shown; loading itself starts
     * later through loadData.
     */
    override fun subscribe(state: ElectricityPriceFragmentState?) {
        super.subscribe(state)
        if (state != null) {
            expand = state.expanded
            if (expand) {
                view.showExpandable()
            } else {
                view.hideExpandable()
            }
            selectedIndex = state.selectedIndex
            // A null price list becomes empty, so the forward chevron's size check sees 0 entries
            // and refuses to move.
            prices = state.prices ?: emptyList()
            todaysData = state.todaysData
            tomorrowsData = state.tomorrowsData
            controller = state.controller
            setup = state.setup
            electricityRegions = state.electricityRegions
            // Runs after every field is restored, because setUpRegionData looks up the region from
            // the restored setup and electricityRegions.
            setUpData(state)
            setUpRegionData(setup)
        }else{
            showLoadingState()
        }
    }

    private fun setUpRegionData(setup: Setup?) {
        // Region is matched by market; with no loaded regions or no setup it is null, and a
        // threshold falls back to 0.0 only when neither the setup parameter nor a default gives a
        // value.
        val region = electricityRegions?.find { it.market ==  setup?.electricityMarket}
        val defaultValues = region?.market?.let { RegionDefaultsHelper.getRegionDefaults(it) }
        val minThreshold = getMinThreshold(defaultValues)?.toDouble() ?: 0.0
        val maxThreshold = getMaxThreshold(defaultValues)?.toDouble() ?: 0.0
        region?.displayName()?.takeIf { it.isNotEmpty() }?.let{
            view.updateRegionSpinner(it)
        }
        updateThresholds(minThreshold, maxThreshold, region?.currency)
    }

    private fun updateThresholds(minThreshold: Double, maxThreshold: Double, currency: String?) {
        // Only Wi-Fi controllers show thresholds; for every other controller, or while controller
        // is still null, the threshold area is hidden.
        if (controller?.isWiFiController() == true) {
            view.updateRegionThresholds(minThreshold, maxThreshold, currency)
        } else {
            view.hideThresholdInformation()
        }
    }

    private fun setUpData(state: ElectricityPriceFragmentState?) {
        // When the card was expanded but no data for today survived, only the last update time is
        // requested; otherwise the chart is redrawn from the restored data.
        if (state?.expanded == true) {
            if (todaysData == null) {
                loadLastUpdatedDate()
            } else {
                setUpView()
                updateChevrons(selectedIndex)
            }
        }
    }

    private fun loadLastUpdatedDate() {
        showLoadingState()
        model.getLastUpdatedDate(controllerId)
    }

    /**
     * Disables both hour chevrons and the tomorrow button so no navigation happens over stale or
     * missing data.
     */
    private fun showLoadingState() {
        view.showLoading()
        view.disableLeftSelectionChevron()
        view.disableRightSelectionChevron()
        view.disableTomorrowButton()
    }

    private fun setUpView() {
        val data = when (targetDate) {
            TargetDate.TODAY -> todaysData
            TargetDate.TOMORROW -> tomorrowsData
        }
        setUpChartData(data)
    }

    /**
     * Arguments are positional and must follow the field order of ElectricityPriceFragmentState.
     */
    override fun getState(): ElectricityPriceFragmentState =
            ElectricityPriceFragmentState(expand, targetDate, selectedIndex, prices, todaysData,
                    tomorrowsData, controller, setup,electricityRegions)

    /**
     * Sends the edited region and thresholds; the model answers with onApplySuccess, which reloads
     * prices, or onApplyFailed, which brings the chart back with an error.
     */
    override fun onApply() {
        view.showLoading()
        model.setConfigurationRegion(controller, setup)
    }

    override fun onApplyFailed(error: Throwable?) {
        Timber.e(error, "onApplyFailed")
        view.showChart()
        view.showApplyError()
    }

    override fun onApplySuccess() {
        model.loadData(controller?.pairingId, controllerId)
    }

    override fun onCollapseCalled() {
        onExpandedStateChanged(false)
    }

    /**
     * The list is stored before showing names, so the position later passed to onRegionSelected
     * indexes the same list the dialog displayed.
     */
    override fun onRegionsLoaded(regions: List<ElectricityMarket>) {
        electricityRegions = regions
        view.hideRegionsLoadingDialog()
        view.showRegionsDialog(regions.map { it.displayName() })
    }

    override fun onRegionLoadingFailed() {
        view.hideRegionsLoadingDialog()
        view.disableRegionSpinner()
    }

    override fun onRegionClicked() {
        view.showRegionsLoadingDialog()
        model.loadRegions()
    }

    /**
     * The timestamp is refreshed first, then the hour comes from the data's own priceIndex; a null
     * priceIndex becomes NO_SELECTED_ITEM, which setUpChartData turns into the first hour.
     */
    override fun onElectricityPriceLoaded(today: ElectricityMarketPriceData?, tomorrow: ElectricityMarketPriceData?) {
        updateLastUpdatedDate()
        todaysData = today
        tomorrowsData = tomorrow
        when (targetDate) {
            TargetDate.TODAY -> {
                selectedIndex = today?.priceIndex ?: NO_SELECTED_ITEM
                setUpToday()
            }
            TargetDate.TOMORROW -> {
                selectedIndex = tomorrow?.priceIndex ?: NO_SELECTED_ITEM
                setUpTomorrow()
            }
        }.exhaustive
    }

    /**
     * Tomorrow is cleared; if the user is viewing tomorrow, or today is null, the reload view is
     * shown even though some data arrived.
     */
    override fun onElectricityPriceLoadingPartialResult(today: ElectricityMarketPriceData?) {
        todaysData = today
        tomorrowsData = null
        if (targetDate == TargetDate.TODAY && today != null) {
            updateLastUpdatedDate()
            selectedIndex = today.priceIndex ?: NO_SELECTED_ITEM
            setUpToday()
        } else {
            view.showReloadChartView()
        }
    }

    override fun onElectricityPriceLoadingFailed() {
        todaysData = null
        tomorrowsData = null
        view.showReloadChartView()
    }

    /**
     * A null dataset clears the selection and shows an error; otherwise the selection is clamped
     * into range before drawing.
     */
    private fun setUpChartData(resp: ElectricityMarketPriceData?) {
        if (resp == null) {
            selectedIndex = NO_SELECTED_ITEM
            updateChevrons(NO_SELECTED_ITEM)
            view.clearSelectedPrice()
            view.showUnableToLoadData()
        } else {
            view.showChart()
            prices = resp.prices
            // Example: selectedIndex 23 with a 23-entry price list gives 23 >= 23, so the
            // selection resets to hour 0.
            if (selectedIndex == NO_SELECTED_ITEM || selectedIndex >= resp.prices.size) {
                selectedIndex = FIRST_ITEM_INDEX
            }
            // Each bar's x is the hour index, which lets onValueSelected turn a tapped bar's x
            // straight back into selectedIndex.
            val entries = resp.prices.mapIndexed { index, bigDecimal ->
                BarEntry(index.toFloat(), bigDecimal.toFloat())
            }
            updateChevrons(selectedIndex)
            // Highlight(x, y, dataSetIndex) marks the selected bar in the single data set 0.
            val selectedValue = Highlight(selectedIndex.toFloat(), 0f, 0)
            val dataMinimum = resp.prices.map { it.toFloat() }.minOrNull()
            val dataMaximum = resp.prices.map { it.toFloat() }.maxOrNull()
            // Chart thresholds use the setup's market, not the region list, so they can be drawn
            // before regions are loaded.
            val region = setup?.electricityMarket?.let { RegionDefaultsHelper.getRegionDefaults(it) }
            val minThreshold = getMinThreshold(region)?.toFloat()
            val maxThreshold = getMaxThreshold(region)?.toFloat()
            val showThresholds = controller?.isWiFiController() == true
            view.setUpChartData(minThreshold, maxThreshold, selectedValue, dataMinimum, dataMaximum, entries, resp.currency, showThresholds)

            view.setSelectedPrice(selectedIndex, resp.prices[selectedIndex], resp.currency)
        }
    }

    // Setup keeps the thresholds per MWh, the chart shows them per kWh.
    private fun getMaxThreshold(regionDefaults: ElectricityPriceLimits?) : Double? {
        var maxThreshold  = regionDefaults?.maxKwh
        if (setup != null && setup?.paramHighElectricityPrice != "off") {
            try {
                maxThreshold = setup?.paramHighElectricityPrice?.toFloat()?.let { it / Constants.MWH_MULTIPLIER }
            } catch (ex: NumberFormatException) {
                Timber.d("getMaxThreshold Not a number")
            }
        }
        return maxThreshold
    }

    /**
     * Same rules as getMaxThreshold, read from the low price parameter.
     */
    private fun getMinThreshold(regionDefaults: ElectricityPriceLimits?): Double? {
        var minThreshold = regionDefaults?.minKwh
        if (setup != null && setup?.paramLowElectricityPrice != "off") {
            try {
                minThreshold =
                    setup?.paramLowElectricityPrice?.toFloat()?.let { it / Constants.MWH_MULTIPLIER }
            } catch (ex: NumberFormatException) {
                Timber.d("getMinThreshold Not a number")
            }
        }
        return minThreshold
    }

    /**
     * Chevrons follow the fixed bounds 0 and 23, not the list size; for a 23-entry list, hour 22
     * leaves the right chevron enabled and the forward click then disables it through its size
     * check.
     */
    private fun updateChevrons(selectedItem: Int) = when (selectedItem) {
        NO_SELECTED_ITEM -> {
            view.disableLeftSelectionChevron()
            view.disableRightSelectionChevron()
        }
        FIRST_ITEM_INDEX -> {
            view.disableLeftSelectionChevron()
            view.enableRightChevron()
        }
        LAST_ITEM_INDEX -> {
            view.disableRightSelectionChevron()
            view.enableLeftChevron()
        }
        else -> {
            updateLeftHourChevron()
            updateRightHourChevron()
        }
    }

    /**
     * Uses the current time as the update moment, shows it when DateUtils formats it to a
     * non-empty string, and stores it through the model.
     */
    private fun updateLastUpdatedDate() {
        val date = Date(System.currentTimeMillis())
        DateUtils.getUpdateTimeString(date)?.takeIf { it.isNotEmpty() }?.let {
            view.updateDate(it)
        }
        model.saveLastElectricityPriceUpdateTime(controllerId, date)
    }

    override fun onHeaderClicked() {
        onExpandedStateChanged(!expand)
    }

    /**
     * Draws the requested day from whatever data is present, then expanding calls loadData, which
     * refetches and redraws.
     */
    override fun onOpenDateRequested(targetDate: TargetDate) {
        when (targetDate) {
            TargetDate.TODAY -> setUpToday()
            TargetDate.TOMORROW -> setUpTomorrow()
        }.exhaustive
        onExpandedStateChanged(true)
    }

    /**
     * Collapsing always resets the view to today and clears the selection, region name and
     * thresholds, so the next expand starts on today.
     */
    private fun onExpandedStateChanged(expanded: Boolean) {
        expand = expanded
        if (expand) {
            view.showExpandable()
            loadData()
        } else {
            setUpToday()
            view.clearSelectedPrice()
            view.clearRegionNameAndThresholds()
            view.hideExpandable()
        }
    }

    /**
     * Moves one hour back and syncs chevrons, highlight and price text; at hour 0 it only disables
     * the left chevron.
     */
    override fun onHourChevronBackClicked() {
        if (selectedIndex > FIRST_ITEM_INDEX) {
            selectedIndex--
            updateChevrons(selectedIndex)
            view.updateHighlightedItem(Highlight(selectedIndex.toFloat(), 0f, 0))
            view.updateSelectedPrice(selectedIndex, prices?.get(selectedIndex))
        } else {
            view.disableLeftSelectionChevron()
        }
    }

    override fun onHourChevronForwardClicked() {
        // Bounded by both hour 23 and the actual list length, so shorter days cannot step past
        // their last price.
        if (selectedIndex < LAST_ITEM_INDEX && selectedIndex < (prices?.size ?: 0) - 1) {
            selectedIndex++
            updateChevrons(selectedIndex)
            view.updateHighlightedItem(Highlight(selectedIndex.toFloat(), 0f, 0))
            view.updateSelectedPrice(selectedIndex, prices?.get(selectedIndex))
        } else {
            view.disableRightSelectionChevron()
        }
    }

    override fun onControllerLoaded(currentController: Controller) {
        controller = currentController
        // Uses the loaded controller's own id, unlike loadData, which passes controllerId.
        model.loadData(currentController.pairingId, currentController.id)
    }

    override fun onControllerLoadingFailed() {
        view.showUnableToLoadData()
    }

    /**
     * Prices are requested for the setup's market only once a controller is known, because the
     * threshold display depends on the controller type.
     */
    override fun onConfigurationLoaded(setup: Setup) {
        this.setup = setup
        if (controller != null) {
            model.getElectricityPriceForRegion(setup.electricityMarket)
            setUpRegionData(setup)
        } else {
            view.showReloadChartView()
        }
    }

    override fun onGetConfigurationFailed(errorCode: Int) {
        view.showUnableToLoadData()
    }

    /**
     * Only updates the date text; the prices themselves are not loaded here.
     */
    override fun onLastUpdateLoaded(lastUpdate: ElectricityPriceUpdate) {
        DateUtils.getUpdateTimeString(lastUpdate.lastUpdated)?.takeIf { it.isNotEmpty() }?.let {
            view.updateDate(it)
        }
    }

    override fun onTodayClicked() {
        setUpToday()
    }

    override fun onTomorrowClicked() {
        setUpTomorrow()
    }

    /**
     * Today has no earlier day, so the back chevron is hidden; setUpTomorrow shows it.
     */
    private fun setUpToday() {
        targetDate = TargetDate.TODAY
        setUpChartData(todaysData)
        view.hideBackChevron()
    }

    private fun setUpTomorrow() {
        targetDate = TargetDate.TOMORROW
        setUpChartData(tomorrowsData)
        view.showBackChevron()
    }

    /**
     * The bar's x value is truncated to an Int to give the hour index; a null highlight is
     * ignored.
     */
    override fun onValueSelected(h: Highlight?) {
        h?.let {
            selectedIndex = it.x.toInt()
            view.updateHighlightedItem(it)
            view.updateSelectedPrice(selectedIndex, prices?.get(selectedIndex))
            updateChevrons(selectedIndex)
        }
    }

    private fun updateRightHourChevron() {
        if (selectedIndex == LAST_ITEM_INDEX) {
            view.disableRightSelectionChevron()
        } else {
            view.enableRightChevron()
        }
    }

    private fun updateLeftHourChevron() {
        if (selectedIndex == FIRST_ITEM_INDEX) {
            view.disableLeftSelectionChevron()
        } else {
            view.enableLeftChevron()
        }
    }

    /**
     * Fetches the controller first when it is unknown; onControllerLoaded then continues with
     * model.loadData.
     */
    override fun loadData() {
        showLoadingState()
        if (controller == null) {
            model.loadController(controllerId)
        } else {
            model.loadData(controller?.pairingId, controllerId)
        }
    }

    override fun onReloadFailed() {
        view.disableRegionSpinner()
        view.showReloadChartView()
    }

    /**
     * Position indexes electricityRegions; setup is changed only when the region has defaults, and
     * the kWh defaults are converted to MWh for storage, while the view gets the kWh values.
     */
    override fun onRegionSelected(position: Int) {
        if (electricityRegions.isNullOrEmpty()) return
        val region = electricityRegions?.get(position)
        val defaultRegionValues = region?.market?.let { RegionDefaultsHelper.getRegionDefaults(it) }
        defaultRegionValues?.let {
            setup?.electricityMarket = region?.market
            setup?.paramLowElectricityPrice = BaseInput.getValueOrAlarmOff(RegionDefaultsHelper.convertKwhToMwh(it.minKwh).toString())
            setup?.paramHighElectricityPrice = BaseInput.getValueOrAlarmOff(RegionDefaultsHelper.convertKwhToMwh(it.maxKwh).toString())
            updateThresholds(it.minKwh , it.maxKwh, region?.currency)
        }
        // The spinner label changes even when the region has no defaults and setup stays
        // unchanged.
        view.updateRegionSpinner(region?.displayName())
    }
    
    /**
     * A null list is stored as is and makes onRegionSelected return early.
     */
    override fun onReloadRegionsLoaded(regions: List<ElectricityMarket>?) {
        view.enableRegionsSpinner()
        this.electricityRegions = regions
    }

    /**
     * Blank input stores "off"; a number such as "0.25" is multiplied by Constants.MWH_MULTIPLIER,
     * and unparsable text keeps "off". The change stays local until onApply sends it.
     */
    override fun onThresholdMaxChanged(newText: String?) {
        var value : Any? =  "off"
        if (!newText.isNullOrBlank()) {
            try {
                value = newText.toFloat() * Constants.MWH_MULTIPLIER
            } catch (ex: NumberFormatException) {
                Timber.d("onThresholdMaxChanged not a number")
            }
        }
        setup?.paramHighElectricityPrice = BaseInput.getValueOrAlarmOff(value.toString())
        setup?.let{
            this.setup = it
        }
    }

    /**
     * Same conversion as onThresholdMaxChanged, written to the low price parameter.
     */
    override fun onThresholdMinChanged(newText: String?) {
        var value : Any? =  "off"
        if (!newText.isNullOrBlank()) {
            try {
                value = newText.toFloat() * Constants.MWH_MULTIPLIER
            } catch (ex: NumberFormatException) {
                Timber.d("onThresholdMaxChanged not a number")
            }
        }
        setup?.paramLowElectricityPrice = BaseInput.getValueOrAlarmOff(value.toString())
        setup?.let{
            this.setup = it
        }
    }
}
