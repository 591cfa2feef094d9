/*
 * Wraps the app's data use cases in static, callback-based helpers for Android UI code. Most async
 * methods follow one pattern: fetch or construct a use case, start a fresh Thread (usually at
 * lowered priority), call the use case with its own listener, and re-post success or failure to
 * the caller's listener through a main-looper Handler, skipping a null listener. The class keeps
 * no mutable state, only constants, so separate calls are independent and their completion order
 * is not fixed. A few calls chain: loadCommandablesAndConfsWithAddingNewCommandableAndNewConf
 * drives loadCommandables, then loadBestConf, then loadConf, and deleteControllerById unpairs
 * before deleting. The remaining helpers run synchronously or build an in-memory demo pump.
 */
package eu.jaltador.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.BaseInput;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.ConsumptionHistory;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Expansion;
import eu.jaltador.common.entity.FirmwareCapabilities;
import eu.jaltador.common.entity.GeneralPump;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.ModeCapabilities;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.entity.Version;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.usecase.ControllerConfigurationUsecase;
import eu.jaltador.usecase.GroupUsecase;
import eu.jaltador.usecase.StateUsecase;
import eu.jaltador.usecase.commandable.CommandableUsecase;
import eu.jaltador.usecase.commandable.ControllerUsecase;
import eu.jaltador.usecase.commandable.SmartSocketUsecase;
import eu.jaltador.usecase.diagnostics.DiagnosticsUsecase;
import eu.jaltador.usecase.electricity.IsElectricityPriceOptedInUsecase;
import eu.jaltador.usecase.electricity.LoadElectricityMarketUsecase;
import eu.jaltador.usecase.electricity.RegionDefaultsHelper;
import eu.jaltador.usecase.favourites.DeleteFavouriteUsecase;
import eu.jaltador.usecase.pairing.UnpairingUsecase;
import eu.jaltador.usecase.schedule.ScheduleUsecase;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Utility that runs database use cases on background threads and delivers the results
 * through callbacks posted on the main thread {@link Handler}
 */
public class DatabaseUtil {

    /**
     * The only firmware version string getDemoPump puts into the firmware capability entry, which
     * is handed to the SMS demo model.
     */
    private static final String DEMO_CONTROLLER_VERSION = "1.15";
    /**
     * Selector values for loadControllerByParam: each picks the controller field compared with the
     * param object. The CID, HWID and phone-number selectors compare Strings with
     * TextUtils.equals, so param must be a String for them.
     */
    public static final int CONTROLLER_PARAM_CID = 1;
    public static final int CONTROLLER_PARAM_HWID = 2;
    public static final int CONTROLLER_PARAM_PHONE_NUMBER = 3;
    /**
     * Selects matching by numeric id in loadControllerByParam, where param must be a boxed Long.
     * Being private, it can be referred to by name only inside this class.
     */
    private static final int CONTROLLER_PARAM_ID = 0;

    /**
     * Callbacks for deleteControllerById. On success the id is the controller's own id. An unpair
     * failure arrives on the unpairing use case's callback thread rather than being posted to the
     * main thread.
     */
    public interface ControllerDeleteListener {
        void onControllerDeleted(long id);
        void onControllerDeletingFailed();
    }

    /**
     * Filled by saveController. onControllerSaved receives the caller's own Controller object,
     * with its id already replaced by the stored id.
     */
    public interface ControllerSaveListener {
        void onControllerSaved(Controller controller);
        void onControllerSavingFailed();
    }

    /**
     * Used only by the deprecated loadControllers. Both callbacks are posted to the main thread.
     */
    public interface ControllersLoadListener {
        void onControllersLoaded(ArrayList<Controller> controllers);
        void onControllersLoadingFailed();
    }

    /**
     * Shared by loadControllerByParam and loadControllerById. The boolean is true exactly when
     * foundController is non-null, so "not found" arrives as a success with false and null, not as
     * a failure.
     */
    public interface ControllerLoadListener {
        void onControllersLoaded(boolean loaded, Controller foundController);
        void onControllersLoadingFailed();
    }

    /**
     * Result of loadCommandables. Failure is reported when loadAllUserCommandables throws any
     * Exception on the worker thread.
     */
    public interface CommandablesLoadListener {
        void onCommandablesLoaded(ArrayList<Commandable> commandables);
        void onCommandablesLoadingFailed();
    }

    /**
     * Result of loadCommandablesAndConfsWithAddingNewCommandableAndNewConf. confs holds one entry
     * per successful conf load, plus the optional new conf, in the order the loads completed.
     * Positions in confs therefore need not line up with positions in commandablesToCheck.
     */
    public interface CommandablesAndConfsLoadListener {
        void onCommandablesAndConfsLoaded(ArrayList<Commandable> commandablesToCheck, ArrayList<Conf> confs);
        void onCommandablesAndConfsLoadingFailed();
    }

    /**
     * Used at two levels. Through loadConf, conf may be null, and loadBestConf treats null as "try
     * the next type". Through loadBestConf, success carries either a loaded conf or the result of
     * createDefaultConf.
     */
    public interface ConfLoadListener {
        void onConfLoaded(Conf conf);
        void onConfLoadingFailed();
    }

    /**
     * Serves both saveGroup and updateGroup. Only saveGroup writes a new id into the group before
     * onGroupSaved, and only when the listener is non-null.
     */
    public interface GroupSaveListener {
        void onGroupSaved(Group group);
        void onGroupSavingFailed();
    }

    /**
     * Result of loadGroups. When sortByName was set, the list arrives already sorted in place.
     */
    public interface GroupsLoadListener {
        void onGroupsLoaded(ArrayList<Group> groups);
        void onGroupsLoadingFailed();
    }

    /**
     * Result of deleteGroupById; both callbacks are posted to the main thread.
     */
    public interface GroupDeleteListener {
        void onGroupDeleted(long id);
        void onGroupDeletingFailed();
    }

    /**
     * saveConf calls onSaveConfFailed synchronously on the caller's thread for a null conf. All
     * other outcomes arrive on the main thread.
     */
    public interface SaveConfListener {
        void onSaveConfFailed();
        void onSaveConfDone();
    }

    /**
     * Shared by loadSchedules, loadSchedulesForController and loadSchedulesForSmartSocket, so one
     * implementation can serve all three kinds of schedule query.
     */
    public interface ScheduleLoadListener {
        void onSchedulesLoaded(ArrayList<ScheduleEntity> schedules);
        void onScheduleLoadingFailed();
    }

    /**
     * Result of saveSchedule. Its failure method carries the plural name onSchedulesSavingFailed,
     * matching the method in SchedulesSaveListener.
     */
    public interface ScheduleSaveListener {
        void onScheduleSaved(ScheduleEntity scheduleEntity);
        void onSchedulesSavingFailed();
    }

    /**
     * From saveSchedules, only onSchedulesSaved is ever reached.
     */
    public interface SchedulesSaveListener {
        void onSchedulesSaved(ArrayList<ScheduleEntity> schedules);
        void onSchedulesSavingFailed();
    }

