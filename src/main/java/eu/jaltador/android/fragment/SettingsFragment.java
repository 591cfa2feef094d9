/*
 * Shows an expandable list of editable settings for one controller, group or smart socket, and
 * pushes changes to the device. For a controller, opening loads the stored controller, then its
 * setup, then the pump catalogue. displayContent turns the in-memory commandable and setup into
 * list rows. Clicking a row opens a dialog, and the dialog's callback edits those objects and sets
 * the pending-changes flag. Apply sends an SMS command to SMS controllers or a configuration
 * request for WiFi controllers, and refresh asks the device for its current setup. Senders and use
 * cases are kept as retained objects under a key built from the commandable, and save callbacks
 * end in notifyCommandableChanged, which updates the parent fragment and rebuilds the list.
 */
package eu.jaltador.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.expandablelayout.library.ExpandableLayout;

import eu.jaltador.android.R;
import eu.jaltador.android.adapter.SettingsListAdapter;
import eu.jaltador.android.controller.ControllerEditFragment;
import eu.jaltador.android.data.Command;
import eu.jaltador.android.data.CommandSenderListener;
import eu.jaltador.android.data.SMSCommandBuilder;
import eu.jaltador.android.data.SettingListItem;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.sync.SyncControllerActivity;
import eu.jaltador.android.ui.SizeCalculator;
import eu.jaltador.android.util.AnalyticsUtil;
import eu.jaltador.android.util.CommandableUtils;
import eu.jaltador.android.util.ControllerInfoUpdater;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.ExpansionsHelper;
import eu.jaltador.android.util.SMSCommandSender;
import eu.jaltador.android.util.SMSConstants;
import eu.jaltador.android.util.TimeoutWorker;
import eu.jaltador.android.util.UnitConverter;
import eu.jaltador.android.util.Util;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.GeneralPump;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.entity.configuration.SetupConfiguration;
import eu.jaltador.common.entity.sms.SMSPump;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.entity.wifi.WifiPump;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.common.util.RxUtilKt;
import eu.jaltador.usecase.IFTTTUsecase;
import eu.jaltador.usecase.configuration.GetConfigurationUsecase;
import eu.jaltador.usecase.configuration.SetConfigurationUsecase;
import eu.jaltador.usecase.pump.PumpUsecase;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

/**
 * Fragment that is used to change settings of controller/group or smart socket
 */
