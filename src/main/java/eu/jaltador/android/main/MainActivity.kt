/*
 * Hosts a pager whose positions are read as indexes into commandables, plus a navigation drawer
 * whose items depend on login, demo mode, smart sockets present and the electricity opt-in state.
 * The starting MainAction decides where the list comes from: passed in, built in memory for the
 * demo, or loaded from the database. An electricity warning then focuses its device's page. Drawer
 * clicks are stored and later run by selectItem, and screens started here report back through
 * onActivityResult. Events meant for pages go to the ControllerEditFragment and
 * SmartSocketFragment instances attached at that moment. MainPresenter runs the account and opt-in
 * flows and calls back through MainContract.View.
 */
package eu.jaltador.android.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import eu.jaltador.android.R
import eu.jaltador.android.activity.BaseMvpActivity
import eu.jaltador.android.activity.HelpActivity
import eu.jaltador.android.activity.ManageDevicesActivity
import eu.jaltador.android.activity.WeatherActivity
import eu.jaltador.android.adapter.ControllersPagerAdapter
import eu.jaltador.android.controller.ControllerEditContract.ElectricityTargetDate
import eu.jaltador.android.controller.ControllerEditFragment
import eu.jaltador.android.di.provideIsElectricityPriceOptedInUsecase
import eu.jaltador.android.di.provideIsRegisteredUserUsecase
import eu.jaltador.android.di.provideUserUsecase
import eu.jaltador.android.fragment.CreateGroupDialogFragment
import eu.jaltador.android.fragment.DeleteAccountDialogFragment
import eu.jaltador.android.fragment.EditPriceDialogFragment
import eu.jaltador.android.fragment.MessageDialogFragment
import eu.jaltador.android.fragment.PhoneNumberDialogFragment
import eu.jaltador.android.fragment.SmartSocketFragment
import eu.jaltador.android.fragment.WeatherLocationPickerFragment
import eu.jaltador.android.invite.InviteUserActivity
import eu.jaltador.android.pairing.add.AddControllerActivity
import eu.jaltador.android.ui.dialog.electricity.ElectricityOptInDialog
import eu.jaltador.android.ui.drawer.DrawerItem
import eu.jaltador.android.ui.drawer.DrawerLoggedInItem
import eu.jaltador.android.ui.drawer.DrawerLogoItem
import eu.jaltador.android.ui.drawer.DrawerSimpleItem
import eu.jaltador.android.ui.drawer.DrawerToggleItem
import eu.jaltador.android.ui.drawer.NavigationDrawerAdapter
import eu.jaltador.android.util.DatabaseUtil
import eu.jaltador.android.util.DialogHelper
import eu.jaltador.android.util.SharedPrefHelper
import eu.jaltador.android.util.UnitConverter
import eu.jaltador.android.util.Util
import eu.jaltador.android.util.onAccountResult
import eu.jaltador.android.util.restartApplication
import eu.jaltador.android.util.startCreateAccount
import eu.jaltador.android.util.startLogIn
import eu.jaltador.common.entity.Commandable
import eu.jaltador.common.entity.Conf
import eu.jaltador.common.entity.Controller
import eu.jaltador.common.entity.Group
import eu.jaltador.common.entity.JaltaDorException
import eu.jaltador.common.entity.SmartSocket
import eu.jaltador.common.entity.electricity.ElectricityMarket
import eu.jaltador.common.entity.preset.Preset
import eu.jaltador.common.entity.weather.WeatherConf
import eu.jaltador.common.enums.ControllerType
import eu.jaltador.common.event.ElectricityPriceOptInChangedEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.util.Calendar
import java.util.Date

import timber.log.Timber

/**
 * The main screen: a pager of the user's controllers, groups and smart sockets, and the navigation drawer.
 * It starts in one of the [MainAction] modes.
 */
