/*
 * Shows an expandable card with a bar chart of electricity prices for today or tomorrow, plus a
 * region picker and editable min/max price thresholds. It is the passive view of an MVP pair:
 * every click, text edit, chart selection and dialog result goes to the presenter, and the
 * presenter calls back through the ElectricityPriceContract.View methods to switch between
 * loading, chart and no-data states, redraw the chart and update labels. The outer layout comes
 * from FragmentBindingHolder. The inner content layout is kept in contentBinding, which exists
 * only between onCreateView and onDestroyView. Content updates use safe calls on it, so calls that
 * arrive after the view is destroyed do nothing.
 */
package eu.jaltador.android.electricity

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import eu.jaltador.android.R
import eu.jaltador.android.common.BaseExpandableMvpFragment
import eu.jaltador.android.controller.ControllerEditFragment
import eu.jaltador.android.databinding.ContentElectricityPriceBinding
import eu.jaltador.android.databinding.FragmentElectricityPriceExpandableBinding
import eu.jaltador.android.electricity.ui.ChartPriceLimitLine
import eu.jaltador.android.electricity.ui.ElectricityPriceGraphXAxisValueFormatter
import eu.jaltador.android.fragment.ProgressDialogFragment
import eu.jaltador.android.fragment.SingleChoiceDialogFragment
import eu.jaltador.android.ui.ChartThresholdLine
import eu.jaltador.android.ui.FragmentBindingHolder
import eu.jaltador.android.ui.ViewBindingHolder
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.android.util.NumberUtil
import eu.jaltador.android.util.Util
import eu.jaltador.common.util.DateUtils

import java.math.BigDecimal
import java.util.ArrayList

