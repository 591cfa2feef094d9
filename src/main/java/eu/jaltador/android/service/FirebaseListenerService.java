/*
 * Receives Firebase Cloud Messaging pushes, turns their data payload into local warning
 * notifications, and keeps the device's push token registered with each controller.
 * onMessageReceived passes the data map to handleAlarmMessage. That method checks the required
 * keys and resolves either a smart socket (when an expansion hwid is present) or a controller from
 * the local database. It then maps the message type to a WarningMessage and hands it to
 * LocalNotificationManager. Token registration starts from onNewToken or
 * registerTokenForControllers: the token is stored in SharedPrefHelper, per-CID sent flags are
 * cleared, and registerPushForControllers sends the token through PushUsecase for each eligible
 * controller whose flag is unset.
 */
package eu.jaltador.android.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import eu.jaltador.android.R;
import eu.jaltador.android.data.MessageRedirect;
import eu.jaltador.android.data.WarningMessage;
import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.util.DateUtils;
import eu.jaltador.usecase.PushUsecase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import timber.log.Timber;

public class FirebaseListenerService extends FirebaseMessagingService {

    /**
     * Values written through SharedPrefHelper.setGCMLastRegisterResult. OK is written after a
     * successful send or when a controller needs no send; TOKEN_SEND_FAILURE is written after
     * PushUsecase reports a failure.
     */
    public static final int GCM_LAST_RESULT_OK = 1;
    public static final int GCM_LAST_RESULT_TOKEN_SEND_FAILURE = 3;

    /**
     * Keys of the push data map. MessageType, CID and appUuid must be non-empty, ExpansionHwid
     * routes the message to a smart socket, and the remaining keys are optional values echoed into
     * the notification text.
     */
    private final static String KEY_MESSAGE_TYPE = "MessageType";

    private final static String KEY_MESSAGE_CID = "CID";

    private final static String KEY_MESSAGE_APP_UUID = "appUuid";

    private final static String KEY_MESSAGE_EXPANSION_HWID = "ExpansionHwid";

    private final static String KEY_ROOM_TEMP = "RoomTemp";

    private final static String KEY_ROOM_HUMIDITY = "RoomHumidity";

    private final static String KEY_SERVICE_AFTER = "ServiceAfter";

    private final static String KEY_ELECTRICITY_PRICE_DATE = "ElectricityPriceDate";

    /**
     * Accepted MessageType values. The controller alarm types match whatever target was resolved,
     * while the socket types match only when an ExpansionHwid resolved to a visible smart socket;
     * any other value produces no notification.
     */
    private final static String MESSAGE_TYPE_ALARM_LOW_TEMP = "alarmTempLow";

    private final static String MESSAGE_TYPE_ALARM_HIGH_TEMP = "alarmTempHigh";

    private final static String MESSAGE_TYPE_ALARM_LOW_HUMIDITY = "alarmHumidityLow";

    private final static String MESSAGE_TYPE_ALARM_HIGH_HUMIDITY = "alarmHumidityHigh";

    private final static String MESSAGE_TYPE_ALARM_SERVICE_NEEDED = "alarmServiceNeeded";

    private final static String MESSAGE_TYPE_ALARM_POWER_FAILURE = "alarmPowerFailure";

    private final static String MESSAGE_TYPE_ALARM_CONNECTION_LOST = "alarmConnectionLost";

    private final static String MESSAGE_TYPE_ALARM_CONNECTION_RESTORED = "alarmConnectionRestored";

    private final static String MESSAGE_TYPE_ALARM_FIRMWARE_UPDATED = "alarmFirmwareUpdated";

    private final static String MESSAGE_TYPE_ALARM_ELECTRICITY_PRICE = "alarmElectricityPrice";

    private final static String MESSAGE_TYPE_ALARM_SOCKET_UNDER_VOLTAGE_TRIGGERED = "socketUndervoltageTriggered";

    private final static String MESSAGE_TYPE_ALARM_SOCKET_UNDER_VOLTAGE_CLEARED = "socketUndervoltageCleared";

    private final static String MESSAGE_TYPE_ALARM_SOCKET_OVER_VOLTAGE_TRIGGERED = "socketOvervoltageTriggered";

