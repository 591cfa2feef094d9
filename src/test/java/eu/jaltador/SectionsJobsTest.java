package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ActionMode;
import android.widget.EditText;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.LauncherActivity;
import eu.jaltador.android.activity.ManageDevicesActivity;
import eu.jaltador.android.activity.NotificationActivity;
import eu.jaltador.android.activity.ScheduledEventsActivity;
import eu.jaltador.android.activity.WeatherActivity;
import eu.jaltador.android.controller.ControllerEditFragment;
import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.fragment.EditGroupDialogFragment;
import eu.jaltador.android.fragment.SmartSocketFragment;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.service.FirebaseListenerService;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.android.util.Util;
import eu.jaltador.android.util.WeatherUtil;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.Pairing;
import eu.jaltador.common.entity.ScheduleEntity;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.entity.auth.User;
import eu.jaltador.common.entity.weather.WeatherConf;
import eu.jaltador.common.entity.wifi.WifiCommand;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.enums.GroupType;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.entity.group.GroupDAO;
import eu.jaltador.usecase.ControllerConfigurationUsecase;
import eu.jaltador.usecase.pairing.PairingUsecase;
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

    /** The main screen as the app opens it with the saved devices, and its page of the first controller. */
    private ControllerEditFragment openMainPage(AtomicReference<MainActivity> main) throws Exception {
        main.set(Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app)).setup().get());
        AtomicReference<ControllerEditFragment> page = new AtomicReference<>();
        await(() -> {
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof ControllerEditFragment && f.getView() != null) page.set((ControllerEditFragment) f);
            }
            return page.get() != null;
        });
        return page.get();
    }

    @Test
    public void scheduleMadeOnTheControllerPageShowsInItsSchedules() throws Exception {
        pairController("HW-8");
        AtomicReference<MainActivity> main = new AtomicReference<>();
        ControllerEditFragment page = openMainPage(main);
        Fragment section = page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_SCHEDULES_FRAGMENT");
        RecyclerView list = section.requireView().findViewById(R.id.list_schedules);

        section.requireView().findViewById(R.id.btn_add_schedule).performClick();
        idleMainLooper();
        DialogFragment create = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_CREATE_SCHEDULE_DIALOG");
        create.requireView().findViewById(R.id.btn_schedule_done).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        ScheduledEventsActivity events = Robolectric.buildActivity(ScheduledEventsActivity.class, started.intent).setup().get();
        idleMainLooper();
        events.findViewById(R.id.btn_send).performClick();
        await(events::isFinishing);
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(events).getResultCode(), shadowOf(events).getResultIntent());

        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void weatherLocationPickedOnTheControllerPageShowsThere() throws Exception {
        WeatherServer weather = new WeatherServer("weather-key");
        weather.start();
        System.setProperty("jaltador.weather.url", weather.baseUrl());
        System.setProperty("jaltador.weather.key", "weather-key");
        Field weatherUtil = WeatherUtil.class.getDeclaredField("instance");   // a process-wide singleton: ours asks this stand-in
        weatherUtil.setAccessible(true);
        weatherUtil.set(null, null);
        try {
            pairController("HW-7");
            AtomicReference<MainActivity> main = new AtomicReference<>();
            ControllerEditFragment page = openMainPage(main);
            Fragment section = page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_WEATHER_FRAGMENT");

            section.requireView().findViewById(R.id.button_weather_action).performClick();
            ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
            WeatherActivity picker = Robolectric.buildActivity(WeatherActivity.class, started.intent).setup().get();
            idleMainLooper();
            Toolbar toolbar = picker.findViewById(R.id.toolbar);
            ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("tal", true);
            ListView places = picker.findViewById(R.id.list_weather_location_picker);
            await(() -> places.getAdapter().getCount() > 0);
            shadowOf(places).performItemClick(0);
            assertTrue(picker.isFinishing());
            shadowOf(main.get()).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

            TextView location = section.requireView().findViewById(R.id.text_weather_location);
            await(() -> location.getText().toString().startsWith("Tallinn"));
        } finally {
            System.clearProperty("jaltador.weather.url");
            System.clearProperty("jaltador.weather.key");
            weather.stop();
        }
    }

    /** The phone's contacts app: the picked contact's phone number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+48 600 999 888"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactPickedForAnSmsControllersNumberFillsTheNumberDialog() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        AtomicReference<Controller> saved = new AtomicReference<>();
        DatabaseUtil.saveController(app, new Controller("Garage", "+48600100200", ControllerType.SMS, null, null), new Setup(),
                new DatabaseUtil.ControllerSaveListener() {
                    @Override public void onControllerSaved(Controller controller) { saved.set(controller); }
                    @Override public void onControllerSavingFailed() { }
                });
        await(() -> saved.get() != null);
        UseCaseProviderKt.provideControllerConfigurationUsecase().saveControllerConfiguration(
                new Setup(saved.get().getId(), "+48600100201", new Date()), "Generic", "All types",
                new ControllerConfigurationUsecase.ControllerConfSaveListener() {
                    @Override public void onControllerConfigurationSaved(long controllerId) { }
                    @Override public void onControllerConfigurationSavingFailed(long controllerId) { }
                });
        AtomicReference<MainActivity> main = new AtomicReference<>();
        openMainPage(main);
        // the page once the main screen has settled: its settings section lists the controller's settings
        AtomicReference<ControllerEditFragment> shown = new AtomicReference<>();
        AtomicReference<RecyclerView> list = new AtomicReference<>();
        await(() -> {
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                Fragment settings = f.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_SETTINGS_FRAGMENT");
                if (f instanceof ControllerEditFragment && settings != null && settings.getView() != null) {
                    shown.set((ControllerEditFragment) f);
                    list.set(settings.requireView().findViewById(R.id.list_settings));
                }
            }
            return list.get() != null && list.get().getAdapter() != null && list.get().getAdapter().getItemCount() > 0;
        });
        ControllerEditFragment page = shown.get();
        RecyclerView items = list.get();

        // the settings item of the phone number (21) opens the number dialog, whose button opens the contacts
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            if (items.getAdapter().getItemId(i) == 21L) {
                RecyclerView.ViewHolder holder = items.getAdapter().createViewHolder(items, items.getAdapter().getItemViewType(i));
                items.getAdapter().bindViewHolder(holder, i);
                holder.itemView.performClick();
            }
        }
        idleMainLooper();
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_CHANGE_PHONE_NUMBER");
        dialog.requireView().findViewById(R.id.button_tel_picker).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(5431, started.requestCode);
        shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/7")));

        EditText number = dialog.requireView().findViewById(R.id.input_tel);
        await(() -> "+48600999888".equals(number.getText().toString()));
    }

    @Test
    public void deletingAControllerWhosePlaceASocketPageTakesKeepsTheMainScreen() throws Exception {
        pairController("HW-1");   // Living room
        pairController("HW-2");   // Cabin
        cloud.plugSocket("HW-1", "SSE-1");
        AtomicReference<MainActivity> main = new AtomicReference<>();
        openMainPage(main);
        await(() -> ProviderKt.provideDatabaseWrapper().loadAllSmartSockets().size() == 1);
        openMainPage(main);   // the app started again, with the socket kept
        ViewPager pager = main.get().findViewById(R.id.pager);
        for (int i = 0; i < 200 && pager.getAdapter().getCount() < 3; i++) {
            Thread.sleep(25);
            idleMainLooper();
        }
        assertTrue("pages: " + pager.getAdapter().getCount() + " " + ProviderKt.provideDatabaseWrapper().loadControllers().size(),
                pager.getAdapter().getCount() >= 3);   // Living room, Cabin, the socket
        int pages = pager.getAdapter().getCount();

        clickDrawerItem(main.get(), main.get().getString(R.string.menu_manage_devices));
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        ManageDevicesActivity manage = Robolectric.buildActivity(ManageDevicesActivity.class, started.intent).setup().get();
        RecyclerView devices = manage.findViewById(R.id.list_devices_controllers);
        await(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() > 3);
        for (int i = 0; i < devices.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = devices.getAdapter().createViewHolder(devices, devices.getAdapter().getItemViewType(i));
            devices.getAdapter().bindViewHolder(holder, i);
            if (i == 2) holder.itemView.performLongClick();   // header, Living room, Cabin
        }
        Fragment fragment = manage.getSupportFragmentManager().getFragments().get(0);
        Field mode = fragment.getClass().getDeclaredField("actionMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(fragment)).getMenu().performIdentifierAction(R.id.item_delete, 0);
        await(() -> ProviderKt.provideDatabaseWrapper().loadControllers().size() == 1);
        assertEquals("HW-1", ProviderKt.provideDatabaseWrapper().loadControllers().get(0).getHwid());
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(manage).getResultCode(), null);

        // the socket's page takes Cabin's place, next to the page shown
        await(() -> {
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof SmartSocketFragment && f.getView() != null) return pager.getAdapter().getCount() < pages;
            }
            return false;
        });
    }
}