    /**
     * Result of loadSocketHistoryFromDb. socketParamId and consumptionParam echo that method's
     * arguments, so the listener can tell which request the history belongs to.
     */
    public interface LoadSocketHistoryListener {
        void onSocketHistoryLoaded(long socketParamId, int consumptionParam, ArrayList<ConsumptionHistory> history);
        void onSocketHistoryLoadingFailed();
    }

    /**
     * Result of saveParameterHistory, which only ever invokes onSocketHistorySaved.
     */
    public interface SaveSocketHistoryListener {
        void  onSocketHistorySaved();
        void  onSocketHistorySavingFailed();
    }

    /**
     * Result of loadSetupByControllerId; both outcomes are posted to the main thread.
     */
    public interface SetupLoadListener {
        void onSetupLoaded(Setup setup);
        void onSetupLoadingFailed();
    }

    /**
     * Result of saveSetup. onSetupSaved receives the caller's Setup, including any
     * electricity-price defaults saveSetup filled in before saving.
     */
    public interface SetupSaveListener {
        void onSetupSaved(Setup setup);
        void onSetupSavingFailed();
    }


    /**
     * Shared by loadVersionByControllerId and loadVersionBySmartSocketId, both of which read
     * diagnostics by commandable id.
     */
    public interface VersionLoadListener {
        void onVersionLoaded(Version version);
        void onVersionLoadingFailed();
    }

    /**
     * Result of saveVersion. onVersionSaved gets the Version object the diagnostics use case hands
     * to its own callback.
     */
    public interface VersionSaveListener {
        void onVersionSaved(Version version);
        void onVersionSavingFailed();
    }

    /**
     * Result of saveSmartSocket. Neither callback fires when the saved socket comes back with id
     * -1.
     */
    public interface SmartSocketSaveListener {
        void onSmartSocketSaved(SmartSocket smartSocket);
        void onSmartSocketSavingFailed();
    }

    /**
     * Result of deleteSmartSocketByHwid. onSmartSocketDeleted reports the socketId that was
     * requested.
     */
    public interface SmartSocketDeleteListener {
        void onSmartSocketDeleted(long socketId);
        void onSmartSocketDeletingFailed();
    }

    /**
     * Result of loadAllSmartSockets, carrying the full list the use case delivered.
     */
    public interface SmartSocketsLoadAllListener {
        void onSmartSocketsLoadedAll(ArrayList<SmartSocket> allSockets);
        void onSmartSocketsLoadingAllFailed();
    }

    /**
     * Result of UpdateSmartSocketListFromExpansions. It has no failure method: a use-case failure
     * is reported as the list being unchanged.
     */
    public interface UpdateSmartSocketListListener {
        void onSmartSocketListUpdated();
        void onSmartSocketListUnchanged();
    }

