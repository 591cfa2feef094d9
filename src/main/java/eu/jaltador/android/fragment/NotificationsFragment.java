/*
 * Shows a controller's alarm settings (low and high temperature, humidity, power outage or power
 * loss, connection state and service interval) as a list inside an expandable section, lets the
 * user edit them through dialogs, and sends the result to the controller. The controller comes
 * from the fragment arguments and its Setup from the local database; displayContent turns Setup
 * plus controller type into list items, and each dialog callback writes the picked value back into
 * that same Setup and sets changesNotApplied. Applying either sends one SMS command built from
 * Setup or runs a set-configuration request, and refreshing fetches the Setup by SMS or through
 * GetConfigurationUsecase. A sender in flight is kept as a retain object under a key made from
 * RETAIN_FRAGMENT_PREFIX and the controller, so a recreated fragment can find it in onCreateView
 * and register itself as listener again.
 */
package eu.jaltador.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.google.android.material.button.MaterialButton;

import eu.jaltador.android.R;
import eu.jaltador.android.adapter.SettingsListAdapter;
import eu.jaltador.android.controller.ControllerEditFragment;
import eu.jaltador.android.data.Command;
import eu.jaltador.android.data.CommandSenderListener;
import eu.jaltador.android.data.SMSCommandBuilder;
import eu.jaltador.android.data.SettingListItem;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.ui.SizeCalculator;
import eu.jaltador.android.util.AnalyticsUtil;
import eu.jaltador.android.util.CommandableUtils;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.GooglePlayServicesUtils;
import eu.jaltador.android.util.SMSCommandSender;
import eu.jaltador.android.util.TimeoutWorker;
import eu.jaltador.android.util.UnitConverter;
import eu.jaltador.android.util.Util;
import eu.jaltador.common.constants.Constants;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.entity.configuration.SetupConfiguration;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.common.util.CommonUtils;
import eu.jaltador.common.util.ConverterUtils;
import eu.jaltador.common.util.RxUtilKt;
import eu.jaltador.usecase.configuration.GetConfigurationUsecase;
import eu.jaltador.usecase.configuration.SetConfigurationUsecase;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Acts as the single listener for every dialog it opens, every database load or save it starts and
 * every usecase or sender it runs, so results come back through the overridden callbacks below and
 * are routed by request code or setting id.
 */
