package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.LauncherActivity;
import eu.jaltador.android.activity.NotificationActivity;
import eu.jaltador.android.activity.ScheduledEventsActivity;
import eu.jaltador.android.activity.WeatherActivity;
import eu.jaltador.android.controller.ControllerEditFragment;
import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.fragment.CreateScheduleDialogFragment;
import eu.jaltador.android.fragment.EditGroupDialogFragment;
import eu.jaltador.android.fragment.SmartSocketFragment;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.pairing.sync.PairingSyncActivity;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.service.FirebaseListenerService;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.android.util.Util;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.Pairing;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.entity.auth.User;
import eu.jaltador.common.entity.weather.WeatherConf;
import eu.jaltador.common.entity.wifi.WifiCommand;
import eu.jaltador.common.enums.GroupType;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.entity.group.GroupDAO;
import eu.jaltador.usecase.pairing.PairingUsecase;
import stubs.cloud.CloudServer;
import stubs.weather.WeatherServer;

/**
 * The jobs of the sections around the controller screen: push alarms shown as notifications, the weather location
 * search, the controller schedules and the members of a group.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsJobsTest extends AppTestBase {

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idleMainLooper();
        }
        assertTrue("no answer", condition.call());
    }

    private Controller pairController(String hwid) throws Exception {
        if (ProviderKt.provideSessionStorage().getSession() == null) {
            UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        }
        User user = ProviderKt.provideSessionStorage().getSession().getUser();
        cloud.controllerOnline(hwid, "home");

        AtomicReference<Pairing> paired = new AtomicReference<>();
        PairingUsecase pairing = UseCaseProviderKt.providePairingUsecase();
        pairing.setListener(new PairingUsecase.PairingListener() {
            @Override public void onPairingSuccessful(Pairing p) { paired.set(p); }
            @Override public void onPairingFailed(int errorCode, String message) { }
        });
        pairing.startPairing(hwid);
        await(() -> paired.get() != null);

        UseCaseProviderKt.provideCreateNewLocalControllerAndPairingUsecase().execute(paired.get(), user).blockingAwait();
        for (ControllerDAO dao : ProviderKt.provideDatabaseWrapper().loadControllers()) {
            if (hwid.equals(dao.getHwid())) {
                return ControllerDAO.controllerDaoToController(dao);
            }
        }
        throw new AssertionError("controller " + hwid + " not saved");
    }

    @Test
    public void pushAlarmBecomesNotificationThatShowsTheMessage() throws Exception {
        Controller controller = pairController("HW-7");
        FirebaseListenerService service = Robolectric.setupService(FirebaseListenerService.class);

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("MessageType", "alarmTempLow")
                .addData("CID", controller.getCid())
                .addData("appUuid", "app-1")
                .addData("RoomTemp", "12")
                .build());

        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        String message = app.getString(R.string.text_warning_controller_low_temp, controller.getName());
        assertEquals(message, shadowOf(notifications.get(0)).getContentText());

        // opening it while the app is not running starts the app, which carries the message
        Intent opened = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        NotificationActivity first = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        Intent appStart = shadowOf(first).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), appStart.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // the main screen hands it back, and the message is shown until it is closed
        Util.showNotificationMessageIfNeeded(first, appStart, null);
        Intent shown = shadowOf(first).getNextStartedActivity();
        NotificationActivity second = Robolectric.buildActivity(NotificationActivity.class, shown).setup().get();
        idleMainLooper();
        DialogFragment dialog = (DialogFragment) second.getSupportFragmentManager()
                .findFragmentByTag("eu.jaltador.android.TAG_NOTIFICATION_MESSAGE_DIALOG");
        assertNotNull(dialog);
        assertEquals(message, ((TextView) dialog.requireView().findViewById(R.id.text_dialog_message)).getText().toString());
        dialog.requireView().findViewById(R.id.button_dialog_positive).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void newPushTokenIsRegisteredForTheControllers() throws Exception {
        pairController("HW-9");
        FirebaseListenerService service = Robolectric.setupService(FirebaseListenerService.class);

        service.onNewToken("token-2");

        await(() -> "token-2".equals(cloud.pairings().get(0).pushToken));
    }

    @Test
    public void weatherLocationIsSearchedAndPicked() throws Exception {
        WeatherServer weather = new WeatherServer("weather-key");
        weather.start();
        System.setProperty("jaltador.weather.url", weather.baseUrl());
        System.setProperty("jaltador.weather.key", "weather-key");
        try {
            Intent intent = new Intent(app, WeatherActivity.class).putExtra(WeatherActivity.EXTRA_CONTROLLER_ID, 7L);
            WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
            idleMainLooper();

            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
            search.setQuery("tal", true);
            ListView list = activity.findViewById(R.id.list_weather_location_picker);
            await(() -> list.getAdapter().getCount() > 0);
            assertEquals(1, list.getAdapter().getCount());

            shadowOf(list).performItemClick(0);
            WeatherConf conf = SharedPrefHelper.getWeatherConf(activity, 7L);
            assertEquals(588409, conf.getLocationId());
            assertEquals(4.0, conf.getLastTemp(), 0.001);
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("jaltador.weather.url");
            System.clearProperty("jaltador.weather.key");
            weather.stop();
        }
    }

    @Test
    public void controllerScheduleIsAppliedToTheCloud() throws Exception {
        Controller controller = pairController("HW-8");
        // the schedule as the schedules section's create dialog hands it over
        Time start = new Time();
        start.set(0, 30, 7, 1, 5, 2030);
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setCommandableId(controller.getId());
        schedule.setScheduleRuleType("daily");
        schedule.setScheduleStartTimeFromLocalTime(start);
        schedule.setDeviceType(CommonCommandableUtils.getScheduleDeviceType(controller));
        schedule.setScheduleCommand(WifiCommand.createDefault());

        Intent intent = new Intent(app, ScheduledEventsActivity.class)
                .putExtra(ScheduledEventsActivity.EXTRA_CONTROLLER, controller)
                .putExtra(ScheduledEventsActivity.EXTRA_SCHEDULE, schedule);
        ScheduledEventsActivity activity = Robolectric.buildActivity(ScheduledEventsActivity.class, intent).setup().get();
        idleMainLooper();
        activity.findViewById(R.id.btn_send).performClick();

        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<JsonObject> schedules = new ArrayList<>(cloud.controller("HW-8").schedules.values());
        assertEquals(1, schedules.size());
        assertEquals("daily", schedules.get(0).get("ScheduleRuleType").getAsString());
    }

    @Test
    public void groupMembersAreChanged() throws Exception {
        Controller first = pairController("HW-1");
        Controller second = pairController("HW-2");
        Controller third = pairController("HW-3");
        Group group = new Group("Upstairs", GroupType.TYPE_WIFI);
        group.addController(first);
        group.addController(second);
        long groupId = ProviderKt.provideDatabaseWrapper().saveGroup(GroupDAO.groupToGroupDAO(group), group.getControllers());
        group.setId(groupId);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogHelper.showDialogFragment(activity, EditGroupDialogFragment.newInstance(group, "OK"), "edit-group", null, 0);
        idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit-group");
        ListView list = dialog.requireView().findViewById(R.id.list_controllers);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(2, list.getCheckedItemCount());

        // a group keeps at least two controllers
        list.setItemChecked(0, false);
        list.setItemChecked(1, false);
        list.setItemChecked(2, true);
        dialog.requireView().findViewById(R.id.button_dialog_positive).performClick();
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.error_field).getVisibility());

        list.setItemChecked(0, true);
        dialog.requireView().findViewById(R.id.button_dialog_positive).performClick();
        await(() -> !dialog.isAdded());
        ArrayList<Long> members = new ArrayList<>();
        for (ControllerDAO dao : ProviderKt.provideDatabaseWrapper().loadGroupControllers(groupId)) {
            members.add(dao.getId());
        }
        assertEquals(2, members.size());
        assertTrue(members.contains(first.getId()) && members.contains(third.getId()));
    }

    /** The phone's Play Services (the host has none): they answer that they are available. */
    @Implements(GooglePlayServicesUtilLight.class)
    public static class PhonePlayServices {
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** A dummy user's paired controller HW-7 with its smart socket; the app starts and its pairing sync opens the main screen. */
    private MainActivity startWithPairedController() throws Exception {
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        SharedPrefHelper.setFirebaseToken(app, "fcm-token");
        CloudServer.Controller device = cloud.controllerOnline("HW-7", "home");
        device.config.addProperty("ManufacturerId", "1");
        device.config.addProperty("ModelId", "11");
        device.config.addProperty("AlarmHighTemp", "30");
        cloud.plugSocket("HW-7", "SOCK-1");
        AtomicReference<Pairing> paired = new AtomicReference<>();
        PairingUsecase pairing = UseCaseProviderKt.providePairingUsecase();
        pairing.setListener(new PairingUsecase.PairingListener() {
            @Override public void onPairingSuccessful(Pairing p) { paired.set(p); }
            @Override public void onPairingFailed(int errorCode, String message) { }
        });
        pairing.startPairing("HW-7");
        await(() -> paired.get() != null);
        MainActivity main = restartApp();
        ViewPager pager = main.findViewById(R.id.pager);
        await(() -> pager.getAdapter().getCount() == 2);
        return main;
    }

    private static MainActivity restartApp() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return StartJobsTest.next(StartJobsTest.next(launcher, PairingSyncActivity.class), MainActivity.class);
    }

    private static <T extends Fragment> T page(MainActivity main, Class<T> type) throws Exception {
        AtomicReference<T> page = new AtomicReference<>();
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isAdded() && f.getView() != null && f.isMenuVisible()) page.set(type.cast(f));
            }
            return page.get() != null;
        });
        return page.get();
    }

    /** Lets the frames of 50 ms run (layout and drawing). */
    private static void frames() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Opens the section of a page by its header and gives its list. */
    private static RecyclerView expand(Fragment page, String tag, int expandable, int list) {
        View section = page.getChildFragmentManager().findFragmentByTag(tag).requireView();
        ((ExpandableLayout) section.findViewById(expandable)).getHeaderLayout().performClick();
        frames();
        return section.findViewById(list);
    }

    private static View item(RecyclerView list, int position) {
        frames();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View dialog(Fragment page, String tag) {
        frames();
        return ((DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private static String shown(RecyclerView list, int position) {
        View item = item(list, position);
        TextView value = item.findViewById(R.id.text_notifications_item_content);
        return (value.isShown() ? value : (TextView) item.findViewById(R.id.text_notifications_item_content_none)).getText().toString();
    }

    @Test
    @Config(shadows = PhonePlayServices.class)
    public void alarmNotificationsAreSetAppliedToTheCloudAndShownAfterARestart() throws Exception {
        MainActivity main = startWithPairedController();
        ControllerEditFragment page = page(main, ControllerEditFragment.class);
        RecyclerView alarms = expand(page, "eu.jaltador.android.TAG_NOTIFICATIONS_FRAGMENT", R.id.expandable_notifications, R.id.list_notifications);
        await(() -> alarms.isShown() && alarms.getAdapter() != null && alarms.getAdapter().getItemCount() == 6);
        assertEquals("30 °C", shown(alarms, 1));

        // low temperature switched on at 7 degrees, high temperature (30) switched off
        item(alarms, 0).performClick();
        View low = dialog(page, "eu.jaltador.android.TAG_ALARM_CHANGE");
        ((CheckBox) low.findViewById(R.id.checkbox_disable_alarm)).setChecked(false);
        low.findViewById(R.id.btn_plus).performClick();
        low.findViewById(R.id.btn_plus).performClick();
        low.findViewById(R.id.button_dialog_positive).performClick();
        item(alarms, 1).performClick();
        View high = dialog(page, "eu.jaltador.android.TAG_ALARM_CHANGE");
        ((CheckBox) high.findViewById(R.id.checkbox_disable_alarm)).setChecked(true);
        high.findViewById(R.id.button_dialog_positive).performClick();
        // connection state: 1 hour 15 minutes (minutes in steps of 5)
        item(alarms, 4).performClick();
        View connection = dialog(page, "eu.jaltador.android.TAG_ALARM_CHANGE");
        ((CheckBox) connection.findViewById(R.id.checkbox_disable_duration_alarm)).setChecked(false);
        ((NumberPicker) connection.findViewById(R.id.number_picker_hour_duration_alarm_dialog)).setValue(1);
        ((NumberPicker) connection.findViewById(R.id.number_picker_minute_duration_alarm_dialog)).setValue(3);
        connection.findViewById(R.id.button_dialog_positive).performClick();
        idleMainLooper();

        page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_NOTIFICATIONS_FRAGMENT").requireView()
                .findViewById(R.id.btn_apply_settings).performClick();
        JsonObject config = cloud.controller("HW-7").config;
        await(() -> "75".equals(config.get("AlarmConnection").getAsString()));
        assertEquals(7.0, config.get("AlarmLowTemp").getAsDouble(), 0.001);
        assertEquals("off", config.get("AlarmHighTemp").getAsString());

        ControllerEditFragment again = page(restartApp(), ControllerEditFragment.class);
        RecyclerView shown = expand(again, "eu.jaltador.android.TAG_NOTIFICATIONS_FRAGMENT", R.id.expandable_notifications, R.id.list_notifications);
        await(() -> shown.isShown() && shown.getAdapter() != null && shown.getAdapter().getItemCount() == 6);
        assertEquals("7 °C", shown(shown, 0));
        assertEquals(app.getString(R.string.text_off), shown(shown, 1));
        assertEquals("1 hour 15 minutes", shown(shown, 4));
    }

    @Test
    public void renamedControllerIsShownInTheToolbarAndAfterARestart() throws Exception {
        MainActivity main = startWithPairedController();
        ControllerEditFragment page = page(main, ControllerEditFragment.class);
        RecyclerView settings = expand(page, "eu.jaltador.android.TAG_SETTINGS_FRAGMENT", R.id.expandable_settings, R.id.list_settings);
        item(settings, 0).performClick();
        View name = dialog(page, "eu.jaltador.android.TAG_CHANGE_NAME");
        ((TextView) name.findViewById(R.id.input_generic)).setText("Living room pump");
        name.findViewById(R.id.button_dialog_positive).performClick();

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        await(() -> "Living room pump".contentEquals(toolbar.getTitle()));
        Toolbar restarted = restartApp().findViewById(R.id.toolbar);
        assertEquals("Living room pump", restarted.getTitle().toString());
    }

    @Test
    public void theSocketAndTheControllerTimersEachListTheirOwnSchedules() throws Exception {
        MainActivity main = startWithPairedController();
        ControllerEditFragment controllerPage = page(main, ControllerEditFragment.class);
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        SmartSocketFragment socketPage = page(main, SmartSocketFragment.class);

        RecyclerView socketTimer = expand(socketPage, "eu.jaltador.android.TAG_SCHEDULES_FRAGMENT", R.id.expandableLayout, R.id.list_schedules);
        socketPage.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_SCHEDULES_FRAGMENT").requireView()
                .findViewById(R.id.btn_add_schedule).performClick();
        idleMainLooper();
        CreateScheduleDialogFragment create = (CreateScheduleDialogFragment) socketPage.getChildFragmentManager()
                .findFragmentByTag("eu.jaltador.android.TAG_CREATE_SCHEDULE_DIALOG");
        create.datePicked(2030, 5, 1);
        create.timePicked(7, 30);
        create.requireView().findViewById(R.id.btn_schedule_done).performClick();
        await(() -> socketTimer.isShown() && socketTimer.getAdapter().getItemCount() == 1);
        assertEquals(1, cloud.controller("HW-7").sockets.get("SOCK-1").schedules.size());

        // a schedule another phone gave the controller is listed when the controller's Timer opens
        Controller controller = ControllerDAO.controllerDaoToController(ProviderKt.provideDatabaseWrapper().loadControllers().get(0));
        Time start = new Time();
        start.set(0, 30, 7, 1, 5, 2030);
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setScheduleRuleType("daily");
        schedule.setScheduleStartTimeFromLocalTime(start);
        schedule.setDeviceType(CommonCommandableUtils.getScheduleDeviceType(controller));
        schedule.setScheduleCommand(WifiCommand.createDefault());
        ProviderKt.provideScheduleGateway().setSchedule(controller, schedule).blockingGet();
        pager.setCurrentItem(0);
        RecyclerView controllerTimer = expand(controllerPage, "eu.jaltador.android.TAG_SCHEDULES_FRAGMENT", R.id.expandableLayout, R.id.list_schedules);
        await(() -> controllerTimer.isShown() && controllerTimer.getAdapter().getItemCount() > 0);
        assertEquals(1, socketTimer.getAdapter().getItemCount());
    }
}