    /**
     * Loads every user commandable, with hidden ones only when includeHidden is set. The use case
     * is fetched on the caller's thread. Its load then runs synchronously inside the worker, and
     * any Exception it throws is turned into onCommandablesLoadingFailed.
     */
    public static void loadCommandables(final Context context, boolean includeHidden, final CommandablesLoadListener commandablesLoadListener) {

        // Bound to the main looper whatever thread the caller is on, so the listener runs on the
        // main thread even when this method is called from a background thread. The same
        // construction recurs in most methods below.
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final CommandableUsecase usecase = UseCaseProviderKt.provideCommandableUsecase();

        new Thread(() -> {
            // Lowers the worker twice. Priority 1 is Thread.MIN_PRIORITY for the Java thread, and
            // THREAD_PRIORITY_BACKGROUND sets the Android scheduling priority of the calling
            // thread. Many methods below repeat this pair; loadConf, the schedule loaders and a
            // few socket helpers skip it.
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // The list is passed on exactly as returned.
                // loadCommandablesAndConfsWithAddingNewCommandableAndNewConf replaces a null list
                // with an empty one.
                ArrayList<Commandable> commandables = usecase.loadAllUserCommandables(includeHidden);
                returnHandler.post(() -> {
                    if (commandablesLoadListener != null) {
                        commandablesLoadListener.onCommandablesLoaded(commandables);
                    }
                });
            } catch (Exception e) {
                returnHandler.post(() -> {
                    if (commandablesLoadListener != null) {
                        commandablesLoadListener.onCommandablesLoadingFailed();
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the visible commandables, each with its best conf, then optionally appends a
     * caller-supplied commandable/conf pair. Every inner callback runs on the main thread, because
     * loadCommandables and loadBestConf post there. The shared counter and lists are therefore
     * touched from one thread only and need no synchronisation.
     */
    public static void loadCommandablesAndConfsWithAddingNewCommandableAndNewConf(final Context context,
                                                                                  final Commandable newCommandable,
                                                                                  final Conf newConf,
                                                                                  final CommandablesAndConfsLoadListener commandablesAndConfsLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        // false excludes hidden commandables, so a hidden commandable can appear in the result
        // only as the appended new one.
        loadCommandables(context, false, new CommandablesLoadListener() {
            @Override
            public void onCommandablesLoaded(ArrayList<Commandable> commandables) {
                // A null list is treated as empty. That leads to the else branch below and an
                // immediate result holding only the optional new pair.
                final ArrayList<Commandable> allCommandables = commandables == null ? new ArrayList<>() : commandables;
                final ArrayList<Commandable> commandablesToCheck = new ArrayList<>();
                final ArrayList<Commandable> sockets = new ArrayList<>();
                for (Commandable commandable : allCommandables) {
                    // commandables without group type and controller type get no conf and are appended at the end
                    if (commandable.getGroupType() == null && commandable.getControllerType() == null) {
                        sockets.add(commandable);
                        continue;
                    }
                    commandablesToCheck.add(commandable);
                }
                final ArrayList<Conf> confs = new ArrayList<>();
                // A one-element array, so the anonymous listeners can increment it. With n
                // commandables to check, the n-th callback, success or failure, appends the
                // conf-less commandables and finishes. Example: three controllers with one failed
                // conf load count 1, 2, 3 and finish with two confs.
                final int[] finished = {0};
                if (commandablesToCheck.size() > 0) {
                    for (int i = 0; i < commandablesToCheck.size(); i++) {
                        // All conf loads start together, and their callbacks can complete in any
                        // order. confs is filled in completion order, not list order.
                        loadBestConf(commandablesToCheck.get(i), new ConfLoadListener() {
                            @Override
                            public void onConfLoaded(Conf conf) {
                                confs.add(conf);
                                if (++finished[0] == commandablesToCheck.size()) {
                                    commandablesToCheck.addAll(sockets);
                                    finishThisMethod(commandablesToCheck, confs);
                                }
                            }

                            @Override
                            public void onConfLoadingFailed() {
                                Timber.d("loadCommandablesAndConfsWithAddingNewCommandableAndNewConf loading conf failed");
                                // A failure still counts towards completion but adds no conf, so
                                // confs ends up shorter than commandablesToCheck.
                                if (++finished[0] == commandablesToCheck.size()) {
                                    commandablesToCheck.addAll(sockets);
                                    finishThisMethod(commandablesToCheck, confs);
                                }
                            }
                        });
                    }
                } else {
                    // No conf loads are needed here, so the result is produced at once, holding
                    // only the conf-less commandables.
                    commandablesToCheck.addAll(sockets);
                    finishThisMethod(commandablesToCheck, confs);
                }
            }

            @Override
            public void onCommandablesLoadingFailed() {
                // This callback already runs on the main thread. Posting again delays the failure
                // by one main-loop turn.
                returnHandler.post(() -> {
                    if (commandablesAndConfsLoadListener != null) {
                        commandablesAndConfsLoadListener.onCommandablesAndConfsLoadingFailed();
                    }
                });
            }

            // Appends the new pair only when both halves are given and no loaded commandable,
            // including the conf-less ones, already has the same id. Example: loaded ids 3 and 5
            // with a new id of 5 leave both lists unchanged. A new id of 9 appends the commandable
            // and its conf at the ends of their lists.
            private void finishThisMethod(ArrayList<Commandable> commandables, ArrayList<Conf> confs) {
                if (newCommandable != null && newConf != null) {
                    boolean alreadyPresent = false;
                    for (int i = 0; i < commandables.size(); i++) {
                        if (commandables.get(i).getId() == newCommandable.getId()) {
                            alreadyPresent = true;
                            break;
                        }
                    }
                    if (!alreadyPresent) {
                        commandables.add(newCommandable);
                        confs.add(newConf);
                    }
                }
                // Requires a non-null commandablesAndConfsLoadListener, because this success path
                // invokes it without a check. Delivery comes one main-loop turn after the last
                // conf callback.
                returnHandler.post(() -> commandablesAndConfsLoadListener.onCommandablesAndConfsLoaded(commandables, confs));
            }
        });
    }

    /**
     * Synchronous lookup on the caller's thread, unlike the callback-based methods. The Controller
     * comes straight from the controller use case.
     */
    public static Controller loadControllerByCID(final Context context, String CID) {
        return UseCaseProviderKt.provideControllerUsecase().loadControllerByCID(CID);
    }

    /**
     * Also synchronous. It builds a fresh SmartSocketUsecase with the same constructor arguments
     * used throughout this class and looks the socket up by hardware id.
     */
    public static SmartSocket loadSmartSocketByHwid(final Context context, String hwid) {
        return new SmartSocketUsecase(context, "https://server.example:5555/12/", false).loadSmartSocketByHWID(hwid);
    }

    /**
     * Tries up to two conf types. Controllers start with TYPE_CONTROLLER_STATUS_REPORTED and
     * everything else with TYPE_GROUP_STATUS. If the first load yields null,
     * getNextPreferredConfType picks the second type; if that also yields null, a default conf of
     * the first type is built. Example: a Controller tries REPORTED, gets null, then tries SENT. A
     * group's TYPE_GROUP_STATUS goes through the default branch, so the second load asks for -7.
     */
    public static void loadBestConf(final Commandable commandable, final ConfLoadListener confLoadListener) {
        final int preferredConfType = (commandable instanceof Controller) ? Conf.TYPE_CONTROLLER_STATUS_REPORTED : Conf.TYPE_GROUP_STATUS;
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        loadConf(commandable.getId(), preferredConfType, new ConfLoadListener() {
            @Override
            public void onConfLoaded(Conf conf) {
                // loadConf has already posted this callback to the main thread. The conf is
                // therefore handed on directly, with no further post and no null check on
                // confLoadListener.
                if (conf != null) {
                    Timber.d("onConfLoaded");
                    confLoadListener.onConfLoaded(conf);
                } else {
                    int nextPreferredConfType = getNextPreferredConfType(preferredConfType);
                    loadConf(commandable.getId(), nextPreferredConfType, new ConfLoadListener() {
                        @Override
                        public void onConfLoaded(Conf conf) {
                            // This second level posts again, so the second-choice result arrives
                            // one main-loop turn after loadConf delivered it.
                            returnHandler.post(() -> {
                                Timber.d("onConfLoadingFailed");
                                if (conf != null) {
                                    confLoadListener.onConfLoaded(conf);
                                } else {
                                    // The default conf is built with the first-choice type, not
                                    // the second-choice type that was just tried.
                                    confLoadListener.onConfLoaded(
                                            CommonCommandableUtils.createDefaultConf(preferredConfType, commandable.getId())
                                    );
                                }
                            });
                        }

                        @Override
                        public void onConfLoadingFailed() {
                            returnHandler.post(() -> {
                                Timber.d("onConfLoadingFailed");
                                if (confLoadListener != null) {
                                    confLoadListener.onConfLoadingFailed();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onConfLoadingFailed() {
                returnHandler.post(() -> {
                    Timber.d("onConfLoadingFailed");
                    if (confLoadListener != null) {
                        confLoadListener.onConfLoadingFailed();
                    }
                });
            }
        });
    }

    /**
     * Maps a conf type to the one tried second. The two controller status types swap with each
     * other, and TYPE_FAVORITE maps to itself. Any other value logs a warning and returns -7,
     * which loadBestConf then passes to loadConf as the type.
     */
    private static int getNextPreferredConfType(int oldPreferredConfType) {
        switch (oldPreferredConfType) {
            case Conf.TYPE_FAVORITE:
                return Conf.TYPE_FAVORITE;
            case Conf.TYPE_CONTROLLER_STATUS_REPORTED:
                return Conf.TYPE_CONTROLLER_STATUS_SENT;
            case Conf.TYPE_CONTROLLER_STATUS_SENT:
                return Conf.TYPE_CONTROLLER_STATUS_REPORTED;
            default:
                Timber.d("WARNING: getNextPreferredConfType() unknown type %s", oldPreferredConfType);
                return -7;
        }
    }

    /**
     * Starts a thread that calls StateUsecase.loadConf. Whatever thread the use case calls back
     * on, both outcomes are re-posted to the main thread. Unlike most methods here, the worker
     * keeps its default priority.
     */
    public static void loadConf(long commandableId, int preferredConfType, final ConfLoadListener confLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final StateUsecase usecase = UseCaseProviderKt.provideStateUsecase();
        new Thread(() -> usecase.loadConf(commandableId, preferredConfType, new StateUsecase.ConfLoadListener() {
            @Override
            public void onConfLoaded(Conf conf) {
                returnHandler.post(() -> {
                    if (confLoadListener != null) {
                        // conf is passed through even when null. loadBestConf relies on that null
                        // to move on to the next type.
                        confLoadListener.onConfLoaded(conf);
                    }
                });
            }

            @Override
            public void onConfLoadingFailed() {
                Timber.d("onConfLoadingFailed");
                returnHandler.post(() -> {
                    if (confLoadListener != null) {
                        confLoadListener.onConfLoadingFailed();
                    }
                });
            }
        })).start();
    }

    /**
     * Loads all schedules through a ScheduleUsecase constructed on the caller's thread, then used
     * inside the worker. The worker keeps default priority.
     */
    public static void loadSchedules(Context context, final ScheduleLoadListener scheduleLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final ScheduleUsecase scheduleUsecase =
                new ScheduleUsecase(context, "https://server.example:5555/12/", false);
        new Thread(() -> scheduleUsecase.loadAllSchedules(new ScheduleUsecase.ScheduleLoadListener() {
            @Override
            public void onSchedulesLoaded(ArrayList<ScheduleEntity> schedules) {
                returnHandler.post(() -> {
                    if (scheduleLoadListener != null) {
                        Timber.d("onSchedulesLoaded");
                        scheduleLoadListener.onSchedulesLoaded(schedules);
                    }
                });
            }

            @Override
            public void onScheduleLoadingFailed() {
                Timber.d("onScheduleLoadingFailed");
                returnHandler.post(() -> {
                    if (scheduleLoadListener != null) {
                        scheduleLoadListener.onScheduleLoadingFailed();
                    }
                });
            }
        })).start();
    }

    /**
     * Same flow as loadSchedules, but the use case is asked only for the given controller's
     * schedules.
     */
    public static void loadSchedulesForController(final Context context, final Controller controller, final ScheduleLoadListener scheduleLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final ScheduleUsecase scheduleUsecase =
                new ScheduleUsecase(context, "https://server.example:5555/12/", false);
        new Thread(() -> scheduleUsecase.loadControllerSchedules(controller, new ScheduleUsecase.ScheduleLoadListener() {
            @Override
            public void onSchedulesLoaded(ArrayList<ScheduleEntity> schedules) {
                returnHandler.post(() -> {
                    if (scheduleLoadListener != null) {
                        // This log reads schedules.size(). When a listener is set, a null list
                        // therefore throws here on the main thread before the listener sees it.
                        Timber.d("loadSchedulesForController() %s", schedules.size());
                        scheduleLoadListener.onSchedulesLoaded(schedules);
                    }
                });
            }

            @Override
            public void onScheduleLoadingFailed() {
                Timber.d("onScheduleLoadingFailed");
                returnHandler.post(() -> {
                    if (scheduleLoadListener != null) {
                        scheduleLoadListener.onScheduleLoadingFailed();
                    }
                });
            }
        })).start();
    }

    /**
     * Same flow for one smart socket's schedules. Its success log also reads the list size, so it
     * needs a non-null list whenever a listener is set.
     */
    public static void loadSchedulesForSmartSocket(final Context context, final SmartSocket socket, final ScheduleLoadListener scheduleLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final ScheduleUsecase scheduleUsecase = new ScheduleUsecase(context, "https://server.example:5555/12/", false);

        new Thread(() -> scheduleUsecase.loadSchedulesForSmartSocket(socket, new ScheduleUsecase.ScheduleLoadListener() {
            @Override
            public void onSchedulesLoaded(ArrayList<ScheduleEntity> schedules) {
                returnHandler.post(() -> {
                    if (scheduleLoadListener != null) {
                        Timber.d("loadSchedulesForSmartSocket() %s", schedules.size());
                        scheduleLoadListener.onSchedulesLoaded(schedules);
                    }
                });
            }

            @Override
            public void onScheduleLoadingFailed() {
                Timber.d("onScheduleLoadingFailed");
                returnHandler.post(() -> {
                    if (scheduleLoadListener != null) {
                        scheduleLoadListener.onScheduleLoadingFailed();
                    }
                });
            }
        })).start();
    }

    /**
     * A null conf fails immediately on the caller's thread, without posting. Otherwise
     * StateUsecase.saveConf runs on a new thread and its outcome is posted to the main thread. The
     * stored id reported by the use case is not passed on.
     */
    public static void saveConf(Conf conf, final SaveConfListener saveConfListener) {
        if (conf == null) {
            if (saveConfListener != null) {
                saveConfListener.onSaveConfFailed();
            }
            return;
        }
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> UseCaseProviderKt.provideStateUsecase().saveConf(conf, new StateUsecase.ConfSaveListener() {
            @Override
            public void onConfSaved(long id) {
                returnHandler.post(() -> {
                    if (saveConfListener != null) {
                        saveConfListener.onSaveConfDone();
                    }
                });
            }

            @Override
            public void onConfSavingFailed() {
                returnHandler.post(() -> {
                    if (saveConfListener != null) {
                        saveConfListener.onSaveConfFailed();
                    }
                });
            }
        })).start();
    }

    /**
     * Lists controllers through CommandableUsecase.loadAllControllers, passing isUserUuid through
     * unchanged. loadControllerByParam makes the same call with false.
     */
    @Deprecated
    public static void loadControllers(final boolean isUserUuid, final ControllersLoadListener controllersLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());

        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            UseCaseProviderKt.provideCommandableUsecase().loadAllControllers(isUserUuid, new CommandableUsecase.CommandableControllersListener() {
                @Override
                public void onControllersLoaded(ArrayList<Controller> controllers) {
                    returnHandler.post(() -> {
                        Timber.d("onControllersLoaded");
                        if (controllersLoadListener != null) {
                            controllersLoadListener.onControllersLoaded(controllers);
                        }
                    });
                }

                @Override
                public void onControllersLoadingFailed() {
                    returnHandler.post(() -> {
                        Timber.d("onControllersLoadingFailed");
                        if (controllersLoadListener != null) {
                            controllersLoadListener.onControllersLoadingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    public static Controller createDefaultController(ControllerType type) {
        return new Controller(type);
    }

    /**
     * Finds one controller by loading all of them with the flag false and scanning linearly. The
     * first match wins, so later controllers with the same value are ignored. An unknown paramType
     * matches nothing and is reported as success with loaded=false and a null controller.
     */
    public static void loadControllerByParam(final Context context, final int paramType, final Object param,
                                             final ControllerLoadListener controllerLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final CommandableUsecase usecase = UseCaseProviderKt.provideCommandableUsecase();
        new Thread(() -> usecase.loadAllControllers(false, new CommandableUsecase.CommandableControllersListener() {
            @Override
            public void onControllersLoaded(ArrayList<Controller> controllers) {
                Controller foundController = null;
                for (Controller controller : controllers) {
                    // Because of &&, each clause casts param only when its paramType matches.
                    // HWID, CID and phone number need a String, the id selector needs a Long, and
                    // a wrong type throws ClassCastException. TextUtils.equals treats two nulls as
                    // equal, so a null String param matches the first controller whose field is
                    // null.
                    if ((paramType == CONTROLLER_PARAM_HWID && TextUtils.equals(controller.getHwid(), (String) param))
                            || (paramType == CONTROLLER_PARAM_CID && TextUtils.equals(controller.getCid(), (String) param))
                            || (paramType == CONTROLLER_PARAM_ID && controller.getId() == ((Long) param).longValue())
                            || (paramType == CONTROLLER_PARAM_PHONE_NUMBER && TextUtils.equals(controller.getTelnum(), (String) param))) {
                        foundController = controller;
                        break;
                    }
                }
                // Copied into a final local so the posted lambda can capture it, since
                // foundController is reassigned inside the loop.
                final Controller finalController = foundController;
                returnHandler.post(() -> {
                    if (controllerLoadListener != null) {
                        controllerLoadListener.onControllersLoaded(finalController != null, finalController);
                    }
                });
            }

            @Override
            public void onControllersLoadingFailed() {
                Timber.d("onControllersLoadingFailed");
                returnHandler.post(() -> {
                    if (controllerLoadListener != null) {
                        controllerLoadListener.onControllersLoadingFailed();
                    }
                });
            }
        })).start();
    }

    /**
     * Loads one controller by id. A null controller counts as success with loaded=false. A
     * use-case failure first shows a long Toast using the given Context and then notifies the
     * listener.
     */
    public static void loadControllerById(final Context context, final long controllerId, final ControllerLoadListener
            controllerLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            final ControllerUsecase controllerUsecase = UseCaseProviderKt.provideControllerUsecase();
            controllerUsecase.loadController(controllerId, new ControllerUsecase.ControllerLoadListener() {
                @Override
                public void onControllerLoaded(Controller controller) {
                    returnHandler.post(() -> {
                        if (controllerLoadListener != null) {
                            controllerLoadListener.onControllersLoaded(controller != null, controller);
                        }
                    });
                }

                @Override
                public void onControllerLoadingFailed(long id) {
                    returnHandler.post(() -> {
                        Timber.d("Loading controller %s failed", id);
                        // Created inside the posted runnable, so the Toast is built and shown on
                        // the main thread. The context passed in must still be usable when this
                        // runs.
                        Toast.makeText(context, "Loading failed", Toast.LENGTH_LONG).show();
                        if (controllerLoadListener != null) {
                            controllerLoadListener.onControllersLoadingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Loads all groups. When sortByName is set, CommandableUtils sorts the list in place on the
     * thread the use case calls back on, before anything is posted. The listener therefore
     * receives the same list object, already sorted.
     */
    public static void loadGroups(final Context context, final boolean sortByName, final GroupsLoadListener groupsLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final GroupUsecase usecase = UseCaseProviderKt.provideGroupUsecase();
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            usecase.loadAllGroups(new GroupUsecase.GroupLoadListener() {
                @Override
                public void onGroupsLoaded(ArrayList<Group> groups) {
                    if (sortByName) {
                        CommandableUtils.sortGroupsByName(groups);
                    }

                    returnHandler.post(() -> {
                        if (groupsLoadListener != null) {
                            groupsLoadListener.onGroupsLoaded(groups);
                        }
                    });
                }

                @Override
                public void onGroupLoadingFailed() {
                    Timber.d("onGroupLoadingFailed");
                    returnHandler.post(() -> {
                        if (groupsLoadListener != null) {
                            groupsLoadListener.onGroupsLoadingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Reads the Version from diagnostics stored under the controller's id as a commandable id. The
     * DiagnosticsUsecase is built on the caller's thread and used inside the worker.
     */
    public static void loadVersionByControllerId(final Context context, long controllerId, final VersionLoadListener versionLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final DiagnosticsUsecase diagnosticsUsecase =
                new DiagnosticsUsecase(context, "https://server.example:5555/12/", false);
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            diagnosticsUsecase.loadDiagnosticsByCommandableId(controllerId,
                    new DiagnosticsUsecase.DiagnosticsLoadListener() {
                        @Override
                        public void onDiagnosticsLoaded(Version version) {
                            returnHandler.post(() -> {
                                Timber.d("loadVersionByControllerId onDiagnosticsLoaded");
                                if (versionLoadListener != null) {
                                    versionLoadListener.onVersionLoaded(version);
                                }
                            });
                        }

                        @Override
                        public void onDiagnosticsLoadingFailed() {
                            returnHandler.post(() -> {
                                Timber.d("onDiagnosticsLoadingFailed");
                                if (versionLoadListener != null) {
                                    versionLoadListener.onVersionLoadingFailed();
                                }
                            });
                        }
                    });
        }).start();
    }

    /**
     * Same flow as loadVersionByControllerId: both query diagnostics by commandable id, and only
     * the source of the id and the log text differ.
     */
    public static void loadVersionBySmartSocketId(final Context context, final long smartSocketId, final
    VersionLoadListener versionLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final DiagnosticsUsecase diagnosticsUsecase = new DiagnosticsUsecase(context,
                "https://server.example:5555/12/", false);
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            diagnosticsUsecase.loadDiagnosticsByCommandableId(smartSocketId,
                    new DiagnosticsUsecase.DiagnosticsLoadListener() {
                        @Override
                        public void onDiagnosticsLoaded(Version version) {
                            returnHandler.post(() -> {
                                Timber.d("loadVersionBySmartSocketId onDiagnosticsLoaded");
                                if (versionLoadListener != null) {
                                    versionLoadListener.onVersionLoaded(version);
                                }
                            });
                        }

                        @Override
                        public void onDiagnosticsLoadingFailed() {
                            returnHandler.post(() -> {
                                Timber.d("onDiagnosticsLoadingFailed");
                                if (versionLoadListener != null) {
                                    versionLoadListener.onVersionLoadingFailed();
                                }
                            });
                        }
                    });
        }).start();
    }

    /**
     * Deletes a controller on a new thread in one or two stages. Wi-Fi controllers are first
     * unpaired by CID and HWID, and only a successful unpair leads to the local delete. Other
     * controllers go straight to deleteController. controller must be non-null, since it is
     * dereferenced on the worker.
     */
    public static void deleteControllerById(final Context context, final Controller controller, final ControllerDeleteListener
            controllerDeleteListener) {
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            final UnpairingUsecase unpairingUsecase = UseCaseProviderKt.provideUnpairingUsecase();

            if (controller.isWiFiController()) {
                unpairingUsecase.startUnpairing(controller.getCid(), controller.getHwid(), new UnpairingUsecase.UnPairingListener() {
                    @Override
                    public void onUnpairSuccessful() {
                        Timber.d("startUnpairControllers - onUnpairRequestSuccess CID");
                        // The local deletion starts only after unpairing has reported success.
                        deleteController(context, controller, controllerDeleteListener);
                    }

                    @Override
                    public void onUnpairFailed(int errorCode) {
                        // Not posted: the listener runs on whatever thread the unpairing use case
                        // calls back on. The local controller record stays in place.
                        Timber.e("startUnpairControllers - onUnpairRequestFailed errorCode: %s", errorCode);
                        if (controllerDeleteListener != null) {
                            controllerDeleteListener.onControllerDeletingFailed();
                        }
                    }
                });
            } else {
                deleteController(context, controller, controllerDeleteListener);
            }
        }).start();
    }

    /**
     * Deletes the stored controller by id. Still before posting, it clears the weather conf keyed
     * by id and the last Wi-Fi setup and version update times keyed by CID from shared
     * preferences. Success reports controller.getId(), not the id passed by the use case.
     */
    private static void deleteController(final Context context, final Controller controller, final ControllerDeleteListener controllerDeleteListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());

        final ControllerUsecase controllerUsecase = UseCaseProviderKt.provideControllerUsecase();
        controllerUsecase.deleteController(controller.getId(), new ControllerUsecase.ControllerDeleteListener() {
            @Override
            public void onControllerDeleted(long id) {
                SharedPrefHelper.setWeatherConf(context, controller.getId(), null);
                SharedPrefHelper.clearLastWifiSetupUpdateTime(context, controller.getCid());
                SharedPrefHelper.clearLastWifiVersionUpdateTime(context, controller.getCid());
                returnHandler.post(() -> {
                    if (controllerDeleteListener != null) {
                        controllerDeleteListener.onControllerDeleted(controller.getId());
                    }
                });
            }

            @Override
            public void onControllerDeletingFailed(long id) {
                Timber.d("onControllerDeletingFailed");
                returnHandler.post(() -> {
                    if (controllerDeleteListener != null) {
                        controllerDeleteListener.onControllerDeletingFailed();
                    }
                });
            }
        });
    }

    /**
     * Fire-and-forget: removes all favourite states on a background thread and only logs the
     * outcome. Callers get no notification, and no Handler is involved.
     */
    public static void deleteAllFavouriteConfs() {
        final DeleteFavouriteUsecase usecase = UseCaseProviderKt.provideDeleteFavouriteUsecase();

        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            usecase.deleteAllFavouriteStates(new DeleteFavouriteUsecase.Listener() {
                @Override
                public void onFavouriteStatesDeleted() {
                    Timber.d("onFavouriteStatesDeleted");
                }

                @Override
                public void onFavouriteStatesDeletingFailed() {
                    Timber.d("onFavouriteStatesDeletingFailed");
                }
            });
        }).start();
    }

    /**
     * Saves the controller together with its Setup on a new thread. On success the returned id is
     * written into the caller's Controller on the main thread. This mutation happens before the
     * null check, so it occurs even without a listener.
     */
    public static void saveController(final Context context, final Controller controller, final Setup parameterConfiguration, final ControllerSaveListener
            controllerSaveListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final ControllerUsecase controllerUsecase = UseCaseProviderKt.provideControllerUsecase();
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            controllerUsecase.saveController(controller, parameterConfiguration, new ControllerUsecase.ControllerSaveListener() {
                @Override
                public void onControllerSaved(long id) {
                    returnHandler.post(() -> {
                        Timber.d("onControllerSaved");
                        controller.setId(id);
                        if (controllerSaveListener != null) {
                            controllerSaveListener.onControllerSaved(controller);
                        }
                    });
                }

                @Override
                public void onControllerSavingFailed(long id) {
                    returnHandler.post(() -> {
                        Timber.d("onControllerSavingFailed");
                        if (controllerSaveListener != null) {
                            controllerSaveListener.onControllerSavingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Inserts the group on a new thread. The new id is set inside the listener null check, so with
     * a null listener the Group object keeps its previous id.
     */
    public static void saveGroup(final Context context, final Group group, final GroupSaveListener groupSaveListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final GroupUsecase groupUsecase = UseCaseProviderKt.provideGroupUsecase();
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            groupUsecase.saveGroup(group, new GroupUsecase.GroupSaveListener() {
                @Override
                public void onGroupSaved(long id) {
                    returnHandler.post(() -> {
                        if (groupSaveListener != null) {
                            group.setId(id);
                            groupSaveListener.onGroupSaved(group);
                        }
                    });
                }

                @Override
                public void onGroupSavingFailed() {
                    returnHandler.post(() -> {
                        if (groupSaveListener != null) {
                            groupSaveListener.onGroupSavingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Updates an existing group and reports through the same GroupSaveListener as saveGroup. The
     * id returned by the use case is ignored, and the group is passed back unchanged.
     */
    public static void updateGroup(final Context context, final Group group, final GroupSaveListener
            groupSaveListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final GroupUsecase groupUsecase = UseCaseProviderKt.provideGroupUsecase();
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            groupUsecase.updateGroup(group, new GroupUsecase.GroupUpdateListener() {
                @Override
                public void onGroupUpdated(long id) {
                    returnHandler.post(() -> {
                        if (groupSaveListener != null) {
                            groupSaveListener.onGroupSaved(group);
                        }
                    });
                }

                @Override
                public void onGroupUpdatingFailed() {
                    returnHandler.post(() -> {
                        if (groupSaveListener != null) {
                            groupSaveListener.onGroupSavingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Deletes a group by id on a background thread. deletedId from the use case is ignored, and
     * the listener receives the id that was requested.
     */
    public static void deleteGroupById(final Context context, final long id, final GroupDeleteListener groupDeleteListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final GroupUsecase groupUsecase = UseCaseProviderKt.provideGroupUsecase();
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            groupUsecase.deleteGroup(id, new GroupUsecase.GroupDeleteListener() {
                @Override
                public void onGroupDeleted(long deletedId) {
                    returnHandler.post(() -> {
                        if (groupDeleteListener != null) {
                            groupDeleteListener.onGroupDeleted(id);
                        }
                    });
                }

                @Override
                public void onGroupDeletingFailed() {
                    returnHandler.post(() -> {
                        if (groupDeleteListener != null) {
                            groupDeleteListener.onGroupDeletingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Unlike its neighbours, this builds the ScheduleUsecase inside the worker thread. On success
     * it hands back the same entity object it was given, whatever the use case stored.
     */
    public static void saveSchedule(Context context, final ScheduleEntity scheduleEntity, final ScheduleSaveListener scheduleSaveListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            final ScheduleUsecase scheduleUsecase = new ScheduleUsecase(context, "https://server.example:5555/12/", false);
            scheduleUsecase.saveSchedule(scheduleEntity, new ScheduleUsecase.ScheduleSaveListener() {
                @Override
                public void onScheduleSaved() {
                    returnHandler.post(() -> {
                        Timber.d("onScheduleSaved");
                        if (scheduleSaveListener != null) {
                            scheduleSaveListener.onScheduleSaved(scheduleEntity);
                        }
                    });
                }

                @Override
                public void onScheduleSavingFailed() {
                    returnHandler.post(() -> {
                        Timber.d("onScheduleSavingFailed");
                        if (scheduleSaveListener != null) {
                            scheduleSaveListener.onSchedulesSavingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Saves the entities one after another on a single worker, with no per-item listener. It then
     * posts onSchedulesSaved with the input list once every saveSchedule call has returned,
     * without checking individual outcomes. An empty list reports success immediately after the
     * thread starts.
     */
    public static void saveSchedules(Context context, final ArrayList<ScheduleEntity> scheduleEntityArrayList, final SchedulesSaveListener schedulesSaveListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final ScheduleUsecase scheduleUsecase = new ScheduleUsecase(context, "https://server.example:5555/12/", false);
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            for (ScheduleEntity scheduleEntity : scheduleEntityArrayList) {
                scheduleUsecase.saveSchedule(scheduleEntity, null);
            }
            returnHandler.post(() -> {
                if (schedulesSaveListener != null) {
                    schedulesSaveListener.onSchedulesSaved(scheduleEntityArrayList);
                }
            });
        }).start();
    }

    /**
     * Loads the controller's Setup on a background thread. forceRefresh is passed straight to the
     * configuration use case.
     */
    public static void loadSetupByControllerId(final Context context, final long controllerId, final boolean forceRefresh, final SetupLoadListener setupLoadListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final ControllerConfigurationUsecase controllerConfigurationUsecase = UseCaseProviderKt.provideControllerConfigurationUsecase();
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            controllerConfigurationUsecase.loadControllerConfiguration(controllerId, forceRefresh,
                    new ControllerConfigurationUsecase.ControllerConfLoadListener() {
                        @Override
                        public void onControllerConfigurationLoaded(Setup setup) {
                            returnHandler.post(() -> {
                                if (setupLoadListener != null) {
                                    setupLoadListener.onSetupLoaded(setup);
                                }
                            });
                        }

                        @Override
                        public void onControllerConfigurationLoadingFailed() {
                            returnHandler.post(() -> {
                                if (setupLoadListener != null) {
                                    setupLoadListener.onSetupLoadingFailed();
                                }
                            });
                        }
                    });
        }).start();
    }

    /**
     * Fills in electricity-price defaults synchronously on the caller's thread, then saves the
     * Setup for the given CID and HWID on a worker thread. The Setup is mutated in place before
     * the save starts, and the same object reaches the listener.
     */
    public static void saveSetup(Context context, Setup setup, String cid, String hwid, final SetupSaveListener
            setupSaveListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final IsElectricityPriceOptedInUsecase isElectricityPriceOptedInUsecase = UseCaseProviderKt.provideIsElectricityPriceOptedInUsecase();
        final LoadElectricityMarketUsecase loadElectricityMarketUsecase = UseCaseProviderKt.provideLoadElectricityMarketUsecase();

        // Defaults are filled only when the user has opted in and no market is set yet. An already
        // chosen market keeps its thresholds here.
        if (isElectricityPriceOptedInUsecase.execute() && TextUtils.isEmpty(setup.getElectricityMarket())) {
            // Both electricity use cases run synchronously here, on the caller's thread, not on
            // the worker started below.
            final String market = loadElectricityMarketUsecase.execute();
            // The market is stored through BaseInput.convertValue with "none" as the second
            // argument. Both thresholds come from the region defaults for the same raw market
            // string, each wrapped by BaseInput.getValueOrAlarmOff.
            setup.setElectricityMarket(BaseInput.convertValue(market, "none"));
            setup.setParamLowElectricityPrice(
                    BaseInput.getValueOrAlarmOff(RegionDefaultsHelper.getRegionDefaultMinimumThresholdMwh(market))
            );
            setup.setParamHighElectricityPrice(
                    BaseInput.getValueOrAlarmOff(RegionDefaultsHelper.getRegionDefaultMaximumThresholdMwh(market))
            );
        }

        final ControllerConfigurationUsecase controllerConfigurationUsecase = UseCaseProviderKt.provideControllerConfigurationUsecase();
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            controllerConfigurationUsecase.saveControllerConfiguration(setup, cid, hwid, new ControllerConfigurationUsecase.ControllerConfSaveListener() {
                @Override
                public void onControllerConfigurationSaved(long controllerId) {
                    returnHandler.post(() -> {
                        if (setupSaveListener != null) {
                            setupSaveListener.onSetupSaved(setup);
                        }
                    });
                }

                @Override
                public void onControllerConfigurationSavingFailed(long controllerId) {
                    returnHandler.post(() -> {
                        if (setupSaveListener != null) {
                            setupSaveListener.onSetupSavingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Stores diagnostics on a worker thread. The listener receives the Version from the use case's
     * callback, whose parameter shadows this method's own version argument.
     */
    public static void saveVersion(final Context context, final Version version, final
                                            VersionSaveListener versionSaveListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final DiagnosticsUsecase diagnosticsUsecase = new DiagnosticsUsecase(context, "https://server.example:5555/12/", false);
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);

            diagnosticsUsecase.saveDiagnostics(version, new DiagnosticsUsecase.DiagnosticsSavedListener() {
                @Override
                public void onDiagnosticsSaved(Version version) {
                    returnHandler.post(() -> {
                        if (versionSaveListener != null) {
                            Timber.d("onDiagnosticsSaved");
                            versionSaveListener.onVersionSaved(version);
                        }
                    });
                }

                @Override
                public void onDiagnosticsSavingFailed() {
                    returnHandler.post(() -> {
                        Timber.d("onDiagnosticsSavingFailed");
                        if (versionSaveListener != null) {
                            versionSaveListener.onVersionSavingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Builds an in-memory demo pump model without touching any database. One ModeCapabilities
     * holds five modes, five temperature strings and four fan speeds, and its last flag is true
     * only for the Wi-Fi variant. The SMS model gets a firmware capability entry pairing
     * DEMO_CONTROLLER_VERSION with the features and mode capabilities. The Wi-Fi model gets the
     * mode capabilities and four parameter names directly.
     */
    public static GeneralPump getDemoPump(boolean isSms) {
        ArrayList<String> firmwareVersion = new ArrayList<>();
        ArrayList<ModeCapabilities> modeCapabilities = new ArrayList<>();

        //AUTO, HEAT, DRY, COOL, LOWHEAT
        ArrayList<String> modes = new ArrayList<>();
        ArrayList<String> fanSpeeds = new ArrayList<>();
        ArrayList<String> temperatures = new ArrayList<>();
        ArrayList<FirmwareCapabilities> firmwareCapabilitiesList = new ArrayList<>();
        ArrayList<String> features = new ArrayList<>();

        modes.add("AUTO");
        modes.add("DRY");
        modes.add("COOL");
        modes.add("HEAT");
        modes.add("LOWHEAT");

        fanSpeeds.add("AUTO");
        fanSpeeds.add("MAX");
        fanSpeeds.add("NORM");
        fanSpeeds.add("MIN");

        temperatures.add("11");
        temperatures.add("12");
        temperatures.add("13");
        temperatures.add("14");
        temperatures.add("15");

        features.add("lowheat");
        features.add("swing");

        modeCapabilities.add(new ModeCapabilities(
                modes,
                "8",
                "30",
                temperatures,
                fanSpeeds,
                !isSms));
        firmwareVersion.add(DEMO_CONTROLLER_VERSION);
        firmwareCapabilitiesList.add(new FirmwareCapabilities(
                firmwareVersion,
                features,
                modeCapabilities));

        // Only the Wi-Fi branch receives this list of parameter names.
        ArrayList<String> parameters = new ArrayList<>();
        parameters.add("PumpTemp");
        parameters.add("FanSpeed");
        parameters.add("PumpMode");
        parameters.add("PumpPower");

        // Every call builds fresh lists, so the models returned by separate calls share no list
        // objects.
        if (isSms) {
            return new SMSPumpModel(
                    "All types",
                    "95J",
                    "95J",
                    firmwareCapabilitiesList,
                    features);
        } else {
            return new WifiPumpModel(
                    "All types",
                    "-1",
                    features,
                    "Generic",
                    modeCapabilities,
                    parameters);
        }
    }

    /**
     * Saves the socket under its controller's id, so socket.getController() must be non-null. That
     * lookup happens on the worker thread, not on the caller's thread.
     */
    public static void saveSmartSocket(Context context, final SmartSocket socket, final
    SmartSocketSaveListener smartSocketSaveListener) {
        Timber.d("saveSmartSocket: ");
        final SmartSocketUsecase smartSocketUsecase = new SmartSocketUsecase(context, "https://server.example:5555/12/", false);
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> smartSocketUsecase.saveSmartSocket(socket, socket.getController().getId(),
                new SmartSocketUsecase.SmartsocketSaveListener() {
                    @Override
                    public void onSmartSocketSaved(final SmartSocket localsocket) {
                        Timber.d("saveSmartSocket: %s", localsocket.getId());
                        // A saved socket whose id is -1 produces no callback at all, neither
                        // success nor failure.
                        if (localsocket.getId() != -1) {
                            returnHandler.post(() -> {
                                if (smartSocketSaveListener != null) {
                                    smartSocketSaveListener.onSmartSocketSaved(localsocket);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSmartSocketSavingFailed() {
                        returnHandler.post(() -> {
                            Timber.d("saveSmartSocket");
                            if (smartSocketSaveListener != null) {
                                smartSocketSaveListener.onSmartSocketSavingFailed();
                            }
                        });
                    }
                })).start();
    }

    /**
     * Loads all smart sockets on a background thread, passing isUserUuid through to the use case.
     */
    public static void loadAllSmartSockets(Context context, boolean isUserUuid, final
    SmartSocketsLoadAllListener socketsLoadAllListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final SmartSocketUsecase smartSocketUsecase = new SmartSocketUsecase(context, "https://server.example:5555/12/", false);
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            smartSocketUsecase.loadAllSmartSockets(isUserUuid, new SmartSocketUsecase.SmartSocketLoadListener() {
                @Override
                public void onSmartSocketLoaded(ArrayList<SmartSocket> smartSockets) {
                    returnHandler.post(() -> {
                        if (socketsLoadAllListener != null) {
                            socketsLoadAllListener.onSmartSocketsLoadedAll(smartSockets);
                        }
                    });

                }

                @Override
                public void onSmartSocketLoadingFailed() {
                    returnHandler.post(() -> {
                        Timber.d("loadAllSmartSockets");
                        if (socketsLoadAllListener != null) {
                            socketsLoadAllListener.onSmartSocketsLoadingAllFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Deletes using both the numeric id and the hardware id. The id the use case reports is
     * ignored, and the requested socketId is passed on.
     */
    public static void deleteSmartSocketByHwid(Context context, final long socketId, final String socketHwid, final
    SmartSocketDeleteListener socketDeleteListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final SmartSocketUsecase smartSocketUsecase = new SmartSocketUsecase(context, "https://server.example:5555/12/", false);
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            smartSocketUsecase.deleteSmartsocketByHwId(socketId, socketHwid, new SmartSocketUsecase.SmartSocketDeleteListener() {
                @Override
                public void onSmartSocketDeleted(long id) {
                    returnHandler.post(() -> {
                        if (socketDeleteListener != null) {
                            socketDeleteListener.onSmartSocketDeleted(socketId);
                        }
                    });
                }

                @Override
                public void onSmartSocketDeletingFailed() {
                    returnHandler.post(() -> {
                        Timber.d("deleteSmartSocketByHwid");
                        if (socketDeleteListener != null) {
                            socketDeleteListener.onSmartSocketDeletingFailed();
                        }
                    });
                }
            });
        }).start();
    }

    /**
     * Passes the expansions and controller to updateSocketFromExpansion on a worker thread at
     * default priority. Success maps to onSmartSocketListUpdated.
     */
    public static void UpdateSmartSocketListFromExpansions(Context context,
                                                           ArrayList<Expansion> expansions,
                                                           Controller controller,
                                                           final UpdateSmartSocketListListener updateSmartSocketListListener) {
        Timber.d("UpdateSmartSocketListFromExpansions: ");
        final SmartSocketUsecase smartSocketUsecase = new SmartSocketUsecase(context, "https://server.example:5555/12/", false);

        final Handler returnHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> smartSocketUsecase.updateSocketFromExpansion(expansions, controller, new SmartSocketUsecase.SmartSocketUpdateListener() {
            @Override
            public void onSmartSocketUpdated() {
                returnHandler.post(() -> {
                    if (updateSmartSocketListListener != null) {
                        updateSmartSocketListListener.onSmartSocketListUpdated();
                    }
                });
            }

            @Override
            public void onSmartSocketUpdatingFailed() {
                returnHandler.post(() -> {
                    Timber.d("onSmartSocketUpdatingFailed");
                    if (updateSmartSocketListListener != null) {
                        updateSmartSocketListListener.onSmartSocketListUnchanged();
                    }
                });
            }
        })).start();

    }

    /**
     * Stores the consumption history for socketId on a lowered-priority worker thread.
     */
    public static void saveParameterHistory(Context context,
                                            long socketId, int parameter, ArrayList<ConsumptionHistory> historyParameter,
                                            final DatabaseUtil.SaveSocketHistoryListener socketHistoryListener) {
        final SmartSocketUsecase smartSocketUsecase = new SmartSocketUsecase(context, "https://server.example:5555/12/", false);
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // The use case takes a completion lambda, and that lambda posts onSocketHistorySaved
            // to the main thread.
            smartSocketUsecase.saveSmartSocketHistory(socketId, historyParameter, () -> returnHandler.post(() -> {
                if (socketHistoryListener != null) {
                    socketHistoryListener.onSocketHistorySaved();
                }
            }));
        }).start();
    }

    /**
     * Loads the stored history for socketId on a background thread. parameter is not sent to the
     * use case; it is only echoed back to the listener alongside socketId.
     */
    public static void loadSocketHistoryFromDb(Context context,
                                               final long socketId,
                                               final int parameter,
                                               final LoadSocketHistoryListener socketHistoryListener) {
        final Handler returnHandler = new Handler(Looper.getMainLooper());
        final SmartSocketUsecase smartSocketUsecase = new SmartSocketUsecase(context, "https://server.example:5555/12/", false);
        new Thread(() -> {
            Thread.currentThread().setPriority(1);
            android.os.Process.setThreadPriority(
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
            smartSocketUsecase.loadSocketHistory(socketId, new SmartSocketUsecase.SmartSocketHistoryLoadListener() {
                @Override
                public void onSmartSocketHistoryLoaded(ArrayList<ConsumptionHistory> historyFrame) {
                    // A null history or a null listener posts nothing, so the caller receives no
                    // callback at all in that case.
                    if (historyFrame != null && socketHistoryListener != null) {
                        returnHandler.post(() -> socketHistoryListener.onSocketHistoryLoaded(socketId, parameter, historyFrame));
                    }
                }

                @Override
                public void onSmartSocketHistoryLoadingFailed() {
                    returnHandler.post(() -> {
                        Timber.d("onSmartSocketHistoryLoadingFailed");
                        if (socketHistoryListener != null) {
                            socketHistoryListener.onSocketHistoryLoadingFailed();
                        }
                    });
                }
            });
        }).start();
    }
}
