/*
 * A collapsible settings panel that shows firmware, uptime and connection details for either a
 * controller or a smart socket, chosen by a type flag set in one of two factories. On view
 * creation it shows a restored or demo Version, or loads one from the database; for controllers
 * onVersionLoaded then reloads the controller, and for SMS controllers that triggers loading the
 * supported firmware list and a one-time unsupported-firmware dialog. Refresh sends an SMS
 * "VERSION" command for SMS controllers, or asks getDiagnosticsUsecase for diagnostics otherwise.
 * In-flight workers are kept with setRetainObject under a per-device id and reattached in
 * onCreateView, and every result path ends in displayContent rebuilding the list from the version
 * field.
 */
package eu.jaltador.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import eu.jaltador.android.ui.SizeCalculator;
import eu.jaltador.android.util.AnalyticsUtil;
import eu.jaltador.android.util.CommandableUtils;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.SMSCommandSender;
import eu.jaltador.android.util.TimeoutWorker;
import eu.jaltador.android.util.Util;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.FirmwareCapabilities;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.entity.Version;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.usecase.configuration.GetConfigurationUsecase;
import eu.jaltador.usecase.diagnostics.GetDiagnosticsUsecase;
import eu.jaltador.usecase.pump.PumpUsecase;

import java.util.ArrayList;
import java.util.Date;

import timber.log.Timber;

/**
 * One instance is the listener for database loads, the diagnostics use case, the SMS sender, the
 * timeout worker, the firmware loader, the list adapter and message dialogs; the type field
 * decides whether controller or smartSocket is the meaningful entity.
 */