public class NotificationsFragment extends BaseSettingsFragment
    implements MessageDialogFragment.MessageDialogFragmentListener,
    AlarmDurationDialogFragment.AlarmDurationDialogFragmentListener,
    AlarmChoiceDialogFragment.AlarmChoiceDialogFragmentListener,
    SingleChoiceDialogFragment.SingleChoiceDialogFragmentListener,
    DatabaseUtil.ControllerLoadListener,
    SettingsListAdapter.SettingsItemClickListener,
    DatabaseUtil.SetupLoadListener,
    GetConfigurationUsecase.Listener,
    TimeoutWorker.TimeoutListener,
    CommandSenderListener,
    DatabaseUtil.SetupSaveListener {

    /**
     * Connection alarm delay in minutes that the connection dialog opens with when the stored
     * value is empty or "off"; 30 splits into 0 hours and 30 minutes.
     */
    public static final int WARNING_CONNECTION_DEFAULT_VALUE = 30;

    /**
     * Minute picker limits of the connection and power loss duration dialogs; with the hour limits
     * below, the connection dialog reaches 23 hours 55 minutes and the power loss dialog 47 hours
     * 59 minutes.
     */
    public static final int WARNING_CONNECTION_MINUTE_MIN_VALUE = 0;
    public static final int WARNING_CONNECTION_MINUTE_MAX_VALUE = 55;
    public static final int WARNING_POWER_LOSS_MINUTE_MIN_VALUE = 0;
    public static final int WARNING_POWER_LOSS_MINUTE_MAX_VALUE = 59;

    /**
     * Written as "0" into the no-power value when the power outage alarm is switched off in the
     * choice dialog.
     */
    public static final Integer ALARM_DISABLED_VALUE = 0;
    /**
     * Hour picker limits of the same two duration dialogs.
     */
    public static final int WARNING_CONNECTION_HOUR_MIN_VALUE = 0;
    public static final int WARNING_CONNECTION_HOUR_MAX_VALUE = 23;
    public static final int WARNING_POWER_LOSS_HOUR_MIN_VALUE = 0;
    public static final int WARNING_POWER_LOSS_HOUR_MAX_VALUE = 47;

    /**
     * Hour range of the power outage choice dialog; 1 is also the value it opens with when nothing
     * usable is stored or the stored value does not parse, and the same 1 becomes one minute when
     * the power loss dialog has no stored value.
     */
    public static final int WARNING_NO_POWER_MIN_VALUE = 1;
    public static final int WARNING_NO_POWER_MAX_VALUE = 48;
    public static final int WARNING_NO_POWER_NORDIC_2_MAX_VALUE = 2880;

    /**
     * Range passed for the service alarm; the minimum is also the start value when the stored
     * service value is empty, "off" or unparsable.
     */
    public static final int WARNING_SERVICE_MIN = 1;
    public static final int WARNING_SERVICE_MAX = 360;

    /**
     * Humidity limits in percent; the defaults are what the low and high humidity dialogs open
     * with when the stored value is empty, "off" or unparsable.
     */
    public static final int WARNING_HUMIDITY_LOW_MIN_VALUE = 1;
    public static final int WARNING_HUMIDITY_LOW_MAX_VALUE = 99;
    public static final int WARNING_HUMIDITY_LOW_DEFAULT_VALUE = 30;

    public static final int WARNING_HUMIDITY_HIGH_MIN_VALUE = 1;
    public static final int WARNING_HUMIDITY_HIGH_MAX_VALUE = 99;
    public static final int WARNING_HUMIDITY_HIGH_DEFAULT_VALUE = 70;

    /**
     * WiFi or GPS controllers get -20 to 40 for both temperature alarms, the others 1 to 16 for
     * low and 16 to 40 for high; the getWarningTemperature helpers pick the pair by controller
     * type.
     */
    public static final int WARNING_WIFI_TEMPERATURE_LOW_MIN_VALUE = -20;
    public static final int WARNING_WIFI_TEMPERATURE_LOW_MAX_VALUE = 40;
    public static final int WARNING_SMS_TEMPERATURE_LOW_MIN_VALUE = 1;
    public static final int WARNING_SMS_TEMPERATURE_LOW_MAX_VALUE = 16;
    public static final int WARNING_SMS_TEMPERATURE_HIGH_MIN_VALUE = 16;
    public static final int WARNING_SMS_TEMPERATURE_HIGH_MAX_VALUE = 40;
    public static final int WARNING_WIFI_TEMPERATURE_HIGH_MIN_VALUE = -20;
    public static final int WARNING_WIFI_TEMPERATURE_HIGH_MAX_VALUE = 40;

    /**
     * Temperatures the dialogs open with when the stored low or high value is empty or "off".
     */
    public static final int WARNING_TEMPERATURE_LOW_DEFAULT_VALUE = 5;
    public static final int WARNING_TEMPERATURE_HIGH_DEFAULT_VALUE = 30;
    /**
     * Passed to AlarmDurationDialogFragment after the minute limits of the connection and power
     * loss dialogs respectively.
     */
    private static final int WARNING_CONNECTION_MINUTE_SKIP_VALUE = 5;
    private static final int WARNING_POWER_LOSS_MINUTE_SKIP_VALUE = 1;
    /**
     * Keys for the state saved in onSaveInstanceState and read back in onCreate and onCreateView.
     */
    private static final String STATE_CONTROLLER = "eu.jaltador.android.STATE_CONTROLLER";
    private static final String STATE_ALARMS_ENABLED = "eu.jaltador.android.STATE_ALARMS_ENABLED";
    private static final String STATE_ITEM_EXPANDED = "eu.jaltador.android.STATE_ITEM_EXPANDED_NOTIFICATIONS";
    private static final String STATE_ITEM_CHANGES_NOT_APPLIED = "eu.jaltador.android.STATE_ITEM_CHANGES_NOT_APPLIED";
    private static final String STATE_SETUP = "eu.jaltador.android.SETUP";
    /**
     * Argument key under which newInstance stores the controller.
     */
    private static final String ARG_CONTROLLER = "eu.jaltador.android.ARG_CONTROLLER";
    /**
     * Tag shared by the duration and choice alarm dialogs; the request code, not the tag, tells
     * the callbacks which setting was edited.
     */
    private static final String TAG_ALARM_CHANGE = "eu.jaltador.android.TAG_ALARM_CHANGE";
    /**
     * Request codes that route dialog results to the right Setup field;
     * onAlarmChoiceDialogFragmentDone, onAlarmDurationDialogFragmentDone and onSingleChoicePicked
     * compare against them, so each must stay distinct.
     */
    private static final int REQUEST_CODE_ALARM_HIGH_TEMP = 20;
    private static final int REQUEST_CODE_ALARM_LOW_TEMP = 21;
    private static final int REQUEST_CODE_ALARM_POWER = 22;
    private static final int REQUEST_CODE_ALARM_SERVICE = 23;
    private static final int REQUEST_CODE_ALARM_HIGH_HUMIDITY = 24;
    private static final int REQUEST_CODE_ALARM_LOW_HUMIDITY = 25;
    private static final int REQUEST_CODE_CONNECTION_STATE_CHANGE = 26;
    /**
     * Sent with the Play services error dialog; onActivityResult turns it into a redraw.
     */
    private static final int REQUEST_CODE_FIX_GOOGLE_PLAY_SERVICES = 27;
    private static final int REQUEST_CODE_ALARM_POWER_LOSS = 28;
    /**
     * Combined with the controller by CommandableUtils.getRetainCommandSenderId to key the
     * retained sender, so each controller's section keeps its own entry.
     */
    private static final String RETAIN_FRAGMENT_PREFIX = "eu.jaltador.android.FRAGMENT_PREFIX_NOTIFICATIONS";
    // stored service values, in the order of the service choice list
    private static final String[] SERVICE_VALUES = {"off", "30", "60", "90", "180", "360"};
    /**
     * Holds the set-configuration subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Rebuilt from Setup on every displayContent call and handed to a new adapter.
     */
    private ArrayList<SettingListItem> notificationsItems;
    private Controller controller;
    private MaterialButton buttonApply;
    private MaterialButton buttonRefresh;
    private FrameLayout header;
    private FrameLayout content;
    private ExpandableLayout expandableLayout;
    /**
     * Whether the section is open; saved in state and read by collapse to decide whether pending
     * edits must be sent.
     */
    private boolean isExpanded;
    private RecyclerView recyclerNotifications;
    private TextView notificationsEmpty;
    private SettingsListAdapter adapter;
    /**
     * Service choice labels built when the service dialog opens; their positions must match
     * SERVICE_VALUES, since the picked position indexes that array.
     */
    private ArrayList<String> values;
    /**
     * Whether alarms can reach the user; recomputed in displayContent and passed to every list
     * item.
     */
    private boolean alarmsEnabled;
    /**
     * Alarm values as strings; dialog callbacks edit it in place, while loads and saves replace
     * the whole object.
     */
    private Setup setup;
    /**
     * Set when a dialog changes Setup and cleared when the changes are sent or a refresh starts;
     * collapsing with it set triggers an apply.
     */
    private boolean changesNotApplied;

    /**
     * Either created fresh or replaced in onCreateView by the instance found in the retain store.
     */
    private SetConfigurationUsecase setConfigurationUsecase;
    private GetConfigurationUsecase getConfigurationUsecase;
    /**
     * Created for each SMS send, or taken from the retain store after recreation.
     */
    private SMSCommandSender smsSender;
    private TimeoutWorker timeoutWorker;

    /**
     * Stores the controller as a serializable argument; onCreateView reads it back, so the
     * fragment must be created through this method or it will have no controller and load nothing.
     */
    public static NotificationsFragment newInstance(Controller controller) {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        args.putSerializable(NotificationsFragment.ARG_CONTROLLER, controller);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Detaches this fragment from the get-configuration usecase when there is one, otherwise from
     * the SMS sender, otherwise from the timeout worker, then disposes the Rx subscription so a
     * late set-configuration result is not delivered to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getConfigurationUsecase != null) {
            getConfigurationUsecase.clear();
            getConfigurationUsecase.setListener(null);
        } else if (smsSender != null) {
            smsSender.setListener(null);
            smsSender = null;
        } else if (timeoutWorker != null) {
            timeoutWorker.setListener(null);
            timeoutWorker = null;
        }

        subscriptions.clear();
    }

    /**
     * Restores controller, Setup and alarm flag after recreation and creates the set-configuration
     * usecase and the service label list; the controller restored here is overwritten from the
     * arguments in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationsItems = new ArrayList<>();

        if (savedInstanceState != null) {
            controller = (Controller) savedInstanceState.getSerializable(STATE_CONTROLLER);
            setup = (Setup) savedInstanceState.getSerializable(STATE_SETUP);
            alarmsEnabled = savedInstanceState.getBoolean(STATE_ALARMS_ENABLED);
        }

        setConfigurationUsecase = UseCaseProviderKt.provideSetConfigurationUsecase();
        values = new ArrayList<>();
    }

    /**
     * Inflates the section, wires header and buttons, reattaches to any retained sender and starts
     * loading the Setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.notifications_fragment_layout, container, false);

        expandableLayout = rv.findViewById(R.id.expandable_notifications);
        header = expandableLayout.getHeaderLayout();
        content = expandableLayout.getContentLayout();

        // Restored here so unsent edits survive a rotation and are still sent on collapse.
        changesNotApplied = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ITEM_CHANGES_NOT_APPLIED, false);
        // Arguments win over saved state, so the controller is the one passed to newInstance, or
        // null without arguments.
        controller = getArguments() != null ? (Controller) getArguments().getSerializable(NotificationsFragment.ARG_CONTROLLER) : null;

        if (getActivity() != null) {
            setUpHeader(expandableLayout, getActivity().getResources().getString(R.string.text_title_notifications),
                    R.drawable.ic_notifications);
        }

        setSecondaryHeaderVisibility(false);
        buttonApply = content.findViewById(R.id.btn_apply_settings);
        buttonRefresh = content.findViewById(R.id.btn_refresh_settings);
        recyclerNotifications = content.findViewById(R.id.list_notifications);
        recyclerNotifications.setHasFixedSize(false);
        recyclerNotifications.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerNotifications.setLayoutManager(layoutManager);
        notificationsEmpty = content.findViewById(R.id.empty_view);
        // A fresh usecase is made here and replaced below if a retained one exists, so a request
        // started before recreation keeps its listener.
        getConfigurationUsecase = UseCaseProviderKt.provideGetConfigurationUsecase();

        // Only one object is kept per key, so at most one of the four kinds is found; whichever it
        // is becomes the field this fragment uses from now on.
        Object retainObj = getRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller));

        if (retainObj instanceof GetConfigurationUsecase) {
            getConfigurationUsecase = (GetConfigurationUsecase)retainObj;
        } else if (retainObj instanceof SMSCommandSender) {
            smsSender = (SMSCommandSender)retainObj;
        } else if (retainObj instanceof TimeoutWorker) {
            timeoutWorker = (TimeoutWorker)retainObj;
            timeoutWorker.setListener(this);
        } else if (retainObj instanceof SetConfigurationUsecase) {
            setConfigurationUsecase = (SetConfigurationUsecase)retainObj;
        }

        // Re-registered after the lookup so callbacks of a request still in flight reach this
        // instance, not the destroyed one.
        if (smsSender != null) {
            smsSender.setListener(this);
        }

        if (getConfigurationUsecase != null) {
            getConfigurationUsecase.setListener(this);
        }

        // Open state comes from saved state only; a fresh fragment starts collapsed.
        isExpanded = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ITEM_EXPANDED);

        if (isExpanded) {
            expandableLayout.show();
        } else {
            expandableLayout.hide();
        }

        // checkIsExpanded gives the new state after the tap. Opening reloads the controller, which
        // in turn reloads the Setup, and tells the parent after a 100 ms delay; the parent must be
        // a ControllerEditFragment for the cast to hold. Closing with edits pending sends them,
        // asking first for non-SMS controllers.
        header.setOnClickListener(v -> {
            isExpanded = checkIsExpanded(expandableLayout);

            if (isExpanded) {
                loadController();
                v.postDelayed(() -> {
                    if (getParentFragment() != null) {
                        ((ControllerEditFragment) getParentFragment()).onChildExpanded(ControllerEditFragment.ITEM_NOTIFICATIONS);
                    }
                }, 100);
            } else {
                if (changesNotApplied) {
                    applyChanges(true);
                }
            }
        });

        // Blocked in demo mode. Pending edits are dropped from tracking because the refreshed
        // Setup replaces them.
        buttonRefresh.setOnClickListener(v -> {
            if (isDemo()) {
                Toast.makeText(getActivity(), getString(R.string.text_functionality_not_available_in_demo), Toast.LENGTH_LONG). show();
                return;
            }

            changesNotApplied = false;
            onRefresh();
        });

        // The button stays disabled until a set-configuration result or an SMS send callback turns
        // it back on, so a second tap cannot start a parallel apply.
        buttonApply.setOnClickListener(v -> {
            if (isDemo()) {
                Toast.makeText(getActivity(), getString(R.string.text_functionality_not_available_in_demo), Toast.LENGTH_LONG). show();
                return;
            }
            buttonApply.setEnabled(false);
            applyChanges(false);
        });

            // Skipped only when a Setup was restored from saved state, since that copy may hold
            // unsent edits that a database load would replace.
            if (setup == null || savedInstanceState == null) {
            loadSetup();
        }

        return rv;
    }

    /**
     * Draws with whatever is loaded; when the Setup is not there yet displayContent returns and
     * onSetupLoaded draws later.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        displayContent();
    }

    /**
     * Sends the edited Setup. SMS controllers send at once whatever showDialog says; other
     * controllers either show a confirmation whose positive button reaches startWifiApply through
     * onMessageDialogFragmentButtonPressed, or start it directly. changesNotApplied is cleared
     * before sending, so a failed send does not set it again.
     */
    private void applyChanges(boolean showDialog) {
        if (getActivity() == null) {
            return;
        }

        Timber.d("showDialog()");
        changesNotApplied = false;

        if (controller.isSMSController()) {
            startSMSApply();
        } else if (showDialog) {
            MessageDialogFragment df = MessageDialogFragment.newInstance(
                    getActivity() != null ? getActivity().getString(R.string.text_title_notifications) : "",
                    getString(R.string.text_confirm_send_wifi_setup_command),
                    getString(R.string.btn_ok),
                    getString(R.string.btn_cancel),
                    null);

            DialogHelper.showDialogFragment(getActivity(), df, "eu.jaltador.android.TAG_WIFI_SEND_FAILED", this, REQUEST_CODE_CONFIRM_WIFI_APPLY);
        } else {
            startWifiApply();
        }
    }

    /**
     * Registers the usecase in the retain store before subscribing so a recreated fragment can
     * find it, then runs the request on the schedulers from RxUtilKt.singleSchedulers and routes
     * the result to the two handlers below.
     */
    private void startWifiApply() {
        if (controller == null || setup == null) {
            return;
        }

        Timber.d("startWifiApply");
        setRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller), setConfigurationUsecase);
        startControllerApply();

        // Manufacturer and model come from the pump, so no request is made without one.
        if (controller.getPump() != null && setConfigurationUsecase != null) {
            subscriptions.add(setConfigurationUsecase.setConfiguration(
                    controller.getCid(),
                    controller.getHwid(),
                    controller.getPump().getManufacturerId(),
                    controller.getPump().getModelId(),
                    setup)
                    .compose(RxUtilKt.singleSchedulers())
                    .subscribe(this::handleSetupConfigurationSuccess, this::handleSetupConfigurationFailed));
        }
    }

    /**
     * Re-enables Apply, drops the retained usecase and stores the Setup with the manufacturer and
     * model the controller returned; the saved copy redraws the list through onSetupSaved.
     */
    private void handleSetupConfigurationSuccess(SetupConfiguration result) {
        Timber.d("onSetConfigurationRequestSuccess()");

        if (getActivity() == null) {
            return;
        }

        buttonApply.setEnabled(true);
        removeRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller), SetConfigurationUsecase.class);
        Timber.d("onSetConfigurationRequestSuccess: %s", setup);

        handleWifiSetupInput(setup,
                getString(R.string.text_setup_applied),
                "eu.jaltador.android.TAG_PROGRESS_WIFI_APPLY",
                result.getManufacturerId(),
                result.getModelId());
    }

    /**
     * Does nothing when detached or in demo mode; otherwise re-enables Apply, drops the retained
     * usecase, closes the progress dialog and shows an apply failure message.
     */
    private void handleSetupConfigurationFailed(Throwable throwable) {
        Timber.d("onSetConfigurationRequestFailed()");

        if (getActivity() == null || isDemo()) {
            return;
        }

        buttonApply.setEnabled(true);
        removeRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller), SetConfigurationUsecase.class);
        DialogHelper.dismissDialogFragment(getActivity(), this, "eu.jaltador.android.TAG_PROGRESS_WIFI_APPLY");

        MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                getString(R.string.app_name),
                getString(R.string.err_apply_failed),
                getString(R.string.btn_ok));

        DialogHelper.showDialogFragment(getActivity(),
                fragment,
                "eu.jaltador.android.TAG_WIFI_SEND_FAILED",
                this,
                REQUEST_CODE_WIFI_SEND_FAILED);
    }

    /**
     * Fetches the current Setup from the controller. SMS controllers get a SETUP command; others
     * get a progress dialog and a get-configuration request whose result arrives in
     * onGetConfigurationSuccess or onGetConfigurationFailed.
     */
    private void onRefresh() {
        if (controller == null || isDemo()) {
            return;
        }

        Timber.d("onRefresh");

        if (controller.isSMSController()) {
            startSMSUpdate();
        } else {
            // the usecase is dropped after a failed request, create a new one
            if (getConfigurationUsecase == null) {
                getConfigurationUsecase = UseCaseProviderKt.provideGetConfigurationUsecase();
                getConfigurationUsecase.setListener(this);
            }
            // Retained before the request so recreation during the wait can reattach the listener.
            setRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller), getConfigurationUsecase);
            ProgressDialogFragment pdf = ProgressDialogFragment.newInstance(getString(R.string.app_name),
                    getString(R.string.text_updating), true, true);
            DialogHelper.showDialogFragment(getActivity(), pdf, "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE", this, REQUEST_CODE_PROGRESS_WIFI_UPDATE);
            getConfigurationUsecase.getConfiguration(controller.getCid(), controller.getHwid(), controller.getId());
        }
    }

    /**
     * Loads the Setup for the controller id asynchronously, passing the demo flag; the result
     * arrives in onSetupLoaded or onSetupLoadingFailed.
     */
    public void loadSetup() {
        if (controller == null) {
            return;
        }

        DatabaseUtil.loadSetupByControllerId(getActivity(), controller.getId(), isDemo(), this);
    }

    /**
     * Reloads the controller by id; onControllersLoaded stores it and chains into loadSetup.
     */
    private void loadController() {
        if (controller == null) {
            Timber.d("loadController controller null");
            return;
        }

        DatabaseUtil.loadControllerById(getActivity(), controller.getId(), this);
    }

    /**
     * The parameter shadows the field. A null controller leaves the current one and its Setup
     * untouched; a loaded one replaces the field and triggers a Setup reload.
     */
    @Override
    public void onControllersLoaded(boolean loaded, Controller controller) {
        Timber.d("onControllersLoaded()");

        if (controller != null) {
            Timber.d("onControllersLoaded() with id: %s", controller.getId());
            this.controller = controller;
            loadSetup();
        }
    }

    /**
     * Only logs; the previous controller stays in use.
     */
    @Override
    public void onControllersLoadingFailed() {
        Timber.d("onControllersLoadingFailed");
    }

    /**
     * Rebuilds the whole list from the current controller and Setup, or shows the empty view when
     * alarms cannot reach the user. It needs an activity, the list view, a controller and a Setup,
     * and returns silently otherwise, which is why the load callbacks call it again.
     */
    public void displayContent() {
        Timber.d("displayContent()");

        if (getActivity() == null || recyclerNotifications == null || controller == null || setup == null) {
            Timber.d("displayContent() could not display");
            return;
        }

        // && binds tighter than ||, so alarms count as enabled when a real owner number is set
        // (not null, not "All", not unknown), or when a WiFi or GPS controller runs on a device
        // with Play services available; an owner of "All" makes the first term false.
        boolean gcmStatus = setup.getOwnerNumber() != null && !"All".equalsIgnoreCase(setup.getOwnerNumber())
                && !isUnknownValue(setup.getOwnerNumber(), true)
                || controller.isWiFiOrGPSController()
                && GooglePlayServicesUtils.isGooglePlayServicesAvailable(getActivity());

        alarmsEnabled = gcmStatus;

        if (alarmsEnabled) {
            showEmptyView(false);
            notificationsItems = createNotificationsItems();
            adapter = new SettingsListAdapter(getActivity(), notificationsItems, this);
            recyclerNotifications.setAdapter(adapter);

            // The list height is set from the item count each time, since the item set varies with
            // controller type and firmware.
            recyclerNotifications.getLayoutParams().height =
                    SizeCalculator.getListHeight(getActivity(), adapter.getItemCount(), false);
        } else {
            showEmptyView(true);
        }
    }

    /**
     * Switches between the list and the empty text and hides Apply together with the list, so
     * nothing can be sent while alarms are off. For WiFi or GPS controllers the text explains that
     * push is needed, and the fix hint is appended only when the Play services error can be
     * recovered by the user.
     */
    private void showEmptyView(boolean show) {
        if (!show) {
            recyclerNotifications.setVisibility(View.VISIBLE);
            notificationsEmpty.setVisibility(View.GONE);
            buttonApply.setVisibility(View.VISIBLE);
        } else {
            recyclerNotifications.setVisibility(View.GONE);
            notificationsEmpty.setVisibility(View.VISIBLE);
            buttonApply.setVisibility(View.GONE);

            if (controller.isWiFiOrGPSController()) {
                boolean showFixButton = GooglePlayServicesUtils.isUserRecoverableGooglePlayServicesError(getActivity());

                StringBuilder sb = new StringBuilder(getString(R.string.notifications_only_if_push));

                if (showFixButton) {
                    sb.append("\n\n").append(getString(R.string.text_click_here_to_attempt_a_fix));
                }

                notificationsEmpty.setClickable(showFixButton);
                notificationsEmpty.setText(sb);
                notificationsEmpty.setOnClickListener(v -> onAttemptToFixPush());
            }
        }
    }

    /**
     * Builds one item per alarm this controller supports, in display order: low temperature, high
     * temperature, power, low and high humidity, connection, service. Each value is turned into
     * display text, where a stored value that maps to the localized off or unknown label is shown
     * as that label.
     */
    private ArrayList<SettingListItem> createNotificationsItems() {
        ArrayList<SettingListItem> items = new ArrayList<>();

        // wrapTempValueForUnknown is compared against the localized labels; only a real
        // temperature goes through UnitConverter for display in the user's unit.
        String temp = wrapTempValueForUnknown(setup.getParamLowTemp(), controller)
                .equalsIgnoreCase(getString(R.string.text_off)) ?
                getString(R.string.text_off) :
                wrapTempValueForUnknown(setup.getParamLowTemp(), controller)
                        .equalsIgnoreCase(getString(R.string.text_unknown)) ?
                        getString(R.string.text_unknown) :
                        UnitConverter.getDisplayTempCombo(getActivity(), setup.getParamLowTemp());

        SettingListItem item = new SettingListItem(
                SettingListItem.ID_ALARM_TEMP_LOW,
                getString(R.string.text_low_temperature),
                temp,
                alarmsEnabled,
                1,
                getString(R.string.text_alarms));

        items.add(item);

        temp = wrapTempValueForUnknown(setup.getParamHighTemp(), controller)
                .equalsIgnoreCase(getString(R.string.text_off)) ?
                getString(R.string.text_off) :
                wrapTempValueForUnknown(setup.getParamHighTemp(), controller)
                        .equalsIgnoreCase(getString(R.string.text_unknown)) ?
                        getString(R.string.text_unknown) :
                        UnitConverter.getDisplayTempCombo(getActivity(), setup.getParamHighTemp());

        // Firmware main version as a double, 0 when it cannot be read; a GPRS controller below
        // ALARM_HIGH_TEMP_ENABLED_VER gets no high temperature item.
        double controllerVersion = CommonCommandableUtils.getControllerMainVersionAsDouble(controller.getFirmwareVersion(), 0);
        if (!controller.isGPRSController() || controllerVersion >= Constants.ALARM_HIGH_TEMP_ENABLED_VER) {
            item = new SettingListItem(SettingListItem.ID_ALARM_TEMP_HIGH,
                    getString(R.string.text_high_temperature),
                    temp,
                    alarmsEnabled,
                    1,
                    getString(R.string.text_alarms)
            );

            items.add(item);
        }

        // Only SMS and GPRS controllers have a power alarm. SMS-type controllers from version 2
        // store minutes and get the power loss item; the others store hours and get the power
        // outage item.
        if (controller.isSMSController() || controller.isGPRSController()) {
            temp = wrapValueForUnknown(setup.getParamNoPower());

            if (ControllerType.SMS.equals(controller.getControllerType()) && controllerVersion >= 2) {
                if (!TextUtils.equals(getString(R.string.text_unknown), temp)
                        && !temp.equalsIgnoreCase(getString(R.string.text_off))) {
                    // Minutes split into hours and remainder: 90 gives 1 hour 30 minutes, 120
                    // gives 2 hours, 0 gives 0 minutes; an unparsable value counts as 0.
                    int value = CommonUtils.parseIntSafe(temp, 0);
                    int hours = (int)(((double)value) / 60);
                    int minutes = value % 60;

                    StringBuilder sb = new StringBuilder();

                    if (hours > 0) {
                        sb.append(getResources().getQuantityString(R.plurals.x_hours, hours, hours))
                                .append(" ");
                    }

                    if (minutes != 0 || hours == 0) {
                        sb.append(getResources().getQuantityString(R.plurals.x_minutes, minutes, minutes));
                    }

                    temp = sb.toString();
                }

                item = new SettingListItem(SettingListItem.ID_POWER_LOSS,
                        getString(R.string.text_alarm_power_loss),
                        temp,
                        alarmsEnabled,
                        1,
                        getString(R.string.text_alarms)
                );
            } else {
                if (!TextUtils.equals(getString(R.string.text_unknown), temp)
                        && !temp.equalsIgnoreCase(getString(R.string.text_off))) {
                    // Whole hours, 1 when unparsable; 3 becomes the plural text for 3 hours.
                    int value = CommonUtils.parseIntSafe(temp, 1);
                    temp = getResources().getQuantityString(R.plurals.x_hours, value, value);
                }

                item = new SettingListItem(SettingListItem.ID_ALARM_POWER,
                        getString(R.string.text_power_outage),
                        temp,
                        alarmsEnabled,
                        1,
                        getString(R.string.text_alarms)
                );
            }

            items.add(item);
        }

        if (controller.isWiFiOrGPSController()) {
            // Off when the wrapped value reads as the localized off label or the raw value is
            // "off", unknown when it reads as unknown, otherwise the number formatted as relative
            // humidity percent.
            temp = !wrapValueForUnknown(setup.getParamLowHumidity(), false)
                    .equalsIgnoreCase(getString(R.string.text_off))
                    && !TextUtils.equals(setup.getParamLowHumidity(), "off") ?
                    wrapValueForUnknown(setup.getParamLowHumidity(), false)
                            .equalsIgnoreCase(getString(R.string.text_unknown)) ?
                            getString(R.string.text_unknown) :
                            getString(R.string.text_x_percent_in_relative_humidity,
                                    wrapValueForUnknown(setup.getParamLowHumidity(), false)) :
                    getString(R.string.text_off);

            item = new SettingListItem(SettingListItem.ID_ALARM_HUMIDITY_LOW,
                    getString(R.string.text_low_humidity),
                    temp,
                    alarmsEnabled,
                    1,
                    getString(R.string.text_alarms)
            );

            items.add(item);
        }

        if (controller.isWiFiOrGPSController()) {
            // Same rule as the low humidity item.
            temp = !wrapValueForUnknown(setup.getParamHighHumidity(), false)
                    .equalsIgnoreCase(getString(R.string.text_off))
                    && !TextUtils.equals(setup.getParamHighHumidity(), "off") ?
                    wrapValueForUnknown(setup.getParamHighHumidity(), false)
                            .equalsIgnoreCase(getString(R.string.text_unknown)) ?
                            getString(R.string.text_unknown) :
                            getString(R.string.text_x_percent_in_relative_humidity,
                                    wrapValueForUnknown(setup.getParamHighHumidity(), false)) :
                    getString(R.string.text_off);

            item = new SettingListItem(SettingListItem.ID_ALARM_HUMIDITY_HIGH,
                    getString(R.string.text_high_humidity),
                    temp,
                    alarmsEnabled,
                    1,
                    getString(R.string.text_alarms)
            );

            items.add(item);
        }

        if (controller.isWiFiOrGPSController()) {
            // Connection delay in minutes with the same split as the power loss item: 65 gives 1
            // hour 5 minutes, 30 gives 30 minutes.
            temp = wrapValueForUnknown(setup.getParamConnection(), false);

            if (!TextUtils.equals(getString(R.string.text_unknown), temp)
                    && !temp.equalsIgnoreCase(getString(R.string.text_off))
                    && !TextUtils.equals("off", temp)) {
                int value = CommonUtils.parseIntSafe(temp, 0);

                int hours = (int)(((double)value) / 60);
                int minutes = value % 60;

                StringBuilder sb = new StringBuilder();

                if (hours > 0) {
                    sb.append(getResources().getQuantityString(R.plurals.x_hours, hours, hours)).append(" ");
                }

                if (minutes != 0 || hours == 0 || hours == 0 && minutes == 0) {
                    sb.append(getResources().getQuantityString(R.plurals.x_minutes, minutes, minutes));
                }

                temp = sb.toString();
            }

            item = new SettingListItem(SettingListItem.ID_ALARM_CONNECTION,
                    getString(R.string.text_connection_state),
                    temp,
                    alarmsEnabled,
                    1,
                    getString(R.string.text_alarms)
            );

            items.add(item);
        }

        // Every controller type gets the service item; a number is shown as days, so 90 gives the
        // plural text for 90 days and an unparsable value 0 days.
        temp = wrapValueForUnknown(setup.getParamService());

        if (!TextUtils.equals(getString(R.string.text_unknown), temp)
                && !TextUtils.equals(getString(R.string.text_off), temp)) {
            int value = CommonUtils.parseIntSafe(temp, 0);

            temp = getResources().getQuantityString(R.plurals.x_days, value, value);
        }

        item = new SettingListItem(SettingListItem.ID_ALARM_SERVICE,
                getString(R.string.text_service),
                temp,
                alarmsEnabled,
                1,
                getString(R.string.text_alarms)
        );

        items.add(item);

        return items;
    }

    /**
     * Saves controller, open state, pending flag and the edited Setup, so a rotation keeps unsent
     * edits.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_CONTROLLER, controller);
        outState.putBoolean(STATE_ITEM_EXPANDED, isExpanded);
        outState.putBoolean(STATE_ITEM_CHANGES_NOT_APPLIED, changesNotApplied);
        outState.putSerializable(STATE_SETUP, setup);
    }

    /**
     * Ignored in demo mode. Power outage, service and humidity go to the choice dialogs,
     * temperatures to the temperature dialog, power loss and connection to the hours and minutes
     * dialog, and the push info item to the Play services fix.
     */
    @Override
    public void onClick(long id) {
        if (isDemo()) {
            return;
        }

        Timber.d("onItemClick, id: %s", id);

        if (id == SettingListItem.ID_ALARM_POWER) {
            onAlarmChanged(id);
        } else if (id == SettingListItem.ID_POWER_LOSS) {
            onChangePowerLossAlarm();
        } else if (id == SettingListItem.ID_ALARM_SERVICE) {
            onAlarmChanged(id);
        } else if (id == SettingListItem.ID_ALARM_TEMP_HIGH) {
            onAlarmTempChanged(id);
        } else if (id == SettingListItem.ID_ALARM_TEMP_LOW) {
            onAlarmTempChanged(id);
        } else if (id == SettingListItem.ID_ALARMS_PUSH_INFO) {
            onAttemptToFixPush();
        } else if (id == SettingListItem.ID_ALARM_HUMIDITY_HIGH
                || id == SettingListItem.ID_ALARM_HUMIDITY_LOW) {
            onAlarmChanged(id);
        } else if (id == SettingListItem.ID_ALARM_CONNECTION) {
            onChangeConnectionAlarm();
        }
    }

    /**
     * Opens the hours and minutes dialog for the connection delay. A stored value other than empty
     * or "off" is parsed as whole minutes; 95 opens at 1 hour 35 minutes. The disabled box starts
     * ticked only when the value is exactly "off".
     */
    private void onChangeConnectionAlarm() {
        if (getActivity() == null) {
            return;
        }

        Timber.d("onChangeConnectionAlarm");

        int duration = isSpecialParamValue(setup.getParamConnection()) ?
                WARNING_CONNECTION_DEFAULT_VALUE : Integer.parseInt(setup.getParamConnection());

        int hours = (int)(((double)duration) / 60);
        int minutes = duration % 60;

        boolean isSwitchActive = TextUtils.equals(setup.getParamConnection(), "off");

        AlarmDurationDialogFragment flf =
                AlarmDurationDialogFragment.newInstance(
                        getString(R.string.text_connection_state),
                        getString(R.string.text_delay_before_connection_state_change_triggers_alarm),         // use same text
                        hours,
                        minutes,
                        getActivity().getString(R.string.label_checkbox_alarm_disabled),
                        isSwitchActive,
                        WARNING_CONNECTION_HOUR_MIN_VALUE,
                        WARNING_CONNECTION_HOUR_MAX_VALUE,
                        WARNING_CONNECTION_MINUTE_MIN_VALUE,
                        WARNING_CONNECTION_MINUTE_MAX_VALUE,
                        WARNING_CONNECTION_MINUTE_SKIP_VALUE
                );
        DialogHelper.showDialogFragment(getActivity(), flf, TAG_ALARM_CHANGE, this, REQUEST_CODE_CONNECTION_STATE_CHANGE);
    }

    /**
     * Same as the connection dialog but for the power loss delay; an empty or "off" value opens at
     * 0 hours 1 minute, and the result arrives under REQUEST_CODE_ALARM_POWER_LOSS.
     */
    private void onChangePowerLossAlarm() {
        if (getActivity() == null) {
            return;
        }

        Timber.d("onChangePowerLossAlarm");

        int duration = isSpecialParamValue(setup.getParamNoPower()) ?
                WARNING_NO_POWER_MIN_VALUE : Integer.parseInt(setup.getParamNoPower());

        int hours = (int)(((double)duration) / 60);
        int minutes = duration % 60;

        boolean isSwitchActive = TextUtils.equals(setup.getParamNoPower(), "off");

        AlarmDurationDialogFragment flf =
                AlarmDurationDialogFragment.newInstance(
                        getString(R.string.text_power_outage),
                        getString(R.string.text_delay_before_connection_state_change_triggers_alarm),         // use same text
                        hours,
                        minutes,
                        getActivity().getString(R.string.label_checkbox_alarm_disabled),
                        isSwitchActive,
                        WARNING_POWER_LOSS_HOUR_MIN_VALUE,
                        WARNING_POWER_LOSS_HOUR_MAX_VALUE,
                        WARNING_POWER_LOSS_MINUTE_MIN_VALUE,
                        WARNING_POWER_LOSS_MINUTE_MAX_VALUE,
                        WARNING_POWER_LOSS_MINUTE_SKIP_VALUE
                );
        DialogHelper.showDialogFragment(getActivity(), flf, TAG_ALARM_CHANGE, this, REQUEST_CODE_ALARM_POWER_LOSS);
    }

    /**
     * Empty or "off" values carry no number, so callers use a default instead of parsing.
     */
    private boolean isSpecialParamValue(String value) {
        return TextUtils.isEmpty(value) || TextUtils.equals(value, "off");
    }

    /**
     * Collects title, start value, disabled flag, range and request code for power outage, service
     * or humidity, then opens the matching dialog; other ids return without showing anything.
     */
    private void onAlarmChanged(long id) {
        if (getActivity() == null) {
            return;
        }

        String title;
        int value;
        boolean isSwitchActive;

        int minValue;
        int maxValue;
        int requestCode;

        if (id == SettingListItem.ID_ALARM_POWER) {
            title = getActivity().getString(R.string.title_power_outage);

            // value is in hours, the fraction is cut off
            float valueTmp = isSpecialParamValue(setup.getParamNoPower()) ? WARNING_NO_POWER_MIN_VALUE :
                    Util.parseFloatSafe(setup.getParamNoPower(), WARNING_NO_POWER_MIN_VALUE);

            // A stored "2.5" opens the dialog at 2.
            value = (int)valueTmp;
            // Power outage counts as disabled when empty, "0" or "0.0", not "off".
            isSwitchActive = TextUtils.isEmpty(setup.getParamNoPower()) ||
                    TextUtils.equals(setup.getParamNoPower(), "0") ||
                    TextUtils.equals(setup.getParamNoPower(), "0.0");

            minValue = WARNING_NO_POWER_MIN_VALUE;
            maxValue = WARNING_NO_POWER_MAX_VALUE;
            requestCode = REQUEST_CODE_ALARM_POWER;
        } else if (id == SettingListItem.ID_ALARM_SERVICE) {
            title = getActivity().getString(R.string.text_service);

            value = isSpecialParamValue(setup.getParamService()) ? WARNING_SERVICE_MIN : CommonUtils.parseIntSafe(setup.getParamService(), 1);
            isSwitchActive = TextUtils.isEmpty(setup.getParamService()) ||
                    TextUtils.equals(setup.getParamService(), "0") ||
                    TextUtils.equals(setup.getParamService(), "0.0");

            // Six labels in the same order as SERVICE_VALUES, starting with no alarm; rebuilt on
            // every open.
            values = new ArrayList<>();
            values.add(getString(R.string.text_no_alarm));
            values.add(getActivity().getResources().getString(R.string.text_30_days));
            values.add(getActivity().getResources().getString(R.string.text_60_days));
            values.add(getActivity().getResources().getString(R.string.text_90_days));
            values.add(getActivity().getString(R.string.text_180_days));
            values.add(getActivity().getString(R.string.text_360_days));

            minValue = WARNING_SERVICE_MIN;
            maxValue = WARNING_SERVICE_MAX;
            requestCode = REQUEST_CODE_ALARM_SERVICE;
        } else if (id == SettingListItem.ID_ALARM_HUMIDITY_LOW) {
            title = getActivity().getString(R.string.text_low_humidity);
            value = isSpecialParamValue(setup.getParamLowHumidity()) ? WARNING_HUMIDITY_LOW_DEFAULT_VALUE :
                    (int)Util.parseFloatSafe(setup.getParamLowHumidity(), WARNING_HUMIDITY_LOW_DEFAULT_VALUE);
            // Humidity counts as disabled only when stored as "off".
            isSwitchActive = TextUtils.equals(setup.getParamLowHumidity(), "off");

            minValue = WARNING_HUMIDITY_LOW_MIN_VALUE;
            maxValue = WARNING_HUMIDITY_LOW_MAX_VALUE;
            requestCode = REQUEST_CODE_ALARM_LOW_HUMIDITY;
        } else if (id == SettingListItem.ID_ALARM_HUMIDITY_HIGH) {
            title = getActivity().getString(R.string.text_high_humidity);
            value = isSpecialParamValue(setup.getParamHighHumidity()) ? WARNING_HUMIDITY_HIGH_DEFAULT_VALUE :
                    (int)Util.parseFloatSafe(setup.getParamHighHumidity(), WARNING_HUMIDITY_HIGH_DEFAULT_VALUE);
            isSwitchActive = TextUtils.equals(setup.getParamHighHumidity(), "off");

            minValue = WARNING_HUMIDITY_HIGH_MIN_VALUE;
            maxValue = WARNING_HUMIDITY_HIGH_MAX_VALUE;
            requestCode = REQUEST_CODE_ALARM_HIGH_HUMIDITY;
        } else {
            return;
        }

        // Service uses a single choice list with a warning message; the others use the numeric
        // choice dialog with both trailing flags false, whereas the temperature dialog sets them.
        if (requestCode != REQUEST_CODE_ALARM_SERVICE) {
            AlarmChoiceDialogFragment flf =
                AlarmChoiceDialogFragment.newInstance(
                        title,
                        value,
                        getActivity().getString(R.string.label_checkbox_alarm_disabled),
                        isSwitchActive,
                        minValue,
                        maxValue,
                        false,
                        false
                );
            DialogHelper.showDialogFragment(getActivity(), flf, TAG_ALARM_CHANGE, this, requestCode);
        } else {
            SingleChoiceDialogFragment scdf = SingleChoiceDialogFragment.newInstance(
                    title,
                    values,
                    getString(R.string.change_controller_service_warning_msg)
            );

            DialogHelper.showDialogFragment(getActivity(),
                    scdf,
                    "eu.jaltador.android.TAG_MODEL_CHANGE",
                    this, REQUEST_CODE_ALARM_SERVICE);
        }
    }

    /**
     * Opens the numeric choice dialog for a temperature alarm, with limits picked by controller
     * type. A stored value other than empty or "off" is parsed as a double, and the alarm counts
     * as disabled when empty or equal to the controller's off value, "off" for WiFi or GPS and "0"
     * for others. The negative flag is passed as minValue < 0, so it is true only for WiFi or GPS
     * controllers.
     */
    private void onAlarmTempChanged(long id) {
        if (getActivity() == null) {
            return;
        }

        String title;
        double value;
        boolean isSwitchActive;

        int minValue;
        int maxValue;
        int requestCode;

        if (id == SettingListItem.ID_ALARM_TEMP_HIGH) {
            title = getActivity().getString(R.string.text_high_temperature);
            value = isSpecialParamValue(setup.getParamHighTemp()) ? WARNING_TEMPERATURE_HIGH_DEFAULT_VALUE :
                    Double.parseDouble(setup.getParamHighTemp());
            minValue = getWarningTemperatureHighMinValue(controller);
            maxValue = getWarningTemperatureHighMaxValue(controller);
            isSwitchActive = TextUtils.isEmpty(setup.getParamHighTemp())
                    || TextUtils.equals(setup.getParamHighTemp(), getWarningTemperatureOffValue(controller));
            requestCode = REQUEST_CODE_ALARM_HIGH_TEMP;
        } else if (id == SettingListItem.ID_ALARM_TEMP_LOW) {
            title = getActivity().getString(R.string.text_low_temperature);
            value = isSpecialParamValue(setup.getParamLowTemp()) ? WARNING_TEMPERATURE_LOW_DEFAULT_VALUE :
                    Double.parseDouble(setup.getParamLowTemp());
            minValue = getWarningTemperatureLowMinValue(controller);
            maxValue = getWarningTemperatureLowMaxValue(controller);
            isSwitchActive = TextUtils.isEmpty(setup.getParamLowTemp())
                    || TextUtils.equals(setup.getParamLowTemp(), getWarningTemperatureOffValue(controller));
            requestCode = REQUEST_CODE_ALARM_LOW_TEMP;
        } else {
            return;
        }

        AlarmChoiceDialogFragment flf =
                AlarmChoiceDialogFragment.newInstance(
                        title,
                        value,
                        getActivity().getString(R.string.label_checkbox_alarm_disabled),
                        isSwitchActive,
                        minValue,
                        maxValue,
                        minValue < 0,
                        true
                );
        DialogHelper.showDialogFragment(getActivity(), flf, TAG_ALARM_CHANGE, this, requestCode);
    }

    /**
     * Shows the Play services error dialog; onActivityResult maps its request code to
     * onGoogleGCMStateChanged, which redraws.
     */
    private void onAttemptToFixPush() {
        Timber.d("onAttemptToFixPush");
        GooglePlayServicesUtils.showErrorDialogFragment(getActivity(), REQUEST_CODE_FIX_GOOGLE_PLAY_SERVICES);
    }

    /**
     * Lower bound of the high temperature alarm: -20 for WiFi or GPS, 16 otherwise, including a
     * null controller.
     */
    private int getWarningTemperatureHighMinValue(Controller controller) {
        return controller != null && controller.isWiFiOrGPSController() ?
                WARNING_WIFI_TEMPERATURE_HIGH_MIN_VALUE :
                WARNING_SMS_TEMPERATURE_HIGH_MIN_VALUE;
    }

    /**
     * Upper bound of the high temperature alarm, 40 for every controller type.
     */
    private int getWarningTemperatureHighMaxValue(Controller controller) {
        return controller != null && controller.isWiFiOrGPSController() ?
                WARNING_WIFI_TEMPERATURE_HIGH_MAX_VALUE :
                WARNING_SMS_TEMPERATURE_HIGH_MAX_VALUE;
    }

    /**
     * Lower bound of the low temperature alarm: -20 for WiFi or GPS, 1 otherwise.
     */
    private int getWarningTemperatureLowMinValue(Controller controller) {
        return controller != null && controller.isWiFiOrGPSController() ?
                WARNING_WIFI_TEMPERATURE_LOW_MIN_VALUE :
                WARNING_SMS_TEMPERATURE_LOW_MIN_VALUE;
    }

    /**
     * Upper bound of the low temperature alarm: 40 for WiFi or GPS, 16 otherwise.
     */
    private int getWarningTemperatureLowMaxValue(Controller controller) {
        return controller != null && controller.isWiFiOrGPSController() ?
                WARNING_WIFI_TEMPERATURE_LOW_MAX_VALUE :
                WARNING_SMS_TEMPERATURE_LOW_MAX_VALUE;
    }

    /**
     * Stored value meaning a disabled temperature alarm; used when reading the disabled state,
     * when writing it back, and as the off marker for prepValueForSend.
     */
    private String getWarningTemperatureOffValue(Controller controller) {
        return controller != null && controller.isWiFiOrGPSController() ?
                "off" :
                "0";
    }

    /**
     * Replaces the Setup and redraws; displayContent returns early if the loaded Setup is null.
     */
    @Override
    public void onSetupLoaded(Setup setup) {
        Timber.d("onSetupLoaded()");
        this.setup = setup;
        displayContent();
    }

    /**
     * Only logs; the list keeps what it showed.
     */
    @Override
    public void onSetupLoadingFailed() {
        Timber.d("onSetupLoadingFailed()");
    }

    /**
     * Both send outcomes only re-enable Apply; the sender stays in the retain store.
     */
    @Override
    public void onCommandSent(int requestId, Commandable commandable, Command command) {
        Timber.d("onCommandSent");
        buttonApply.setEnabled(true);
    }

    @Override
    public void onCommandSendFailure(int requestId, Commandable commandable, Command command) {
        Timber.d("onCommandSendFailure");
        buttonApply.setEnabled(true);
    }

    /**
     * Only logs while attached.
     */
    @Override
    public void onTimeout(long timeout) {
        if (getActivity() == null) {
            return;
        }

        Timber.d("onTimeout");
    }

    /**
     * Skipped when detached or in demo mode, leaving the retain entry in place. Otherwise drops
     * the retained usecase and hands the received Setup, with the manufacturer and model reported,
     * to handleWifiSetupInput.
     */
    @Override
    public void onGetConfigurationSuccess(Setup setup, String manufacturerId, String modelId) {
        Timber.d("onGetConfigurationRequestSuccess");

        if (getActivity() == null || isDemo()) {
            return;
        }

        removeRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller), GetConfigurationUsecase.class);
        Timber.d("onGetColnfigurationRequestSuccess: manufacturerId - %s, modelId - %s", manufacturerId, modelId);

        handleWifiSetupInput(setup,
                getString(R.string.text_setup_update_received),
                "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE",
                manufacturerId,
                modelId);
    }

    /**
     * Drops the retained usecase and the field itself, closes the progress dialog and reports the
     * failure; the next refresh builds a new usecase.
     */
    @Override
    public void onGetConfigurationFailed(int error) {
        Timber.d("onGetConfigurationRequestFailed() errorCode: %s", error);

        if (getActivity() == null || isDemo()) {
            return;
        }

        removeRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller), GetConfigurationUsecase.class);

        getConfigurationUsecase = null;

        DialogHelper.dismissDialogFragment(getActivity(), this, "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE");

        MessageDialogFragment fragment = MessageDialogFragment.newInstance(
                getString(R.string.app_name),
                getString(R.string.err_update_failed),
                getString(R.string.btn_ok));

        DialogHelper.showDialogFragment(getActivity(),
                fragment,
                "eu.jaltador.android.TAG_WIFI_SEND_FAILED",
                this,
                REQUEST_CODE_WIFI_SEND_FAILED);
    }

    /**
     * Saves the Setup with the given manufacturer and model, shows the message and closes the
     * progress dialog under the given tag. The save is asynchronous, so the toast appears before
     * onSetupSaved replaces the Setup and redraws.
     */
    private void handleWifiSetupInput(Setup setup, String message, String progressDialogTag, String manufacturerId, String modelId) {
        DatabaseUtil.saveSetup(getActivity(), setup, manufacturerId, modelId, this);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        DialogHelper.dismissDialogFragment(getActivity(), this, progressDialogTag);
    }

    /**
     * Writes a numeric choice into Setup, keeping 3 decimals for non-SMS controllers. For
     * temperatures the controller's off value is stored when disabled, and the field and
     * changesNotApplied change only when the new string differs from the stored one. Humidity is
     * compared and stored as the truncated integer, so 45.9 becomes "45". A disabled power outage
     * alarm is stored as "0". The list is redrawn in every case.
     */
    @Override
    public void onAlarmChoiceDialogFragmentDone(int requestCode, double value,
                                                boolean isSwitchActive) {
        String valueToSend;

        if (controller.isSMSController()) {
            // SMS controllers get whole numbers
            valueToSend = ConverterUtils.round(value, 0);
        } else {
            valueToSend = ConverterUtils.round(value, 3);
        }

        if (requestCode == REQUEST_CODE_ALARM_HIGH_TEMP && !TextUtils.equals(setup.getParamHighTemp(),
                isSwitchActive ? getWarningTemperatureOffValue(controller) : valueToSend)) {
            setup.setParamHighTemp(isSwitchActive ? getWarningTemperatureOffValue(controller) : valueToSend);
            changesNotApplied = true;
        } else if (requestCode == REQUEST_CODE_ALARM_LOW_TEMP && !TextUtils.equals(setup.getParamLowTemp(),
                isSwitchActive ? getWarningTemperatureOffValue(controller) : valueToSend)) {
            setup.setParamLowTemp(isSwitchActive ? getWarningTemperatureOffValue(controller) : valueToSend);
            changesNotApplied = true;
        } else if (requestCode == REQUEST_CODE_ALARM_POWER && !TextUtils.equals(setup.getParamNoPower(), valueToSend)) {
            setup.setParamNoPower(isSwitchActive ? Integer.toString(ALARM_DISABLED_VALUE) : valueToSend);
            changesNotApplied = true;
        } else if (requestCode == REQUEST_CODE_ALARM_POWER_LOSS && !TextUtils.equals(setup.getParamNoPower(), valueToSend)) {
            setup.setParamNoPower(isSwitchActive ? Integer.toString(ALARM_DISABLED_VALUE) : valueToSend);
            changesNotApplied = true;
        } else if (requestCode == REQUEST_CODE_ALARM_LOW_HUMIDITY &&
                !TextUtils.equals(setup.getParamLowHumidity(), Integer.toString((int)value))) {
            setup.setParamLowHumidity(isSwitchActive ? "off" : Integer.toString((int)value));
            changesNotApplied = true;
            // Redraws and returns here; the result matches falling through to the shared redraw
            // below.
            displayContent();
            return;
        }  else if (requestCode == REQUEST_CODE_ALARM_HIGH_HUMIDITY &&
                !TextUtils.equals(setup.getParamHighHumidity(), Integer.toString((int)value))) {
            setup.setParamHighHumidity(isSwitchActive ? "off" : Integer.toString((int)value));
            changesNotApplied = true;
        }

        displayContent();
    }

    /**
     * Only logs; Setup is left unchanged.
     */
    @Override
    public void onAlarmChoiceDialogFragmentCanceled(int requestCode) {
        if (getActivity() == null || setup == null) {
            return;
        }

        Timber.d("onAlarmChoiceDialogFragmentCanceled - requestCode: %s", requestCode);
    }

    /**
     * The picked position indexes SERVICE_VALUES, so position 2 stores "60"; nothing changes when
     * that value is already stored or the request code is not the service one.
     */
    @Override
    public void onSingleChoicePicked(int requestCode, int position) {
        if (requestCode == REQUEST_CODE_ALARM_SERVICE
                && !TextUtils.equals(setup.getParamService(), SERVICE_VALUES[position])) {
            setup.setParamService(SERVICE_VALUES[position]);
            changesNotApplied = true;
            displayContent();
        }
    }

    /**
     * Cancelling leaves the service value unchanged.
     */
    @Override
    public void onSingleChoiceCanceled(int requestCode) {

    }

    /**
     * Redraws once both controller and Setup are loaded, so a change in Play services availability
     * switches between list and empty view.
     */
    public void onGoogleGCMStateChanged() {
        Timber.d("onGoogleGCMStateChanged");

        if (setup != null && controller != null) {
            displayContent();
        }
    }

    /**
     * Stores the duration as total minutes, so 1 hour 30 minutes becomes "90", or "off" when
     * disabled. changesNotApplied is set for either request code without comparing with the old
     * value.
     */
    @Override
    public void onAlarmDurationDialogFragmentDone(int requestCode, int hours, int minutes, boolean disabled) {
        if (requestCode == REQUEST_CODE_CONNECTION_STATE_CHANGE) {
            setup.setParamConnection(disabled ? "off" : Integer.toString(hours * 60 + minutes));
            changesNotApplied = true;
        } else if (requestCode == REQUEST_CODE_ALARM_POWER_LOSS) {
            setup.setParamNoPower(disabled ? "off" : Integer.toString(hours * 60 + minutes));
            changesNotApplied = true;
        }

        displayContent();
    }

    /**
     * Only logs; Setup is left unchanged.
     */
    @Override
    public void onAlarmDurationDialogFragmentCanceled(int requestCode) {
        Timber.d("onAlarmChoiceDialogFragmentCanceled - requestCode: %s", requestCode);
    }

    /**
     * The Play services fix request triggers a redraw; every other code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult - requestCode: %s, %s, %s", requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_FIX_GOOGLE_PLAY_SERVICES) {
            onGoogleGCMStateChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The saved Setup replaces the edited one and the list is redrawn from it.
     */
    @Override
    public void onSetupSaved(Setup setup) {
        this.setup = setup;
        displayContent();
    }

    @Override
    public void onSetupSavingFailed() {
        Timber.d("onSetupSavingFailed()");
    }

    /**
     * True only for SMS controllers with an owner number that is neither empty nor "All"; the
     * Setup must be non-null, which createCommand checks before calling.
     */
    private boolean areNotificationsEnabled() {
        return controller != null && controller.isSMSController() &&
                !TextUtils.isEmpty(setup.getOwnerNumber()) &&
                !TextUtils.equals(setup.getOwnerNumber(), "All");
    }

    /**
     * Builds one SMS command from the Setup, or returns null without a controller, pump or Setup.
     * Owner and both user numbers are always added, each as its none variant when empty, "All",
     * "0" or TEL_NUMBER_NONE. An SMSPumpModel adds its own code. The four alarm subcommands are
     * added only when areNotificationsEnabled holds, each switching to its none or immediate
     * variant when the prepared value is empty.
     */
    private Command createCommand() {
        if (controller == null || controller.getPump() == null || setup == null) {
            return null;
        }

        // create command
        SMSCommandBuilder builder = new SMSCommandBuilder();

        String phone = setup.getOwnerNumber();

        if (TextUtils.isEmpty(phone)
                || TextUtils.equals(phone, "All")
                || TextUtils.equals(phone, "0")
                || TextUtils.equals(phone, Setup.TEL_NUMBER_NONE)) {
            builder.addCommand(builder.getCmdOwnerNone());
        } else {
            builder.addCommand(builder.getCmdOwner(), phone);
        }

        phone = setup.getUser1Number();

        if (TextUtils.isEmpty(phone)
                || TextUtils.equals(phone, "All")
                || TextUtils.equals(phone, "0")
                || TextUtils.equals(phone, Setup.TEL_NUMBER_NONE)) {
            builder.addCommand(builder.getCmdUser1None());
        } else {
            builder.addCommand(builder.getCmdUser1(), phone);
        }

        phone = setup.getUser2Number();

        if (TextUtils.isEmpty(phone)
                || TextUtils.equals(phone, "All")
                || TextUtils.equals(phone, "0")
                || TextUtils.equals(phone, Setup.TEL_NUMBER_NONE)) {
            builder.addCommand(builder.getCmdUser2None());
        } else {
            builder.addCommand(builder.getCmdUser2(), phone);
        }

        if (controller.getPump() != null && controller.getPump() instanceof SMSPumpModel) {
            builder.addCommand(controller.getPump().getSMSCode());
        }

        if (areNotificationsEnabled()) {

            // prepValueForSend gets the controller's limits and off value; an empty result sends
            // the no-low-temperature variant.
            String value = ConverterUtils.prepValueForSend(
                    setup.getParamLowTemp(),
                    controller,
                    getWarningTemperatureLowMinValue(controller),
                    getWarningTemperatureLowMaxValue(controller),
                    new String[]{getWarningTemperatureOffValue(controller)});
            if (TextUtils.isEmpty(value)) {
                builder.addCommand(builder.getCmdWarningLowTempNone());
            } else {
                builder.addCommand(builder.getCmdWarningLowTemp(), value);
            }

            // An empty value sends the immediate no-power variant rather than a delay.
            value = ConverterUtils.getValueFromOff(setup.getParamNoPower());
            if (TextUtils.isEmpty(value)) {
                builder.addCommand(builder.getCmdWarningNoPowerImmediately());
            } else {
                builder.addCommand(builder.getCmdWarningNoPower(), value);
            }

            value = ConverterUtils.getValueFromOff(setup.getParamService());
            if (TextUtils.isEmpty(value)) {
                builder.addCommand(builder.getCmdWarningServiceNone());
            } else {
                builder.addCommand(builder.getCmdWarningService(), value);
            }

            value = ConverterUtils.prepValueForSend(
                    setup.getParamHighTemp(),
                    controller,
                    getWarningTemperatureHighMinValue(controller),
                    getWarningTemperatureHighMaxValue(controller),
                    new String[]{getWarningTemperatureOffValue(controller)});
            if (TextUtils.isEmpty(value)) {
                builder.addCommand(builder.getCmdWarningHighTempNone());
            } else {
                builder.addCommand(builder.getCmdWarningHighTemp(), value);
            }
        }

        return builder.build();
    }

    /**
     * Asks an SMS controller for its settings by sending a SETUP command through a new sender,
     * retained so a recreated fragment keeps receiving onCommandSent or onCommandSendFailure. The
     * analytics flag false marks a fetch, while startSMSApply passes true for an apply.
     */
    private void startSMSUpdate() {
        Timber.d("startSMSUpdate");

        // create command
        SMSCommandBuilder builder = new SMSCommandBuilder();
        builder.addCommand("SETUP");

        smsSender = new SMSCommandSender(getActivity());
        setRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller), smsSender);
        smsSender.sendCommand(getContext(), controller, builder.build(), 0, this);

        AnalyticsUtil.onSetupCommandSent(getActivity(), false);
    }

    /**
     * Sends the command from createCommand through a new retained sender and saves the Setup
     * locally right away, without waiting for delivery; onSetupSaved then redraws. A null command
     * sends and saves nothing.
     */
    private void startSMSApply() {
        Timber.d("startSMSApply");

        Command command = createCommand();

        if (command == null) {
            Timber.e("startSMSApply: failed to create a command");
            return;
        }

        smsSender = new SMSCommandSender(getActivity());
        setRetainObject(CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller), smsSender);

        smsSender.sendCommand(getContext(), controller, command, 0, this);

        // save the setup locally
        if (controller.getPump() != null) {
            DatabaseUtil.saveSetup(getContext(), setup, controller.getPump().getManufacturerId(), controller.getPump().getModelId(), this);
        } else {
            Timber.d("Could not apply sms setup, pump null");
        }

        AnalyticsUtil.onSetupCommandSent(getActivity(), true);
    }

    /**
     * Only a positive press on the SMS or WiFi confirmation starts sending; other buttons and
     * codes only log.
     */
    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int button, Bundle args) {
        Timber.d("onGotItPressed - requestCode: %s, button is %s", requestCode, button);

        if (requestCode == REQUEST_CODE_CONFIRM_SMS_APPLY && button == MessageDialogFragment.BUTTON_POSITIVE) {
            startSMSApply();
        } else if (requestCode == REQUEST_CODE_CONFIRM_WIFI_APPLY && button == MessageDialogFragment.BUTTON_POSITIVE) {
            startWifiApply();
        }
    }

    @Override
    public void onMessageDialogFragmentCanceled(int requestCode) {
        Timber.d("onMessageDialogFragmentCanceled - requestCode: %s", requestCode);
    }

    /**
     * Closes the section from outside the header click. Pending edits are sent first, with
     * confirmation for non-SMS controllers, but only when the section was open; without a layout
     * it does nothing.
     */
    public void collapse() {
        if (expandableLayout == null) {
            return;
        }

        Timber.d("collapse()");

        if (isExpanded && changesNotApplied) {
            applyChanges(true);
        }

        collapse(expandableLayout);
        isExpanded = false;
    }
}