    private final static String MESSAGE_TYPE_ALARM_SOCKET_OVER_VOLTAGE_CLEARED = "socketOvervoltageCleared";

    private final static String MESSAGE_TYPE_ALARM_SOCKET_OVER_CURRENT_TRIGGERED = "socketOvercurrentTriggered";

    private final static String MESSAGE_TYPE_ALARM_SOCKET_OVER_CURRENT_CLEARED = "socketOvercurrentCleared";

    private final static String MESSAGE_TYPE_ALARM_SOCKET_TURNED_ON = "socketOn";

    private final static String MESSAGE_TYPE_ALARM_SOCKET_TURNED_OFF = "socketOff";

    /**
     * Created lazily by getNotificationManager and reused for the life of this service instance.
     */
    private LocalNotificationManager notificationManager;

    /**
     * Shared leading parts of the type values above: controller alarms begin with "alarm" and
     * socket events with "socket".
     */
    public final static String TYPE_PREFIX_ALARM = "alarm";

    public final static String TYPE_PREFIX_SOCKET = "socket";

    /**
     * The data payload is handled whether or not a notification part is present. The notification
     * body is only logged; the local notification is built solely from getData().
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Timber.d("onMessageReceived  %s", remoteMessage.getData().toString());
        if (remoteMessage.getNotification() != null) {
            Timber.d("Notification body:  %s", remoteMessage.getNotification().getBody());
        }else {
            Timber.d("No notification");
        }
        // Handling runs before the superclass call, so any local notification is already posted
        // when super is invoked.
        handleAlarmMessage(remoteMessage.getData());
        super.onMessageReceived(remoteMessage);
    }

    /**
     * Stores the new token, clears the per-CID sent flag of every stored controller so each one
     * must be registered again, and then starts sending the token. The flag reset runs inside the
     * load callback, so when it happens relative to registerPushForControllers depends on when
     * DatabaseUtil invokes that callback.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        SharedPrefHelper.setFirebaseToken(getApplicationContext(), token);
        DatabaseUtil.loadControllers(false, new DatabaseUtil.ControllersLoadListener() {
            @Override
            public void onControllersLoaded(ArrayList<Controller> controllers) {
                // A cleared flag makes registerPushForControllers treat the controller as not yet
                // registered.
                for (Controller controller : controllers) {
                    SharedPrefHelper.setGCMTokenSentFor(getApplicationContext(), controller.getCid(), false);
                }
            }

            @Override
            public void onControllersLoadingFailed() {
                Timber.d("onControllersLoadingFailed");
            }
        });
        registerPushForControllers(getApplicationContext());
    }

    /**
     * Resolves the target of one push payload and picks a WarningMessage for it. Every early
     * return drops the message with only a log line. Controller alarm types carry the controller's
     * id and name; socket types carry the socket's id and display name.
     */
    private void handleAlarmMessage(Map<String, String> data) {
        String messageType = data.get(KEY_MESSAGE_TYPE);
        String cid = data.get(KEY_MESSAGE_CID);
        String appUUID = data.get(KEY_MESSAGE_APP_UUID);
        String expansionHwid = data.get(KEY_MESSAGE_EXPANSION_HWID);
        // appUuid only has to be non-empty; beyond this check it is used just for logging.
        if (TextUtils.isEmpty(messageType) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(appUUID)) {
            Timber.d("handleAlarmMessage - Invalid message, got incorrect params, messageType: %s, cid: %s, appUID: %s",
                    messageType, cid, appUUID);
            return;
        }

        SmartSocket smartSocket = null;
        String smartSocketName = "";
        // A present hwid makes the socket mandatory: an unknown or hidden socket drops the message
        // instead of falling back to the CID lookup.
        if (!TextUtils.isEmpty(expansionHwid)) {
            smartSocket = DatabaseUtil.loadSmartSocketByHwid(this, expansionHwid);
            if (smartSocket == null) {
                Timber.w("handleAlarmMessage: SmartSocket with hwid %s not found!", expansionHwid);
                return;
            }
            if (!smartSocket.isVisible()) {
                Timber.w("handleAlarmMessage: SmartSocket with hwid %s is not visible", expansionHwid);
                return;
            }
            // When the socket has no name, the display name falls back to the first five
            // characters of the hwid. For example, hwid "A1B2C3D4" with a null name gives "A1B2C".
            smartSocketName = smartSocket.getName() != null && !smartSocket.getName().isEmpty() ? smartSocket.getName() : smartSocket.getHwid().substring(0, 5);
        }

        Controller controller = null;
        // With a socket, the controller comes from the socket itself, so the payload's CID is then
        // used only for logging.
        if (smartSocket == null) {
            controller = DatabaseUtil.loadControllerByCID(this, cid);
        }else {
            controller = smartSocket.getController();
        }

        // Reached when the CID is not in the database, or when the resolved socket returns no
        // controller.
        if (controller == null) {
            Timber.w("handleAlarmMessage: Controller with CID %s not found", cid);
            return;
        }

        Timber.d("handleAlarmMessage - Got a message for messageType: %s, cid: %s, appUID: %s for controller %s, smartSocket: %s",
                messageType, cid, appUUID, controller.getName(), smartSocket != null ? smartSocket.getHwid() : "");

        WarningMessage notificationData;
        // Default title for every type except the electricity price alarm, which uses its own
        // string resource.
        String title = getString(R.string.app_name);
        // The first matching branch wins. Types that report a reading pass that key so its value
        // is appended; for example, alarmTempLow with RoomTemp "18" gets a second line for
        // RoomTemp.
        if (TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_LOW_TEMP)) {
            String fullMessageText = createFakeControllerMessage(messageType, KEY_ROOM_TEMP, data);
            notificationData = new WarningMessage(controller.getId(), controller.getName(), WarningMessage.TYPE_WARNING_LOW_TEMP, title, fullMessageText);
        } else if (TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_HIGH_TEMP)) {
            String fullMessageText = createFakeControllerMessage(messageType, KEY_ROOM_TEMP, data);
            notificationData = new WarningMessage(controller.getId(), controller.getName(), WarningMessage.TYPE_WARNING_HIGH_TEMP, title, fullMessageText);
        } else if (TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_POWER_FAILURE)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(controller.getId(), controller.getName(), WarningMessage.TYPE_WARNING_NO_POWER, title, fullMessageText);
        } else if (TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_SERVICE_NEEDED)) {
            String fullMessageText = createFakeControllerMessage(messageType, KEY_SERVICE_AFTER, data);
            notificationData = new WarningMessage(controller.getId(), controller.getName(), WarningMessage.TYPE_WARNING_SERVICE, title, fullMessageText);
        } else if (TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_HIGH_HUMIDITY)) {
            String fullMessageText = createFakeControllerMessage(messageType, KEY_ROOM_HUMIDITY, data);
            notificationData = new WarningMessage(controller.getId(), controller.getName(), WarningMessage.TYPE_WARNING_HIGH_HUMIDITY, title, fullMessageText);
        } else if (TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_LOW_HUMIDITY)) {
            String fullMessageText = createFakeControllerMessage(messageType, KEY_ROOM_HUMIDITY, data);
            notificationData = new WarningMessage(controller.getId(), controller.getName(), WarningMessage.TYPE_WARNING_LOW_HUMIDITY, title, fullMessageText);
        } else if (TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_CONNECTION_LOST)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(controller.getId(), controller.getName(), WarningMessage.TYPE_WARNING_CONNECTION_LOST, title, fullMessageText);
        } else if (TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_CONNECTION_RESTORED)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(controller.getId(), controller.getName(), WarningMessage.TYPE_WARNING_CONNECTION_RESTORED, title, fullMessageText);
        } else if (TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_FIRMWARE_UPDATED)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(controller.getId(), controller.getName(), WarningMessage.TYPE_WARNING_FIRMWARE_UPDATED, title, fullMessageText);
        } else if (TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_ELECTRICITY_PRICE)) {
            String dateString = data.get(KEY_ELECTRICITY_PRICE_DATE);
            Calendar date = DateUtils.parseServerTimeToLocalCalendar(dateString);
            if (date == null) {
                Timber.e("handleAlarmMessage %s not a valid date", String.valueOf(dateString));
                return;
            }
            MessageRedirect.ElectricityPriceWarning electricityPriceWarning = new MessageRedirect.ElectricityPriceWarning(controller.getId(), date);
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(controller.getId(),
                    controller.getName(),
                    WarningMessage.TYPE_WARNING_ELECTRICITY_PRICE,
                    getString(R.string.title_warning_controller_electricity_price),
                    fullMessageText,
                    electricityPriceWarning
                    );
        }else if (smartSocket != null && TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_SOCKET_UNDER_VOLTAGE_TRIGGERED)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(smartSocket.getId(), smartSocketName,
                    WarningMessage.TYPE_WARNING_SOCKET_UNDER_VOLTAGE_TRIGGERED, title, fullMessageText);
        }else if (smartSocket != null && TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_SOCKET_UNDER_VOLTAGE_CLEARED)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(smartSocket.getId(), smartSocketName,
                    WarningMessage.TYPE_WARNING_SOCKET_UNDER_VOLTAGE_CLEARED, title, fullMessageText);
        }else if (smartSocket != null && TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_SOCKET_OVER_VOLTAGE_TRIGGERED)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(smartSocket.getId(), smartSocketName,
                    WarningMessage.TYPE_WARNING_SOCKET_OVER_VOLTAGE_TRIGGERED, title, fullMessageText);
        }else if (smartSocket != null && TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_SOCKET_OVER_VOLTAGE_CLEARED)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(smartSocket.getId(), smartSocketName,
                    WarningMessage.TYPE_WARNING_SOCKET_OVER_VOLTAGE_CLEARED, title, fullMessageText);
        }else if (smartSocket != null && TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_SOCKET_OVER_CURRENT_TRIGGERED)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(smartSocket.getId(), smartSocketName,
                    WarningMessage.TYPE_WARNING_SOCKET_OVER_CURRENT_TRIGGERED, title, fullMessageText);
        }else if (smartSocket != null && TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_SOCKET_OVER_CURRENT_CLEARED)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(smartSocket.getId(), smartSocketName,
                    WarningMessage.TYPE_WARNING_SOCKET_OVER_CURRENT_CLEARED, title, fullMessageText);
        } else if (smartSocket != null && TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_SOCKET_TURNED_OFF)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(smartSocket.getId(), smartSocketName,
                    WarningMessage.TYPE_WARNING_SOCKET_TURNED_OFF, title, fullMessageText);
        }else if (smartSocket != null && TextUtils.equals(messageType, MESSAGE_TYPE_ALARM_SOCKET_TURNED_ON)) {
            String fullMessageText = createFakeControllerMessage(messageType, null, data);
            notificationData = new WarningMessage(smartSocket.getId(), smartSocketName,
                    WarningMessage.TYPE_WARNING_SOCKET_TURNED_ON, title, fullMessageText);
        } else {
            return;
        }

        // Each call posts a separate notification, because LocalNotificationManager draws a new id
        // every time.
        getNotificationManager().showNotification(notificationData);
    }

    /**
     * Builds the notification body from the R.string.text_key_x_value_y template. The first line
     * holds MessageType and its value; when key is non-empty and present in data, a newline and a
     * second line for that key follow. A null key or a missing value yields only the type line.
     */
    private String createFakeControllerMessage(String messageType, String key, Map<String, String> data) {
        StringBuilder builder = new StringBuilder(getString(R.string.text_key_x_value_y, KEY_MESSAGE_TYPE, messageType));
        if (!TextUtils.isEmpty(key) && data.containsKey(key)) {
            builder.append("\n");
            builder.append(getString(R.string.text_key_x_value_y,key, data.get(key)));
        }
        return builder.toString();
    }

    /**
     * Fetches the current FCM token asynchronously. If no token is stored, or the stored one
     * differs case-insensitively from the fetched one, it saves the new token, clears every
     * controller's sent flag and registers the token. A failed fetch is only logged. An unchanged
     * token does nothing, so controllers already marked sent are not contacted again.
     */
    public static void registerTokenForControllers(final Context context) {
        Timber.d("registerTokenForControllers");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                task -> {
                    Timber.d("registerTokenForControllers callback");
                    if (!task.isSuccessful()) {
                        Timber.e(task.getException(), "getInstanceId failed");
                        return;
                    }
                    if ((task.getResult() != null && TextUtils.isEmpty(SharedPrefHelper.getFirebaseToken(context)))
                            || !SharedPrefHelper.getFirebaseToken(context).equalsIgnoreCase(task.getResult())) {
                        Timber.d("Set new token!");
                        String token = task.getResult();
                        SharedPrefHelper.setFirebaseToken(context, task.getResult());
                        Timber.d("Token: %s", token);
                        DatabaseUtil.loadControllers(false, new DatabaseUtil.ControllersLoadListener() {
                            @Override
                            public void onControllersLoaded(ArrayList<Controller> controllers) {
                                for (Controller controller : controllers) {
                                    SharedPrefHelper.setGCMTokenSentFor(context, controller.getCid(), false);
                                }
                            }

                            @Override
                            public void onControllersLoadingFailed() {
                                Timber.d("onControllersLoadingFailed");
                            }
                        });
                        registerPushForControllers(context);
                    }
                });
    }

    /**
     * Loads the controllers and sends the stored token for each one that is a WiFi or GPS
     * controller, has a non-empty CID and is not marked sent. Each skipped controller resets the
     * error notification count to 0 and the last result to OK. An empty list or a failed load
     * sends nothing.
     */
    private static void registerPushForControllers(final Context context) {
        final String pushToken = SharedPrefHelper.getFirebaseToken(context);
        DatabaseUtil.loadControllers(false, new DatabaseUtil.ControllersLoadListener() {
            @Override
            public void onControllersLoaded(ArrayList<Controller> controllers) {
                if (controllers == null || controllers.size() == 0) {
                    Timber.d("finishRegisterFCM - no controllers found, aborting");
                    return;
                }
                for (Controller controller : controllers) {
                    // isGCMTokenSentFor reads the per-CID flag that a token change clears and a
                    // successful registerTokenFor sets.
                    if (controller.isWiFiOrGPSController() && !TextUtils.isEmpty(controller.getCid()) && !SharedPrefHelper.isGCMTokenSentFor(context, controller.getCid())) {
                        Timber.d("finishRegisterFCM Processing %s", controller.getName());
                        registerTokenFor(context, pushToken, controller.getCid(), controller.getHwid());
                    } else {
                        Timber.d("finishRegisterFCM Skipping %s", controller.getName());
                        SharedPrefHelper.setGCMErrorNotificationCount(context, 0);
                        SharedPrefHelper.setGCMLastRegisterResult(context, GCM_LAST_RESULT_OK);
                    }
                }
                Timber.d("finishRegisterFCM - done");
            }

            @Override
            public void onControllersLoadingFailed() {

            }
        });
    }

    /**
     * Sends one controller's token through a fresh PushUsecase on each call. On success the CID is
     * marked sent, so later passes skip it. On failure it stays unsent, so the next
     * registerPushForControllers tries it again. Both outcomes reset the error notification count
     * and clear the usecase.
     */
    private static void registerTokenFor(final Context context, String pushToken, final String cid, String hwid) {
        Timber.d("finishRegisterFCM - cid: %s, token: %s", cid, pushToken);
        final PushUsecase usecase = UseCaseProviderKt.providePushUsecase();
        PushUsecase.Listener listener = new PushUsecase.Listener() {
            @Override
            public void onSetPushTokenSuccessful() {
                Timber.d("finishRegisterFCM - onSetPushTokenRequestSuccess");
                SharedPrefHelper.setGCMLastRegisterResult(context, GCM_LAST_RESULT_OK);
                SharedPrefHelper.setGCMErrorNotificationCount(context, 0);
                SharedPrefHelper.setGCMTokenSentFor(context, cid, true);
                usecase.clear();
            }

            @Override
            public void onSetPushTokenFailed() {
                Timber.e("finishRegisterFCM - onSetPushTokenRequestFailed");
                SharedPrefHelper.setGCMLastRegisterResult(context, GCM_LAST_RESULT_TOKEN_SEND_FAILURE);
                SharedPrefHelper.setGCMErrorNotificationCount(context, 0);
                SharedPrefHelper.setGCMTokenSentFor(context, cid, false);
                usecase.clear();
            }
        };
        usecase.setListener(listener);
        usecase.setPushToken(cid, hwid, pushToken);
    }

    /**
     * Creates the LocalNotificationManager from the provider on first use, with the application
     * context.
     */
    private LocalNotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = ProviderKt.provideLocalNotificationManager(getApplicationContext());
        }
        return notificationManager;
    }
}