class ElectricityPriceFragment : BaseExpandableMvpFragment<ElectricityPricePresenter, ElectricityPriceFragmentState>(),
        ElectricityPriceContract.View,
        ViewBindingHolder<FragmentElectricityPriceExpandableBinding>,
        SingleChoiceDialogFragment.SingleChoiceDialogFragmentListener {

    /**
     * Set in setUpExpandableContent and cleared in onDestroyView, so the content views are not
     * held after the view is gone.
     */
    private var contentBinding: ContentElectricityPriceBinding? = null

    companion object {

        const val ARG_CONTROLLER_ID = "ARG_CONTROLLER_ID"

        const val TAG_REGION_SELECTION = "eu.jaltador.android.electricity.${"."}TAG_REGION_SELECTION"

        const val TAG_LOAD_REGIONS_PROGRESS_DIALOG = "eu.jaltador.android.electricity.TAG_LOAD_REGIONS_PROGRESS_DIALOG"

        const val REQUEST_CODE_LOAD_REGIONS_PROGRESS_DIALOG = 1
        const val REQUEST_CODE_REGION_SELECTION = 2

        const val LABEL_PERCENTAGE = 0.1
        const val GRAPH_GRANULARITY = 11.5f

        /**
         * Presenter creation reads ARG_CONTROLLER_ID with requireArguments(), so the fragment must
         * be created through this factory or given an equivalent bundle.
         */
        fun newInstance(commandableId: Long) = ElectricityPriceFragment().apply {
            arguments = bundleOf(Pair(ARG_CONTROLLER_ID, commandableId))
        }
    }

    /**
     * Model and presenter refer to each other, so the model gets its presenter only after the
     * presenter has been built around it.
     */
    override fun createPresenter(): ElectricityPricePresenter {
        val model = ElectricityPriceModel()
        val controllerId = requireArguments().getLong(ARG_CONTROLLER_ID)
        val presenter = ElectricityPricePresenter(this, model, controllerId)
        model.setPresenter(presenter)
        return presenter
    }

    private val bindingHolder = FragmentBindingHolder<FragmentElectricityPriceExpandableBinding>()

    override val binding: FragmentElectricityPriceExpandableBinding?
        get() = bindingHolder.binding

    override fun createBinding(binding: FragmentElectricityPriceExpandableBinding, fragment: Fragment,
                               action: ((FragmentElectricityPriceExpandableBinding) -> Unit)?): View {
        return bindingHolder.createBinding(binding, fragment, action)
    }

    override fun requireBinding(action: ((FragmentElectricityPriceExpandableBinding) -> Unit)?): FragmentElectricityPriceExpandableBinding {
        return bindingHolder.requireBinding(action)
    }

    /**
     * The content layout is inflated here, before onViewCreated runs, so contentBinding already
     * exists when the listeners are wired.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val binding = FragmentElectricityPriceExpandableBinding.inflate(inflater)
        val view = createBinding(binding, this)

        setUpExpandableContent(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        contentBinding = null
    }

    /**
     * Inflates the content against the expandable container's layout params without attaching it,
     * then passes it to the closure together with the fragment binding. Only after that is it
     * stored for later use.
     */
    private fun setUpExpandableContent(viewBinding: View) {
        val binding = viewBinding.findViewById<View>(R.id.view_expandable_contentLayout).let {
            ContentElectricityPriceBinding.inflate(LayoutInflater.from(requireContext()), it as ViewGroup, false)
        }

        requireBinding(ElectricityPriceFragmentSetUpExpandableContentClosure(binding))

        contentBinding = binding
    }

    @Suppress("ComplexMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpHeader(
                requireBinding().expandableElectricityPrice,
                getString(R.string.title_electricity_prices), R.drawable.ic_electricity
        )

        setSecondaryHeaderVisibility(false)

        // presenter.onHeaderClicked() runs immediately. The parent is told about the expansion
        // only 100 ms later, on the header view's message queue. The parent must be a
        // ControllerEditFragment, or the cast throws; with no parent nothing is posted.
        requireBinding().expandableElectricityPrice.headerLayout.setOnClickListener {
            it.postDelayed({
                parentFragment?.let { parent ->
                    (parent as ControllerEditFragment).onChildExpanded(ControllerEditFragment.ITEM_ELECTRICITY_PRICE)
                }
            }, 100)

            presenter.onHeaderClicked()
        }
        setUpChart()
        setUpInitialDateButtons()

        contentBinding?.let {
            it.containerRegionName.containerRegion.setOnClickListener {
                presenter.onRegionClicked()
            }
            it.btnApplyRegion.setOnClickListener {
                presenter.onApply()
            }
            // onTextChanged also fires when updateRegionThresholds or clearRegionNameAndThresholds
            // set the text, so the presenter receives programmatic values as well as typed ones. A
            // cleared field arrives as an empty string.
            it.etThresholdMinValue.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    /** do nothing  **/
                }

                override fun onTextChanged(newText: CharSequence?, start: Int, before: Int, count: Int) {
                    presenter.onThresholdMinChanged(newText?.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                    /** do nothing  **/
                }
            })
            it.etThresholdMaxValue.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    /** do nothing  **/
                }

                override fun onTextChanged(newText: CharSequence?, start: Int, before: Int, count: Int) {
                    presenter.onThresholdMaxChanged(newText?.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                    /** do nothing  **/
                }
            })
        }
    }

    @Suppress("ComplexMethod")
    private fun setUpInitialDateButtons() {

        contentBinding?.let {
            val todaysDateText = DateUtils.getTodaysDateShortString()
            it.tvBtnToday.text = todaysDateText

            // The back chevron starts hidden because the initial state is today; showBackChevron
            // and hideBackChevron switch it later.
            it.ivChevronTodayBack.visibility = View.GONE

            it.containerBtnToday.setOnClickListener {
                presenter.onTodayClicked()
            }
            it.containerBtnTomorrow.setOnClickListener {
                presenter.onTomorrowClicked()
            }

            val tomorrowString = getString(R.string.btn_tomorrow)
            it.tvBtnTomorrow.text = tomorrowString

            it.flDateHourBack.setOnClickListener {
                presenter.onHourChevronBackClicked()
            }

            it.flDateHourForward.setOnClickListener {
                presenter.onHourChevronForwardClicked()
            }

            // Reload asks the presenter to fetch again; the chart state is then driven by the
            // showLoading/showChart/show...View callbacks.
            it.btnReload.setOnClickListener { presenter.loadData() }
        }
    }

    private fun setUpChart() {
        // Only the Highlight is forwarded; the presenter maps it to a selected index and price.
        contentBinding?.chartData?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                presenter.onValueSelected(h)
            }

            override fun onNothingSelected() {
                /** do nothing **/
            }
        })

        val description = Description()
        description.text = ""

        val color = ContextCompat.getColor(requireContext(), R.color.colorApGray)

        contentBinding?.chartData?.let {
            it.setPinchZoom(false)
            it.setDrawBarShadow(false)
            it.description = description
            it.setDrawValueAboveBar(true)
            // PAINT_INFO is the paint MPAndroidChart uses for its "no data" text, so that message
            // is drawn gray.
            it.getPaint(Chart.PAINT_INFO).color = color
            it.setPinchZoom(false)
            it.isDoubleTapToZoomEnabled = false
            it.setScaleEnabled(false)
            it.setDrawGridBackground(false)
            it.legend.isEnabled = false
            it.axisRight.isEnabled = false
            it.setBackgroundColor(Color.TRANSPARENT)
        }

        setUpChartXAxis()
        setUpChartYAxis()
    }

    @Suppress("MagicNumber")
    private fun setUpChartYAxis() {
        val axisLeft: YAxis? = contentBinding?.chartData?.axisLeft
        axisLeft?.let {
            // Bars start from zero. Labels are hidden because the limit lines added in
            // setUpLimitLines carry the reference values.
            it.axisMinimum = 0.0f
            it.setDrawAxisLine(false)
            it.setDrawLabels(false)
            it.setDrawGridLines(false)
        }
    }

    private fun setUpChartXAxis() {
        val xAxis = contentBinding?.chartData?.xAxis
        xAxis?.let {
            it.position = XAxis.XAxisPosition.BOTTOM
            it.setDrawGridLines(false)
            it.textColor = ContextCompat.getColor(requireContext(), R.color.color_electricity_chart_axis_text)
            it.axisLineColor = ContextCompat.getColor(requireContext(), R.color.colorApBrown)
            // With granularity enabled, x labels are spaced at least GRAPH_GRANULARITY x-units
            // apart; the formatter turns each x value into a label.
            it.granularity = GRAPH_GRANULARITY
            it.valueFormatter = ElectricityPriceGraphXAxisValueFormatter(requireContext())
            it.isGranularityEnabled = true
            it.axisLineWidth =
                    ResourcesCompat.getFloat(resources, R.dimen.axis_line_width_float)
        }
    }

    /**
     * Chart, loading and no-data containers are mutually exclusive. This state re-enables the day
     * buttons that showLoading disabled.
     */
    override fun showChart() {
        contentBinding?.let {
            it.containerLoading.visibility = View.GONE
            it.containerNoData.visibility = View.GONE
            it.chartData.visibility = View.VISIBLE
            it.containerBtnTomorrow.isEnabled = true
            it.containerBtnToday.isEnabled = true
        }
    }

    override fun updateDate(dateTimeString: String) {
        contentBinding?.tvUpdateLabel?.text = getString(R.string.text_last_updated_x, dateTimeString)
    }

    /**
     * Unlike showReloadChartView, this leaves the enabled state of the day buttons as it was.
     */
    override fun showUnableToLoadData() {
        contentBinding?.let {
            it.containerLoading.visibility = View.GONE
            it.chartData.visibility = View.GONE
            it.containerNoData.visibility = View.VISIBLE
        }
    }

    override fun showLoading() {
        contentBinding?.let {
            it.containerLoading.visibility = View.VISIBLE
            it.chartData.visibility = View.GONE
            it.containerNoData.visibility = View.GONE
            // Day switching is blocked while data loads, so a second request cannot start until
            // showChart or showReloadChartView re-enables the buttons.
            it.containerBtnTomorrow.isEnabled = false
            it.containerBtnToday.isEnabled = false
        }
    }

    override fun showApplyError() {
        context?.let { context ->
            Toast.makeText(context, R.string.text_saving_configuration_failed, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Collapsing is left to the presenter rather than done directly; hideExpandable performs the
     * view change.
     */
    fun collapse() {
        presenter.onCollapseCalled()
    }

    override fun showExpandable() {
        expand(requireBinding().expandableElectricityPrice)
    }

    override fun hideExpandable() {
        collapse(requireBinding().expandableElectricityPrice)
    }

    @Suppress("MagicNumber")
    override fun setUpChartData(minThreshold: Float?, maxThreshold: Float?, highlightedItem: Highlight,
                                minPrice: Float?, maxPrice: Float?,
                                yValues: List<BarEntry>, currency: String, shouldShowThresholdInfo: Boolean) {

        val color = ContextCompat.getColor(requireContext(), R.color.color_electricity_chart_bar)
        // The currency is used as the data set label. The legend is disabled, so the label is not
        // drawn.
        val set = BarDataSet(yValues, currency)
        set.color = color
        set.highLightColor = ContextCompat.getColor(requireContext(), R.color.color_accent2)
        set.highLightAlpha = 255
        set.setDrawValues(false)
        set.isHighlightEnabled = true

        val data = BarData(set)
        data.setValueTextSize(ResourcesCompat.getFloat(resources, R.dimen.bar_data_text_size_float))
        data.barWidth = ResourcesCompat.getFloat(resources, R.dimen.bar_data_bar_width_float)

        contentBinding?.chartData?.let {
            // The old maximum is reset so the axis recomputes it from the new bars.
            // calculateAxisMaximum then raises it only if needed, to leave room above the highest
            // price or threshold line.
            it.clear()
            it.axisLeft.resetAxisMaximum()
            it.data = data
            it.axisLeft.axisMaximum = calculateAxisMaximum(it.axisLeft.axisMaximum, maxPrice, maxThreshold)
            // Must follow setting the data and the axis maximum, so the chart recalculates its
            // bounds before the highlight and visible range are applied.
            it.notifyDataSetChanged()
            // The false argument stops the value-selected listener from firing, so restoring the
            // highlight does not call presenter.onValueSelected again.
            it.highlightValue(highlightedItem, false)
            // Pins the visible y-range to 0..axis maximum, so the whole raised axis stays on
            // screen.
            it.setVisibleYRange(0f,
                    it.axisLeft.axisMaximum,
                    YAxis.AxisDependency.LEFT)
            it.invalidate()
        }

        // Limit lines go on the left axis after the data is set. showChart then makes the chart
        // visible and re-enables the day buttons.
        setUpLimitLines(minThreshold, maxThreshold, minPrice, maxPrice, shouldShowThresholdInfo)

        showChart()
    }

    /**
     * Raises the axis maximum when the larger of [maxPrice] and [maxThreshold], plus [LABEL_PERCENTAGE] of it,
     * does not fit below [oldAxisMaximum]; otherwise [oldAxisMaximum] is returned unchanged.
     */
    @Suppress("MagicNumber")
    private fun calculateAxisMaximum(oldAxisMaximum: Float, maxPrice: Float?, maxThreshold: Float?): Float {
        // A null price or threshold counts as 0. If both are null, the check is 0 >
        // oldAxisMaximum, so a non-negative old maximum is kept.
        var newAxisMaximum = oldAxisMaximum
        val actualMaxThreshold = maxThreshold ?: 0f
        val actualMaxPrice = maxPrice ?: 0f

        // Only the larger of the two values gets the headroom. On a tie, the price branch runs
        // with the same number.
        if (actualMaxThreshold > actualMaxPrice) {
            // Example: threshold 15, old maximum 15 gives 16.5 > 15, so the result is 16.5. With
            // an old maximum of 20, it stays 20.
            if ((actualMaxThreshold + (actualMaxThreshold * LABEL_PERCENTAGE)) > oldAxisMaximum) {
                newAxisMaximum = (actualMaxThreshold * LABEL_PERCENTAGE).toFloat() + actualMaxThreshold
            }
        } else {
            // Example: price 20, threshold 12, old maximum 18 gives 20 + 2.0 = 22 > 18, so the
            // result is 22. LABEL_PERCENTAGE is a Double, so the product is converted back to
            // Float.
            if ((actualMaxPrice + (actualMaxPrice * LABEL_PERCENTAGE)) > oldAxisMaximum) {
                newAxisMaximum = (actualMaxPrice * LABEL_PERCENTAGE).toFloat() + actualMaxPrice
            }
        }
        return newAxisMaximum
    }

    /**
     * Lines are rebuilt from scratch on every call, so lines from earlier data never pile up.
     */
    private fun setUpLimitLines(minThreshold: Float?, maxThreshold: Float?, minPrice: Float?, maxPrice: Float?,
                                shouldShowThresholdInfo: Boolean) {
        val color = ContextCompat.getColor(requireContext(), R.color.color_electricity_chart_line_color)

        contentBinding?.chartData?.let {
            val leftAxis = it.axisLeft
            leftAxis?.let {
                it.removeAllLimitLines()

                // Threshold lines appear only when the presenter asks for them. Price lines are
                // drawn whenever the price is non-null.
                if (shouldShowThresholdInfo) {
                    maxThreshold?.let { maxThreshold ->
                        val maxThresholdLine = ChartThresholdLine(requireContext(),
                                maxThreshold,
                                color,
                                getString(R.string.label_max))
                        it.addLimitLine(maxThresholdLine)
                    }

                    minThreshold?.let { minThreshold ->
                        val minThresholdLine = ChartThresholdLine(requireContext(),
                                minThreshold,
                                color,
                                getString(R.string.label_min))
                        it.addLimitLine(minThresholdLine)
                    }
                }

                minPrice?.let { minPrice ->
                    val minPriceLine = ChartPriceLimitLine(
                            requireContext(),
                            color,
                            minPrice)
                    it.addLimitLine(minPriceLine)
                }

                maxPrice?.let { maxPrice ->
                    val maxPriceLine = ChartPriceLimitLine(
                            requireContext(),
                            color,
                            maxPrice)
                    it.addLimitLine(maxPriceLine)
                }
            }
        }

        contentBinding?.chartData?.invalidate()
    }

    /**
     * Shows the no-data container like showUnableToLoadData, but also re-enables both day buttons
     * so the user can retry or switch day.
     */
    override fun showReloadChartView() {
        contentBinding?.let {

            it.containerLoading.visibility = View.GONE
            it.chartData.visibility = View.GONE
            it.containerNoData.visibility = View.VISIBLE
            it.containerBtnTomorrow.isEnabled = true
            it.containerBtnToday.isEnabled = true
        }
    }

    override fun disableLeftSelectionChevron() {
        contentBinding?.flDateHourBack?.isEnabled = false
    }

    override fun disableRightSelectionChevron() {
        contentBinding?.flDateHourForward?.isEnabled = false
    }

    override fun disableTomorrowButton() {
        contentBinding?.containerBtnTomorrow?.isEnabled = false
    }

    override fun enableTomorrowButton() {
        contentBinding?.containerBtnTomorrow?.isEnabled = true
    }

    /**
     * Today state: the today button shows today's date and the other button the literal "tomorrow"
     * string, with its chevron visible.
     */
    override fun hideBackChevron() {
        contentBinding?.let {
            it.ivChevronTodayBack.visibility = View.GONE
            it.ivChevronTomorrow.visibility = View.VISIBLE
            it.tvBtnTomorrow.text = getString(R.string.btn_tomorrow)
            it.tvBtnToday.text = DateUtils.getTodaysDateShortString()
        }
    }

    /**
     * Tomorrow state reverses the labels: the today button shows the word "today" and the other
     * button tomorrow's date. The today button is also enabled so the user can go back.
     */
    override fun showBackChevron() {
        contentBinding?.let {
            it.ivChevronTodayBack.visibility = View.VISIBLE
            it.ivChevronTomorrow.visibility = View.GONE
            it.containerBtnToday.isEnabled = true
            it.tvBtnToday.text = getString(R.string.text_btn_today)
            it.tvBtnTomorrow.text = DateUtils.getTomorrowDateShortString()
        }
    }

    /**
     * Used when the selection moves without new data, for example through the hour chevrons; only
     * a redraw is needed, not a reload.
     */
    override fun updateHighlightedItem(highlightedItem: Highlight) {
        contentBinding?.let {
            it.chartData?.let {
                it.highlightValue(highlightedItem)
                it.invalidate()
            }
        }
    }

    /**
     * Sets price, unit and hour label together for a new selection. formatElectricityPrice's
     * result goes through valueOrNotAvailable, and the currency is lowercased for the per-kWh unit
     * text.
     */
    override fun setSelectedPrice(selectedItemIndex: Int, price: BigDecimal, currency: String) {
        contentBinding?.let {
            it.tvPrice.text = Util.valueOrNotAvailable(it.root.context,
                    NumberUtil.formatElectricityPrice(price))
            it.tvElectricityPriceCurrency.text = getString(R.string.text_currency_x_kwh, currency.lowercase())
            it.tvHour.text = DateUtils.getElectricityPriceHourString(selectedItemIndex)
        }
    }

    /**
     * Same as setSelectedPrice but leaves the currency label untouched. It takes a nullable price,
     * passed straight to the formatter.
     */
    override fun updateSelectedPrice(selectedIndex: Int, price: BigDecimal?) {
        contentBinding?.let {
            it.tvPrice.text = Util.valueOrNotAvailable(it.root.context,
                    NumberUtil.formatElectricityPrice(price))
            it.tvHour.text = DateUtils.getElectricityPriceHourString(selectedIndex)
        }
    }

    override fun clearSelectedPrice() {
        contentBinding?.let {
            it.tvPrice.text = ""
            it.tvHour.text = ""
            it.tvElectricityPriceCurrency.text = ""
        }
    }

    override fun enableLeftChevron() {
        contentBinding?.flDateHourBack?.isEnabled = true
    }

    override fun enableRightChevron() {
        contentBinding?.flDateHourForward?.isEnabled = true
    }

    override fun showRegionsLoadingDialog() {
        // No target fragment is given, so this progress dialog sends nothing back here; it is
        // removed by tag in hideRegionsLoadingDialog.
        DialogHelper.showDialogFragment(activity, ProgressDialogFragment.newInstance(
                getString(R.string.title_please_wait),
                getString(R.string.text_loading),
                false,
                false
        ), TAG_LOAD_REGIONS_PROGRESS_DIALOG, null,
                REQUEST_CODE_LOAD_REGIONS_PROGRESS_DIALOG)
    }

    override fun hideRegionsLoadingDialog() {
        DialogHelper.dismissDialogFragment(activity, TAG_LOAD_REGIONS_PROGRESS_DIALOG)
    }

    /**
     * The picker targets this fragment with REQUEST_CODE_REGION_SELECTION, so the choice comes
     * back through onSingleChoicePicked. Positions follow the order of the regions list passed in.
     */
    override fun showRegionsDialog(regions: List<String>) {
        val regionsArray = ArrayList(regions)
        val fragment = SingleChoiceDialogFragment.newInstance(getString(R.string.title_select_electricity_provider_region),
                regionsArray, "")
        DialogHelper.showDialogFragment(activity, fragment, TAG_REGION_SELECTION,
                this@ElectricityPriceFragment, REQUEST_CODE_REGION_SELECTION)
    }

    /**
     * Only the region picker's request code is handled; results for any other code are ignored.
     */
    override fun onSingleChoicePicked(requestCode: Int, position: Int) {
        when (requestCode) {
            REQUEST_CODE_REGION_SELECTION -> {
                presenter.onRegionSelected(position)
            }
        }
    }

    /**
     * Cancelling the picker leaves the current region and thresholds unchanged.
     */
    override fun onSingleChoiceCanceled(requestCode: Int) {
        /** do nothing **/
    }

    override fun updateRegionSpinner(marketName: String?) {
        contentBinding?.containerRegionName?.tvRegionName?.text = marketName
    }

    /**
     * Shows the thresholds container and fills both fields. Through the TextWatchers, this also
     * reports the formatted values back to the presenter.
     */
    @Suppress("DefaultLocale")
    override fun updateRegionThresholds(minThreshold: Double, maxThreshold: Double, currency: String?) {
        contentBinding?.let {

            val context = it.root.context

            it.containerThresholds.visibility = View.VISIBLE

            it.etThresholdMinValue.setText(Util.valueOrNotAvailable(context,
                    NumberUtil.formatElectricityPrice(minThreshold)))

            it.etThresholdMaxValue.setText(Util.valueOrNotAvailable(context,
                    NumberUtil.formatElectricityPrice(maxThreshold)))

            // Both unit labels use the same lowercased currency text.
            it.tvThresholdMaxUnit.text = getString(R.string.text_currency_x_kwh, currency?.lowercase())
            it.tvThresholdMinUnit.text = getString(R.string.text_currency_x_kwh, currency?.lowercase())
        }
    }

    override fun disableRegionSpinner() {
        contentBinding?.containerRegionName?.containerRegion?.let {
            it.isEnabled = false
        }
    }

    override fun enableRegionsSpinner() {
        contentBinding?.containerRegionName?.containerRegion?.let {
            it.isEnabled = true
        }
    }

    /**
     * The region label goes back to its placeholder resource. Clearing the fields fires the
     * TextWatchers with empty text.
     */
    override fun clearRegionNameAndThresholds() {
        contentBinding?.let {
            it.containerRegionName.tvRegionName.text = getText(R.string.label_region_name)
            it.etThresholdMinValue.text = null
            it.etThresholdMaxValue.text = null
        }
    }

    override fun hideThresholdInformation() {
        contentBinding?.let {
            it.containerThresholds.visibility = View.GONE
        }
    }

    /**
     * Lets the parent pick today or tomorrow from outside; the presenter decides what to load and
     * which chevron state to show.
     */
    fun openDate(targetDate: ElectricityPriceContract.TargetDate) {
        presenter.onOpenDateRequested(targetDate)
    }
}