class MainActivity : BaseMvpActivity<MainPresenter, Any>(), MainContract.View,
        NavigationDrawerAdapter.NavigationDrawerListener, MessageDialogFragment.MessageDialogFragmentListener,
        CreateGroupDialogFragment.CreateGroupListener, EditPriceDialogFragment.EditPriceListener {

    companion object {
        /**
         * Key of the MainAction parcelable that every getIntent variant sets.
         */
        private const val EXTRA_ACTION = "eu.jaltador.android.main.EXTRA_ACTION"

        /**
         * Ids of the drawer items: updateDrawerItems gives them to the items, onItemClick stores
         * the clicked one, and selectItem switches on it, so each must be unique.
         * ITEM_LOGGED_IN_USER has no branch there, so clicking the user row only closes the
         * drawer.
         */
        private const val ITEM_ADD_CONTROLLER = 0
        private const val ITEM_CREATE_GROUP = 1
        private const val ITEM_TEMPERATURE_UNITS = 2
        private const val ITEM_ELECTRICITY_PRICE = 3
        private const val ITEM_MANAGE_DEVICES = 4
        private const val ITEM_SUPPORT = 5
        private const val ITEM_EXIT_DEMO = 6
        private const val ITEM_INVITE_USERS = 7
        private const val ITEM_VOICE_CONTROL = 8
        private const val ITEM_CREATE_ACCOUNT = 9
        private const val ITEM_LOG_IN = 10
        private const val ITEM_ELECTRICITY_PRICE_OPT_IN = 11
        private const val ITEM_SIGN_OUT = 12
        private const val ITEM_DELETE_ACCOUNT = 13
        private const val ITEM_LOGGED_IN_USER = 14

        /**
         * ADD_CONTROLLER and MANAGE_DEVICES are sent with startActivityForResult here. OPT_OUT and
         * DELETE_ACCOUNT are given to dialogs and come back in
         * onMessageDialogFragmentButtonPressed. SCHEDULED_EVENTS and the two PICK codes are not
         * started in this class; they are only handled in onActivityResult.
         */
        private const val REQUEST_CODE_ADD_CONTROLLER = 1
        private const val REQUEST_CODE_MANAGE_DEVICES = 3
        private const val REQUEST_CODE_DELETE_ACCOUNT = 4
        private const val REQUEST_CODE_OPT_OUT = 5
        private const val REQUEST_CODE_SCHEDULED_EVENTS = 10
        private const val REQUEST_CODE_PICK_PHONE_NUMBER = 5431
        private const val REQUEST_CODE_PICK_ACCESS_NUMBER = 5432
        /**
         * A result code, not a request code: the manage devices screen must return it for the list
         * to be reloaded. It shares the value 3 with REQUEST_CODE_MANAGE_DEVICES, but it is only
         * ever compared with resultCode.
         */
        private const val RESULT_DEVICES_CHANGED = 3

        /**
         * Fragment tags for DialogHelper. The two progress tags are also the keys that
         * hideOptOutLoadingDialog and showDeleteAccountProgress dismiss by.
         */
        private const val TAG_CREATE_GROUP = "eu.jaltador.android.TAG_CREATE_GROUP_DIALOG"
        private const val TAG_EDIT_PRICE = "eu.jaltador.android.TAG_EDIT_PRICE_DIALOG"
        private const val TAG_ELECTRICITY_OPT_IN = "eu.jaltador.android.TAG_ELECTRICITY_OPT_IN"
        private const val TAG_OPT_OUT = "eu.jaltador.android.TAG_OPT_OUT"
        private const val TAG_OPT_OUT_PROGRESS = "eu.jaltador.android.TAG_OPT_OUT_PROGRESS"
        private const val TAG_DELETE_ACCOUNT = "eu.jaltador.android.TAG_DELETE_ACCOUNT"
        private const val TAG_DELETE_ACCOUNT_PROGRESS = "eu.jaltador.android.TAG_DELETE_ACCOUNT_PROGRESS"
        private const val TAG_DELETE_ACCOUNT_FAILED = "eu.jaltador.android.TAG_DELETE_ACCOUNT_FAILED"

        /**
         * Ids of the two demo controllers. The demo Confs and weather confs are keyed by them so
         * each reaches the right controller.
         */
        private const val DEMO_WIFI_CONTROLLER_ID = -111L
        private const val DEMO_SMS_CONTROLLER_ID = -222L

        /**
         * Each public builder wraps one MainAction and goes through the private getIntent, so
         * every intent carries EXTRA_ACTION.
         */
        @JvmStatic
        fun getIntent(context: Context): Intent = getIntent(context, MainAction.Default)

        @JvmStatic
        fun getIntent(context: Context, commandables: ArrayList<Commandable>?, confs: ArrayList<Conf>?): Intent =
                getIntent(context, MainAction.ExistingCommandables(commandables, confs))

        @JvmStatic
        fun getDemoIntent(context: Context): Intent = getIntent(context, MainAction.Demo)

        /**
         * date only decides between today's and tomorrow's prices in openElectricityPrice.
         */
        @JvmStatic
        fun getElectricityWarningIntent(context: Context, deviceId: Long, date: Calendar): Intent =
                getIntent(context, MainAction.ElectricityWarning(deviceId, date))

        private fun getIntent(context: Context, action: MainAction): Intent =
                Intent(context, MainActivity::class.java).putExtra(EXTRA_ACTION, action)
    }

    /** The drawer item clicked last, handled once the drawer has closed ([MainActivityOnCreateClosure4]). */
    var selectedDrawerItem = -1

    /**
     * Set in onCreate. Demo stays for the activity's whole life and gates notInDemo and
     * reloadCommandables.
     */
    private lateinit var action: MainAction
    /**
     * The list currently behind the pager. updateTitle, commandableChanged and
     * openElectricityPrice treat an index here as a pager position, so showCommandables replaces
     * it only together with the adapter.
     */
    private var commandables = ArrayList<Commandable>()
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: MainActivityOnCreateClosure4
    private lateinit var toolbar: Toolbar
    private lateinit var pager: ViewPager
    /**
     * Built with this activity as its NavigationDrawerListener, so clicks arrive in onItemClick.
     */
    private val drawerAdapter = NavigationDrawerAdapter(this)

    override fun createPresenter(): MainPresenter {
        // The model gets its presenter here, so its results have somewhere to go.
        val model = MainModel()
        val presenter = MainPresenter(this, model)
        model.presenter = presenter
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        // An intent without the extra behaves as MainAction.Default.
        action = intent.getParcelableExtra(EXTRA_ACTION) ?: MainAction.Default

        toolbar = requireViewById(R.id.toolbar)
        drawerLayout = requireViewById(R.id.drawer_layout)
        // The toggle listens to the drawer, and its state is synced in onPostCreate, after the
        // activity's state has been restored.
        drawerToggle = MainActivityOnCreateClosure4(this, drawerLayout, toolbar)
        drawerLayout.addDrawerListener(drawerToggle)
        requireViewById<RecyclerView>(R.id.list_nav_drawer).apply {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = drawerAdapter
        }

        pager = requireViewById(R.id.pager)
        // Starts with the empty list; showCommandables swaps in a new adapter once data arrives.
        pager.adapter = ControllersPagerAdapter(supportFragmentManager, this, commandables, null)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateTitle()
        })

        // ExistingCommandables shows the lists it carries without reading the database, and Demo
        // builds its data in memory. Default and ElectricityWarning load from the database, and
        // the warning is acted on in showCommandables after that load.
        when (val startAction = action) {
            is MainAction.ExistingCommandables -> showCommandables(startAction.commandables, startAction.configurations)
            MainAction.Demo -> showDemoCommandables()
            else -> reloadCommandables()
        }
        Util.showNotificationMessageIfNeeded(this, intent, savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerToggle.syncState()
    }

    /**
     * For a running activity only an ElectricityWarning is acted on, against the list already
     * shown. action is not replaced, and other actions are ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (intent.getParcelableExtra<MainAction>(EXTRA_ACTION) as? MainAction.ElectricityWarning)?.let { openElectricityPrice(it) }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so opt-in changes posted while the screen is
        // stopped are not received.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe
    fun onElectricityPriceOptInChanged(event: ElectricityPriceOptInChangedEvent) {
        presenter.onElectricityPriceOptInChanged()
        controllerPages().filter { !it.isGroup() }.forEach { it.onCheckOptInState() }
    }

    fun isDemo() = action == MainAction.Demo

    /**
     * Shows the commandables of the database again (after a device was added, changed or removed).
     */
    fun reloadCommandables() {
        // The demo list exists only in memory, so a reload from the database would replace it.
        if (isDemo()) return
        DatabaseUtil.loadCommandablesAndConfsWithAddingNewCommandableAndNewConf(this, null, null,
                object : DatabaseUtil.CommandablesAndConfsLoadListener {
                    override fun onCommandablesAndConfsLoaded(commandablesToCheck: ArrayList<Commandable>, confs: ArrayList<Conf>) {
                        showCommandables(commandablesToCheck, confs)
                    }

                    // A failed load is only logged; the pages and drawer keep showing the previous
                    // list.
                    override fun onCommandablesAndConfsLoadingFailed() {
                        Timber.e("reloadCommandables failed")
                    }
                })
    }

    private fun showCommandables(newCommandables: ArrayList<Commandable>?, confs: ArrayList<Conf>?) {
        // A null list becomes empty, which then opens the drawer below.
        commandables = newCommandables ?: ArrayList()
        // The adapter is replaced rather than updated, so the position is saved and set again.
        // Position 2 stays 2 when the new list still has three or more entries; when the list got
        // shorter, ViewPager clamps it to the last page.
        val position = pager.currentItem
        pager.adapter = ControllersPagerAdapter(supportFragmentManager, this, commandables, confs)
        pager.currentItem = position
        // Title and drawer depend on the list; for example, the drawer's price item appears only
        // when a smart socket is present.
        updateTitle()
        updateDrawerItems()
        if (commandables.isEmpty()) {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        (action as? MainAction.ElectricityWarning)?.let {
            // A pending warning is opened once the list is in place, then cleared so later reloads
            // don't jump to it again.
            openElectricityPrice(it)
            action = MainAction.Default
        }
    }

    /**
     * The demo: a Wi-Fi controller, an SMS controller and a smart socket, kept only on this screen.
     */
    private fun showDemoCommandables() {
        // The demo controllers use the fixed demo ids, so the Confs and weather confs built below
        // match them.
        val wifiController = Controller(DEMO_WIFI_CONTROLLER_ID, "ABCD1-EFGH2-IJKL3-MONP4",
                getString(R.string.text_name_demo_controller_wifi), null, ControllerType.WIFI, null, null, null)
        wifiController.pump = DatabaseUtil.getDemoPump(false)
        val smsController = Controller(DEMO_SMS_CONTROLLER_ID, null, getString(R.string.text_name_demo_controller_sms),
                getString(R.string.text_phone_demo_controller_sms), ControllerType.SMS, null, null, null)
        smsController.pump = DatabaseUtil.getDemoPump(true)
        // The socket's readings agree with each other: current 0.5 times voltage 230 gives power
        // 115.
        val socket = SmartSocket(getString(R.string.text_name_demo_socket), "A2356-EF6F7-7D887-A1133-SFW11", wifiController)
        socket.state = SmartSocket.POWER_ON
        socket.power = 115.0
        socket.current = 0.5
        socket.voltage = 230.0

        // Weather confs are stored under the demo ids before showCommandables builds the pages.
        SharedPrefHelper.setWeatherConf(this, DEMO_WIFI_CONTROLLER_ID, WeatherConf(DEMO_WIFI_CONTROLLER_ID, 2988507, "Paris, FR", 23.4))
        SharedPrefHelper.setWeatherConf(this, DEMO_SMS_CONTROLLER_ID, WeatherConf(DEMO_SMS_CONTROLLER_ID, 2643743, "London, GB", 23.4))
        // One reported-status Conf per demo controller, matched by id; the socket gets none. The
        // SMS controller's Conf has no swing value and uses the default humidity.
        showCommandables(arrayListOf(wifiController, smsController, socket), arrayListOf(
                Conf(DEMO_WIFI_CONTROLLER_ID, Conf.TYPE_CONTROLLER_STATUS_REPORTED, Date(), Conf.POWER_ON, Conf.MODE_HEAT,
                        Conf.FAN_AUTO, "23", "23.4", Conf.SWING_ON, "50"),
                Conf(DEMO_SMS_CONTROLLER_ID, Conf.TYPE_CONTROLLER_STATUS_REPORTED, Date(), Conf.POWER_ON, Conf.MODE_HEAT,
                        Conf.FAN_AUTO, "23", "23.4", null, Conf.DEFAULT_HUMIDITY)))
    }

    private fun updateTitle() {
        // getOrNull yields the app name for an empty list or a position past its end.
        val commandable = commandables.getOrNull(pager.currentItem)
        toolbar.title = when {
            commandable == null -> getString(R.string.app_name)
            // An unnamed smart socket is titled from its hwid: "SSE-" plus the first five
            // characters. For example, hwid "12345-67890" gives "SSE-12345".
            commandable is SmartSocket && TextUtils.isEmpty(commandable.name) -> "SSE-" + TextUtils.substring(commandable.hwid, 0, 5)
            else -> commandable.name
        }
    }

    /**
     * A page changed its commandable (a smart socket's settings).
     */
    fun commandableChanged(commandable: Commandable) {
        // The match checks class as well as id, so a controller and a smart socket sharing an id
        // are not confused. Only the list entry and the title change; the pager is not rebuilt. An
        // unknown commandable is ignored.
        val index = commandables.indexOfFirst { it.javaClass == commandable.javaClass && it.id == commandable.id }
        if (index >= 0) {
            commandables[index] = commandable
            updateTitle()
        }
    }

    /**
     * Only pages attached to the fragment manager at call time; pages the pager has not created
     * yet get no call.
     */
    private fun controllerPages() = supportFragmentManager.fragments.filterIsInstance<ControllerEditFragment>()

    /**
     * Several Controller entries may share a cid, and all their non-group pages are returned. A
     * null cid matches controllers whose cid is null.
     */
    private fun controllerPagesOf(controllerCid: String?): List<ControllerEditFragment> {
        val ids = commandables.filter { it is Controller && it.cid == controllerCid }.map { it.id }
        return controllerPages().filter { !it.isGroup() && it.getCommandableId() in ids }
    }

    fun onPresetApplied(controllerCid: String?, preset: Preset) {
        controllerPagesOf(controllerCid).forEach { it.onPresetApplied(preset) }
    }

    fun onPresetDeleted(controllerCid: String?) {
        controllerPagesOf(controllerCid).forEach { it.onPresetDeleted() }
    }

    /**
     * Opens the electricity prices of the device of an electricity price warning, on its page.
     */
    private fun openElectricityPrice(warning: MainAction.ElectricityWarning) {
        // Does nothing if the warning's device is not a Controller in the current list, as before
        // the first load has finished.
        val position = commandables.indexOfFirst { it is Controller && it.id == warning.commandableId }
        if (position < 0) return
        pager.currentItem = position
        // Any date that is not today, including a past one, is shown as TOMORROW.
        val targetDate = if (DateUtils.isToday(warning.targetDate.timeInMillis)) ElectricityTargetDate.TODAY else ElectricityTargetDate.TOMORROW
        val isWarningPage = { fragment: Fragment -> fragment is ControllerEditFragment && !fragment.isGroup() && fragment.getCommandableId() == warning.commandableId }

        // A page whose view already exists is focused at once. Otherwise a one-shot callback waits
        // for the matching page's view.
        val page = controllerPages().firstOrNull { isWarningPage(it) && it.view != null }
        if (page != null) {
            page.onElectricityContainerFocusRequested(targetDate)
            return
        }
        // false limits the callback to fragments of this manager, not nested ones. It removes
        // itself at the first match, and stays registered if no matching page ever gets a view.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (isWarningPage(f)) {
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    (f as ControllerEditFragment).onElectricityContainerFocusRequested(targetDate)
                }
            }
        }, false)
    }

    override fun onItemClick(itemId: Int) {
        selectedDrawerItem = itemId
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Does the job of a drawer item.
     */
    fun selectItem(itemId: Int) {
        // Adding a controller, creating a group and managing devices are refused in the demo with
        // a toast; the other items work there too. Ids with no branch, such as ITEM_LOGGED_IN_USER
        // or -1, do nothing.
        when (itemId) {
            ITEM_ADD_CONTROLLER -> if (notInDemo()) {
                startActivityForResult(AddControllerActivity.getIntent(this), REQUEST_CODE_ADD_CONTROLLER)
            }
            ITEM_CREATE_GROUP -> if (notInDemo()) {
                DialogHelper.showDialogFragment(this, CreateGroupDialogFragment.newInstance(), TAG_CREATE_GROUP, null, 0)
            }
            ITEM_MANAGE_DEVICES -> if (notInDemo()) {
                startActivityForResult(Intent(this, ManageDevicesActivity::class.java), REQUEST_CODE_MANAGE_DEVICES)
            }
            ITEM_TEMPERATURE_UNITS -> {
                // Units are toggled globally first, then each attached controller page redraws
                // with them.
                UnitConverter.toggleTemperatureUnits(this)
                controllerPages().forEach { it.onUpdateUnits() }
            }
            ITEM_ELECTRICITY_PRICE ->
                DialogHelper.showDialogFragment(this, EditPriceDialogFragment.newInstance(), TAG_EDIT_PRICE, null, 0)
            ITEM_ELECTRICITY_PRICE_OPT_IN -> presenter.onElectricityPriceOptInDrawerItemClicked()
            ITEM_SUPPORT -> startActivity(Intent(this, HelpActivity::class.java))
            ITEM_INVITE_USERS -> startActivity(Intent(this, InviteUserActivity::class.java))
            ITEM_VOICE_CONTROL -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_voice_control))))
            ITEM_CREATE_ACCOUNT -> startCreateAccount()
            ITEM_LOG_IN -> startLogIn()
            ITEM_SIGN_OUT -> presenter.onSignOutClicked()
            ITEM_DELETE_ACCOUNT -> presenter.onDeleteAccountClicked()
            // Leaving the demo starts pairing and finishes this screen, so back does not return to
            // the demo.
            ITEM_EXIT_DEMO -> {
                startActivity(AddControllerActivity.getIntent(this))
                finish()
            }
        }
    }

    private fun notInDemo(): Boolean {
        // Shows the toast as a side effect, so it belongs only where the action would really be
        // refused.
        if (isDemo()) {
            Toast.makeText(this, R.string.text_functionality_not_available_in_demo, Toast.LENGTH_SHORT).show()
        }
        return !isDemo()
    }

    override fun updateDrawerItems() {
        // Login is read once, so both logged-in sections agree. The order of the adds is the order
        // shown in the drawer.
        val loggedIn = provideIsRegisteredUserUsecase().execute()
        val items = ArrayList<DrawerItem>()
        items.add(DrawerLogoItem(R.drawable.ic_icon_l))
        if (loggedIn) {
            // A registered user with no stored user object shows an empty email.
            items.add(DrawerLoggedInItem(ITEM_LOGGED_IN_USER, provideUserUsecase().getUser()?.email ?: ""))
        }
        items.add(DrawerSimpleItem(ITEM_ADD_CONTROLLER, getString(R.string.title_add_controller)))
        items.add(DrawerSimpleItem(ITEM_CREATE_GROUP, getString(R.string.menu_create_group)))
        items.add(DrawerSimpleItem(ITEM_MANAGE_DEVICES, getString(R.string.menu_manage_devices)))
        items.add(DrawerSimpleItem(ITEM_TEMPERATURE_UNITS, getString(R.string.text_celsius_fahrenheit)))
        // The price item exists only while the list holds a smart socket, which is why
        // showCommandables refreshes the drawer.
        if (commandables.any { it is SmartSocket }) {
            items.add(DrawerSimpleItem(ITEM_ELECTRICITY_PRICE, getString(R.string.menu_price_of_electricity)))
        }
        // The toggle state is read when the list is built, so it changes on screen only when
        // updateDrawerItems runs again.
        items.add(DrawerToggleItem(ITEM_ELECTRICITY_PRICE_OPT_IN, getString(R.string.menu_electricity_price_alerts),
                R.drawable.ic_switch_on, R.drawable.ic_switch_off, provideIsElectricityPriceOptedInUsecase().execute()))
        items.add(DrawerSimpleItem(ITEM_SUPPORT, getString(R.string.menu_support)))
        if (loggedIn) {
            items.add(DrawerSimpleItem(ITEM_INVITE_USERS, getString(R.string.menu_invite_users)))
            items.add(DrawerSimpleItem(ITEM_VOICE_CONTROL, getString(R.string.menu_using_voice_control)))
            items.add(DrawerSimpleItem(ITEM_SIGN_OUT, getString(R.string.menu_sign_out)))
            items.add(DrawerSimpleItem(ITEM_DELETE_ACCOUNT, getString(R.string.menu_delete_account)))
        } else {
            items.add(DrawerSimpleItem(ITEM_CREATE_ACCOUNT, getString(R.string.menu_create_account),
                    getString(R.string.menu_create_account_subtitle)))
            items.add(DrawerSimpleItem(ITEM_LOG_IN, getString(R.string.title_log_in)))
        }
        if (isDemo()) {
            items.add(DrawerSimpleItem(ITEM_EXIT_DEMO, getString(R.string.title_menu_exit_demo)))
        }
        drawerAdapter.updateData(items)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // && binds tighter than ||: the list reloads after a successful add, or when device
        // management returns RESULT_DEVICES_CHANGED.
        if (requestCode == REQUEST_CODE_ADD_CONTROLLER && resultCode == RESULT_OK
                || requestCode == REQUEST_CODE_MANAGE_DEVICES && resultCode == RESULT_DEVICES_CHANGED) {
            reloadCommandables()
        }
        // controllerId is null when there is no data, and then no page matches; -1 is the fallback
        // when the extra is missing.
        val controllerId = data?.getLongExtra(WeatherActivity.EXTRA_CONTROLLER_ID, -1L)
        val page = controllerPages().firstOrNull { !it.isGroup() && it.getCommandableId() == controllerId }
        when {
            // Only the first matching branch runs. Schedules are updated only if the id belongs to
            // a Controller in the list and its page is attached.
            requestCode == REQUEST_CODE_SCHEDULED_EVENTS && resultCode == RESULT_OK ->
                commandables.firstOrNull { it is Controller && it.id == controllerId }?.let { page?.onUpdateSchedules(it) }
            // These results are passed to every PhoneNumberDialogFragment nested in a controller
            // page's child fragment manager, whatever the result code.
            requestCode == REQUEST_CODE_PICK_PHONE_NUMBER || requestCode == REQUEST_CODE_PICK_ACCESS_NUMBER ->
                controllerPages().flatMap { it.childFragmentManager.fragments }.filterIsInstance<PhoneNumberDialogFragment>()
                        .forEach { it.onActivityResult(requestCode, resultCode, data) }
            // Checked last: for any other request code, data carrying a WeatherConf goes to the
            // matching controller page, if attached.
            data?.hasExtra(WeatherLocationPickerFragment.EXTRA_WEATHER_CONF) == true ->
                page?.onWeatherLocationPicked(data.getSerializableExtra(WeatherLocationPickerFragment.EXTRA_WEATHER_CONF) as WeatherConf)
        }
        // Runs for every result, after the cases above.
        onAccountResult(requestCode, resultCode)
    }

    override fun onGroupCreated(group: Group) {
        // A new group is a new commandable, so the whole list is reloaded.
        reloadCommandables()
    }

    override fun onPriceChanged() {
        // Each attached smart socket page rereads the price that EditPriceDialogFragment stored.
        supportFragmentManager.fragments.filterIsInstance<SmartSocketFragment>().forEach { it.onUpdatePrice() }
    }

    override fun showElectricityPriceOptIn(regions: List<ElectricityMarket>) {
        DialogHelper.showDialogFragment(this, ElectricityOptInDialog.newInstance(regions), TAG_ELECTRICITY_OPT_IN, null, 0)
    }

    /**
     * A positive answer comes back in onMessageDialogFragmentButtonPressed with
     * REQUEST_CODE_OPT_OUT.
     */
    override fun showElectricityPriceOptOutConfirmation() {
        DialogHelper.showDialogFragment(this, MessageDialogFragment.newInstance(
                getString(R.string.title_electricity_price_opt_out),
                getString(R.string.text_electricity_price_opt_out_confirmation),
                getString(R.string.btn_yes), getString(R.string.btn_cancel), null), TAG_OPT_OUT, null, REQUEST_CODE_OPT_OUT)
    }

    override fun showOptOutLoadingDialog() {
        DialogHelper.showProgressDialogFragment(this, getString(R.string.text_please_wait), false, TAG_OPT_OUT_PROGRESS, null, 0)
    }

    override fun hideOptOutLoadingDialog() {
        DialogHelper.dismissDialogFragment(this, TAG_OPT_OUT_PROGRESS)
    }

    override fun notifyOnOptOut() {
        Toast.makeText(this, R.string.text_electricity_price_opted_out, Toast.LENGTH_SHORT).show()
        // While started, this activity receives its own event, which it forwards to the presenter
        // and the pages.
        EventBus.getDefault().post(ElectricityPriceOptInChangedEvent())
    }

    override fun promptForDeleteAccountConfirmation(emailValue: UserEmailValue) {
        // With an email, the confirmation names the account; None uses the generic text.
        val message = when (emailValue) {
            is UserEmailValue.LoggedInUserEmail -> getString(R.string.text_delete_account_confirmation_email, emailValue.email)
            UserEmailValue.None -> getString(R.string.text_delete_account_confirmation)
        }
        val dialog = DeleteAccountDialogFragment.newInstance(getString(R.string.title_delete_account), message,
                getString(R.string.btn_delete), getString(R.string.btn_cancel))
        // The answer is handled with REQUEST_CODE_DELETE_ACCOUNT in
        // onMessageDialogFragmentButtonPressed.
        DialogHelper.showDialogFragment(this, dialog, TAG_DELETE_ACCOUNT, null, REQUEST_CODE_DELETE_ACCOUNT)
    }

    override fun showDeleteAccountProgress(show: Boolean) {
        if (show) {
            DialogHelper.showProgressDialogFragment(this, getString(R.string.text_please_wait), false, TAG_DELETE_ACCOUNT_PROGRESS, null, 0)
        } else {
            DialogHelper.dismissDialogFragment(this, TAG_DELETE_ACCOUNT_PROGRESS)
        }
    }

    override fun showDeleteAccountFailedError(error: JaltaDorException) {
        // Uses the server's message when there is one, otherwise a general error text.
        DialogHelper.showDialogFragment(this, MessageDialogFragment.newInstance(getString(R.string.title_something_went_wrong),
                error.errorResponse?.errorMessage ?: getString(R.string.err_dialog_general), getString(R.string.btn_ok)),
                TAG_DELETE_ACCOUNT_FAILED, null, 0)
    }

    override fun onMessageDialogFragmentButtonPressed(requestCode: Int, which: Int, extras: Bundle?) {
        // Only the positive button acts; any other button leaves both flows untouched.
        if (which != MessageDialogFragment.BUTTON_POSITIVE) return
        when (requestCode) {
            REQUEST_CODE_OPT_OUT -> presenter.onElectricityPriceOptOutConfirmed()
            REQUEST_CODE_DELETE_ACCOUNT -> presenter.onConfirmDeleteAccountClicked()
        }
    }

    /**
     * Cancelling either dialog takes no action.
     */
    override fun onMessageDialogFragmentCanceled(requestCode: Int) {
    }

    override fun restartApp() {
        restartApplication(this)
    }

    /**
     * Both restart entry points of the contract perform the same restart.
     */
    override fun restartMainApplication() = restartApp()
}
