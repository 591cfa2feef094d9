/*
 * Sends app events to Google Analytics through one Tracker that is created lazily and shared. Some
 * public on… methods send an event straight away. Others first load the current number of
 * controllers, groups, favourites or schedules asynchronously, and only the load callback passes
 * that count to a private overload, which wraps it in custom metrics. sendEvent then builds the
 * event, adds the optional label, value, metrics and dimensions, sends it and logs a summary. The
 * Wi-Fi registration and demo-mode durations depend on a start timestamp saved in shared
 * preferences by the matching start method, so the start call must come before the finish call.
 */
package eu.jaltador.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import eu.jaltador.android.R;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.GeneralPump;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.enums.GroupType;
import eu.jaltador.usecase.favourites.LoadFavouritesUsecase;

import java.util.ArrayList;

import timber.log.Timber;

public class AnalyticsUtil {

    /**
     * These are the slot numbers passed to setCustomMetric. Slot 1 is used both for the total
     * controller count on controller events and for a group's own controller count on group
     * events.
     */
    private static final int CUSTOM_METRIC_INDEX_CONTROLLER_COUNT = 1;
    private static final int CUSTOM_METRIC_INDEX_GROUP_COUNT = 2;
    private static final int CUSTOM_METRIC_INDEX_FAVORITE_COUNT = 3;
    private static final int CUSTOM_METRIC_INDEX_SCHEDULE_COUNT = 4;
    /**
     * Dimension slot 1 carries the raw status command text, and only when Util.isInTMode accepts
     * that command.
     */
    private static final int CUSTOM_DIMENSION_INDEX_COMMAND_LOW_HEAT = 1;

    public static final String CATEGORY_ERROR = "ERROR";
    public static final String CATEGORY_CONTROLLER = "CONTROLLER";
    public static final String CATEGORY_GROUP = "GROUP";
    public static final String CATEGORY_FAVORITE = "FAVORITE";
    public static final String CATEGORY_SCHEDULE = "SCHEDULE";
    public static final String CATEGORY_REGISTRATION = "REGISTRATION";
    public static final String CATEGORY_DEMO_MODE = "DEMO_MODE";
    public static final String CATEGORY_COMMAND_SENT = "COMMAND_SENT";

    public static final String ACTION_NEW_SMS_ERROR = "NEW_ERROR_SMS";
    public static final String ACTION_ADD_SMS_CONTROLLER = "ADD_SMS_CONTROLLER";
    public static final String ACTION_ADD_WIFI_CONTROLLER = "ADD_WIFI_CONTROLLER";
    public static final String ACTION_ADD_GPRS_CONTROLLER = "ADD_GPRS_CONTROLLER";
    public static final String ACTION_ADD_SMS_GROUP = "ADD_SMS_GROUP";
    public static final String ACTION_ADD_WIFI_GROUP = "ADD_WIFI_GROUP";
    public static final String ACTION_ADD_FAVORITE = "ADD_FAVORITE";
    public static final String ACTION_ADD_SCHEDULE = "ADD_SCHEDULE";
    public static final String ACTION_DELETE_SCHEDULE = "DELETE_SCHEDULE";

    public static final String ACTION_WIFI_REGISTRATION_STARTED = "WIFI_REGISTRATION_STARTED";
    public static final String ACTION_WIFI_REGISTRATION_FINISHED = "WIFI_REGISTRATION_FINISHED";

    public static final String ACTION_DEMO_MODE_FINISHED = "ACTION_DEMO_MODE_FINISHED";

    public static final String ACTION_SMS_VERSION_QUERY_COMMAND_SENT = "SMS_VERSION_QUERY_COMMAND_SENT";
    public static final String ACTION_SMS_SETUP_QUERY_COMMAND_SENT = "SMS_SETUP_QUERY_COMMAND_SENT";
    public static final String ACTION_SMS_SETUP_APPLY_COMMAND_SENT = "SMS_SETUP_APPLY_COMMAND_SENT";
    public static final String ACTION_SMS_STATUS_QUERY_COMMAND_SENT = "SMS_STATUS_QUERY_COMMAND_SENT";
    public static final String ACTION_SMS_STATUS_APPLY_COMMAND_SENT = "SMS_STATUS_APPLY_COMMAND_SENT";

