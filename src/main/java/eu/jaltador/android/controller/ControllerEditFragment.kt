/*
 * Shows and controls one controller or group as a pager page, acting as the View of
 * ControllerEditPresenter, which createPresenter builds from the commandable and conf given to
 * newInstance. Input from the spinners, picker, favourites and buttons goes to the presenter
 * together with the current selections. The presenter calls back the View methods to fill the
 * controls, add or hide section containers, and send SMS commands. Section child fragments are
 * found by tag in the child fragment manager. The three bindings live from onCreateView to
 * onDestroyView, so View callbacks must only arrive while the view exists.
 */
package eu.jaltador.android.controller

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.jaltador.android.R
import eu.jaltador.android.adapter.GenericSpinnerAdapter
import eu.jaltador.android.common.BaseMvpFragment
import eu.jaltador.android.data.Command
import eu.jaltador.android.data.CommandSenderListener
import eu.jaltador.android.data.SMSCommandBuilder
import eu.jaltador.android.databinding.ControllerEditLayoutBinding
import eu.jaltador.android.databinding.ControllerFragmentLayoutBinding
import eu.jaltador.android.databinding.ControllerPresetLayoutBinding
import eu.jaltador.android.electricity.ElectricityPriceContract
import eu.jaltador.android.electricity.ElectricityPriceFragment
import eu.jaltador.android.fragment.CommandableIdProvider
import eu.jaltador.android.fragment.NotificationsFragment
import eu.jaltador.android.fragment.SchedulesFragment
import eu.jaltador.android.fragment.SettingsFragment
import eu.jaltador.android.fragment.VersionInfoFragment
import eu.jaltador.android.fragment.WeatherFragment
import eu.jaltador.android.main.MainActivity
import eu.jaltador.android.preset.PresetExpandableFragment
import eu.jaltador.android.ui.FavouriteButtonsGroup
import eu.jaltador.android.ui.FragmentBindingHolder
import eu.jaltador.android.ui.NumberPicker
import eu.jaltador.android.ui.ViewBindingHolder
import eu.jaltador.android.ui.dialog.preset.PresetNotificationDialog
import eu.jaltador.android.util.AnalyticsUtil
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.android.util.SMSCommandSender
import eu.jaltador.android.util.SharedPrefHelper
import eu.jaltador.android.util.UnitConverter
import eu.jaltador.android.util.Util
import eu.jaltador.android.util.WeatherUtil
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Group
import eu.jaltador.common.entity.preset.Preset
import eu.jaltador.common.entity.weather.WeatherConf
import eu.jaltador.common.entity.weather.WeatherCurrent
import eu.jaltador.common.util.CommonCommandableUtils
import eu.jaltador.common.util.CommonSharedPrefsHelper
import eu.jaltador.common.util.DateUtils
import eu.jaltador.common.util.I18NUtil
import eu.jaltador.common.util.ResultCounter
import eu.jaltador.usecase.weather.WeatherUsecase

import java.util.Date

import timber.log.Timber

/**
 * The page of one controller or group: power, mode, fan, swing, target temperature, favourites, status and
 * send, the preset view, and the sections (presets, schedules, weather, electricity price, settings,
 * notifications, version info) as child fragments.
 */