public class VersionInfoFragment extends BaseSettingsFragment implements CommandSenderListener,
        GetDiagnosticsUsecase.Listener, TimeoutWorker.TimeoutListener,
        DatabaseUtil.ControllerLoadListener, SettingsListAdapter.SettingsItemClickListener,
        PumpUsecase.FirmwareLoadListener, DatabaseUtil.VersionLoadListener,
        MessageDialogFragment.MessageDialogFragmentListener {

    /**
     * Passed with the device to getRetainCommandSenderId to build the key under which an in-flight
     * worker is retained, so each device's worker is kept separately.
     */
    private static final String RETAIN_FRAGMENT_PREFIX = "eu.jaltador.android.FRAGMENT_PREFIX_VERSION_INFO";

    /**
     * Argument keys written by the two newInstance factories.
     */
    private static final String ARG_CONTROLLER = "eu.jaltador.android.ARG_CONTROLLER";
    private static final String ARG_SMART_SOCKET = "eu.jaltador.android.ARG_SMART_SOCKET";
    private static final String ARG_TYPE = "eu.jaltador.android.ARG_TYPE";

    /**
     * Keys used by onSaveInstanceState; the controller, version, firmware list and warning flag
     * are saved only for TYPE_CONTROLLER, the smart socket only for TYPE_SMART_SOCKET.
     */
    private static final String STATE_ITEM_EXPANDED = "eu.jaltador.android.STATE_ITEM_EXPANDED_VERSION_INFO";
    private static final String STATE_CONTROLLER = "eu.jaltador.android.STATE_CONTROLLER";
    private static final String STATE_SMART_SOCKET = "eu.jaltador.android.STATE_SMART_SOCKET";
    private static final String STATE_VERSION = "eu.jaltador.android.STATE_VERSION";
    private static final String STATE_TYPE = "eu.jaltador.android.STATE_TYPE";
    private static final String STATE_WAITING_FOR_SMS_UPDATE = "eu.jaltador.android.STATE_WAITING_FOR_SMS_UPDATE";
    private static final String STATE_SMS_FIRMWARES = "eu.jaltador.android.STATE_SMS_FIRMWARES";
    private static final String STATE_UNSUPPORTED_WARNING_DONE
            = "eu.jaltador.android.STATE_UNSUPPORTED_WARNING_DONE";

    private static final String TAG_PUMP_NOT_SUITABLE = "eu.jaltador.android.TAG_PUMP_NOT_SUITABLE";

    /**
     * Fixed values that createDemoVersion puts into the version shown in demo mode.
     */
    private static final String DEMO_VERSION_FIRMWARE = "1.11";
    private static final String DEMO_VERSION_WIFI = "My Wifi";

    /**
     * Device discriminators stored in arguments and saved state, and also passed to getDiagnostics
     * and to Version as the device type.
     */
    private static final int TYPE_CONTROLLER = 1;
    private static final int TYPE_SMART_SOCKET = 2;

    public static final int REQUEST_CODE_PUMP_NOT_SUITABLE = 40;

    /**
     * Set while an SMS "VERSION" command is in flight and retained across recreation; cleared on
     * send failure and on destroy.
     */
    private SMSCommandSender smsSender;
    private TimeoutWorker timeoutWorker;
    private ExpandableLayout expandableLayout;

    private SettingsListAdapter adapter;
    /**
     * Rebuilt from scratch on every displayContent call.
     */
    private ArrayList<SettingListItem> versionInfoItems;

    private View v;
    /**
     * The data behind the list; it may be a placeholder built in onVersionLoaded that holds only
     * an id, a date and the type.
     */
    private Version version;
    private FrameLayout header;
    private FrameLayout content;
    /**
     * Mirrors the expandable layout so the open or closed state survives recreation.
     */
    private boolean isExpanded;
    private TextView emptyView;
    private PumpUsecase usecase;
    private Controller controller;
    private SmartSocket smartSocket;
    /**
     * A fresh instance is created in onCreate and may then be replaced in onCreateView by a
     * retained one that is still running.
     */
    private GetDiagnosticsUsecase getDiagnosticsUsecase;

    private int type;
    private Button buttonRefresh;
    private RecyclerView recyclerVersionInfo;

    /**
     * Firmware strings the app supports for SMS controllers; null until onSupportedLoaded, and
     * warnings are skipped while it is null.
     */
    private ArrayList<String> smsFirmwares;
    /**
     * Saved with the state so the unsupported-firmware or unsuitable-pump dialog appears at most
     * once for this fragment, even across recreation.
     */
    private boolean unsupportedWarningDone;


    /**
     * Builds a panel for a controller; the type flag tells later lifecycle steps which argument to
     * read.
     */
    public static VersionInfoFragment newInstance(Controller controller) {
        VersionInfoFragment fragment = new VersionInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONTROLLER, controller);
        args.putInt(ARG_TYPE, TYPE_CONTROLLER);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a panel for a smart socket, stored under its own argument key.
     */
    public static VersionInfoFragment newInstance(SmartSocket smartSocket) {
        VersionInfoFragment fragment = new VersionInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SMART_SOCKET, smartSocket);
        args.putInt(ARG_TYPE, TYPE_SMART_SOCKET);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Detaches this fragment from a retained SMS sender, or otherwise from a retained timeout
     * worker, so the surviving object no longer calls back into a destroyed instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (smsSender != null) {
            smsSender.setListener(null);
            smsSender = null;
        } else if (timeoutWorker != null) {
            timeoutWorker.setListener(null);
            timeoutWorker = null;
        }
    }

    /**
     * Restores only controller-side state here; the type and smart socket are restored in
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            controller = (Controller) savedInstanceState.getSerializable(STATE_CONTROLLER);
            unsupportedWarningDone =
                    savedInstanceState.getBoolean(STATE_UNSUPPORTED_WARNING_DONE);
            version = (Version) savedInstanceState.getSerializable(STATE_VERSION);
            smsFirmwares =
                    (ArrayList<String>) savedInstanceState.getSerializable(STATE_SMS_FIRMWARES);
        }
        getDiagnosticsUsecase = UseCaseProviderKt.provideGetDiagnosticsUsecase();
    }

    /**
     * The type and expansion state are always written; the rest depends on the type, matching what
     * onCreate and onCreateView read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_TYPE, type);
        outState.putBoolean(STATE_ITEM_EXPANDED, isExpanded);

        if (type == TYPE_CONTROLLER) {
            outState.putSerializable(STATE_CONTROLLER, controller);
            outState.putSerializable(STATE_UNSUPPORTED_WARNING_DONE, unsupportedWarningDone);
            outState.putSerializable(STATE_VERSION, version);
            outState.putSerializable(STATE_SMS_FIRMWARES, smsFirmwares);
        } else if (type == TYPE_SMART_SOCKET) {
            outState.putSerializable(STATE_SMART_SOCKET, smartSocket);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.version_info_fragment_layout, container, false);

        expandableLayout = v.findViewById(R.id.expandable_version_info);

        header = expandableLayout.getHeaderLayout();
        content = expandableLayout.getContentLayout();

        usecase = UseCaseProviderKt.providePumpUsecase();

        // The first creation reads the type from the arguments and recreation reads it from saved
        // state; the controller is always taken from the arguments here, replacing the value
        // onCreate restored.
        type = savedInstanceState == null ? getArguments().getInt(ARG_TYPE) : savedInstanceState.getInt(STATE_TYPE);
        if (type == TYPE_CONTROLLER) {
            controller = (Controller) getArguments().getSerializable(ARG_CONTROLLER);
        } else if (type == TYPE_SMART_SOCKET) {
            smartSocket = (SmartSocket) (savedInstanceState == null ? getArguments().getSerializable(ARG_SMART_SOCKET) :
                    savedInstanceState.getSerializable(STATE_SMART_SOCKET));
        }

        // Falls back to an empty title when the fragment is not attached to an activity.
        String title = getActivity() != null ? getActivity().getResources()
                .getString(R.string.text_title_version_info) : "";
        setUpHeader(expandableLayout, title, R.drawable.ic_info);
        setSecondaryHeaderVisibility(false);

        buttonRefresh = content.findViewById(R.id.btn_refresh_notifications);
        recyclerVersionInfo = content.findViewById(R.id.list_version_info);
        // The size is not fixed because displayContent resets the list height to match the item
        // count.
        recyclerVersionInfo.setHasFixedSize(false);
        recyclerVersionInfo.setItemAnimator(new DefaultItemAnimator());

        emptyView = content.findViewById(R.id.empty_view);

        RecyclerView.LayoutManager lManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) lManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerVersionInfo.setLayoutManager(lManager);

        // Reattaches whichever worker survived recreation to this new instance, so a pending
        // diagnostics reply or SMS result reaches the current fragment.
        String retainObjectId = type == TYPE_SMART_SOCKET
                ? CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, smartSocket)
                : CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller);
        Object retainedObject = getRetainObject(retainObjectId);
        // A retained diagnostics use case replaces the fresh one created in onCreate.
        if (retainedObject instanceof GetDiagnosticsUsecase) {
            getDiagnosticsUsecase = (GetDiagnosticsUsecase) retainedObject;
            getDiagnosticsUsecase.setListener(this);
        } else if (retainedObject instanceof SMSCommandSender) {
            smsSender = (SMSCommandSender) retainedObject;
            smsSender.setListener(this);
        } else if (retainedObject instanceof TimeoutWorker) {
            timeoutWorker = (TimeoutWorker) retainedObject;
            timeoutWorker.setListener(this);
        }

        // When the panel opens, smart sockets and non-SMS controllers refresh silently with no
        // progress dialog, outside demo mode; SMS controllers are refreshed only through the
        // button.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                isExpanded = checkIsExpanded(expandableLayout);
                if (isExpanded) {
                    if (((type == TYPE_SMART_SOCKET && smartSocket != null) || (type == TYPE_CONTROLLER && controller != null &&
                            !controller.isSMSController())) && !isDemo()) {
                        VersionInfoFragment.this.onRefresh(false);
                    }
                    // After 100 ms the parent is told which child expanded; the cast depends on
                    // the type, so the parent must be a ControllerEditFragment or a
                    // SmartSocketFragment to match.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (type == TYPE_CONTROLLER) {
                                if (getParentFragment() != null) {
                                    ((ControllerEditFragment) getParentFragment())
                                            .onChildExpanded(ControllerEditFragment.ITEM_VERSION_INFO);
                                }
                            } else if (type == TYPE_SMART_SOCKET) {
                                if (getParentFragment() != null) {
                                    ((SmartSocketFragment) getParentFragment())
                                            .onChildExpanded(SmartSocketFragment.ITEM_VERSION_INFO);
                                }
                            }
                        }
                    }, 100);
                }
            }
        });

        // A new instance starts collapsed, and a recreated one reopens if it was open.
        isExpanded = savedInstanceState != null && savedInstanceState.getBoolean(STATE_ITEM_EXPANDED);
        if (isExpanded) {
            expandableLayout.show();
        } else {
            expandableLayout.hide();
        }

        // A manual refresh shows a progress dialog; in demo mode only a toast appears.
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDemo()) {
                    Toast.makeText(getActivity(),
                            getString(R.string.text_functionality_not_available_in_demo),
                            Toast.LENGTH_SHORT).show();
                } else {
                    onRefresh(true);
                }
            }
        });
        return v;
    }

    /**
     * In demo mode a fixed version is built first, so it is displayed directly. Otherwise the
     * content is shown only when a version was restored, which happens only for controllers; for
     * example, a new smart-socket panel has a null version and goes to loadContent and then
     * onVersionLoaded.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isDemo()) {
            createDemoVersion();
        }

        if ((type == TYPE_CONTROLLER && version != null && controller != null)
                || (type == TYPE_SMART_SOCKET && smartSocket != null && version != null)) {
            displayContent();
        } else {
            loadContent();
        }
    }

    /**
     * Does nothing when the entity for the current type is missing, leaving the list unbuilt.
     */
    private void loadContent() {
        Timber.d("loadContent");
        if (type == TYPE_CONTROLLER && controller != null) {
            DatabaseUtil.loadVersionByControllerId(getActivity(), controller.getId(), this);
        } else if (type == TYPE_SMART_SOCKET && smartSocket != null) {
            DatabaseUtil.loadVersionBySmartSocketId(getActivity(), smartSocket.getId(), this);
        }
    }

    /**
     * Non-SMS devices retain the diagnostics use case under the device key before the request
     * starts, so a reply arriving after recreation reaches the new instance.
     */
    private void onRefresh(boolean showProgressDialog) {
        if (isDemo()) {
            return;
        }

        if (type == TYPE_CONTROLLER && controller != null) {
            Timber.d("onRefresh");
            if (controller.isSMSController()) {
                startSMSUpdate();
            } else {
                String id =
                        CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller);
                setRetainObject(id, getDiagnosticsUsecase);

                if (showProgressDialog) {
                    ProgressDialogFragment fragment =
                            ProgressDialogFragment.newInstance(getString(R.string.app_name),
                                    getString(R.string.text_updating), true, true);
                    DialogHelper.showDialogFragment(getActivity(), fragment,
                            "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE", this,
                            REQUEST_CODE_PROGRESS_WIFI_UPDATE);
                }

                // A controller is queried with its own ids and a null sub-device hardware id.
                getDiagnosticsUsecase.getDiagnostics(controller.getCid(), controller.getHwid(),
                        controller.getId(), TYPE_CONTROLLER, null, this);
            }

        } else if (type == TYPE_SMART_SOCKET && smartSocket != null) {
            Timber.d("onRefresh Smart Socket");

            String id =
                    CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, smartSocket);
            setRetainObject(id, getDiagnosticsUsecase);

            if (showProgressDialog) {
                ProgressDialogFragment fragment =
                        ProgressDialogFragment.newInstance(getString(R.string.app_name),
                                getString(R.string.text_updating), true, true);
                DialogHelper.showDialogFragment(getActivity(), fragment,
                        "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE", this,
                        REQUEST_CODE_PROGRESS_WIFI_UPDATE);
            }

            // A socket is queried through its parent controller's cid, hwid and id, plus the
            // socket's own hwid; without a controller or cid no request is made.
            if (smartSocket.getController() != null
                    && smartSocket.getController().getCid() != null) {

                getDiagnosticsUsecase.getDiagnostics(smartSocket.getController().getCid(),
                        smartSocket.getController()
                                .getHwid(), smartSocket.getController().getId(),
                        TYPE_SMART_SOCKET, smartSocket.getHwid(), this);
            }
        }
    }

    /**
     * Only logs, and only while the fragment is attached.
     */
    @Override
    public void onTimeout(long requestId) {
        if (getActivity() == null) {
            return;
        }
        Timber.d("onTimeout");
    }

    /**
     * Reached from onVersionLoaded through loadControllerById; replaces the controller with the
     * copy loaded from the database without checking the success flag, and ignores a null result.
     * SMS controllers then start the async firmware-list load that ends in onSupportedLoaded.
     */
    @Override
    public void onControllersLoaded(boolean success, Controller controller) {
        if (controller == null) {
            Timber.d("onControllersLoaded() controller is null");
            return;
        }
        Timber.d("onControllersLoaded() with id: %s", controller.getId());
        this.controller = controller;
        displayContent();

        if (controller.isSMSController()) {
            usecase.loadSupportedControllerFirmwareVersionsAsync(this);
        }
    }

    @Override
    public void onControllersLoadingFailed() {
        Timber.d("onControllersLoadingFailed");
        Toast.makeText(getContext(), getString(R.string.title_something_went_wrong),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the fragment's current version object once the SMS has been sent; both save callbacks
     * only log.
     */
    @Override
    public void onCommandSent(int requestId, Commandable commandable, Command command) {
        Timber.d("onCommandSent");
        DatabaseUtil.saveVersion(getContext(), version, new DatabaseUtil.VersionSaveListener() {
            @Override
            public void onVersionSaved(Version savedVersion) {
                Timber.d("onVersionSaved");
            }

            @Override
            public void onVersionSavingFailed() {
                Timber.d("onVersionSavingFailed");
            }
        });
    }

    /**
     * Drops the sender reference before the attachment check, so it is cleared even when no dialog
     * can be shown.
     */
    @Override
    public void onCommandSendFailure(int requestId, Commandable commandable, Command command) {
        Timber.d("onCommandSendFailure");

        smsSender = null;

        if (getActivity() == null) {
            return;
        }

        MessageDialogFragment fragment =
                MessageDialogFragment.newInstance(getString(R.string.app_name),
                        getString(R.string.err_status_sms_fail), getString(R.string.btn_ok));
        DialogHelper.showDialogFragment(getActivity(), fragment,
                "eu.jaltador.android.TAG_SMS_SEND_FAILED", this,
                REQUEST_CODE_SMS_SEND_FAILED);
    }

    /**
     * Replies are ignored once the fragment is detached or in demo mode.
     */
    @Override
    public void onGetDiagnosticsSuccess(Version responseVersion) {
        if (getActivity() == null || isDemo()) {
            return;
        }
        Timber.d("onGetDiagnosticsRequestSuccess: %s", responseVersion);
        handleWifiVersionInput(responseVersion, getString(R.string.text_version_update_received),
                "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE");
    }

    /**
     * Replaces the shown version with the reply and clears the retained entry for the device key;
     * smart-socket replies are stamped with TYPE_SMART_SOCKET, and an unknown type returns before
     * anything is displayed. Then it rebuilds the list, dismisses the progress dialog by tag and
     * shows a toast.
     */
    private void handleWifiVersionInput(Version newVersion, String message, String progressDialogTag) {
        version = newVersion;

        if (type == TYPE_SMART_SOCKET) {
            String id =
                    CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, smartSocket);
            removeRetainObject(id, GetConfigurationUsecase.class);
            version.setDeviceType(TYPE_SMART_SOCKET);
        } else if (type == TYPE_CONTROLLER) {
            String id = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller);
            removeRetainObject(id, GetConfigurationUsecase.class);
        } else {
            return;
        }

        displayContent();
        DialogHelper.dismissDialogFragment(getActivity(), this, progressDialogTag);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Dismisses the progress dialog and shows an error dialog instead; the retain key is always
     * built from the controller.
     */
    @Override
    public void onGetDiagnosticsFailed() {
        if (getActivity() == null || isDemo()) {
            return;
        }
        Timber.d("onGetGetDiagnosticsRequestFailed");
        String id = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller);
        removeRetainObject(id, GetConfigurationUsecase.class);
        DialogHelper.dismissDialogFragment(getActivity(), this,
                "eu.jaltador.android.TAG_PROGRESS_WIFI_UPDATE");

        MessageDialogFragment fragment = MessageDialogFragment.newInstance(getString(R.string.app_name),
                getString(R.string.err_update_failed), getString(R.string.btn_ok));
        DialogHelper.showDialogFragment(getActivity(), fragment, "eu.jaltador.android.TAG_WIFI_SEND_FAILED",
                this, REQUEST_CODE_WIFI_SEND_FAILED);
    }


    /**
     * Returns early when detached, before the view exists, or when the entity for the type is
     * missing; otherwise it builds a new adapter on each call and sizes the list from its item
     * count.
     */
    private void displayContent() {
        Timber.d("displayContent()");
        if (getActivity() == null || recyclerVersionInfo == null) {
            Timber.d("displayContent() could not display");
            return;
        }

        if (type == TYPE_CONTROLLER && controller == null) {
            Timber.d("displayContent() could not display because controller is null");
            return;
        }

        if (type == TYPE_SMART_SOCKET && smartSocket == null) {
            Timber.d("displayContent() could not display " + "because smart socket is null");
            return;
        }

        versionInfoItems = createVersionInfoItems();

        adapter = new SettingsListAdapter(getActivity(), versionInfoItems, this);
        recyclerVersionInfo.setAdapter(adapter);
        recyclerVersionInfo.getLayoutParams().height = SizeCalculator
                .getListHeight(getActivity(), adapter.getItemCount(), false);

        // The list is shown only for Wi-Fi controllers and smart sockets that have rows. For
        // example, an SMS controller with a loaded version still builds four rows, but goes to the
        // else branch and shows the empty view.
        if ((controller != null && controller.isWiFiController()) || (type == TYPE_SMART_SOCKET
                && smartSocket != null)) {
            if (!versionInfoItems.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                recyclerVersionInfo.setVisibility(View.VISIBLE);
            } else {
                // No data: hide the list and show the empty view
                recyclerVersionInfo.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerVersionInfo.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an empty list without a version. Firmware and uptime rows go into the main group for
     * every device; SMS controllers add power state and network area, other controllers add the
     * Wi-Fi SSID, and smart sockets get just the two rows. For example, a Wi-Fi controller yields
     * three items.
     */
    private ArrayList<SettingListItem> createVersionInfoItems() {
        ArrayList<SettingListItem> versionInfoItems = new ArrayList<>();

        if (version == null) {
            return versionInfoItems;
        }

        String firmwareVersion = wrapValueForUnknown(version.getFirmwareVersion());
        versionInfoItems.add(new SettingListItem(SettingListItem.ID_FIRMWARE,
                getString(R.string.text_controller_firmware), firmwareVersion, false,
                0, getString(R.string.text_main)));

        Date uptimeDate = version.getUptimeSince();
        String uptime;

        // A missing uptime date shows the unknown text instead of a formatted duration.
        if (uptimeDate == null) {
            uptime = getString(R.string.text_unknown);
        } else {
            uptime = Util.createUptimeString(getActivity(), uptimeDate);
        }

        versionInfoItems.add(new SettingListItem(SettingListItem.ID_UPTIME, getString(R.string.text_uptime), uptime, false,
                0, getString(R.string.text_main)));

        // The controller is non-null here because displayContent returns earlier when it is null
        // for this type.
        if (type == TYPE_CONTROLLER && controller.isSMSController()) {
            versionInfoItems.add(new SettingListItem(SettingListItem.ID_POWER_STATE,
                    getString(R.string.text_controller_power_state),
                    wrapValueForUnknown(version.getControllerStatus()), false,
                    0, getString(R.string.text_main)));

            String networkArea = version.getNetworkArea();
            String networkAreaMode;

            // An empty network area or a detached fragment shows the unknown text.
            if (TextUtils.isEmpty(networkArea) || getActivity() == null) {
                networkAreaMode = getString(R.string.text_unknown);
            } else {
                networkAreaMode = Util.createNetworkAreaString(getActivity(), networkArea);
            }

            versionInfoItems.add(new SettingListItem(SettingListItem.ID_DATA_AREA,
                    getString(R.string.text_network_area), networkAreaMode, false,
                    1,
                    getString(R.string.text_connection)));
        } else if (type == TYPE_CONTROLLER) {
            String wifi = version.getWifiSSID();
            wifi = wrapValueForUnknown(wifi);

            versionInfoItems.add(new SettingListItem(SettingListItem.ID_WIFI_SSID, getString(R.string.text_wifi_ssid),
                    wifi, false, 1,
                    getString(R.string.text_connection)));
        }

        return versionInfoItems;
    }

    /**
     * Row clicks are ignored.
     */
    @Override
    public void onClick(long itemId) {
    }

    /**
     * Stores the list of supported firmware and then checks whether a warning is due.
     */
    @Override
    public void onSupportedLoaded(ArrayList<String> firmwares) {
        Timber.d("onPumpsLoaded");
        this.smsFirmwares = firmwares;
        showControllerOrPumpNotSupportedMessageIfNeeded();
    }

    /**
     * Waits until the firmware list has loaded. The controller-version check runs first and the
     * pump check only if it passes, SMS-lite controllers skip the pump check, and the flag is set
     * before showing so at most one dialog ever appears. The message shows the version object's
     * firmware, while the checks use the controller's.
     */
    private void showControllerOrPumpNotSupportedMessageIfNeeded() {
        if (getActivity() == null || smsFirmwares == null) {
            return;
        }

        if (controller.isSMSController() && !isControllerSupportedByApp() && !unsupportedWarningDone) {
            unsupportedWarningDone = true;

            MessageDialogFragment dialogFragment =
                    MessageDialogFragment.newInstance(getString(R.string.app_name),
                            getString(R.string.err_controller_version_not_supported_contact,
                                    CommonCommandableUtils.getControllerMainVersionAsString(version.getFirmwareVersion(),
                                    getString(R.string.text_n_a)),
                                            getString(R.string.text_email_support)),
                            getString(R.string.btn_ok));
            DialogHelper.showDialogFragment(getActivity(), dialogFragment,
                    "eu.jaltador.android.TAG_CONTROLLER_NOT_SUPPORTED", this,
                    REQUEST_CODE_CONTROLLER_NOT_SUPPORTED);
        } else if (controller.isSMSController() && !controller.isSMSLiteController()
                && !isPumpSupportedByController() && !unsupportedWarningDone) {
            unsupportedWarningDone = true;
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(getActivity()
                    .getResources().getString(R.string.title_controller_firmware_missing,
                                            controller.getName()),
                    getActivity().getResources().getString(R.string.msg_pump_model_not_supported),
                    getActivity().getResources().getString(R.string.btn_ok));
            DialogHelper
                    .showDialogFragment(getActivity(), dialogFragment, TAG_PUMP_NOT_SUITABLE, this,
                            REQUEST_CODE_PUMP_NOT_SUITABLE);
        }
    }

    /**
     * Defaults to supported when the list is missing, the controller is not SMS, or the firmware
     * or its main version is empty. Otherwise it needs a case-insensitive exact match: if the main
     * version is "2.4", a list holding "2.4" passes and a list holding only "2.0" fails.
     */
    private boolean isControllerSupportedByApp() {
        boolean result = true;

        if (smsFirmwares != null) {
            if (controller.isSMSController() && !TextUtils.isEmpty(controller.getFirmwareVersion())
                     ) {
                String versionForComparison =
                        CommonCommandableUtils.getControllerMainVersionAsString(controller.getFirmwareVersion(), null);

                if (TextUtils.isEmpty(versionForComparison)) {
                    return true;
                }

                result = false;
                for (String firmware : smsFirmwares) {
                    if (versionForComparison.equalsIgnoreCase(firmware)) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Compares the controller's full firmware string case-insensitively against the firmware
     * versions of each capability of an SMS pump model; pumps of other types or with no
     * capabilities give false.
     */
    private boolean isPumpSupportedByController() {
        if (controller.getPump() instanceof SMSPumpModel
                && ((SMSPumpModel) controller.getPump()).getFirmwareCapabilities() != null) {
            for (FirmwareCapabilities capabilities : ((SMSPumpModel) controller.getPump())
                    .getFirmwareCapabilities()) {
                for (String s : capabilities.getFirmwareVersions()) {
                    if (s.equalsIgnoreCase(controller.getFirmwareVersion())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Ignored when detached. When no stored version exists, a placeholder with only the id, the
     * current date and the type is used, so the rows show unknown values.
     */
    @Override
    public void onVersionLoaded(Version newVersion) {
        if (getActivity() == null) {
            return;
        }

        Timber.d("onVersionLoaded: %s", newVersion);

        if (type == TYPE_CONTROLLER && controller != null) {
            if (newVersion == null) {
                Timber.d("onVersionLoaded - no existing version found! Creating a dummy one.");
                newVersion = new Version(controller.getId(), new Date(), null, null, null, null,
                                            null, null, null, null, TYPE_CONTROLLER);
            }

            version = newVersion;
            // Reloading the controller leads to onControllersLoaded, which displays again with the
            // fresh controller and, for SMS controllers, starts the firmware check.
            DatabaseUtil.loadControllerById(getActivity(), controller.getId(), this);

        } else if (type == TYPE_SMART_SOCKET & smartSocket != null) {
            if (newVersion == null) {
                Timber.d("onVersionLoaded - no existing version found! Creating a dummy one.");
                newVersion = new Version(smartSocket.getId(), new Date(), null, null, null, null,
                                            null, null, null, null, TYPE_SMART_SOCKET);
            }

            version = newVersion;
        }
        displayContent();
    }

    /**
     * Only logs; the version is left as it was and nothing is displayed.
     */
    @Override
    public void onVersionLoadingFailed() {
        Timber.d("onVersionLoadingFailed()");
    }

    /**
     * Dialog buttons need no action here, so this only logs.
     */
    @Override
    public void onMessageDialogFragmentButtonPressed(int requestCode, int buttonId,
                                                     Bundle dialogData) {
        Timber.d("onGotItPressed - requestCode: %s, buttonId: %s.", requestCode, buttonId);
    }

    /**
     * Sends a single-command SMS "VERSION" with request id 0; the sender is retained under the
     * controller key before sending so a recreated fragment reattaches to it, and the result
     * arrives in onCommandSent or onCommandSendFailure. An analytics event is logged after
     * dispatch.
     */
    private void startSMSUpdate() {
        Timber.d("startSMSUpdate");

        SMSCommandBuilder commandBuilder = new SMSCommandBuilder();
        commandBuilder.addCommand("VERSION");

        smsSender = new SMSCommandSender(getActivity());

        String id = CommandableUtils.getRetainCommandSenderId(RETAIN_FRAGMENT_PREFIX, controller);
        setRetainObject(id, smsSender);
        smsSender.sendCommand(getContext(), controller, commandBuilder.build(), 0, this);
        AnalyticsUtil.onVersionCommandSent(getActivity());
    }

    /**
     * Cancelled dialogs only log.
     */
    @Override
    public void onMessageDialogFragmentCanceled(int requestCode) {
        Timber.d("onMessageDialogFragmentCanceled - requestCode: %s", requestCode);
    }

    /**
     * Called from onViewCreated in demo mode and overwrites any restored version with fixed
     * values; the entity for the current type must be non-null, and an unknown type leaves the
     * version unchanged.
     */
    private void createDemoVersion() {
        Timber.d("createDemoVersion");
        long id = 0;
        if (type == TYPE_CONTROLLER) {
            id = controller.getId();
        } else if (type == TYPE_SMART_SOCKET) {
            id = smartSocket.getId();
        } else {
            return;
        }

        version = new Version(id, new Date(), DEMO_VERSION_FIRMWARE, "ON", null, null, "1",
                new Date(), DEMO_VERSION_WIFI, null, type);
    }

    /**
     * Lets the parent fold this panel; it does nothing before the view has been created.
     */
    public void collapse() {
        if (expandableLayout == null) {
            return;
        }
        Timber.d("collapse()");
        collapse(expandableLayout);
        isExpanded = false;
    }
}