    public static final String LABEL_DURATION = "DURATION";

    /**
     * The lock guards the one-time creation of the tracker; the volatile field makes the assigned
     * tracker visible to other threads.
     */
    private static final Object lock = new Object();
    private static volatile Tracker trackerInstance;
    private static final boolean ANALYTICS_ENABLED = true;

    /**
     * The null check and the creation both run under the lock, so at most one tracker is built,
     * from R.xml.global_tracker. Every later call returns that same instance, and every call takes
     * the lock.
     */
    public static Tracker getTracker(Context context) {
        synchronized (lock) {
            if (trackerInstance == null) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                trackerInstance = analytics.newTracker(R.xml.global_tracker);
            }
            return trackerInstance;
        }
    }

    /**
     * getTracker runs first so the shared tracker exists before the GoogleAnalytics singleton is
     * used for activity reporting.
     */
    public static GoogleAnalytics getAnalytics(Context context) {
        getTracker(context);
        return GoogleAnalytics.getInstance(context);
    }

    /**
     * Reports that the activity has started to the analytics singleton, and does nothing for a
     * null activity. stop below is its counterpart.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }

        getAnalytics(activity).reportActivityStart(activity);
    }

    public static void stop(Activity activity) {
        if (activity == null) {
            return;
        }

        getAnalytics(activity).reportActivityStop(activity);
    }

    /**
     * When the ANALYTICS_ENABLED constant is false, no event is built or sent.
     */
    private static void sendEvent(Context context, String category, String action, String label, Long value,
                                  CustomMetric[] customMetrics,
                                  CustomDimension[] customDimensions) {
        if (!ANALYTICS_ENABLED) {
            return;
        }

        // The log summary is built alongside the event, but it is written only after the event has
        // been handed to the tracker.
        StringBuilder logStringBuilder = new StringBuilder();
        logStringBuilder.append("sendEvent called for category: ");
        logStringBuilder.append(category);
        logStringBuilder.append(", action: ");
        logStringBuilder.append(action);
        logStringBuilder.append(", label: ").append(label);
        logStringBuilder.append(", value: ").append(value);

        //Build event
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder(category, action);

        // An empty label and a null value are left out of the event entirely rather than sent
        // blank.
        if (!TextUtils.isEmpty(label)) {
            eventBuilder.setLabel(label);
        }

        if (value != null) {
            eventBuilder.setValue(value);
        }

        if (customMetrics != null && customMetrics.length > 0) {
            for (CustomMetric metric : customMetrics) {
                eventBuilder.setCustomMetric(metric.index, metric.value);
                // Each metric is added to the log as "[index, value]". Because value is a float, a
                // count of 3 in slot 1 is logged as [1, 3.0].
                Util.append(logStringBuilder, "[" + metric.index + ", " + metric.value + "]", ", ");
            }
        }

        if (customDimensions != null && customDimensions.length > 0) {
            for (CustomDimension dimension : customDimensions) {
                eventBuilder.setCustomDimension(dimension.index, dimension.value);
                Util.append(logStringBuilder, "[" + dimension.index + ", " + dimension.value + "]", ", ");
            }
        }

        getTracker(context).send(eventBuilder.build());
        Timber.d(logStringBuilder.toString());
    }


    public static void onControllerAdded(Context context, Controller controller) {
        if (context == null) {
            return;
        }
        // The count comes from an asynchronous controller load, and the event is sent from its
        // callback, not from this call. A null list and a failed load both report a count of 0.
        DatabaseUtil.loadControllers(false, new DatabaseUtil.ControllersLoadListener() {
            @Override
            public void onControllersLoaded(ArrayList<Controller> controllers) {
                int count = controllers != null ? controllers.size() : 0;
                onControllerAdded(context, count, controller);
            }

            @Override
            public void onControllersLoadingFailed() {
                Timber.d("onControllersLoadingFailed");
                onControllerAdded(context, 0, controller);
            }
        });
    }

    /**
     * The label is the pump's manufacturer name, followed by the pump name when the two differ.
     * For example, manufacturer "Foo" with name "F2" gives "Foo F2", while "Foo" with "Foo" gives
     * "Foo". With no pump, no label is sent.
     */
    private static void onControllerAdded(Context context, int count, Controller controller) {
        try {
            String label = null;
            GeneralPump pump = controller.getPump();
            if (pump != null) {
                label = pump.getManufacturerName();
                if (!TextUtils.equals(label, pump.getName())) {
                    label += " " + pump.getName();
                }
            }

            CustomMetric[] customMetrics = new CustomMetric[]{
                    new CustomMetric(CUSTOM_METRIC_INDEX_CONTROLLER_COUNT, count)
            };
            // The action is chosen by checking SMS first, then GPRS; any other controller is
            // reported as Wi-Fi.
            sendEvent(context, CATEGORY_CONTROLLER,
                    controller.isSMSController() ? ACTION_ADD_SMS_CONTROLLER :
                            controller.isGPRSController() ? ACTION_ADD_GPRS_CONTROLLER : ACTION_ADD_WIFI_CONTROLLER,
                    label, null, customMetrics, null);
        } catch (Exception ex) {
            Timber.e(ex, "onControllerAdded");
        }
    }

    public static void onGroupAdded(Context context, Group group) {
        if (context == null) {
            return;
        }
        // This works like onControllerAdded but loads groups; a null list or a failed load reports
        // 0 groups.
        DatabaseUtil.loadGroups(context, false, new DatabaseUtil.GroupsLoadListener() {
            @Override
            public void onGroupsLoaded(ArrayList<Group> groups) {
                int count = groups != null ? groups.size() : 0;
                onGroupAdded(context, count, group);
            }

            @Override
            public void onGroupsLoadingFailed() {
                onGroupAdded(context, 0, group);
            }
        });
    }

    /**
     * Sends two metrics: the total group count in slot 2 and this group's own controller count in
     * slot 1.
     */
    private static void onGroupAdded(Context context, int count, Group group) {
        try {
            CustomMetric[] metrics = new CustomMetric[]{
                    new CustomMetric(CUSTOM_METRIC_INDEX_GROUP_COUNT, count),
                    new CustomMetric(CUSTOM_METRIC_INDEX_CONTROLLER_COUNT, group.getControllerCount())
            };
            // Only TYPE_SMS groups get the SMS action; every other group type is reported as a
            // Wi-Fi group.
            sendEvent(context, CATEGORY_GROUP, group.getGroupType() == GroupType.TYPE_SMS ? ACTION_ADD_SMS_GROUP : ACTION_ADD_WIFI_GROUP, null, null, metrics, null);
        } catch (Exception ex) {
            Timber.e(ex, "onGroupAdded");
        }
    }

    public static void onFavoriteAdded(Context context, Commandable parent) {
        if (context == null) {
            return;
        }

        // The metric is the number of favourite states loaded for the given parent, and a failed
        // load reports 0.
        UseCaseProviderKt.provideLoadFavouritesUsecase().loadFavouriteStates(parent, new LoadFavouritesUsecase.Listener() {
            @Override
            public void onFavouriteStatesLoaded(ArrayList<Conf> favouriteStates) {
                onFavoriteAdded(context, favouriteStates.size());
            }

            @Override
            public void onFavouriteStatesLoadingFailed() {
                onFavoriteAdded(context, 0);
            }
        });
    }

    private static void onFavoriteAdded(Context context, int count) {
        try {
            CustomMetric[] metrics = new CustomMetric[]{
                    new CustomMetric(CUSTOM_METRIC_INDEX_FAVORITE_COUNT, count)
            };
            sendEvent(context, CATEGORY_FAVORITE, ACTION_ADD_FAVORITE, null, null, metrics, null);
        } catch (Exception ex) {
            Timber.e(ex, "onFavoriteAdded");
        }
    }

    public static void onScheduleAdded(Context context) {
        if (context == null) {
            return;
        }

        // The schedule count is read asynchronously, and the event is sent from its callback. A
        // null list or a failed load gives 0.
        DatabaseUtil.loadSchedules(context, new DatabaseUtil.ScheduleLoadListener() {
            @Override
            public void onSchedulesLoaded(ArrayList<ScheduleEntity> scheduleEntities) {
                int size = scheduleEntities != null ? scheduleEntities.size() : 0;
                onScheduleAdded(context, size);
            }

            @Override
            public void onScheduleLoadingFailed() {
                onScheduleAdded(context, 0);
            }
        });
    }

    /**
     * Schedule add and delete events use the same metric slot 4 and differ only in their action
     * name.
     */
    private static void onScheduleAdded(Context context, int count) {
        try {
            CustomMetric[] metrics = new CustomMetric[]{
                    new CustomMetric(CUSTOM_METRIC_INDEX_SCHEDULE_COUNT, count)
            };
            sendEvent(context, CATEGORY_SCHEDULE, ACTION_ADD_SCHEDULE, null, null, metrics, null);
        } catch (Exception ex) {
            Timber.e(ex, "onScheduleAdded");
        }
    }

    public static void onScheduleDeleted(Context context) {
        if (context == null) {
            return;
        }

        // This runs the same asynchronous count load as onScheduleAdded, but its result goes to
        // the delete event.
        DatabaseUtil.loadSchedules(context, new DatabaseUtil.ScheduleLoadListener() {
            @Override
            public void onSchedulesLoaded(ArrayList<ScheduleEntity> scheduleEntities) {
                int size = scheduleEntities != null ? scheduleEntities.size() : 0;
                onScheduleDeleted(context, size);
            }

            @Override
            public void onScheduleLoadingFailed() {
                onScheduleDeleted(context, 0);
            }
        });
    }

    private static void onScheduleDeleted(Context context, int count) {
        try {
            CustomMetric[] metrics = new CustomMetric[]{
                    new CustomMetric(CUSTOM_METRIC_INDEX_SCHEDULE_COUNT, count)
            };
            sendEvent(context, CATEGORY_SCHEDULE, ACTION_DELETE_SCHEDULE, null, null, metrics, null);
        } catch (Exception ex) {
            Timber.e(ex, "onScheduleDeleted");
        }
    }

    /**
     * Error codes 1 to 3 map to specific labels, and any other code, including 0 and negative
     * numbers, is sent as ERROR_GENERIC.
     */
    public static void onNewErrorSMS(Context context, int errorCode) {
        try {
            String label = "ERROR_GENERIC";
            switch (errorCode) {
                case 1:
                    label = "ERROR_COMMAND";
                    break;
                case 2:
                    label = "ERROR_USERRIGHTS";
                    break;
                case 3:
                    label = "ERROR_PUMP_COMMAND";
                    break;
            }
            sendEvent(context, CATEGORY_ERROR, ACTION_NEW_SMS_ERROR, label, null, null, null);
        } catch (Exception ex) {
            Timber.e(ex, "onNewErrorSMS");
        }
    }

    public static void onWiFiRegistrationStarted(Context context) {
        try {
            sendEvent(context, CATEGORY_REGISTRATION, AnalyticsUtil.ACTION_WIFI_REGISTRATION_STARTED, null, null, null, null);
            // The start timestamp is saved after the event is sent; onWiFiRegistrationFinished
            // reads it back to work out the duration.
            SharedPrefHelper.setLastWifiRegistrationStart(context, System.currentTimeMillis());
        } catch (Exception ex) {
            Timber.e(ex, "onWiFiRegistrationStarted");
        }
    }

    public static void onWiFiRegistrationFinished(Context context) {
        try {
            long timeStamp = SharedPrefHelper.getLastWifiRegistrationStart(context);
            // The duration is in whole seconds, found by integer division. For example, a start
            // 125400 ms earlier gives 125. With no saved start (0 or less), or a start less than a
            // second ago, the duration is 0 and both the label and the value are left out.
            long duration = timeStamp > 0 ? (System.currentTimeMillis() - timeStamp) / 1000 : 0;
            sendEvent(context, CATEGORY_REGISTRATION, ACTION_WIFI_REGISTRATION_FINISHED,
                    duration > 0 ? LABEL_DURATION : null,
                    duration > 0 ? duration : null, null, null);
        } catch (Exception ex) {
            Timber.e(ex, "onWiFiRegistrationFinished");
        }
    }

    /**
     * Only saves the start time, sends no event, and has no try/catch, unlike the other event
     * methods.
     */
    public static void onDemoModeStarted(Context context) {
        SharedPrefHelper.setLastDemoModeStart(context, System.currentTimeMillis());
    }

    public static void onDemoModeFinished(Context context) {
        try {
            long timeStamp = SharedPrefHelper.getLastDemoModeStart(context);
            // The duration is worked out the same way as for Wi-Fi registration, from the
            // timestamp saved by onDemoModeStarted.
            long duration = timeStamp > 0 ? (System.currentTimeMillis() - timeStamp) / 1000 : 0;
            sendEvent(context, CATEGORY_DEMO_MODE, ACTION_DEMO_MODE_FINISHED,
                    duration > 0 ? LABEL_DURATION : null,
                    duration > 0 ? duration : null, null, null);
        } catch (Exception ex) {
            Timber.e(ex, "onDemoModeFinished");
        }
    }

    public static void onVersionCommandSent(Context context) {
        try {
            sendEvent(context, CATEGORY_COMMAND_SENT, ACTION_SMS_VERSION_QUERY_COMMAND_SENT, null, null, null, null);
        } catch (Exception ex) {
            Timber.e(ex, "onVersionCommandSent");
        }
    }

    /**
     * isApply picks the apply action over the query action, and no label, value or metric is
     * attached.
     */
    public static void onSetupCommandSent(Context context, boolean isApply) {
        try {
            sendEvent(context, CATEGORY_COMMAND_SENT,
                    isApply ? ACTION_SMS_SETUP_APPLY_COMMAND_SENT : ACTION_SMS_SETUP_QUERY_COMMAND_SENT, null, null, null, null);
        } catch (Exception ex) {
            Timber.e(ex, "onSetupCommandSent");
        }
    }

    public static void onStatusCommandSent(Context context, boolean isApply, String command) {
        try {
            // A dimension is attached only when the command is non-empty and Util.isInTMode
            // accepts it; in every other case the event is sent with no dimensions.
            boolean isInTMode = !TextUtils.isEmpty(command) && Util.isInTMode(command);
            CustomDimension[] dimensions = isInTMode ? new CustomDimension[]{
                    new CustomDimension(CUSTOM_DIMENSION_INDEX_COMMAND_LOW_HEAT, command)
            } : null;
            sendEvent(context, CATEGORY_COMMAND_SENT,
                    isApply ? ACTION_SMS_STATUS_APPLY_COMMAND_SENT : ACTION_SMS_STATUS_QUERY_COMMAND_SENT, null, null, null, dimensions);
        } catch (Exception ex) {
            Timber.e(ex, "onStatusCommandSent");
        }
    }

    /**
     * The value is a float because setCustomMetric takes a float, and integer counts are widened
     * to it. The fields are package-private and are read directly by sendEvent.
     */
    public static class CustomMetric {
        int index;
        float value;

        public CustomMetric(int index, float value) {
            this.index = index;
            this.value = value;
        }
    }

    /**
     * Holds a slot index and a text value that sendEvent passes to setCustomDimension.
     */
    public static class CustomDimension {
        int index;
        String value;

        public CustomDimension(int index, String value) {
            this.index = index;
            this.value = value;
        }
    }

}