class ControllerEditFragment : BaseMvpFragment<ControllerEditPresenter, ControllerEditState>(),
        ControllerEditContract.View,
        ViewBindingHolder<ControllerFragmentLayoutBinding>,
        CommandableIdProvider,
        FavouriteButtonsGroup.FavouritesListener,
        NumberPicker.OnValueChangedListener,
        CommandSenderListener,
        PresetNotificationDialog.PresetNotificationDialogListener,
        WeatherUsecase.WeatherCurrentListener {

    companion object {
        /**
         * Identifiers of the child sections, as passed to [onChildExpanded]
         */
        const val ITEM_PRESETS = 0
        const val ITEM_SCHEDULES = 1
        const val ITEM_WEATHER = 2
        const val ITEM_SETTINGS = 3
        const val ITEM_NOTIFICATIONS = 4
        const val ITEM_VERSION_INFO = 5
        const val ITEM_ELECTRICITY_PRICE = 6

        /**
         * Request codes of the sent commands, as the presenter's onCommandSent expects them
         */
        const val REQUEST_STATUS = 7
        const val REQUEST_SEND_CONF = 8
        /**
         * Passed to DialogHelper together with this fragment when the preset notification dialog
         * is shown.
         */
        private const val REQUEST_PRESET_NOTIFICATION = 9

        /**
         * Action of the local broadcast sent after a successful send. The intent carries the
         * updated commandable under EXTRA_COMMANDABLE_UPDATED.
         */
        const val BROADCAST_COMMANDABLE_UPDATED = "commandable-updated"
        const val EXTRA_COMMANDABLE_UPDATED = "eu.jaltador.android.activity.BROADCAST_COMMANDABLE_UPDATED"

        private const val ARG_COMMANDABLE = "eu.jaltador.android.controller.ARG_COMMANDABLE"
        private const val ARG_CONF = "eu.jaltador.android.controller.ARG_CONF"

        private const val TAG_PRESETS_FRAGMENT = "eu.jaltador.android.TAG_PRESETS_FRAGMENT"
        private const val TAG_SCHEDULES_FRAGMENT = "eu.jaltador.android.TAG_SCHEDULES_FRAGMENT"
        private const val TAG_WEATHER_FRAGMENT = "eu.jaltador.android.TAG_WEATHER_FRAGMENT"
        private const val TAG_SETTINGS_FRAGMENT = "eu.jaltador.android.TAG_SETTINGS_FRAGMENT"
        private const val TAG_NOTIFICATIONS_FRAGMENT = "eu.jaltador.android.TAG_NOTIFICATIONS_FRAGMENT"
        private const val TAG_VERSION_INFO_FRAGMENT = "eu.jaltador.android.TAG_VERSION_INFO_FRAGMENT"
        private const val TAG_ELECTRICITY_PRICE_FRAGMENT = "eu.jaltador.android.TAG_ELECTRICITY_PRICE_FRAGMENT"
        private const val TAG_PRESET_NOTIFICATION = "eu.jaltador.android.TAG_PRESET_NOTIFICATION"

        /**
         * Both arguments go into the Bundle as Serializable. conf may be null and reaches the
         * presenter as null.
         */
        fun newInstance(commandable: Commandable, conf: Conf?) = ControllerEditFragment().apply {
            arguments = bundleOf(ARG_COMMANDABLE to commandable, ARG_CONF to conf)
        }
    }

    private val bindingHolder = FragmentBindingHolder<ControllerFragmentLayoutBinding>()
    /**
     * The edit and preset bindings are bound onto the main binding's root and set to null in
     * onDestroyView. requireEditBinding and requirePresetBinding throw outside that span.
     */
    private var editBinding: ControllerEditLayoutBinding? = null
    private var presetBinding: ControllerPresetLayoutBinding? = null

    private lateinit var modeAdapter: GenericSpinnerAdapter<String>
    private lateinit var fanAdapter: GenericSpinnerAdapter<String>
    private lateinit var swingAdapter: GenericSpinnerAdapter<String>

    // raw values shown by the spinners and the positions set by the presenter
    private var modeOptions = ArrayList<String>()
    private var fanOptions = ArrayList<String>()
    /**
     * Raw swing values in spinner order: position 0 is ON and position 1 is OFF, matching the two
     * labels set in setUpControls.
     */
    private val swingOptions = arrayListOf("ON", "OFF")
    /**
     * -1 matches no spinner position, so the first real selection always differs and is forwarded
     * to the presenter.
     */
    private var modePosition = -1
    private var fanPosition = -1
    private var swingPosition = -1

    /**
     * Holds the sender of the most recent SMS command; each send replaces it.
     */
    private var smsSender: SMSCommandSender? = null

    override val binding: ControllerFragmentLayoutBinding?
        get() = bindingHolder.binding

    override fun createBinding(binding: ControllerFragmentLayoutBinding, fragment: Fragment,
                               viewCreated: ((ControllerFragmentLayoutBinding) -> Unit)?): View {
        return bindingHolder.createBinding(binding, fragment, viewCreated)
    }

    override fun requireBinding(viewCreated: ((ControllerFragmentLayoutBinding) -> Unit)?): ControllerFragmentLayoutBinding {
        return bindingHolder.requireBinding(viewCreated)
    }

    /**
     * Throws NullPointerException through !! when called before onCreateView or after
     * onDestroyView.
     */
    private fun requireEditBinding() = editBinding!!

    private fun requirePresetBinding() = presetBinding!!

    /**
     * Builds the model and the presenter and links them both ways: the presenter gets this View
     * and the model, then the model gets the presenter. isDemo is read once here, from the
     * activity hosting the fragment at that moment.
     */
    override fun createPresenter(): ControllerEditPresenter {
        val model = ControllerEditModel()
        val presenter = ControllerEditPresenter(
                this,
                model,
                requireArguments().getSerializable(ARG_COMMANDABLE) as Commandable?,
                requireArguments().getSerializable(ARG_CONF) as Conf?,
                isDemo)
        model.presenter = presenter
        return presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ControllerFragmentLayoutBinding.inflate(inflater, container, false)
        // bind looks up these views inside the main layout's root, so all three bindings refer to
        // one view tree.
        editBinding = ControllerEditLayoutBinding.bind(binding.root)
        presetBinding = ControllerPresetLayoutBinding.bind(binding.root)
        return createBinding(binding, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapters and listeners exist before super.onViewCreated runs, so View calls made
        // from there find the lateinit adapters initialised.
        setUpControls()
        // The weather listener is removed again in onDestroyView, so weather results are not
        // delivered to a destroyed view.
        WeatherUtil.getInstance(context).addCurrentConditionsListener(this)
        super.onViewCreated(view, savedInstanceState)
        // the pager may have made the page visible before its view existed
        if (isMenuVisible) presenter.getExpansionList()
    }

    override fun onDestroyView() {
        WeatherUtil.getInstance(context).removeCurrentConditionsListener(this)
        super.onDestroyView()
        // Cleared after super.onDestroyView, and setMenuVisibility checks editBinding for null to
        // skip its refresh while no view exists.
        editBinding = null
        presetBinding = null
    }

    private fun setUpControls() {
        val edit = requireEditBinding()
        // Each adapter's translation id decides how raw values are displayed. The swing adapter
        // uses none and gets its two translated labels directly.
        modeAdapter = createSpinnerAdapter(edit.textManageCommandableMode, GenericSpinnerAdapter.TRANSLATION_ID_CONTROLLER_MODES)
        fanAdapter = createSpinnerAdapter(edit.textManageCommandableFan, GenericSpinnerAdapter.TRANSLATION_ID_CONTROLLER_FANS)
        swingAdapter = createSpinnerAdapter(edit.textManageCommandableAirSwing, GenericSpinnerAdapter.TRANSLATION_ID_NONE)
        swingAdapter.setItems(arrayListOf(getString(R.string.text_air_swing_on), getString(R.string.text_air_swing_off)))

        edit.textManageCommandableMode.onItemSelectedListener = object : SpinnerListener() {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Spinners also report selections made by setSelection and by layout. Comparing
                // with the stored position drops calls for the position already known, so the
                // presenter sees only changes.
                if (position == modePosition) return
                modePosition = position
                // The presenter gets the raw mode list to map the position to a mode, along with
                // the picker and its current target temperature.
                presenter.onModeItemSelected(modeOptions, position, edit.picker.targetTemp, edit.picker)
            }
        }
        edit.textManageCommandableFan.onItemSelectedListener = object : SpinnerListener() {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == fanPosition) return
                fanPosition = position
                presenter.onFanSelected(position)
            }
        }
        edit.textManageCommandableAirSwing.onItemSelectedListener = object : SpinnerListener() {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == swingPosition) return
                swingPosition = position
                // The swing value passed on is read from the selected label through I18NUtil, not
                // taken from swingOptions by position.
                presenter.onAirSwingSelected(selectedAirSwing(), swingOptions, position)
            }
        }

        // Picker changes arrive in onValueIncreased and onValueDecreased, and favourite taps in
        // onFavouriteSelected and onFavouriteDeselected.
        edit.picker.setOnSelectedStateChangeListener(this)
        edit.layoutFavouritesContainer.setListener(this)

        edit.btnPower.setOnClickListener { presenter.onPowerButtonPressed() }
        edit.btnAddfav.setOnClickListener {
            presenter.onAddFavouriteClicked(selectedAirSwing(), selectedFanSpeed(), edit.picker)
        }
        edit.btnEditFav.setOnClickListener { presenter.onEditFavouriteClicked() }
        edit.btnStatus.setOnClickListener {
            // The SMS registration number and flag are read from preferences at click time,
            // together with the current swing, fan and picker values.
            presenter.onStatusButtonPressed(
                    SharedPrefHelper.getSMSControllerRegisteredNumber(requireContext()),
                    SharedPrefHelper.getSMSControllerRegistered(requireContext()),
                    selectedAirSwing(),
                    selectedFanSpeed(),
                    edit.picker)
        }
        edit.btnSend.setOnClickListener {
            // The counter is built for one result per controller. commandCount gives a group's
            // controller count and 1 otherwise; for example, a group of 3 controllers gives a
            // count of 3.
            val resultCounter = ResultCounter(requireContext().applicationContext, commandCount(),
                    getString(R.string.text_command_sent), getString(R.string.text_failed_to_send_command))
            presenter.onSendButtonClicked(selectedAirSwing(), selectedFanSpeed(), edit.picker, resultCounter)
        }
        requirePresetBinding().btnReturnMainView.setOnClickListener { presenter.onPresetToStateButtonClicked() }
    }

    /**
     * Each adapter starts with an empty list. Mode and fan items arrive later through setUpMode,
     * setUpFanSpeed or updateFanModeChoices.
     */
    private fun createSpinnerAdapter(spinner: Spinner, translationId: Int): GenericSpinnerAdapter<String> {
        val adapter = GenericSpinnerAdapter<String>(requireContext(), R.layout.generic_spinner_item_3, ArrayList<String>())
        adapter.setDropDownViewResource(R.layout.generic_spinner_dropdown_item)
        adapter.setTranslationId(translationId)
        spinner.adapter = adapter
        return adapter
    }

    /**
     * Base for the spinner listeners that ignores onNothingSelected.
     */
    private abstract class SpinnerListener : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Converts the selected, translated swing label back to its raw value. With no selection, null
     * is passed to I18NUtil.
     */
    private fun selectedAirSwing(): String =
            I18NUtil.getAirSwingFromLangString(requireEditBinding().textManageCommandableAirSwing.selectedItem as String?, requireContext())

    /**
     * Maps the selected position to the raw fan value. With nothing selected the position is -1,
     * and getOrNull returns null; an index past the end also gives null.
     */
    private fun selectedFanSpeed(): String? = fanOptions.getOrNull(requireEditBinding().textManageCommandableFan.selectedItemPosition)

    /**
     * Reads the commandable from the arguments, not from the presenter. A Group yields its
     * controllerCount, for example 4, and anything else yields 1.
     */
    private fun commandCount(): Int {
        val commandable = requireArguments().getSerializable(ARG_COMMANDABLE)
        return if (commandable is Group) commandable.controllerCount else 1
    }

    /**
     * Called whenever the page becomes the visible one in the pager
     */
    @Suppress("DEPRECATION")
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The pager can call this before the view exists. The null check then skips the refresh,
        // and onViewCreated makes the expansion request instead.
        if (!menuVisible || editBinding == null) return
        // Hands the presenter the SMS registration, the current selections, the picker, the last
        // weather update time and this commandable's stored weather conf, all read at this moment.
        presenter.onFragmentSetVisible(
                SharedPrefHelper.getSMSControllerRegisteredNumber(requireContext()),
                SharedPrefHelper.getSMSControllerRegistered(requireContext()),
                selectedAirSwing(),
                selectedFanSpeed(),
                requireEditBinding().picker,
                CommonSharedPrefsHelper.getLastWeatherUpdateTime(requireContext()),
                SharedPrefHelper.getWeatherConf(requireContext(), presenter.getCommandableId()))
        // The expansion state is requested on every switch to visible, in addition to
        // onViewCreated's request.
        presenter.getExpansionList()
    }

    override fun getCommandableId(): Long = presenter.getCommandableId()

    /**
     * Settings of the commandable were changed in the settings section
     */
    fun onSettingsUpdated(commandable: Commandable) {
        // The activity is told about the change only when it is a MainActivity.
        presenter.onSettingsUpdated(commandable)
        (activity as? MainActivity)?.commandableChanged(commandable)
    }

    fun onPresetApplied(preset: Preset) {
        presenter.onPresetApplied(preset)
    }

    override fun onPresetDeleted() {
        presenter.onPresetDeleted()
    }

    fun onUpdateUnits() {
        presenter.onUpdateUnits()
    }

    fun onElectricityContainerFocusRequested(targetDate: ControllerEditContract.ElectricityTargetDate) {
        presenter.onElectricityContainerFocusRequested(targetDate)
    }

    fun isGroup(): Boolean = presenter.isGroup()

    fun onCheckOptInState() {
        presenter.onCheckOptInState()
    }

    fun onWeatherLocationPicked(weatherConf: WeatherConf) {
        // Does nothing while the weather section has not been added.
        child<WeatherFragment>(TAG_WEATHER_FRAGMENT)?.updateLocation(weatherConf)
    }

    /**
     * Scrolls to the expanded section and collapses the other ones.
     *
     * @param itemId the identifier of the expanded section
     */
    fun onChildExpanded(itemId: Int) {
        // Returns when there is no view. The binding is read again inside the delayed runnable
        // because the view can be destroyed during the 100 ms wait.
        val binding = binding ?: return
        Timber.d("onChildExpanded() itemId: %s", itemId)
        collapseChildExcept(itemId)
        // The container's top offset is read now, before the delay. An unknown id scrolls to 0,
        // the top.
        val goTo = when (itemId) {
            ITEM_PRESETS -> binding.containerPresets.top
            ITEM_SCHEDULES -> binding.containerSchedules.top
            ITEM_WEATHER -> binding.containerWeather.top
            ITEM_SETTINGS -> binding.containerSettings.top
            ITEM_NOTIFICATIONS -> binding.containerNotifications.top
            ITEM_VERSION_INFO -> binding.containerVersionInfo.top
            ITEM_ELECTRICITY_PRICE -> binding.containerElectricityPrice.top
            else -> 0
        }
        // Scrolls after 100 ms to the offset read above. For example, ITEM_WEATHER scrolls to
        // containerWeather.top as measured when onChildExpanded ran.
        binding.scrollView.postDelayed({ this.binding?.scrollView?.smoothScrollTo(0, goTo) }, 100)
    }

    /**
     * Collapses all seven sections except itemId. A section not yet added is skipped because child
     * returns null.
     */
    private fun collapseChildExcept(itemId: Int) {
        if (itemId != ITEM_PRESETS) child<PresetExpandableFragment>(TAG_PRESETS_FRAGMENT)?.collapse()
        if (itemId != ITEM_SCHEDULES) child<SchedulesFragment>(TAG_SCHEDULES_FRAGMENT)?.collapse()
        if (itemId != ITEM_WEATHER) child<WeatherFragment>(TAG_WEATHER_FRAGMENT)?.collapse()
        if (itemId != ITEM_SETTINGS) child<SettingsFragment>(TAG_SETTINGS_FRAGMENT)?.collapse()
        if (itemId != ITEM_NOTIFICATIONS) child<NotificationsFragment>(TAG_NOTIFICATIONS_FRAGMENT)?.collapse()
        if (itemId != ITEM_VERSION_INFO) child<VersionInfoFragment>(TAG_VERSION_INFO_FRAGMENT)?.collapse()
        if (itemId != ITEM_ELECTRICITY_PRICE) child<ElectricityPriceFragment>(TAG_ELECTRICITY_PRICE_FRAGMENT)?.collapse()
    }

    /**
     * Returns null when no fragment has the tag or when the fragment is of another type.
     */
    private inline fun <reified T : Fragment> child(tag: String): T? = childFragmentManager.findFragmentByTag(tag) as? T

    /**
     * Makes the container visible on every call but creates the fragment only once per tag. create
     * is not invoked when a fragment with the tag exists, for example after recreation or a
     * repeated setUp call.
     */
    private fun addChild(container: View, tag: String, create: () -> Fragment) {
        container.visibility = View.VISIBLE
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            // commit is asynchronous, so child cannot find the new fragment by tag until the
            // transaction runs. openElectricityPriceContainer executes pending transactions for
            // this reason.
            childFragmentManager.beginTransaction().add(container.id, create(), tag).commit()
        }
    }

    /**
     * Shows nothing when the fragment is detached.
     */
    private fun toast(resId: Int) {
        context?.let { Toast.makeText(it, resId, Toast.LENGTH_SHORT).show() }
    }

    // ---- the sections ----

    override fun setUpPresetsContainer(sectionId: Long?, controllerCid: String?, controllerHwId: String?, presetApplied: Boolean) {
        // A null sectionId becomes -1 for the preset fragment. controllerHwId must be non-null
        // when the fragment is first created, or !! throws.
        addChild(requireBinding().containerPresets, TAG_PRESETS_FRAGMENT) {
            PresetExpandableFragment.newInstance(sectionId ?: -1L, controllerCid, controllerHwId!!, presetApplied)
        }
    }

    override fun setUpSchedulesFragment(controller: Controller) {
        addChild(requireBinding().containerSchedules, TAG_SCHEDULES_FRAGMENT) { SchedulesFragment.newInstance(controller) }
    }

    override fun setUpWeatherFragment(commandableId: Long) {
        addChild(requireBinding().containerWeather, TAG_WEATHER_FRAGMENT) { WeatherFragment.newInstance(commandableId) }
    }

    override fun setUpElectricityPriceFragment(commandableId: Long) {
        addChild(requireBinding().containerElectricityPrice, TAG_ELECTRICITY_PRICE_FRAGMENT) {
            ElectricityPriceFragment.newInstance(commandableId)
        }
    }

    override fun setUpSettingsFragment(modelCommandable: Commandable?) {
        addChild(requireBinding().containerSettings, TAG_SETTINGS_FRAGMENT) { SettingsFragment.newInstance(modelCommandable) }
    }

    override fun setUpNotificationsFragment(controller: Controller) {
        addChild(requireBinding().containerNotifications, TAG_NOTIFICATIONS_FRAGMENT) { NotificationsFragment.newInstance(controller) }
    }

    override fun setUpVersionInfoFragment(controller: Controller) {
        addChild(requireBinding().containerVersionInfo, TAG_VERSION_INFO_FRAGMENT) { VersionInfoFragment.newInstance(controller) }
    }

    /**
     * Hiding only sets GONE. An added child fragment stays in the child fragment manager, and the
     * next setUp call shows its container again.
     */
    override fun hidePresetsContainer() {
        requireBinding().containerPresets.visibility = View.GONE
    }

    override fun hideSchedulesContainer() {
        requireBinding().containerSchedules.visibility = View.GONE
    }

    override fun hideWeatherContainer() {
        requireBinding().containerWeather.visibility = View.GONE
    }

    override fun hideElectricityContainer() {
        requireBinding().containerElectricityPrice.visibility = View.GONE
    }

    override fun hideNotificationsContainer() {
        requireBinding().containerNotifications.visibility = View.GONE
    }

    override fun hideVersionInfoContainer() {
        requireBinding().containerVersionInfo.visibility = View.GONE
    }

    /**
     * These update methods forward to a section fragment only when it has been added; otherwise
     * they have no effect.
     */
    override fun updateSchedulesViewController(modelCommandable: Controller) {
        child<SchedulesFragment>(TAG_SCHEDULES_FRAGMENT)?.updateController(modelCommandable)
    }

    override fun onUpdateSchedules(controller: Commandable) {
        child<SchedulesFragment>(TAG_SCHEDULES_FRAGMENT)?.updateSchedulesFromServer(controller)
    }

    override fun updatePresetsViewController(commandable: Controller) {
        child<PresetExpandableFragment>(TAG_PRESETS_FRAGMENT)?.updateController(commandable)
    }

    override fun updatePresetExpandable(presetApplied: Boolean) {
        child<PresetExpandableFragment>(TAG_PRESETS_FRAGMENT)?.updateIcon(presetApplied)
    }

    override fun notifySettingsOfGroupChange(group: Group) {
        child<SettingsFragment>(TAG_SETTINGS_FRAGMENT)?.groupMemberChanged(group)
    }

    override fun updateSubviews() {
        child<WeatherFragment>(TAG_WEATHER_FRAGMENT)?.display()
        child<SettingsFragment>(TAG_SETTINGS_FRAGMENT)?.displayContent()
        child<NotificationsFragment>(TAG_NOTIFICATIONS_FRAGMENT)?.displayContent()
    }

    /**
     * Adds the electricity section if needed and runs the pending transaction at once, so child
     * finds the fragment and opens the date before the section is expanded. The target date is
     * mapped by enum name, so ElectricityPriceContract.TargetDate needs a constant of the same
     * name; otherwise valueOf throws.
     */
    override fun openElectricityPriceContainer(commandableId: Long, electricityArg: ControllerEditContract.ElectricityTargetDate) {
        setUpElectricityPriceFragment(commandableId)
        childFragmentManager.executePendingTransactions()
        child<ElectricityPriceFragment>(TAG_ELECTRICITY_PRICE_FRAGMENT)
                ?.openDate(ElectricityPriceContract.TargetDate.valueOf(electricityArg.name))
        onChildExpanded(ITEM_ELECTRICITY_PRICE)
    }

    override fun startWeatherUpdate(modelCommandable: Commandable) {
        WeatherUtil.getInstance(context).startWeatherCurrentConditionsInfoUpdatesFor(context, modelCommandable)
    }

    override fun updateWeatherWhenRefreshNeeded(modelCommandable: Controller) {
        // Does nothing unless Util.weatherNeedsRefresh returns true for the last stored update
        // time. In that case the weather section is given this commandable's stored conf.
        if (!Util.weatherNeedsRefresh(CommonSharedPrefsHelper.getLastWeatherUpdateTime(context))) return
        child<WeatherFragment>(TAG_WEATHER_FRAGMENT)
                ?.updateLocation(SharedPrefHelper.getWeatherConf(context, modelCommandable.id))
    }

    override fun onWeatherCurrentSuccess(weatherCurrent: WeatherCurrent?) {
        // Returns when the fragment is detached or when this commandable has no stored weather
        // conf.
        val context = context ?: return
        val weatherConf = SharedPrefHelper.getWeatherConf(context, presenter.getCommandableId()) ?: return
        // Results for other locations are ignored. For example, a result with id 7 while the
        // stored conf holds locationId 9 is dropped.
        if (weatherCurrent != null && weatherCurrent.id == weatherConf.locationId) {
            presenter.onUpdateWeatherLocation(weatherConf)
        }
    }

    override fun onWeatherCurrentFailed(weatherCurrent: WeatherCurrent?) {
        Timber.d("onWeatherCurrentFailed")
    }

    // ---- controls ----

    override fun setUpMode(mode: String?, modes: ArrayList<String>?, enabled: Boolean) {
        val edit = requireEditBinding()
        // A null mode list empties the spinner.
        modeOptions = modes ?: ArrayList()
        modeAdapter.setItems(modeOptions)
        modeAdapter.notifyDataSetChanged()
        // Any mode that CommonCommandableUtils judges to be low heat is shown as the LOWHEAT
        // entry. Matching ignores case, so mode "cool" selects a "COOL" entry.
        val selectedMode = if (CommonCommandableUtils.isInLowHeatMode(mode)) "LOWHEAT" else mode
        // The stored position is set before setSelection, so the listener's equality check drops
        // the resulting callback. Without a match it stays -1 and the shown item is left
        // unchanged.
        modePosition = modeOptions.indexOfFirst { it.equals(selectedMode, true) }
        if (modePosition >= 0) edit.textManageCommandableMode.setSelection(modePosition, false)
        edit.textManageCommandableMode.isEnabled = enabled
        edit.layoutManageCommandableMode.isEnabled = enabled
    }

    override fun setUpFanSpeed(fans: ArrayList<String>, controllerFanSpeedSupported: Boolean, fanSpeedValue: String?) {
        val edit = requireEditBinding()
        setFanOptions(fans)
        // The current fan speed is matched ignoring case. Without a match, the position taken in
        // setFanOptions stays and the selection is unchanged.
        val position = fanOptions.indexOfFirst { it.equals(fanSpeedValue, true) }
        if (position >= 0) {
            fanPosition = position
            edit.textManageCommandableFan.setSelection(position, false)
        }
        // Here the enabled state follows controllerFanSpeedSupported alone, while
        // updateFanModeChoices also requires more than one option.
        setFanState(controllerFanSpeedSupported)
    }

    override fun updateFanModeChoices(mode: String, fans: ArrayList<String>?, enabled: Boolean) {
        setFanOptions(fans ?: ArrayList())
        // A single fan option leaves nothing to choose; for example, one option with enabled true
        // still disables the spinner.
        setFanState(fanOptions.size > 1 && enabled)
    }

    private fun setFanOptions(fans: ArrayList<String>) {
        fanOptions = fans
        fanAdapter.setItems(fans)
        fanAdapter.notifyDataSetChanged()
        // Takes the position the spinner shows after the item change as known, so a callback for
        // that same position is not forwarded.
        fanPosition = requireEditBinding().textManageCommandableFan.selectedItemPosition
    }

    override fun setFanState(enabled: Boolean) {
        val edit = requireEditBinding()
        edit.textManageCommandableFan.isEnabled = enabled
        edit.layoutManageCommandableFan.isEnabled = enabled
    }

    override fun setUpSwing(mode: String?, airSwing: String?, updateSmsPumpStatus: Boolean, controllerModeSupported: Boolean, enabled: Boolean) {
        val edit = requireEditBinding()
        val visibility = if (controllerModeSupported) View.VISIBLE else View.GONE
        edit.layoutManageCommandableAirswing.visibility = visibility
        edit.viewSwingSeparator.visibility = visibility
        // Without mode support, the swing row and its separator are hidden and the selection is
        // left alone.
        if (!controllerModeSupported) return
        // Any airSwing other than ON, ignoring case, selects OFF at position 1; this includes
        // null.
        swingPosition = if ("ON".equals(airSwing, true)) 0 else 1
        edit.textManageCommandableAirSwing.setSelection(swingPosition, false)
        edit.textManageCommandableAirSwing.isEnabled = enabled
        edit.layoutManageCommandableAirswing.isEnabled = enabled
    }

    override fun setUpNumberPicker(controllerPowerOn: Boolean, maxTemp: Int, minTemp: Int, targetTemp: Double) {
        updateNumberPicker(targetTemp, maxTemp, minTemp, controllerPowerOn)
    }

    /**
     * The range is set first, then the flag, then the target temperature. The enabled flag goes to
     * setOff unchanged, as in updatePowerState.
     */
    override fun updateNumberPicker(temp: Double, maxTemp: Int, minTemp: Int, enabled: Boolean) {
        val picker = requireEditBinding().picker
        picker.setMaxValue(maxTemp)
        picker.setMinValue(minTemp)
        picker.setOff(enabled)
        picker.setTargetTemp(temp)
    }

    override fun setPickerTemp(temp: Double) {
        requireEditBinding().picker.setTargetTemp(temp)
    }

    override fun setPickerSkipValues(tempSkipValues: ArrayList<String>) {
        requireEditBinding().picker.setTempSkipValues(tempSkipValues)
    }

    override fun onValueIncreased(value: Double) {
        presenter.onPickerValueIncreased(value, requireEditBinding().picker)
    }

    override fun onValueDecreased(value: Double) {
        presenter.onPickerValueDecreased(value, requireEditBinding().picker)
    }

    override fun setPowerButtonDrawable(powerOn: Boolean) {
        requireEditBinding().btnPower.setImageDrawable(
                ContextCompat.getDrawable(requireContext(), if (powerOn) R.drawable.ic_switch_on else R.drawable.ic_switch_off))
    }

    override fun updatePowerState(power: Boolean) {
        val edit = requireEditBinding()
        setPowerButtonDrawable(power)
        edit.picker.setOff(power)
        edit.textManageCommandableMode.isEnabled = power
        edit.layoutManageCommandableMode.isEnabled = power
        // Power gates the controls, and the fan spinner also needs more than one option. With
        // power on and a single fan option, it stays disabled.
        edit.textManageCommandableFan.isEnabled = power && fanOptions.size > 1
        edit.textManageCommandableAirSwing.isEnabled = power
        edit.layoutFavouritesContainer.isEnabled = power
        edit.btnAddfav.isEnabled = power
    }

    override fun showStatusButton() {
        requireEditBinding().btnStatus.visibility = View.VISIBLE
    }

    override fun hideStatusButton() {
        requireEditBinding().btnStatus.visibility = View.GONE
    }

    // ---- room, humidity, outside temperature and update time ----

    override fun showRoomTemp(roomTemp: String?) {
        // The room temperature string is formatted by UnitConverter.getDisplayTempCombo;
        // showRoomTempNotAvailable shows n/a instead.
        requireEditBinding().textCommandableRoomTemperature.text = UnitConverter.getDisplayTempCombo(context, roomTemp)
    }

    override fun showRoomTempNotAvailable() {
        requireEditBinding().textCommandableRoomTemperature.setText(R.string.text_n_a)
    }

    override fun showHumidity(humidityString: String?) {
        requireEditBinding().textCommandableRoomHumidity.text =
                getString(R.string.text_x_percent_in_relative_humidity, I18NUtil.getHumidity(humidityString))
    }

    override fun showHumidityNotAvailable() {
        requireEditBinding().textCommandableRoomHumidity.setText(R.string.text_n_a)
    }

    override fun showRoomTempAndHumidityFields() {
        val edit = requireEditBinding()
        edit.layoutCommandableRoomTemperature.visibility = View.VISIBLE
        edit.layoutCommandableRoomHumidity.visibility = View.VISIBLE
    }

    override fun hideRoomTempAndHumidityFields() {
        val edit = requireEditBinding()
        edit.layoutCommandableRoomTemperature.visibility = View.GONE
        edit.layoutCommandableRoomHumidity.visibility = View.GONE
    }

    override fun updateOutsideTemp(id: Long, weatherConf: WeatherConf) {
        val edit = requireEditBinding()
        edit.layoutCommandableOutsideTemperature.visibility = View.VISIBLE
        // Showing a value also makes its row visible, and hideOutsideTempValue hides it again.
        // showEmptyOutsideTemp changes only the text.
        edit.textCommandableOutsideTemperature.text = UnitConverter.getDisplayTempCombo(context, weatherConf.lastTemp)
    }

    override fun showEmptyOutsideTemp() {
        requireEditBinding().textCommandableOutsideTemperature.setText(R.string.text_2_dash_marks)
    }

    override fun hideOutsideTempValue() {
        requireEditBinding().layoutCommandableOutsideTemperature.visibility = View.GONE
    }

    /**
     * A null date hides the label instead of showing an empty time.
     */
    override fun showUpdateTimeLabel(date: Date?) {
        val label = requireEditBinding().tvControllerEditUpdateLabel
        if (date == null) {
            label.visibility = View.GONE
            return
        }
        label.text = getString(R.string.text_last_updated_x, DateUtils.getUpdateTimeString(date))
        label.visibility = View.VISIBLE
    }

    override fun hideUpdateTimeLabel() {
        requireEditBinding().tvControllerEditUpdateLabel.visibility = View.GONE
    }

    override fun updateLastWifiConfsTime() {
        SharedPrefHelper.setLastWifiConfsUpdate(context, System.currentTimeMillis())
    }

    // ---- preset view ----

    override fun showPresetView() {
        // The controls and the preset view take turns: showing one sets the other to GONE.
        requireEditBinding().containerController.visibility = View.GONE
        requirePresetBinding().controllerPresetLayout.visibility = View.VISIBLE
    }

    override fun hidePresetsView() {
        requireEditBinding().containerController.visibility = View.VISIBLE
        requirePresetBinding().controllerPresetLayout.visibility = View.GONE
    }

    override fun setPresetDescription(description: String?) {
        requirePresetBinding().textPresetCommand.text = description
    }

    override fun showPresetRoomTemp(roomTemp: String?) {
        requirePresetBinding().textPresetRoomTemperature.text = UnitConverter.getDisplayTempCombo(context, roomTemp)
    }

    override fun showPresetRoomTempNotAvailable() {
        requirePresetBinding().textPresetRoomTemperature.setText(R.string.text_n_a)
    }

    override fun showPresetHumidity(humidityString: String?) {
        requirePresetBinding().textPresetRoomHumidity.text =
                getString(R.string.text_x_percent_in_relative_humidity, I18NUtil.getHumidity(humidityString))
    }

    override fun showPresetHumidityNotAvailable() {
        requirePresetBinding().textPresetRoomHumidity.setText(R.string.text_n_a)
    }

    override fun showPresetRoomTempAndHumidityFields() {
        val preset = requirePresetBinding()
        preset.layoutPresetRoomTemperature.visibility = View.VISIBLE
        preset.layoutPresetRoomHumidity.visibility = View.VISIBLE
    }

    override fun hidePresetRoomTempAndHumidityFields() {
        val preset = requirePresetBinding()
        preset.layoutPresetRoomTemperature.visibility = View.GONE
        preset.layoutPresetRoomHumidity.visibility = View.GONE
    }

    override fun updatePresetWeather(section: Long, conf: WeatherConf) {
        val preset = requirePresetBinding()
        preset.layoutPresetOutsideTemperature.visibility = View.VISIBLE
        preset.textPresetOutsideTemperature.text = UnitConverter.getDisplayTempCombo(context, conf.lastTemp)
    }

    override fun showPresetUpdateTimeLabel(date: Date) {
        requirePresetBinding().tvPresetUpdateLabel.text = getString(R.string.text_last_updated_x, DateUtils.getUpdateTimeString(date))
    }

    override fun displayMovingToStateDialog() {
        val dialog = PresetNotificationDialog.newInstance(getString(R.string.title_the_preset_is_still_on))
        // The dialog is shown with this fragment and REQUEST_PRESET_NOTIFICATION, and its answer
        // reaches the presenter through onGotItPressed.
        DialogHelper.showDialogFragment(activity, dialog, TAG_PRESET_NOTIFICATION, this, REQUEST_PRESET_NOTIFICATION)
    }

    override fun onGotItPressed(dontShowAgainChecked: Boolean) {
        presenter.onGotItPressed(dontShowAgainChecked)
    }

    // ---- favourites ----

    override fun displayFavourites(result: ArrayList<Conf>, emptySlotVisible: Boolean, activated: Boolean) {
        val edit = requireEditBinding()
        edit.layoutFavouritesContainer.displayFavourites(result, emptySlotVisible, activated)
        edit.layoutFavouritesContainer.isEnabled = activated
        // The edit button is usable only when favourites are active and at least one exists. An
        // empty list with activated true disables it and dims it to 0.3 alpha.
        updateEditFavouritesButtonState(activated && result.isNotEmpty())
    }

    /**
     * Delegates to displayFavourites; note the argument order differs from it.
     */
    override fun initDummyFavouritesGroup(activated: Boolean, emptySlotVisible: Boolean, updListValues: ArrayList<Conf>) {
        displayFavourites(updListValues, emptySlotVisible, activated)
    }

    override fun updateFavouritesGroup(selectedFavourite: Conf?, activated: Boolean, emptySlotVisible: Boolean, updListValues: ArrayList<Conf>, isFavouriteEditable: Boolean) {
        val favourites = requireEditBinding().layoutFavouritesContainer
        displayFavourites(updListValues, emptySlotVisible, activated)
        // A null favourite is passed with a false selected flag.
        favourites.setFavouriteSelected(selectedFavourite, selectedFavourite != null)
        updateFavouritesEditState(isFavouriteEditable)
    }

    override fun clearFavouritesGroupSelection() {
        requireEditBinding().layoutFavouritesContainer.clearSelections()
    }

    override fun updateFavouritesEditState(favouritesEditable: Boolean) {
        val edit = requireEditBinding()
        edit.layoutFavouritesContainer.makeFavouritesEditable(favouritesEditable)
        // The button reads Cancel while favourites are editable and Edit otherwise.
        edit.btnEditFav.setText(if (favouritesEditable) R.string.cancel else R.string.btn_edit)
    }

    override fun setFavouriteEditEnabled(enabled: Boolean) {
        updateEditFavouritesButtonState(enabled)
    }

    override fun updateEditFavouritesButtonState(enabled: Boolean) {
        val edit = requireEditBinding()
        edit.btnEditFav.isEnabled = enabled
        edit.btnEditFav.alpha = if (enabled) 1f else 0.3f
    }

    override fun onFavouriteSelected(conf: Conf) {
        // A favourite without a swing value is passed on as OFF.
        presenter.onFavouriteSelected(conf, conf.airSwing ?: "OFF")
    }

    override fun onFavouriteDeselected(conf: Conf) {
        presenter.onFavouriteDeselected(conf)
    }

    /**
     * Shown as a long toast naming the commandable and the unsupported mode.
     */
    override fun showFavouriteNotSupported(commandableName: String, controllerModeModeName: String) {
        context?.let {
            Toast.makeText(it, getString(R.string.text_mode_not_supported, commandableName, controllerModeModeName), Toast.LENGTH_LONG).show()
        }
    }

    override fun showFavouriteStatesSavingFailed() {
        toast(R.string.err_favourite_saving_failed)
    }

    override fun showDeletingFavouriteFailed() {
        toast(R.string.err_favourite_deleting_failed)
    }

    override fun logAnalyticsFavouriteAdded(commandable: Commandable) {
        AnalyticsUtil.onFavoriteAdded(context, commandable)
    }

    // ---- results and messages ----

    override fun showParametersFailed() {
        toast(R.string.err_get_status_failed)
    }

    override fun showStatusNotAvailableInDemoMode() {
        toast(R.string.text_functionality_not_available_in_demo)
    }

    override fun showSendNotPossibleInDemoMode() {
        toast(R.string.text_functionality_not_available_in_demo)
    }

    override fun sendBroadcastSendParamtersSuccessful(modelCommandable: Commandable) {
        // Sent through LocalBroadcastManager, so only receivers registered in this process for the
        // "commandable-updated" action get the commandable.
        val intent = Intent(BROADCAST_COMMANDABLE_UPDATED).putExtra(EXTRA_COMMANDABLE_UPDATED, modelCommandable)
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    /**
     * The commandables are reloaded only when the activity is a MainActivity.
     */
    override fun addSmartSocket() {
        (activity as? MainActivity)?.reloadCommandables()
    }

    override fun addControllerToStatusUpdateWaitList(controller: Controller) {
        // the SMS status reply would update it; the app has no reader of reply SMS
        Timber.d("addControllerToStatusUpdateWaitList: %s", controller.id)
    }

    // ---- SMS ----

    override fun sendOutSMSCommand(conf: Conf?, modelCommandable: Commandable?) {
        // Non-controllers are ignored. The text is built from the conf and sent with
        // REQUEST_SEND_CONF, which onCommandSent passes on to the presenter.
        val controller = modelCommandable as? Controller ?: return
        val builder = SMSCommandBuilder()
        builder.addFromConf(conf, controller)
        sendSMS(controller, builder.build(), REQUEST_SEND_CONF)
    }

    override fun sendOutGroupSMSCommand(conf: Conf?, modelCommandable: Commandable?) {
        val group = modelCommandable as? Group ?: return
        val controllers = ArrayList<Controller>()
        // Collects the group's controllers by index, 0 to controllerCount - 1. One command built
        // for the group is then sent to all of them with the same request code.
        for (i in 0 until group.controllerCount) {
            controllers.add(group.getController(i))
        }
        val builder = SMSCommandBuilder()
        builder.addFromConf(conf, group)
        smsSender = SMSCommandSender(activity).also {
            it.sendGroupCommand(activity, controllers, builder.build(), REQUEST_SEND_CONF, this)
        }
    }

    override fun sendRegisteredSMSStatusMessage(conf: Conf?, modelCommandable: Commandable?) {
        sendStatusSMS(modelCommandable)
    }

    override fun sendOutUnregisteredSMSControllerSMS(modelCommandable: Commandable?) {
        sendStatusSMS(modelCommandable)
    }

    /**
     * Registered and unregistered controllers get the same get-status command, and the conf is not
     * read. REQUEST_STATUS tells the presenter the result belongs to a status query.
     */
    private fun sendStatusSMS(commandable: Commandable?) {
        val controller = commandable as? Controller ?: return
        val builder = SMSCommandBuilder()
        builder.addCommand(builder.cmdGetStatus)
        sendSMS(controller, builder.build(), REQUEST_STATUS)
    }

    /**
     * Replaces the previous sender. Its outcome comes back to this fragment's onCommandSent or
     * onCommandSendFailure.
     */
    private fun sendSMS(controller: Controller, command: Command, requestCode: Int) {
        smsSender = SMSCommandSender(activity).also {
            it.sendCommand(activity, controller, command, requestCode, this)
        }
    }

    override fun updateSmsControllerRegistrationStatus(registered: Boolean) {
        // The registration flag is stored together with an empty number.
        SharedPrefHelper.setSMSControllerRegistered(context, "", registered)
    }

    override fun onCommandSent(requestCode: Int, controller: Commandable, command: Command) {
        // Each SMS result reported here reaches the presenter with false as the first argument.
        presenter.onCommandSent(false, controller, command, requestCode)
    }

    override fun onCommandSendFailure(requestCode: Int, controller: Commandable, command: Command) {
        // A failure only shows a toast; the presenter is not told.
        toast(R.string.text_failed_to_send_command)
    }

    override fun logAnalyticsStatusCommandSent(command: Command) {
        // The analytics flag is true for any command other than get-status, compared against a
        // fresh builder's status command text.
        AnalyticsUtil.onStatusCommandSent(context, command.command != SMSCommandBuilder().cmdGetStatus, command.command)
    }
}