public class SettingsFragment extends BaseSettingsFragment implements
        MessageDialogFragment.MessageDialogFragmentListener,
        PhoneNumberDialogFragment.PhoneNumberDialogFragmentListener,
        InputDialogFragment.InputDialogFragmentListener,
        SingleChoiceDialogFragment.SingleChoiceDialogFragmentListener,
        DatabaseUtil.SetupLoadListener,
        PumpUsecase.SMSPumpsLoadListener,
        PumpUsecase.WifiPumpsLoadListener,
        SettingsListAdapter.SettingsItemClickListener, CommandSenderListener,
        GetConfigurationUsecase.Listener,
        TimeoutWorker.TimeoutListener,
        DatabaseUtil.ControllerSaveListener,
        EditGroupDialogFragment.EditGroupDialogFragmentListener,
        DatabaseUtil.GroupSaveListener,
        DatabaseUtil.ControllerLoadListener,
        DatabaseUtil.SmartSocketSaveListener,
        CalibrationDialogFragment.CalibrationDialogFragmentListener,
        IFTTTUsecase.Listener {

    /**
     * Request codes handed to dialogs so that onMessageDialogFragmentButtonPressed can tell which
     * dialog a button came from. For the three display codes the negative button copies the shown
     * value to the clipboard.
     */
    public static final int REQUEST_CODE_DISPLAY_HWID = 36;
    public static final int REQUEST_CODE_DISPLAY_CUID = 37;
    public static final int REQUEST_CODE_DISPLAY_IFTTT = 39;
    public static final int REQUEST_CODE_EXPANSION_NOT_FOUND = 35;
    /**
     * Used as the request code when the sync activity is started from the host activity, so the
     * result is delivered to that activity rather than to this fragment.
     */
    public static final int RESULT_SYNC_SUCCESS = 41;
    /**
     * Kind of the edited item, chosen in onCreate from the commandable's class. Anything that is
     * neither a Controller nor a Group counts as a smart socket.
     */
    private static final int TYPE_CONTROLLER = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_SMART_SOCKET = 2;
    /**
     * createCommand treats an owner or user number equal to this value like an empty one, "All" or
     * Setup.TEL_NUMBER_NONE, and sends the matching "none" command for it.
     */
    private static final String ALARM_SMS_OFF = "0";
    /**
     * Bundle keys written in onSaveInstanceState. Most are read back in onCreate, and the expanded
     * and pending-changes flags are read in onCreateView.
     */
    private static final String STATE_ITEM_EXPANDED = "eu.jaltador.android.STATE_ITEM_EXPANDED_SETTINGS";
    private static final String STATE_COMMANDABLE = "eu.jaltador.android.STATE_COMMANDABLE";
    private static final String STATE_SETUP = "eu.jaltador.android.STATE_VERSION";
    private static final String STATE_IFTTT_AUTH_CODE = "eu.jaltador.android.STATE_IFTTT_AUTH_CODE";
    /**
     * Argument key for the Serializable commandable. onCreate reads it only when there is no saved
     * state.
     */
    private static final String ARG_COMMANDABLE = "eu.jaltador.android.fragment.ARG_COMMANDABLE";
    private static final int REQUEST_CODE_MODEL_CHANGE = 33;
    private static final int REQUEST_CODE_MANUFACTURER_CHANGE = 34;
    private static final String TAG_MANUFACTURER_CHANGE = "eu.jaltador.android.TAG_MANUFACTURER_CHANGE";
    /**
     * Carries the clicked row id through the autodetection warning dialog, so that a positive
     * press can open the matching manufacturer or model picker.
     */
    private static final String ARG_MESSAGE_DIALOG_SETTINGS_ITEM_SELECTED = "eu.jaltador.android.fragment.ARG_MESSAGE_DIALOG_SETTINGS_ITEM_SELECTED";
    private static final int REQUEST_CODE_CHANGE_GROUP_CONTROLLERS = 31;
    private static final String TAG_CHANGE_GROUP_CONTROLLERS = "eu.jaltador.android.TAG_CHANGE_GROUP_CONTROLLERS";
    private static final int REQUEST_CODE_CHANGE_NAME = 30;
    private static final int REQUEST_CODE_CHANGE_PHONE_NUMBER = 32;
    private static final String TAG_CHANGE_NAME = "eu.jaltador.android.TAG_CHANGE_NAME";
    private static final String STATE_OWNER_JUST_SET_AND_NOT_SENT = "eu.jaltador.android.STATE_OWNER_JUST_SET_AND_NOT_SENT";
    private static final String STATE_ITEM_CHANGES_NOT_APPLIED = "eu.jaltador.android.STATE_ITEM_CHANGES_NOT_APPLIED";
    public static final int REQUEST_CODE_CALIBRATION_CHANGED = 38;
    public static final int REQUEST_CODE_AUTODETECTION_WARNING = 40;
    public static final String TAG_ACCESS_NUMBER_CHANGE = "eu.jaltador.android.TAG_ACCESS_NUMBER_CHANGE";
    public static final String TAG_AUTODETECTION_WARNING = "eu.jaltador.android.TAG_AUTODETECTION_WARNING";
    public static final String TAG_CALIBRATION_CHANGED = "eu.jaltador.android.TAG_CALIBRATION_CHANGED";
    public static final String TAG_CHANGE_PHONE_NUMBER = "eu.jaltador.android.TAG_CHANGE_PHONE_NUMBER";
    public static final String TAG_DISPLAY_HWID = "eu.jaltador.android.TAG_DISPLAY_HWID";
    public static final String TAG_EXPANSION_NOT_FOUND = "eu.jaltador.android.TAG_EXPANSION_NOT_FOUND";

    /**
     * Combined with the commandable by CommandableUtils.getRetainCommandSenderId to form the key
     * under which senders and use cases are retained across fragment re-creation.
     */
    private static final String RETAIN_FRAGMENT_PREFIX = "eu.jaltador.android.FRAGMENT_PREFIX_SETTINGS";

    /**
     * Set when an SMS update or apply starts, or taken back from the retained object in onCreate.
     * It is detached and nulled in onDestroy.
     */
    private SMSCommandSender smsSender;
    private GetConfigurationUsecase getConfigurationUsecase;
    /**
     * Rows of the current list. Each displayContent call rebuilds them and gives them to a new
     * adapter.
     */
    private ArrayList<SettingListItem> settingsItems;
    private TimeoutWorker timeoutWorker;
    private RecyclerView recyclerSettings;
    /**
     * Expansion state of the settings panel. It is saved in the state bundle and restored in
     * onCreateView, where the layout is shown or hidden to match.
     */
    private boolean isExpanded;
    /**
     * True only when the fragment was created without saved state. displayContent uses it to
     * decide whether to start the WiFi controller info updates.
     */
    private boolean isFirstStart;
    /**
     * Becomes true when the owner number is edited, and is cleared when a setup is loaded.
     */
    private boolean isOwnerJustSetAndNotSent;
    private ExpandableLayout expandableLayout;
    /**
     * Pump catalogues from PumpUsecase. smsfilteredModels and wifiModels hold exactly the model
     * list last shown in the model picker, so the position picked there indexes the same list.
     */
    private ArrayList<SMSPump> smsPumps;
    private ArrayList<SMSPumpModel> smsfilteredModels;
    private ArrayList<WifiPump> wifiPumps;
    private ArrayList<WifiPumpModel> wifiModels;
    private PumpUsecase usecase;
    private IFTTTUsecase iftttUsecase;
    /**
     * Flattened models of every loaded manufacturer. The load callbacks append to it and never
     * replace it. onChangeModel uses its size to detect an SMS controller that has no supported
     * models.
     */
    private ArrayList<GeneralPump> pumps;
    /**
     * The item being edited. It is replaced by the objects returned from database load and save
     * callbacks.
     */
    private Commandable commandable;
    /**
     * Stays null until onSetupLoaded, the saved state or a configuration response supplies it.
     * Most edits write into it directly.
     */
    private Setup setup;
    private int type;
    /**
     * Set by edits that still have to reach the device. applyChanges and the refresh button clear
     * it. If it is still set when the panel collapses, applyChanges(true) runs.
     */
    private boolean changesNotApplied;
    /**
     * Shown in the IFTTT row and dialog. It starts as the "not available" text until the IFTTT use
     * case reports a code.
     */
    private String IFTTTAuthCode;

    /**
     * Holds the set-configuration subscription so that onDestroy can drop its pending result.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private SetConfigurationUsecase setConfigurationUsecase;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them. Input
     * arrives through the arguments Bundle built by newInstance.
     */
    public SettingsFragment() {
    }

    /**
     * Stores the commandable as a Serializable argument, which onCreate reads back on first
     * creation.
     */
    public static SettingsFragment newInstance(Commandable commandable) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COMMANDABLE, commandable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores or reads the commandable and derives its type. It then picks up any sender or use
     * case retained from an earlier instance and re-attaches this fragment as the listener of each
     * one present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so edits made in memory before re-creation (a new
        // name or pump) are kept.
        commandable = (Commandable) (savedInstanceState != null ?
                savedInstanceState.getSerializable(STATE_COMMANDABLE)
                : getArguments().getSerializable(ARG_COMMANDABLE));
        usecase = UseCaseProviderKt.providePumpUsecase();
        smsPumps = new ArrayList<>();
        wifiPumps = new ArrayList<>();
        pumps = new ArrayList<>();
        settingsItems = new ArrayList<>();
        smsfilteredModels = new ArrayList<>();
        wifiModels = new ArrayList<>();
        IFTTTAuthCode = getString(R.string.text_n_a);
        // On re-creation the setup comes back from the bundle, but the pump lists are not saved.
        // They are reloaded here; on first start onSetupLoaded loads them.
        if (savedInstanceState != null) {
            // Restore values here
            setup = (Setup) savedInstanceState.getSerializable(STATE_SETUP);
            if (commandable instanceof Controller && ((Controller) commandable).isWiFiController()) {
                usecase.loadWifiPumpsAsync(this);
            } else if (commandable instanceof Controller && ((Controller) commandable).isSMSController()) {
                usecase.loadSMSPumpsAsync(this);
            }
            isOwnerJustSetAndNotSent = savedInstanceState.getBoolean(STATE_OWNER_JUST_SET_AND_NOT_SENT);
            IFTTTAuthCode = savedInstanceState.getString(STATE_IFTTT_AUTH_CODE);
        } else {
            pumps = new ArrayList<>();
        }
        if (commandable instanceof Controller) {
            type = TYPE_CONTROLLER;
        } else if (commandable instanceof Group) {
            type = TYPE_GROUP;
        } else {
            type = TYPE_SMART_SOCKET;
        }
        getConfigurationUsecase = UseCaseProviderKt.provideGetConfigurationUsecase();
        iftttUsecase = UseCaseProviderKt.provideIFTTTUsecase();
        // Only one retained object is looked up per commandable key, so at most one of the four
        // fields below is replaced by a surviving instance.
        Object retainObject = getRetainObject(CommandableUtils
                .getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable));
        if (retainObject instanceof GetConfigurationUsecase) {
            getConfigurationUsecase = (GetConfigurationUsecase) retainObject;
        } else if (retainObject instanceof SMSCommandSender) {
            smsSender = (SMSCommandSender) retainObject;
        } else if (retainObject instanceof TimeoutWorker) {
            timeoutWorker = (TimeoutWorker) retainObject;
        } else if (retainObject instanceof SetConfigurationUsecase) {
            setConfigurationUsecase = (SetConfigurationUsecase) retainObject;
        }

        // Unless an IFTTT use case was retained, the configuration use case (fresh or retained) is
        // stored under the same key.
        if (retainObject instanceof IFTTTUsecase) {
            iftttUsecase = (IFTTTUsecase) retainObject;
        } else {
            setRetainObject(CommandableUtils
                    .getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable), getConfigurationUsecase);
        }
        // Only WiFi-type commandables ask for the IFTTT code. The answer arrives in
        // onGetIFTTTSuccessful or onGetIFTTTFailed.
        if(iftttUsecase != null && (ControllerType.WIFI.equals(commandable.getControllerType()))) {
            iftttUsecase.getIFTTT(commandable.getCid(),
                    commandable.getHwid(), this);
        }
        // Re-attaching listeners lets responses to requests started by a destroyed instance reach
        // this one.
        if (getConfigurationUsecase != null) {
            getConfigurationUsecase.setListener(this);
        }
        if (smsSender != null) {
            smsSender.setListener(this);
        }
        if (timeoutWorker != null) {
            timeoutWorker.setListener(this);
        }
        if (iftttUsecase != null) {
            iftttUsecase.setListener(this);
        }
        isFirstStart = savedInstanceState == null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getConfigurationUsecase != null) {
            getConfigurationUsecase.clear();
            getConfigurationUsecase.setListener(null);
        }
        if (smsSender != null) {
            smsSender.setListener(null);
            smsSender = null;
        }
        if (timeoutWorker != null) {
            timeoutWorker.setListener(null);
            timeoutWorker = null;
        }
        if (iftttUsecase != null) {
            iftttUsecase.clear();
            iftttUsecase.setListener(null);
        }
        subscriptions.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the header and the content of the expandable panel, wires the header, refresh and
        // apply actions, and restores the expanded state and the pending-changes flag.
        final View view = inflater.inflate(R.layout.settings_fragment_layout, container, false);
        expandableLayout = view.findViewById(R.id.expandable_settings);
        FrameLayout layoutHeader = expandableLayout.getHeaderLayout();
        FrameLayout layoutContent = expandableLayout.getContentLayout();
        // Read here rather than in onCreate, and false when there is no saved state.
        changesNotApplied = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ITEM_CHANGES_NOT_APPLIED, false);

        String title = "";
        if (getActivity() != null) {
            title = getActivity().getResources().getString(R.string.text_title_settings);
        }
        setUpHeader(expandableLayout, title, R.drawable.ic_settings);
        setSecondaryHeaderVisibility(false);
        Button btnApply = layoutContent.findViewById(R.id.btn_apply_settings);
        Button btnRefresh = layoutContent.findViewById(R.id.btn_refresh_settings);
        // Groups and smart sockets cannot be refreshed or applied from this panel, so both buttons
        // are hidden but keep their place in the layout.
        if (commandable != null && (type == TYPE_SMART_SOCKET || type == TYPE_GROUP)) {
            btnApply.setVisibility(View.INVISIBLE);
            btnRefresh.setVisibility(View.INVISIBLE);
        }
        recyclerSettings = layoutContent.findViewById(R.id.list_settings);
        recyclerSettings.setHasFixedSize(false);
        recyclerSettings.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerSettings.setLayoutManager(linearLayoutManager);

        setConfigurationUsecase = UseCaseProviderKt.provideSetConfigurationUsecase();

        // checkIsExpanded reports the state after the header toggles it. Expanding reloads the
        // content and, after a 150 ms delay, tells the parent which child opened. Collapsing with
        // pending changes asks to apply them, with a confirmation for WiFi controllers.
        layoutHeader.setOnClickListener(v -> {
            isExpanded = checkIsExpanded(expandableLayout);
            if (isExpanded) {
                loadContent();
                view.postDelayed(
                        () -> {
                            Fragment parentFragment = getParentFragment();
                            if (parentFragment instanceof ControllerEditFragment) {
                                ((ControllerEditFragment) getParentFragment()).onChildExpanded(ControllerEditFragment.ITEM_SETTINGS);
                            } else if (type == TYPE_SMART_SOCKET && getParentFragment() != null) {
                             ((SmartSocketFragment) getParentFragment()).onChildExpanded(SmartSocketFragment.ITEM_SETTINGS);
                                    }
                        }, 150);
                // A non-demo WiFi controller is refreshed from the device without a progress
                // dialog. A smart socket is instead checked for presence.
                if (type != TYPE_SMART_SOCKET
                        && commandable instanceof Controller && !isDemo() && !((Controller) commandable).isSMSController()) {
                    onRefresh(false);
                } else if (type == TYPE_SMART_SOCKET && commandable != null) {
                    checkExistence();
                }
            } else if (changesNotApplied) {
                applyChanges(true);
            }
        });

        // A controller on first start loads fresh data from the database. In all other cases the
        // list is built from what is in memory, such as the setup restored from the bundle.
        if (type == TYPE_CONTROLLER && savedInstanceState == null) {
            loadContent();
        } else {
            displayContent();
        }

        // Refreshing throws away the pending-changes flag, because the device's configuration will
        // overwrite the local edits.
        btnRefresh.setOnClickListener(v -> {
            if (isDemo()) {
                Toast.makeText(
                        getActivity(),
                        getString(R.string.text_functionality_not_available_in_demo),
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }

            changesNotApplied = false;
            onRefresh(true);
        });

        btnApply.setOnClickListener(v -> {

            if (isDemo()) {
                Toast.makeText(
                        getActivity(),
                        getString(R.string.text_functionality_not_available_in_demo),
                        Toast.LENGTH_SHORT
                ).show();
                return;
            }
            applyChanges(false);
        });

        // Without saved state the panel always starts collapsed.
        isExpanded = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ITEM_EXPANDED);
        if (isExpanded) {
            expandableLayout.show();
        } else {
            expandableLayout.hide();
        }

        return view;
    }

    private void checkExistence() {
        // Only real (non-demo) smart sockets are checked. A missing socket gets an error dialog,
        // and a failed check gets a short toast.
        if (!(commandable instanceof SmartSocket) || isDemo()) {
            return;
        }
        ExpansionsHelper.checkSmartSocketExist(((SmartSocket) commandable), new ExpansionsHelper.ExpansionExistsListener() {
            @Override
            public void onExpansionPresent() {
                Timber.d("onExpansionPresent()");
            }

            @Override
            public void onExpansionNotPresent() {
                Timber.d("onExpansionNotPresent()");

                // The check answers asynchronously, so the fragment may already be detached when
                // it does.
                if (getActivity() == null) {
                    return;
                }

                MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                        getActivity().getString(R.string.app_name),
                        getString(R.string.text_err_socket_not_found),
                        getString(R.string.btn_ok)
                );
                DialogHelper.showDialogFragment(getActivity(), dialogFragment, TAG_EXPANSION_NOT_FOUND, SettingsFragment.this, REQUEST_CODE_EXPANSION_NOT_FOUND);
            }

            @Override
            public void onExpansionExistsRequestFailed() {
                Timber.d("onExpansionExistsRequestFailed()");
                Toast.makeText(getActivity(), getString(R.string.text_failed_to_send_command), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * SMS controllers always send at once. WiFi controllers ask for confirmation when showAlert is
     * true; the dialog's positive button leads to startWifiApply through
     * onMessageDialogFragmentButtonPressed. Groups reach startGroupApply, which only logs.
     */
    private void applyChanges(boolean showAlert) {
        Timber.d("showDialog()");

        changesNotApplied = false;
        if (type == TYPE_CONTROLLER) {
            if (((Controller) commandable).isSMSController()) {
                if (getActivity() != null) {
                    startSMSApply();
                }
            } else if (showAlert) {
                if (getActivity() != null) {
                    MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                            getActivity().getString(R.string.text_title_settings),
                            getString(R.string.text_confirm_send_wifi_setup_command),
                            getString(R.string.btn_ok),
                            getString(R.string.btn_cancel),
                            null
                    );
                    DialogHelper.showDialogFragment(getActivity(), dialogFragment, "eu.jaltador.android.TAG_WIFI_SEND_FAILED", SettingsFragment.this, REQUEST_CODE_CONFIRM_WIFI_APPLY);
                }
            } else {
                startWifiApply();
            }
        } else if (type == TYPE_GROUP) {
            startGroupApply();
        }
    }

    private void startWifiApply() {
        // Without a setup there is nothing to send, so the call returns before anything is
        // retained or started.
        if (commandable == null || setup == null) {
            return;
        }
        Timber.d("startWifiApply");
        if (commandable instanceof Group) {
            return;
        }
        // The use case is retained before the request starts, so a re-created fragment can find
        // it. Both result handlers remove it again.
        setRetainObject(
                CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable),
                setConfigurationUsecase);
        startControllerApply();
        Controller controller = (Controller) commandable;
        // The request needs the pump's manufacturer and model ids, so a controller with no pump
        // sends nothing.
        if (controller.getPump() != null && setConfigurationUsecase != null) {
            subscriptions.add(setConfigurationUsecase.setConfiguration(
                    controller.getCid(), controller.getHwid(),
                    controller.getPump().getManufacturerId(), controller.getPump().getModelId(),
                    setup)
                    .compose(RxUtilKt.singleSchedulers())
                    .subscribe(this::handleSetupConfigurationSuccess, error -> handleSetupConfigurationFailure()));
        }
    }

    /**
     * Releases the retained use case, closes the apply progress dialog and shows the apply error
     * dialog. Nothing happens if the fragment is detached.
     */
    private void handleSetupConfigurationFailure() {
        if (getActivity() == null) {
            return;
        }
        removeRetainObject(
                CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable), SetConfigurationUsecase.class);
        DialogHelper.dismissDialogFragment(getActivity(), this, "eu.jaltador.android.TAG_PROGRESS_WIFI_APPLY");
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                getString(R.string.app_name),
                getString(R.string.err_apply_failed),
                getString(R.string.btn_ok));
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, "eu.jaltador.android.TAG_WIFI_SEND_FAILED", this, REQUEST_CODE_WIFI_SEND_FAILED);
    }

    /**
     * Passes the confirmed manufacturer and model to handleWifiSetupInput with the apply progress
     * tag. That tag always forces the pump to be reloaded and the controller to be saved.
     */
    private void handleSetupConfigurationSuccess(SetupConfiguration setupConfiguration) {
        if (getActivity() == null) {
            return;
        }
        removeRetainObject(
                CommandableUtils
                        .getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable), SetConfigurationUsecase.class);
        Timber.d("onSetPushTokenRequestSuccess: %s", setup);
        handleWifiSetupInput(setupConfiguration.getManufacturerId(), setupConfiguration.getModelId(),
                getString(R.string.text_setup_applied), "eu.jaltador.android.TAG_PROGRESS_WIFI_APPLY");
    }

    /**
     * Group settings have no device-side apply, so this only logs.
     */
    private void startGroupApply() {
        Timber.d("startGroupApply");
    }

    /**
     * For a real controller the chain is loadControllerById, then onControllersLoaded, then
     * loadSetup, then onSetupLoaded, then displayContent. Demo controllers skip the database
     * controller load and go straight to loadSetup, which does nothing for groups and sockets.
     */
    private void loadContent() {
        Timber.d("loadContent()");
        if (type == TYPE_CONTROLLER & !isDemo()) {
            DatabaseUtil.loadControllerById(getActivity(), commandable.getId(), this);
        } else {
            loadSetup();
        }
    }

    @Override
    public void onControllersLoaded(boolean loaded, Controller controller) {
        Timber.d("onControllersLoaded()");
        if (controller == null || !(commandable instanceof Controller)) {
            return;
        } else {
            Timber.d("onControllersLoaded() with id: %s", controller.getId());
        }

        commandable = controller;
        loadSetup();
    }

    @Override
    public void onControllersLoadingFailed() {
        Timber.d("onControllersLoadingFailed");
    }

    /**
     * Asks the database for the controller's setup. The demo flag is passed along, and the result
     * arrives in onSetupLoaded.
     */
    private void loadSetup() {
        if (commandable != null && type == TYPE_CONTROLLER) {
            DatabaseUtil.loadSetupByControllerId(getActivity(), commandable.getId(), isDemo(), this);
        }
    }

    /**
     * Rebuilds the settings list from the current commandable and setup.
     */
    public void displayContent() {
        if (getActivity() == null || recyclerSettings == null || commandable == null) {
            return;
        }
        // Smart sockets get a fixed three-row list. Every other type is built from the setup,
        // which may still be null.
        settingsItems = commandable instanceof SmartSocket ?
                createSocketSettingItems((SmartSocket) commandable) :
                createSettingItems(setup, commandable);
        SettingsListAdapter adapter = new SettingsListAdapter(getActivity(), settingsItems, this);
        recyclerSettings.setAdapter(adapter);
        // The list height is set explicitly from the item count, so it grows and shrinks with the
        // number of rows.
        recyclerSettings.getLayoutParams().height =
                SizeCalculator.getListHeight(getActivity(), adapter.getItemCount(), false);
        // isFirstStart is not cleared here, so in a freshly created fragment each rebuild of a
        // WiFi controller's list starts both setup and version updates.
        if (isFirstStart && type == TYPE_CONTROLLER
                && commandable.getControllerType() == ControllerType.WIFI && !isDemo()) {

            ControllerInfoUpdater updater = new ControllerInfoUpdater();
            updater.updateSetup(
                    getActivity().getApplicationContext(), commandable.getId(),
                    commandable.getCid(), commandable.getHwid());
            updater.updateVersion(
                    getActivity().getApplicationContext(), commandable.getId(),
                    commandable.getCid(), commandable.getHwid());
        }
    }

    /**
     * Rows are name, own hardware id and the parent controller's hardware id. Only the name is
     * marked editable.
     */
    private ArrayList<SettingListItem> createSocketSettingItems(SmartSocket smartSocket) {
        ArrayList<SettingListItem> items = new ArrayList<>();
        // An unnamed socket is labelled "SSE-" followed by the first five characters of its
        // hardware id; for example the hardware id "0123456789" gives "SSE-01234".
        SettingListItem item = new SettingListItem(SettingListItem.ID_NAME, getString(R.string.text_name),
                TextUtils.isEmpty(smartSocket.getName()) ? "SSE-" + TextUtils.substring(smartSocket.getHwid(), 0, 5) : smartSocket.getName(),
                true, 0, getString(R.string.text_main));
        items.add(item);
        item = new SettingListItem(SettingListItem.ID_HWID, getString(R.string.text_label_hwid),
                commandable.getHwid(), false, 0, getString(R.string.text_main));
        items.add(item);
        item = new SettingListItem(SettingListItem.ID_PARENT_CONTROLLER, getString(R.string.text_label_socket_cuid),
                ((SmartSocket) commandable).getController().getHwid(), false, 0, getString(R.string.text_main));
        items.add(item);

        return items;
    }

    /**
     * The name row is always present. A controller gets its other rows only once its setup is
     * known, and a group gets a single controllers row in the additional section.
     */
    private ArrayList<SettingListItem> createSettingItems(Setup setup, Commandable commandable) {
        ArrayList<SettingListItem> items = new ArrayList<>();
        items.add(new SettingListItem(SettingListItem.ID_NAME, getString(R.string.text_name),
                commandable.getName(), true, 0,
                getString(R.string.text_main)));

        if (type == TYPE_CONTROLLER && setup != null) {
            Controller controller = (Controller) commandable;
            // SMS controllers show their phone number, plus owner and two user numbers unless they
            // are the lite kind. WiFi controllers show their hardware id instead.
            if (controller.isSMSController()) {
                items.add(new SettingListItem(SettingListItem.ID_PHONE_NUMBER,
                        getString(R.string.text_tel_number),
                        controller.getTelnum(), true,
                        0,
                        getString(R.string.text_main)));
                if (!controller.isSMSLiteController()) {
                    items.add(new SettingListItem(SettingListItem.ID_OWNER,
                            getString(R.string.text_owner),
                            wrapValueForUnknown(setup.getOwnerNumber()), true,
                            0,
                            getString(R.string.text_main)));
                    items.add(new SettingListItem(SettingListItem.ID_USER1,
                            getString(R.string.text_first_user),
                            wrapValueForUnknown(setup.getUser1Number()), true,
                            0,
                            getString(R.string.text_main)));
                    items.add(new SettingListItem(SettingListItem.ID_USER2,
                            getString(R.string.text_second_user),
                            wrapValueForUnknown(setup.getUser2Number()), true,
                            0,
                            getString(R.string.text_main)));
                }
            } else {
                items.add(new SettingListItem(SettingListItem.ID_HWID,
                        getString(R.string.text_controller_id),
                        commandable.getHwid(), false,
                        0,
                        getString(R.string.text_main)));
            }

            // Lite SMS controllers have no pump rows. When no pump is set, both rows show the
            // unknown placeholder.
            if (!controller.isSMSLiteController()) {
                GeneralPump pump = controller.getPump();
                items.add(new SettingListItem(SettingListItem.ID_PUMP,
                        getString(R.string.text_manufacturer),
                        pump != null ? getAutodetectedValue(setup.getRemoteAutodetected(), pump.getManufacturerName()) : wrapValueForUnknown(null),
                        true, 0,
                        getString(R.string.text_main)));
                items.add(new SettingListItem(SettingListItem.ID_PUMP_MODEL,
                        getString(R.string.text_model),
                        pump != null ? getAutodetectedValue(setup.getRemoteAutodetected(), ((Controller) commandable).getPump().getName()) : wrapValueForUnknown(null), true,
                        0, getString(R.string.text_main)));
            }

            // Calibration, IFTTT and the optional manual-sync row exist only for WiFi controllers.
            // The sync row appears only when the controller reports that sync is available.
            if (controller.isWiFiController()) {
                items.add(new SettingListItem(SettingListItem.ID_CALIBRATION,
                        getString(R.string.text_label_calibration),
                        UnitConverter.getCalibrationDisplayValue(getActivity(),
                                TextUtils.isEmpty(setup.getParamTempCorrection())
                                ? "0"
                                : setup.getParamTempCorrection()), false,
                        0,
                        getString(R.string.text_main)));
                items.add(new SettingListItem(SettingListItem.ID_IFTTT,
                        getString(R.string.text_label_IFTTT),
                        IFTTTAuthCode, true,
                        0,
                        getString(R.string.text_main)));

                if (controller.hasSyncAvailable()) {
                    items.add(new SettingListItem(SettingListItem.ID_MANUAL_SYNC,
                            getString(R.string.text_app_out_of_sync_with_the_device),
                            getString(R.string.text_edit_manually), true,
                            0,
                            getString(R.string.text_main)));
                }
            }
        } else if (type == TYPE_GROUP && commandable instanceof Group) {
            items.add(new SettingListItem(SettingListItem.ID_GROUP_ITEMS,
                    getString(R.string.text_controllers),
                    CommandableUtils.getControllerString(getActivity(), (Group) commandable, true),
                    true, 1,
                    getString(R.string.text_additional)));
        }

        return items;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save your values here
        outState.putSerializable(STATE_COMMANDABLE, commandable);
        outState.putSerializable(STATE_SETUP, setup);
        outState.putSerializable(STATE_OWNER_JUST_SET_AND_NOT_SENT, isOwnerJustSetAndNotSent);
        outState.putBoolean(STATE_ITEM_EXPANDED, isExpanded);
        outState.putBoolean(STATE_ITEM_CHANGES_NOT_APPLIED, changesNotApplied);
        outState.putString(STATE_IFTTT_AUTH_CODE, IFTTTAuthCode);
    }

    @Override
    public void onSetupLoaded(Setup setup) {
        Timber.d("onSetupLoaded");
        if (getActivity() == null) {
            return;
        }
        if (setup == null) {
            Timber.w("Failed to find setup for this controller, creating it!");
            // Creating the setup here keeps the later steps from meeting a null setup.
            setup = new Setup(commandable.getId(), null, new Date());
        }
        if (isDemo()) {
            setup.setOwnerNumber(getString(R.string.text_phone_demo_controller_sms));
        }
        this.setup = setup;
        if (commandable instanceof Controller && ((Controller) commandable).isWiFiController()) {
            usecase.loadWifiPumpsAsync(this);
        } else if (commandable instanceof Controller && ((Controller) commandable).isSMSController()) {
            usecase.loadSMSPumpsAsync(this);
        }
        isOwnerJustSetAndNotSent = false;
        displayContent();
    }

    @Override
    public void onSetupLoadingFailed() {
        Timber.d("onSetupLoadingFailed");
    }

    @Override
    public void onSMSPumpsLoaded(ArrayList<SMSPump> pumps) {
        if (pumps == null || pumps.size() == 0) {
            return;
        }
        Timber.d("onSMSPumpsLoaded %s", pumps.size());
        smsPumps = new ArrayList<>();
        if (commandable instanceof Controller && ((Controller) commandable).isSMSController()) {
            // Without a firmware version every SMS pump is offered; otherwise CommandableUtils
            // keeps only the pumps that firmware supports.
            if (((Controller) commandable).getFirmwareVersion() == null) {
                smsPumps = pumps;
            } else {
                smsPumps = CommandableUtils.getFilteredSMSPumpList(pumps, ((Controller) commandable).getFirmwareVersion());
                Timber.d("Pumps size %s", smsPumps.size());
            }
            // Models are appended, so a second load after re-creation or a setup reload adds them
            // to pumps again.
            for (SMSPump pump : smsPumps) {
                this.pumps.addAll(pump.getModels());
            }
        }
    }

    @Override
    public void onPumpsLoaded(ArrayList<WifiPump> pumps) {
        if (pumps == null || pumps.size() == 0) {
            return;
        }
        Timber.d("onWifiPumpsLoaded %s", pumps.size());
        wifiPumps = new ArrayList<>();
        if (commandable instanceof Controller && !((Controller) commandable).isSMSController()) {
            this.wifiPumps = pumps;
            for (WifiPump pump : pumps) {
                this.pumps.addAll(pump.getModels());
            }
        }
    }

    @Override
    public void onClick(long id) {
        Timber.d("onItemClick, position: %s", id);
        if (isDemo()) {
            return;
        }

        if (id == SettingListItem.ID_OWNER) {
            onChangeAccessNumber(id);
        } else if (id == SettingListItem.ID_USER1) {
            onChangeAccessNumber(id);
        } else if (id == SettingListItem.ID_USER2) {
            onChangeAccessNumber(id);
        } else if (id == SettingListItem.ID_PUMP_MODEL) {
            // Both pump rows first check whether the current pump was autodetected by the device,
            // before any picker opens.
            onShowAutodetectionWarning(setup.getRemoteAutodetected(), id);
        } else if (id == SettingListItem.ID_PUMP) {
            onShowAutodetectionWarning(setup.getRemoteAutodetected(), id);
        } else if (id == SettingListItem.ID_NAME) {
            onChangeName();
        } else if (id == SettingListItem.ID_GROUP_ITEMS) {
            onChangeGroupControllers();
        } else if (id == SettingListItem.ID_PHONE_NUMBER) {
            onChangePhoneNumber();
        } else if (id == SettingListItem.ID_HWID) {
            onDisplayHwId();
        } else if (id == SettingListItem.ID_PARENT_CONTROLLER) {
            onDisplayCuID();
        } else if (id == SettingListItem.ID_CALIBRATION) {
            onChangeCalibration();
        } else if (id == SettingListItem.ID_IFTTT) {
            onDisplayIFTTT();
        } else if (id == SettingListItem.ID_MANUAL_SYNC) {
            onDisplayManualSync();
        }
    }

    private void onDisplayManualSync() {
        // Started from the host activity, so the sync result goes to that activity and not to this
        // fragment.
        Intent i = new Intent(getContext(), SyncControllerActivity.class);
        i.putExtra("eu.jaltador.android.sync.EXTRA_CONTROLLER", commandable);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.startActivityForResult(i, RESULT_SYNC_SUCCESS);
        }
    }


    /**
     * When the setup's remote-autodetected flag equals 1, a warning is shown first and the picker
     * opens only after the user confirms. Any other value opens the picker at once.
     */
    private void onShowAutodetectionWarning(int autodetected, long item) {
        if (autodetected == 1) {
            showRemoteAutodetectedWarningDialog(item);
        } else {
            showPumpChangeDialog(item);
        }
    }

    private void showRemoteAutodetectedWarningDialog(long itemId) {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_MESSAGE_DIALOG_SETTINGS_ITEM_SELECTED, itemId);
        // The row id travels in the dialog's extra bundle and comes back in
        // onMessageDialogFragmentButtonPressed's args.
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                getString(R.string.title_information_autodetected),
                getString(R.string.text_after_changing_settings_autodetection_removed),
                getString(R.string.btn_yes),
                getString(R.string.btn_cancel),
                null,
                bundle);
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, TAG_AUTODETECTION_WARNING, this, REQUEST_CODE_AUTODETECTION_WARNING);
    }

    private void showPumpChangeDialog(long itemId) {
        if (itemId == SettingListItem.ID_PUMP_MODEL) {
            onChangeModel();
        } else if (itemId == SettingListItem.ID_PUMP) {
            onChangeManufacturer();
        }
    }

    /**
     * The dialog shares the hardware-id tag but has its own request code, so its copy button
     * copies the IFTTT code.
     */
    private void onDisplayIFTTT() {
        if (commandable == null) {
            return;
        }
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                getString(R.string.text_label_IFTTT),
                IFTTTAuthCode,
                getString(R.string.btn_ok),
                getString(R.string.btn_copy),
                null
        );
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, TAG_DISPLAY_HWID, this, REQUEST_CODE_DISPLAY_IFTTT);
    }

    /**
     * Both smart sockets and controllers show their own getHwid value. The negative button copies
     * the same value through copyHwidToClipboard.
     */
    private void onDisplayHwId() {
        if (commandable == null) {
            return;
        }
        if (commandable instanceof SmartSocket) {
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    getString(R.string.text_label_hwid),
                    commandable.getHwid(),
                    getString(R.string.btn_ok),
                    getString(R.string.btn_copy),
                    null
            );
            DialogHelper.showDialogFragment(
                    getActivity(), dialogFragment, TAG_DISPLAY_HWID, this, REQUEST_CODE_DISPLAY_HWID);
        } else if (commandable instanceof Controller) {
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    getString(R.string.text_label_socket_cuid),
                    commandable.getHwid(),
                    getString(R.string.btn_ok),
                    getString(R.string.btn_copy),
                    null
            );
            DialogHelper.showDialogFragment(
                    getActivity(), dialogFragment, TAG_DISPLAY_HWID, this, REQUEST_CODE_DISPLAY_HWID);
        }
    }

    /**
     * Shows the parent controller's hardware id. It applies only to smart sockets.
     */
    private void onDisplayCuID() {
        if (!(commandable instanceof SmartSocket)) {
            return;
        }
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                getString(R.string.text_label_socket_cuid),
                ((SmartSocket) commandable).getController().getHwid(),
                getString(R.string.btn_ok),
                getString(R.string.btn_copy),
                null
        );
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, TAG_DISPLAY_HWID, this, REQUEST_CODE_DISPLAY_CUID);
    }

    /**
     * Offers only models of the current pump's manufacturer. SMS models are also filtered by
     * firmware and kept in smsfilteredModels; WiFi models are kept in wifiModels. The picked
     * position indexes those lists in onSingleChoicePicked.
     */
    private void onChangeModel() {
        if (commandable instanceof Group) {
            return;
        }
        Timber.d("onChangeModel");
        if (smsPumps == null || getActivity() == null) {
            return;
        }
        // An SMS controller with no supported models gets an error naming its main firmware
        // version, or the "not available" text when that version is unknown.
        if (pumps.size() == 0 && ((Controller) commandable).isSMSController()) {

            String version = CommonCommandableUtils.getControllerMainVersionAsString(
                    ((Controller) commandable).getFirmwareVersion(), getString(R.string.text_n_a));
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    getString(R.string.app_name),
                    getString(R.string.err_controller_version_not_supported_contact, version, getString(R.string.text_email_support)),
                    getString(R.string.btn_ok));
            DialogHelper.showDialogFragment(
                    getActivity(), dialogFragment, "eu.jaltador.android.TAG_CONTROLLER_NOT_SUPPORTED", this, REQUEST_CODE_CONTROLLER_NOT_SUPPORTED);
            return;
        }
        ArrayList<String> modelsList = new ArrayList<>();

        if (((Controller) commandable).getPump() instanceof SMSPumpModel) {
            for (SMSPump pump : smsPumps) {
                // The manufacturer is matched by name, ignoring case.
                if (((Controller) commandable).getPump() != null && pump.getName().equalsIgnoreCase(((Controller) commandable).getPump().getManufacturerName())) {
                    smsfilteredModels = CommandableUtils.getFilteredSMSModelsList(pump.getModels(), ((Controller) commandable).getFirmwareVersion());
                    if (smsfilteredModels != null) {
                        for (SMSPumpModel model : smsfilteredModels) {
                            modelsList.add(model.getName());
                        }
                    }
                }
            }
        } else if (((Controller) commandable).getPump() != null) {
            wifiModels = CommandableUtils.getWifiModelListByManufacturer(wifiPumps, ((Controller) commandable).getPump().getManufacturerName());
            for (WifiPumpModel model : wifiModels) {
                modelsList.add(model.getName());
            }
        }
        SingleChoiceDialogFragment dialogFragment = SingleChoiceDialogFragment.newInstance(
                getString(R.string.title_change_controller_model),
                modelsList,
                getString(R.string.text_choose_a_pump_model));
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, "eu.jaltador.android.TAG_MODEL_CHANGE", this, REQUEST_CODE_MODEL_CHANGE);
    }

    /**
     * Manufacturer names are listed in the same order as smsPumps or wifiPumps, so the picked
     * position indexes those lists directly.
     */
    private void onChangeManufacturer() {
        Timber.d("onChangeManufacturer");
        if (pumps == null || getActivity() == null || commandable instanceof Group) {
            return;
        }
        ArrayList<String> pumpsList = new ArrayList<>();
        if (((Controller) commandable).isSMSController()) {
            for (SMSPump pump : smsPumps) {
                pumpsList.add(pump.getName());
            }
        } else {
            for (WifiPump pump : wifiPumps) {
                pumpsList.add(pump.getManufacturer());
            }
        }
        SingleChoiceDialogFragment dialogFragment = SingleChoiceDialogFragment.newInstance(
                getString(R.string.text_manufacturer),
                pumpsList,
                getString(R.string.text_choose_a_pump_manufacturer));
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, TAG_MANUFACTURER_CHANGE, this, REQUEST_CODE_MANUFACTURER_CHANGE);
    }

    private void onChangeName() {
        Timber.d("onChangeName");
        // The hint wording follows the item type. The validation mode requires non-empty input
        // before the dialog can finish.
        int hintNameResId = (type == TYPE_SMART_SOCKET)
                ? R.string.text_set_a_new_name_to_smart_socket
                : ((type == TYPE_GROUP) ? R.string.text_set_a_new_name_to_group
                : R.string.text_set_a_new_name_to_controller);
        InputDialogFragment dialogFragment = InputDialogFragment.newInstance(
                getString(R.string.app_name),
                getString(R.string.hint_controller_name),
                getString(R.string.btn_ok),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                InputDialogFragment.INPUT_VALIDATION_TYPE_FILLED,
                commandable.getName(),
                getString(hintNameResId));
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, TAG_CHANGE_NAME, this, REQUEST_CODE_CHANGE_NAME);
    }

    private void onChangePhoneNumber() {
        Timber.d("onChangePhoneNumber");
        // The current number is prefilled. The result comes back in
        // onPhoneNumberDialogFragmentDone under REQUEST_CODE_CHANGE_PHONE_NUMBER.
        PhoneNumberDialogFragment dialogFragment = PhoneNumberDialogFragment.newInstance(
                getString(R.string.text_tel_number),
                getString(R.string.text_tel_number),
                getString(R.string.btn_ok),
                ((Controller) commandable).getTelnum(),
                getString(R.string.text_set_a_new_phone_number),
                null,
                null,
                5431);
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, TAG_CHANGE_PHONE_NUMBER, this, REQUEST_CODE_CHANGE_PHONE_NUMBER);
    }

    /**
     * Defaults are for the owner, whose clear button is labelled "All"; the two user rows use
     * TEL_NUMBER_NONE for it. The clicked row id becomes the request code, so
     * onPhoneNumberDialogFragmentDone gets it back.
     */
    private void onChangeAccessNumber(long id) {
        Timber.d("onChangeAccessNumber - settingId: %s", id);
        String title = getString(R.string.title_owner_number);
        String number = setup.getOwnerNumber();
        String text = getString(R.string.text_change_controller_owner_number);

        String emptyMessage = getString(R.string.text_no_owner);
        String clearButtonText = "All";

        if (id == SettingListItem.ID_USER1) {
            title = getString(R.string.title_change_controller_user1_number);
            number = setup.getUser1Number();
            text = getString(R.string.text_change_controller_user1_number);

            emptyMessage = getString(R.string.text_no_user_specified);
            clearButtonText = SMSConstants.TEL_NUMBER_NONE;
        } else if (id == SettingListItem.ID_USER2) {
            title = getString(R.string.title_change_controller_user2_number);
            number = setup.getUser2Number();
            text = getString(R.string.text_change_controller_user2_number);

            emptyMessage = getString(R.string.text_no_user_specified);
            clearButtonText = SMSConstants.TEL_NUMBER_NONE;
        }

        PhoneNumberDialogFragment dialogFragment = PhoneNumberDialogFragment.newInstance(
                title,
                title,
                getString(R.string.btn_ok),
                number,
                text,
                emptyMessage,
                clearButtonText,
                5432);
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, TAG_ACCESS_NUMBER_CHANGE, this, (int) id);
    }

    /**
     * Opens the member editor for a group. Its result arrives in onGroupChanged or
     * onGroupChangingFailed.
     */
    private void onChangeGroupControllers() {
        Timber.d("onChangeGroupControllers");
        if (!(commandable instanceof Group)) {
            return;
        }
        EditGroupDialogFragment dialogFragment = EditGroupDialogFragment.newInstance((Group) commandable, getString(R.string.btn_ok));
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, TAG_CHANGE_GROUP_CONTROLLERS, this, REQUEST_CODE_CHANGE_GROUP_CONTROLLERS);
    }

    /**
     * Changes selected commandable's name - new name is set to commandable object and saved to database.
     * Then, the save callback calls notifyCommandableChanged() to update UI, if needed
     *
     * @param newName Name that will be applied to selected commandable
     */
    private void startChangeCommandableName(String newName) {
        // An empty name or an unchanged one is ignored, so no database write happens.
        if (getActivity() == null || commandable == null || TextUtils.isEmpty(newName)
                || TextUtils.equals(newName, commandable.getName())) {
            return;
        }
        // The name is changed in memory and shown right away, while the database save runs and its
        // callback refreshes the parent.
        if (type == TYPE_CONTROLLER) {
            Controller controller = ((Controller) commandable);
            controller.setName(newName);
            DatabaseUtil.saveController(getActivity(), controller, setup, this);
            displayContent();
        } else if (type == TYPE_GROUP) {
            Group group = ((Group) commandable);
            group.setName(newName);
            DatabaseUtil.updateGroup(getActivity(), group, this);
            displayContent();
        } else if (type == TYPE_SMART_SOCKET) {
            SmartSocket smartSocket = ((SmartSocket) commandable);
            smartSocket.setName(newName);
            DatabaseUtil.saveSmartSocket(getActivity(), smartSocket, this);
            displayContent();
        }
        // The host activity's result is set whatever the item type, so its caller can see that
        // something changed.
        getActivity().setResult(2);
    }

    /**
     * Changes selected controller's tel. number - new number is set to controller's object and
     * saved to database.
     * Then, onControllerSaved() calls notifyCommandableChanged() to update UI, if needed
     */
    private void startChangeControllerNumber(String newNumber) {
        if (getActivity() == null || !(commandable instanceof Controller) || TextUtils.isEmpty(newNumber)) {
            return;
        }
        // An unchanged number returns early, so the check inside the block below is always true
        // when reached.
        if (TextUtils.equals(newNumber, ((Controller) commandable).getTelnum())) {
            return;
        }
        Controller controller = (Controller) commandable;
        if (!TextUtils.equals(newNumber, controller.getTelnum())) {
            controller.setTelnum(newNumber);
            DatabaseUtil.saveController(getActivity(), controller, setup, this);
            displayContent();
            getActivity().setResult(2);
        }
    }

    @Override
    public void onSingleChoicePicked(int requestCode, int position) {
        if (requestCode == REQUEST_CODE_MODEL_CHANGE) {
            setup.setRemoteAutodetected(0);
            if (commandable instanceof Group) {
                return;
            }
            if (commandable != null && position >= 0 && position < pumps.size()) {
                // The pump is swapped only when the chosen model is a different object from the
                // current one, and only then is the change marked as pending.
                if (((Controller) commandable).isSMSController()
                        && ((Controller) commandable).getPump() instanceof SMSPumpModel
                        && smsfilteredModels != null
                        && ((Controller) commandable).getPump() != smsfilteredModels.get(position)) {
                    ((Controller) commandable).setPump(smsfilteredModels.get(position));
                    changesNotApplied = true;
                } else if (((Controller) commandable).isWiFiController()
                        && wifiModels != null
                        && ((Controller) commandable).getPump() instanceof WifiPumpModel
                        && ((Controller) commandable).getPump() != wifiModels.get(position)) {
                    ((Controller) commandable).setPump(wifiModels.get(position));
                    changesNotApplied = true;
                }
                displayContent();
            }
        } else if (requestCode == REQUEST_CODE_MANUFACTURER_CHANGE) {
            setup.setRemoteAutodetected(0);
            if (commandable instanceof Group) {
                return;
            }
            // For example, picking position 2 on a WiFi controller sets
            // wifiPumps.get(2).getModels().get(0) as the new pump.
            if (commandable != null && pumps != null && position >= 0 && position < pumps.size()) {
                if (((Controller) commandable).isSMSController()) {
                    Timber.d("Pump position in the list: %s, set pumps: %s", position, smsPumps.get(position));
                    ((Controller) commandable).setPump(smsPumps.get(position).getModels().get(0));
                    changesNotApplied = true;
                } else if (((Controller) commandable).isWiFiController()) {
                    Timber.d("Pump position in the list: %s set pump: %s", position, wifiPumps.get(position));
                    ((Controller) commandable).setPump(wifiPumps.get(position).getModels().get(0));
                    changesNotApplied = true;
                }
                displayContent();
            }
        }
    }

    @Override
    public void onSingleChoiceCanceled(int requestCode) {
        Timber.d("onSingleChoiceCancelled");
    }

    @Override
    public void onInputDialogFragmentDone(int requestCode, String input) {
        Timber.d("onInputDialogFragmentDone");
        // The name is compared again here, so an unchanged name never opens a save.
        if (requestCode == REQUEST_CODE_CHANGE_NAME && !TextUtils.equals(commandable.getName(), input)) {
            startChangeCommandableName(input);
        }
    }

    @Override
    public void onInputDialogFragmentCanceled(int requestCode) {
    }

    @Override
    public void onPhoneNumberDialogFragmentDone(int requestCode, final String number) {
        if (getActivity() == null || setup == null) {
            return;
        }
        Timber.d("onPhoneNumberDialogFragmentDone - requestCode: %s number: %s", requestCode, number);
        // Check if current number differs to the currently set in controller's settings
        if (requestCode == 6) {
            if (!TextUtils.equals(number, setup.getOwnerNumber())) {
                // Once set, the flag stays true through later edits until a setup load clears it.
                isOwnerJustSetAndNotSent = isOwnerJustSetAndNotSent
                        || !TextUtils.equals(number, setup.getOwnerNumber());
                changesNotApplied = true;

                setup.setOwnerNumber(number);

                displayContent();
            }
        } else if (requestCode == 7) {
            if (!TextUtils.equals(number, setup.getUser1Number())) {
                setup.setUser1Number(number);
                changesNotApplied = true;

                displayContent();
            }
        } else if (requestCode == 8) {
            if (!TextUtils.equals(number, setup.getUser2Number())) {
                setup.setUser2Number(number);
                changesNotApplied = true;

                displayContent();
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_PHONE_NUMBER) {
            startChangeControllerNumber(number);
        }
    }

    @Override
    public void onPhoneNumberDialogFragmentCanceled(int requestCode) {
        if (getActivity() == null || setup == null) {
            return;
        }
        Timber.d("onPhoneNumberDialogFragmentCanceled - requestCode: %s", requestCode);
    }

    private void handleWifiSetupInput(final String manufacturerId, final String modelId,
                                      final String successMessage, String progressTag) {
        if (getActivity() == null || commandable instanceof Group) {
            return;
        }
        if (setup == null) {
            setup = new Setup(commandable.getId(), null, new Date());
        }
        DatabaseUtil.saveSetup(getActivity(), setup, manufacturerId, modelId, null);
        // A controller with no pump skips the reload and the success toast, but the setup is still
        // saved and the progress dialog still closed.
        if (commandable instanceof Controller && ((Controller) commandable).getPump() != null) {
            // Reload the pump after applying or when the received pump differs from the current one
            if (TextUtils.equals(progressTag, "eu.jaltador.android.TAG_PROGRESS_WIFI_APPLY")
                    || !TextUtils.equals(((Controller) commandable).getPump().getModelId(), modelId)
                    || !TextUtils.equals(((Controller) commandable).getPump().getManufacturerId(), manufacturerId)) {
                // Only a pump that was found is stored and saved. If the lookup gives null, the
                // current pump stays and the toast still shows.
                UseCaseProviderKt.providePumpUsecase().loadPumpById(
                        modelId, manufacturerId, ((Controller) commandable).isSMSController(),
                        pump -> {
                            if (getActivity() == null) {
                                return;
                            }
                            if (pump != null) {
                                ((Controller) commandable).setPump(pump);
                            }
                            displayContent();
                            Toast.makeText(getActivity(), successMessage, Toast.LENGTH_LONG).show();
                            if (pump != null) {
                                DatabaseUtil.saveController(getActivity(),
                                        (Controller) commandable, setup,
                                        new DatabaseUtil.ControllerSaveListener() {
                                            @Override
                                            public void onControllerSaved(Controller controller) {
                                                if (commandable instanceof Controller) {
                                                    commandable = controller;
                                                }
                                                notifyCommandableChanged();
                                            }

                                            @Override
                                            public void onControllerSavingFailed() {
                                                Timber.d("onControllerSavingFailed");
                                            }
                                        });
                            }
                        });
            } else {
                displayContent();
                Toast.makeText(getActivity(), successMessage, Toast.LENGTH_LONG).show();
            }
        }
        DialogHelper.dismissDialogFragment(getActivity(), this, progressTag);
        displayContent();
    }

    /**
     * Sends SETUP command to SMS controllers or requests the configuration of WiFi controllers
     */
    private void onRefresh(boolean showProgress) {
        // SMS controllers get a SETUP command. Everything else, including groups if called, goes
        // through the retained configuration use case, with an optional progress dialog that the
        // result handlers dismiss.
        if (commandable == null || isDemo()) {
            return;
        }
        Timber.d("onRefresh");
        if (commandable instanceof Controller && ((Controller) commandable).isSMSController()) {
            // Sending Setup SMS to GSM controller
            startSMSUpdate();
        } else {
            setRetainObject(
                    CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable), getConfigurationUsecase);
            if (showProgress) {
                ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(
                        getString(R.string.app_name),
                        getString(R.string.text_updating),
                        true, true);
                DialogHelper.showDialogFragment(
                        getActivity(), progressDialogFragment, "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE", this, REQUEST_CODE_PROGRESS_WIFI_UPDATE);
            }
            // The response arrives in onGetConfigurationSuccess or onGetConfigurationFailed
            // through the listener set in onCreate; the IFTTT code is asked for again alongside
            // it.
            getConfigurationUsecase.getConfiguration(commandable.getCid(), commandable.getHwid(), commandable.getId());
            iftttUsecase.getIFTTT(commandable.getCid(), commandable.getHwid(), this);
        }
    }

    @Override
    public void onCommandSent(int commandId, Commandable commandableForUpdate, Command command) {
        Timber.d("onCommandSent");
        if (commandableForUpdate instanceof Controller) {
            final Controller controller = (Controller) commandableForUpdate;
            if (controller.getPump() != null) {
                DatabaseUtil.saveSetup(getContext(), this.setup,
                        controller.getPump().getManufacturerId(),
                        controller.getPump().getModelId(),
                        new DatabaseUtil.SetupSaveListener() {
                            @Override
                            public void onSetupSaved(Setup setup) {
                                Timber.d("Setup saved");
                                notifyCommandableChanged();
                            }

                            @Override
                            public void onSetupSavingFailed() {
                                Timber.d("Setup saving failed");
                                notifyCommandableChanged();
                            }
                        });
            }
        }
    }

    @Override
    public void onCommandSendFailure(int commandId, Commandable commandableForUpdate, Command command) {
        Timber.d("onCommandSendFailure");
    }

    /**
     * Sends setup command to GSM controller
     */
    private void startSMSUpdate() {
        // Builds a SETUP-only command and retains the sender before sending, so a re-created
        // fragment can re-attach to it.
        Timber.d("startSMSUpdate");
        if (commandable instanceof Group) {
            return;
        }

        SMSCommandBuilder commandBuilder = new SMSCommandBuilder();
        commandBuilder.addCommand("SETUP");
        smsSender = new SMSCommandSender(getActivity());
        smsSender.setListener(this);
        setRetainObject(
                CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable), smsSender);
        smsSender.sendCommand(getContext(), (Controller) commandable, commandBuilder.build(), 0, this);
        AnalyticsUtil.onSetupCommandSent(getActivity(), false);
    }

    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int buttonId, Bundle args) {
        Timber.d("onGotItPressed - requestCode: %s buttonId: %s", requestCode, buttonId);
        if (requestCode == REQUEST_CODE_CONFIRM_WIFI_APPLY && buttonId == MessageDialogFragment.BUTTON_POSITIVE) {
            startWifiApply();
        } else if (requestCode == REQUEST_CODE_DISPLAY_HWID && buttonId == MessageDialogFragment.BUTTON_NEGATIVE) {
            copyHwidToClipboard();
        }else if (requestCode == REQUEST_CODE_DISPLAY_CUID && buttonId == MessageDialogFragment.BUTTON_NEGATIVE) {
            copyCuIdToClipboard();
        }else if (requestCode == REQUEST_CODE_DISPLAY_IFTTT && buttonId == MessageDialogFragment.BUTTON_NEGATIVE) {
            copyIFTTTToClipboard();
        } else if (buttonId == MessageDialogFragment.BUTTON_POSITIVE && requestCode == REQUEST_CODE_AUTODETECTION_WARNING) {
            showPumpChangeDialog(args.getLong(ARG_MESSAGE_DIALOG_SETTINGS_ITEM_SELECTED));
        }
    }

    private void copyIFTTTToClipboard() {
        if (getActivity() != null) {
            Util.copyToClipboard(getActivity(), IFTTTAuthCode);
        }
    }

    /**
     * For a controller the copied value is its own hardware id, matching what onDisplayHwId shows.
     */
    private void copyCuIdToClipboard() {
        String cuid = "";
        if (commandable instanceof SmartSocket) {
            cuid = ((SmartSocket) commandable).getController().getHwid();
        } else if (commandable instanceof Controller) {
            cuid = commandable.getHwid();
        }
        if (getActivity() != null) {
            Util.copyToClipboard(getActivity(), cuid);
        }
    }

    private void copyHwidToClipboard() {
        String hwid = "";

        if (commandable instanceof SmartSocket) {
            hwid = ((SmartSocket) commandable).getHwid();
        } else if (commandable instanceof Controller) {
            hwid = commandable.getHwid();
        }

        if (getActivity() != null) {
            Util.copyToClipboard(getActivity(), hwid);
        }
    }

    /**
     * Sends SMS to an SMS controller to apply the new settings
     */
    private void startSMSApply() {
        // The setup is saved locally with the pump ids before the SMS is built, so the database
        // holds the new values even if sending fails.
        Timber.d("startSMSApply");

        if (((Controller) commandable).getPump() != null) {
            DatabaseUtil.saveSetup(getActivity(), setup,
                    ((Controller) commandable).getPump().getManufacturerId(),
                    ((Controller) commandable).getPump().getModelId(), null);
        }
        if (commandable instanceof Group) {
            return;
        }
        final Command command = createCommand();
        // createCommand returns null without a pump or setup. In that case nothing is sent and the
        // sender is not replaced.
        if (command == null) {
            Timber.e("startSMSApply: failed to create a command");
            return;
        }

        smsSender = new SMSCommandSender(getActivity());
        setRetainObject(CommandableUtils
                .getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable), smsSender);
        smsSender.sendCommand(getContext(), (Controller) commandable, command, 0, this);
        AnalyticsUtil.onSetupCommandSent(getActivity(), true);
    }

    /**
     * Creates and returns configuration command built with SMSCommandBuilder from the setup's
     * access numbers and the pump's SMS code, or null when there is no pump or setup
     */
    private Command createCommand() {
        if (commandable == null || ((Controller) commandable).getPump() == null || setup == null) {
            return null;
        }
        SMSCommandBuilder commandBuilder = new SMSCommandBuilder();

        // Each access number maps to either a "none" command or a set command with the number. For
        // example owner "All" sends the owner-none command, and user1 "12345" sends the user1
        // command with 12345.
        String owner = setup.getOwnerNumber();
        if (TextUtils.isEmpty(owner)
                || TextUtils.equals(owner, "All")
                || TextUtils.equals(owner, ALARM_SMS_OFF)
                || TextUtils.equals(owner, Setup.TEL_NUMBER_NONE)) {
            commandBuilder.addCommand(commandBuilder.getCmdOwnerNone());
        } else {
            commandBuilder.addCommand(commandBuilder.getCmdOwner(), owner);
        }

        String user1 = setup.getUser1Number();
        if (TextUtils.isEmpty(user1)
                || TextUtils.equals(user1, "All")
                || TextUtils.equals(user1, ALARM_SMS_OFF)
                || TextUtils.equals(user1, Setup.TEL_NUMBER_NONE)) {
            commandBuilder.addCommand(commandBuilder.getCmdUser1None());
        } else {
            commandBuilder.addCommand(commandBuilder.getCmdUser1(), user1);
        }

        String user2 = setup.getUser2Number();
        if (TextUtils.isEmpty(user2)
                || TextUtils.equals(user2, "All")
                || TextUtils.equals(user2, ALARM_SMS_OFF)
                || TextUtils.equals(user2, Setup.TEL_NUMBER_NONE)) {
            commandBuilder.addCommand(commandBuilder.getCmdUser2None());
        } else {
            commandBuilder.addCommand(commandBuilder.getCmdUser2(), user2);
        }

        // The pump's SMS code is added only for SMS pump models, and always after the three access
        // numbers.
        if (((Controller) commandable).getPump() != null
                && ((Controller) commandable).getPump() instanceof SMSPumpModel) {
            commandBuilder.addCommand(((Controller) commandable).getPump().getSMSCode());
        }

        return commandBuilder.build();
    }

    @Override
    public void onMessageDialogFragmentCanceled(int requestCode) {
        Timber.d("onMessageDialogFragmentCanceled - requestCode: %s", requestCode);
    }

    // Timeout callbacks

    @Override
    public void onTimeout(long id) {
        if (getActivity() == null) {
            return;
        }
        Timber.d("onTimeout");
    }

    // Configuration callbacks

    @Override
    public void onGetConfigurationSuccess(Setup setup, String manufacturerId, String modelId) {
        // Replaces the setup with the device's, releases the retained use case and passes the pump
        // ids on. handleWifiSetupInput reloads the pump only if they differ, and closes the update
        // progress dialog.
        if (getActivity() == null || isDemo()) {
            return;
        }
        this.setup = setup;
        removeRetainObject(
                CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable),
                GetConfigurationUsecase.class);
        Timber.d("onGetConfigurationRequestSuccess");
        handleWifiSetupInput(manufacturerId, modelId,
                getString(R.string.text_setup_update_received), "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE");
    }

    @Override
    public void onGetConfigurationFailed(int statusCode) {
        if (getActivity() == null || isDemo()) {
            return;
        }
        Timber.d("onGetConfigurationRequestFailed: %s", statusCode);
        removeRetainObject(
                CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable),
                GetConfigurationUsecase.class);
        DialogHelper.dismissDialogFragment(getActivity(), this, "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE");
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                getString(R.string.app_name),
                getString(R.string.err_update_failed),
                getString(R.string.btn_ok));
        DialogHelper.showDialogFragment(
                getActivity(), dialogFragment, "eu.jaltador.android.TAG_WIFI_SEND_FAILED", this, REQUEST_CODE_WIFI_SEND_FAILED);
    }

    @Override
    public void onControllerSaved(Controller controller) {
        if (commandable != null && controller != null) {
            if (commandable instanceof Controller) {
                commandable = controller;
            }
            notifyCommandableChanged();
            displayContent();
        }
    }

    @Override
    public void onControllerSavingFailed() {
    }

    /**
     * Sets the host activity's result, passes the commandable to a controller or smart-socket
     * parent fragment, and rebuilds the list.
     */
    private void notifyCommandableChanged() {
        Timber.d("notifyCommandableChanged");
        if (getActivity() != null) {
            getActivity().setResult(2);
        }
        if (getParentFragment() != null && getParentFragment() instanceof ControllerEditFragment) {
            ((ControllerEditFragment) getParentFragment()).onSettingsUpdated(commandable);
        } else if (getParentFragment() != null && getParentFragment() instanceof SmartSocketFragment) {
            ((SmartSocketFragment) getParentFragment()).onSettingsUpdated(commandable);
        }
        displayContent();
    }


    @Override
    public void onGroupChanged(Group group) {
        Timber.d("onGroupChanged");
        commandable = group;
        notifyCommandableChanged();
    }

    @Override
    public void onGroupChangingFailed() {
        Timber.d("onGroupChangingFailed");
        notifyCommandableChanged();
    }

    @Override
    public void onGroupSaved(Group group) {
        Timber.d("onGroupSaved");
        commandable = group;
        notifyCommandableChanged();
    }

    @Override
    public void onGroupSavingFailed() {
        Timber.d("onGroupSavingFailed");
    }

    /**
     * Lets the parent push an updated group in, and only rebuilds the list.
     */
    public void groupMemberChanged(Group group) {
        commandable = group;
        displayContent();
    }

    /**
     * Called from outside to close the panel. Pending edits are applied first (with a confirmation
     * for WiFi controllers), but only when the panel was actually open.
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

    @Override
    public void onSmartSocketSaved(SmartSocket smartSocket) {
        Timber.d("onSmartSocketSaved");
        commandable = smartSocket;
        notifyCommandableChanged();
    }

    @Override
    public void onSmartSocketSavingFailed() {
        Timber.d("onSmartSocketSavingFailed");
    }

    private void onChangeCalibration() {
        // The dialog range follows the user's temperature unit. Negative values are allowed only
        // when that unit's minimum is below zero.
        CalibrationDialogFragment calibrationDialogFragment = CalibrationDialogFragment.newInstance(
                getString(R.string.text_label_calibration),
                UnitConverter.getCalibrationValueFromConf(getActivity(), setup.getParamTempCorrection()),
                getMinCorrectionValue(), getMaxCorrectionValue(), getMinCorrectionValue() < 0, false);
        DialogHelper.showDialogFragment(getActivity(), calibrationDialogFragment, TAG_CALIBRATION_CHANGED, this, REQUEST_CODE_CALIBRATION_CHANGED);
    }

    /**
     * The bound is chosen by comparing the user's unit id with Fahrenheit. Any other unit gets the
     * Celsius bound, and getMaxCorrectionValue follows the same rule.
     */
    private int getMinCorrectionValue() {
        return UnitConverter.getTemperatureUnitId(getActivity()) == UnitConverter.UNIT_ID_FAHRENHEIT ? Conf.MIN_CORRECTION_VALUE_FAHRENHEIT : Conf.MIN_CORRECTION_VALUE_CELCIUS;
    }

    private int getMaxCorrectionValue() {
        return UnitConverter.getTemperatureUnitId(getActivity()) == UnitConverter.UNIT_ID_FAHRENHEIT ? Conf.MAX_CORRECTION_VALUE_FAHRENHEIT : Conf.MAX_CORRECTION_VALUE_CELCIUS;
    }

    @Override
    public void onCalibrationDialogFragmentDone(int requestCode, double value) {
        if (requestCode == REQUEST_CODE_CALIBRATION_CHANGED) {
            Timber.d("onCalibrationDialogFragmentDone value: %s", value);
            setup.setParamTempCorrection(String.valueOf(UnitConverter.getCalibrationTempForConf(getActivity(), value)));
            Timber.d("onCalibrationFragmentDone setup: %s", setup.getParamTempCorrection());
            displayContent();
        }
    }

    @Override
    public void onCalibrationDialogFragmentCanceled(int requestCode) {
        Timber.d("onCalibrationDialogFragmentCancelled");
    }

    @Override
    public void onGetIFTTTSuccessful(String authCode) {
        IFTTTAuthCode = authCode;
        Timber.d("Got IFTTT auth code: %s", authCode);
        displayContent();
        removeRetainObject(
                CommandableUtils
                        .getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable),
                IFTTTUsecase.class);
    }

    @Override
    public void onGetIFTTTFailed() {
        Timber.d("Failed to get IFTTT auth code");
        removeRetainObject(
                CommandableUtils
                        .getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, commandable),
                IFTTTUsecase.class);
    }
}
