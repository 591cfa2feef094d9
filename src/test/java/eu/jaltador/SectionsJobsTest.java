/*
 * Robolectric tests of the sections and activities around the controller pages, run against the
 * stub cloud and weather servers that AppTestBase provides. Controllers are either paired locally
 * through pairController, or paired in the cloud by mainWith and startWithPairedController and
 * then launched, so that the app's pairing sync builds the main screen. Results are awaited with a
 * polling await that runs the main looper between checks. Sections and dialogs are reached by
 * fragment tag. Activities started for a result are built by hand, and their results are passed
 * back with receiveResult. PhonePlayServices and Contacts give the Play Services answer and the
 * contacts data that some tests need.
 */
package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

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
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.HelpActivity;
import eu.jaltador.android.activity.LauncherActivity;
import eu.jaltador.android.activity.ManageDevicesActivity;
import eu.jaltador.android.activity.NotificationActivity;
import eu.jaltador.android.activity.ScheduledEventsActivity;
import eu.jaltador.android.activity.WeatherActivity;
import eu.jaltador.android.controller.ControllerEditFragment;
import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.electricity.ElectricityPriceFragment;
import eu.jaltador.android.fragment.CalibrationDialogFragment;
import eu.jaltador.android.fragment.SettingsFragment;
import eu.jaltador.android.fragment.VersionInfoFragment;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.ui.NumberPicker;
import eu.jaltador.android.fragment.EditGroupDialogFragment;
import eu.jaltador.android.fragment.CreateScheduleDialogFragment;
import eu.jaltador.android.fragment.SmartSocketFragment;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.service.FirebaseListenerService;
import eu.jaltador.android.util.DatabaseUtil;
import eu.jaltador.android.util.DialogHelper;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.android.util.Util;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;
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
import stubs.cloud.CloudServer;
import stubs.weather.WeatherServer;

/**
 * The jobs of the sections around the controller screen: push alarms shown as notifications, the weather location
 * search, the controller schedules, the members of a group, and the electricity price, settings and version info
 * sections of a controller page; from the main screen's drawer: manage devices, °C / °F and the price of electricity,
 * support.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsJobsTest extends AppTestBase {

    /**
     * Checks the condition up to 200 times with 25 ms sleeps, about 5 seconds, running the main
     * looper after each sleep, and then asserts it once more. An exception thrown by the condition
     * ends the wait at once, so the conditions check for null adapters before reading counts.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idleMainLooper();
        }
        assertTrue("no answer", condition.call());
    }

    /**
     * Pairs one controller locally and returns it as saved. The dummy user is registered only when
     * no session exists, so several controllers in one test share a user. The saved controller is
     * found by its hwid because several may be stored, and an AssertionError names the hwid when
     * none matches.
     */
    private Controller pairController(String hwid) throws Exception {
        if (ProviderKt.provideSessionStorage().getSession() == null) {
            UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        }
        User user = ProviderKt.provideSessionStorage().getSession().getUser();
        cloud.controllerOnline(hwid, "home");

        UseCaseProviderKt.provideCreateNewLocalControllerAndPairingUsecase().execute(pair(hwid), user).blockingAwait();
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
        // setupService creates the service and runs its onCreate, so onMessageReceived can be
        // called directly.
        FirebaseListenerService service = Robolectric.setupService(FirebaseListenerService.class);

        // The CID is the paired controller's, so the alarm can be tied to that controller and its
        // name put in the message.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("MessageType", "alarmTempLow")
                .addData("CID", controller.getCid())
                .addData("appUuid", "app-1")
                .addData("RoomTemp", "12")
                .build());

        List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        // The expected text is the low-temperature warning filled in with the controller's name.
        String message = app.getString(R.string.text_warning_controller_low_temp, controller.getName());
        assertEquals(message, shadowOf(notifications.get(0)).getContentText());

        // opening it while the app is not running starts the app, which carries the message
        Intent opened = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        // The notification's intent opens NotificationActivity, which starts LauncherActivity and
        // finishes.
        NotificationActivity first = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        Intent appStart = shadowOf(first).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), appStart.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // the main screen hands it back, and the message is shown until it is closed
        Util.showNotificationMessageIfNeeded(first, appStart, null);
        Intent shown = shadowOf(first).getNextStartedActivity();
        // The intent handed back opens a second NotificationActivity, which shows the message
        // dialog.
        NotificationActivity second = Robolectric.buildActivity(NotificationActivity.class, shown).setup().get();
        idleMainLooper();
        DialogFragment dialog = (DialogFragment) second.getSupportFragmentManager()
                .findFragmentByTag("eu.jaltador.android.TAG_NOTIFICATION_MESSAGE_DIALOG");
        assertNotNull(dialog);
        assertEquals(message, ((TextView) dialog.requireView().findViewById(R.id.text_dialog_message)).getText().toString());
        // Closing the dialog finishes that activity.
        dialog.requireView().findViewById(R.id.button_dialog_positive).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void newPushTokenIsRegisteredForTheControllers() throws Exception {
        pairController("HW-9");
        FirebaseListenerService service = Robolectric.setupService(FirebaseListenerService.class);

        // The new token must reach the pairing in the stub cloud.
        service.onNewToken("token-2");

        await(() -> "token-2".equals(cloud.pairings().get(0).pushToken));
    }

    /**
     * Adds an activity with a SENDTO mailto filter to the package manager, so the help screen
     * finds an app for its mail.
     */
    private void mailAppOnThePhone() {
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
    }

    @Test
    public void supportWithoutSmartSocketListsTheControllerInTheMail() throws Exception {
        // The manufacturer and model ids put in the config are the pair the pump lookup below
        // waits for.
        CloudServer.Controller registered = cloud.controllerOnline("HW-6", "home");   // its pump set at registration
        registered.config.addProperty("ManufacturerId", "1");
        registered.config.addProperty("ModelId", "11");
        pairController("HW-6");
        MainActivity main = launchToMain();
        // Waits until the pump for manufacturer 1 and model 11 can be loaded, before opening
        // support.
        await(() -> UseCaseProviderKt.providePumpUsecase().loadPumpByManufacturerAndModel(false, "1", "11") != null);
        clickDrawerItem(main, main.getString(R.string.menu_support));
        HelpActivity help = StartJobsTest.next(main, HelpActivity.class);

        ListView devices = help.findViewById(R.id.help_listView_devices);
        // With no socket there is a single device row, which is checked so the mail lists HW-6.
        await(() -> devices.getAdapter() != null && devices.getChildCount() == 1);
        devices.setItemChecked(0, true);
        ((TextView) help.findViewById(R.id.help_editText_description)).setText("It does not heat");
        mailAppOnThePhone();
        help.findViewById(R.id.help_button).performClick();

        // The started intent carries the mail as its EXTRA_INTENT. Using the text as the assertion
        // message prints it when the check fails.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("HWID=HW-6"));
    }

    @Test
    public void weatherLocationIsSearchedAndPicked() throws Exception {
        // The weather stub is stopped in the finally block, even when an assertion fails.
        WeatherServer weather = startWeather();
        try {
            Intent intent = new Intent(app, WeatherActivity.class).putExtra(WeatherActivity.EXTRA_CONTROLLER_ID, 7L);
            WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
            idleMainLooper();

            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
            // Submits "tal" as a search, and the stub's answer must fill the list with one place.
            search.setQuery("tal", true);
            ListView list = activity.findViewById(R.id.list_weather_location_picker);
            await(() -> list.getAdapter().getCount() > 0);
            assertEquals(1, list.getAdapter().getCount());

            // Picking the place stores its id and last temperature for controller 7 and finishes
            // the picker.
            shadowOf(list).performItemClick(0);
            WeatherConf conf = SharedPrefHelper.getWeatherConf(activity, 7L);
            assertEquals(588409, conf.getLocationId());
            assertEquals(4.0, conf.getLastTemp(), 0.001);
            assertTrue(activity.isFinishing());
        } finally {
            stopWeather(weather);
        }
    }

    @Test
    public void controllerScheduleIsAppliedToTheCloud() throws Exception {
        Controller controller = pairController("HW-8");
        // the schedule as the schedules section's create dialog hands it over
        Time start = new Time();
        // Time.set takes second, minute, hour, day, month and year, with months counted from 0, so
        // this is 07:30:00 on 1 June 2030.
        start.set(0, 30, 7, 1, 5, 2030);
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.setCommandableId(controller.getId());
        schedule.setScheduleRuleType("daily");
        schedule.setScheduleStartTimeFromLocalTime(start);
        schedule.setDeviceType(CommonCommandableUtils.getScheduleDeviceType(controller));
        schedule.setScheduleCommand(WifiCommand.createDefault());

        // The controller and the schedule go in as extras, the same way the schedules section
        // hands them over.
        Intent intent = new Intent(app, ScheduledEventsActivity.class)
                .putExtra(ScheduledEventsActivity.EXTRA_CONTROLLER, controller)
                .putExtra(ScheduledEventsActivity.EXTRA_SCHEDULE, schedule);
        ScheduledEventsActivity activity = Robolectric.buildActivity(ScheduledEventsActivity.class, intent).setup().get();
        idleMainLooper();
        activity.findViewById(R.id.btn_send).performClick();

        // Sending finishes the activity with RESULT_OK, and the stub cloud then holds exactly one
        // schedule, of rule type daily.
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
        // saveGroup returns the new row id. That id is set on the group so the dialog edits the
        // stored group and not a new one.
        long groupId = ProviderKt.provideDatabaseWrapper().saveGroup(GroupDAO.groupToGroupDAO(group), group.getControllers());
        group.setId(groupId);

        // A bare AppCompatActivity is enough to host the dialog.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogHelper.showDialogFragment(activity, EditGroupDialogFragment.newInstance(group, "OK"), "edit-group", null, 0);
        idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit-group");
        ListView list = dialog.requireView().findViewById(R.id.list_controllers);
        // All three controllers are listed, and the two members start checked.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(2, list.getCheckedItemCount());

        // a group keeps at least two controllers
        list.setItemChecked(0, false);
        // Only the third controller is left checked, one too few, so confirming shows the error
        // field and the dialog stays.
        list.setItemChecked(1, false);
        list.setItemChecked(2, true);
        dialog.requireView().findViewById(R.id.button_dialog_positive).performClick();
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.error_field).getVisibility());

        // With the first and third checked, confirming saves the group and removes the dialog.
        list.setItemChecked(0, true);
        dialog.requireView().findViewById(R.id.button_dialog_positive).performClick();
        await(() -> !dialog.isAdded());
        ArrayList<Long> members = new ArrayList<>();
        // The stored members must now be exactly the first and third controllers.
        for (ControllerDAO dao : ProviderKt.provideDatabaseWrapper().loadGroupControllers(groupId)) {
            members.add(dao.getId());
        }
        assertEquals(2, members.size());
        assertTrue(members.contains(first.getId()) && members.contains(third.getId()));
    }

    // ---- sections of a controller page, on the main screen the app opens after the pairing sync ----

    private static View expand(Fragment section, int expandableId) {
        // Clicks the section's expandable header to open it and returns the section's view for
        // lookups.
        View view = section.requireView();
        ((ExpandableLayout) view.findViewById(expandableId)).getHeaderLayout().performClick();
        return view;
    }

    @Test
    public void electricityPriceChartShowsTheCloudsPricesAndNewLimitsReachTheCloud() throws Exception {
        String[] prices = new String[24];
        // Hour h costs 50 + 10·h, from "50" at hour 0 to "280" at hour 23.
        for (int hour = 0; hour < 24; hour++) prices[hour] = String.valueOf(50 + 10 * hour);
        cloud.putElectricityPrices("EE", LocalDate.now().toString(), prices);
        cloud.controllerOnline("HW-4", "home").config.addProperty("ElectricityMarket", "EE");
        // The opt-in is saved before the app starts, so the price section shows its chart.
        UseCaseProviderKt.provideSaveElectricityPriceOptedInUsecase().execute(true);   // opted in earlier
        MainActivity main = startWithControllers("HW-4");

        View view = expand(shown(main.getSupportFragmentManager(), ElectricityPriceFragment.class), R.id.expandable_electricity_price);
        BarChart chart = view.findViewById(R.id.chart_data);
        waitFor("prices shown", () -> chart.getVisibility() == View.VISIBLE && chart.getData() != null);
        List<BarEntry> bars = bars(chart);
        assertEquals(24, bars.size());
        for (int hour = 0; hour < 24; hour++) {
            // Each bar is the cloud price divided by 1000. For example, hour 3's "80" gives a bar
            // of 0.08.
            assertEquals(Integer.parseInt(prices[hour]) / 1000.0, bars.get(hour).getY(), 1e-6);
        }
        waitFor("the chart drawn with a height", () -> chart.getHeight() > 0);

        ((EditText) view.findViewById(R.id.et_threshold_min_value)).setText("0.08");
        ((EditText) view.findViewById(R.id.et_threshold_max_value)).setText("0.2");
        // The thresholds 0.08 and 0.2 reach the cloud scaled by 1000, as 80 and 200.
        view.findViewById(R.id.btn_apply_region).performClick();
        JsonObject config = cloud.controller("HW-4").config;
        // The "off" test comes first so that getAsDouble is not called on the text "off".
        waitFor("limits reached the cloud", () -> !"off".equals(config.get("AlarmLowElectrityPrice").getAsString())
                && Math.abs(config.get("AlarmLowElectrityPrice").getAsDouble() - 80) < 0.01
                && Math.abs(config.get("AlarmHighElectrityPrice").getAsDouble() - 200) < 0.01);
    }

    @Test
    public void settingsModelAndCalibrationAppliedReachTheCloud() throws Exception {
        MainActivity main = startWithControllers("HW-3");
        View view = expand(shown(main.getSupportFragmentManager(), SettingsFragment.class), R.id.expandable_settings);
        RecyclerView list = view.findViewById(R.id.list_settings);
        // The model row starts as FTXM, the value read from the cloud.
        waitFor("settings shown", () -> "FTXM".equals(rowValue(list, main.getString(R.string.text_model))));

        row(list, main.getString(R.string.text_model)).performClick();
        waitFor("models listed", () -> fragment(main.getSupportFragmentManager(), "eu.jaltador.android.TAG_MODEL_CHANGE") != null);
        // Picking FTXF in the model list leads the cloud's ModelId to read "12" after applying.
        pick(fragment(main.getSupportFragmentManager(), "eu.jaltador.android.TAG_MODEL_CHANGE"), "FTXF");
        row(list, main.getString(R.string.text_label_calibration)).performClick();
        CalibrationDialogFragment calibration = shown(main.getSupportFragmentManager(), CalibrationDialogFragment.class);
        // Two presses of plus raise the correction above zero. The value the picker then shows is
        // the one the cloud must receive as TempCorrection.
        calibration.requireView().findViewById(R.id.btn_plus).performClick();
        calibration.requireView().findViewById(R.id.btn_plus).performClick();
        double correction = ((NumberPicker) calibration.requireView().findViewById(R.id.number_picker_calb_dialog)).getValue();
        assertTrue(correction > 0);
        calibration.requireView().findViewById(R.id.button_dialog_positive).performClick();
        // The settings reach the cloud only after this apply click.
        view.findViewById(R.id.btn_apply_settings).performClick();

        JsonObject config = cloud.controller("HW-3").config;
        waitFor("settings reached the cloud", () -> "12".equals(config.get("ModelId").getAsString()));
        assertEquals(correction, config.get("TempCorrection").getAsDouble(), 0.001);
    }

    @Test
    public void versionInfoShowsTheControllersFirmwareAndWifiAndRefreshShowsNewOnes() throws Exception {
        MainActivity main = startWithControllers("HW-5");
        View view = expand(shown(main.getSupportFragmentManager(), VersionInfoFragment.class), R.id.expandable_version_info);
        RecyclerView list = view.findViewById(R.id.list_version_info);
        String firmware = main.getString(R.string.text_controller_firmware), wifi = main.getString(R.string.text_wifi_ssid);
        // The firmware row shows 2.0 and the Wi-Fi row shows the SSID "home" that the controller
        // came online with.
        waitFor("version shown", () -> "2.0".equals(rowValue(list, firmware)) && "home".equals(rowValue(list, wifi)));

        cloud.controller("HW-5").firmwareVersion = "2.1";
        // Coming online again on "office" and changing the firmware in the stub must show up after
        // a refresh.
        cloud.controllerOnline("HW-5", "office");
        view.findViewById(R.id.btn_refresh_notifications).performClick();
        waitFor("new version shown", () -> "2.1".equals(rowValue(list, firmware)) && "office".equals(rowValue(list, wifi)));
    }

    /**
     * A dummy user whose controllers are paired in the cloud, the first one with the smart socket SOCK-1 and a pump
     * of the pump list, opens the app: the pairing sync, then the main screen with a page for each device.
     */
    private MainActivity mainWith(String... hwids) throws Exception {
        // Names each cloud pairing after its hwid, so rows and titles show it. SOCK-1 is plugged
        // into the first controller, and the wait ends when there is one page per controller plus
        // one for the socket.
        pairInCloud(hwids);
        for (String hwid : hwids) {
            cloud.pairings().stream().filter(p -> p.hwid.equals(hwid)).forEach(p -> p.name = hwid);   // named as in the wizard
        }
        cloud.plugSocket(hwids[0], "SOCK-1");
        MainActivity main = launchToMain();
        // the socket's page comes once the first controller's page has read its expansions
        await(() -> pages(main) == hwids.length + 1);
        return main;
    }

    private static int pages(MainActivity main) {
        // The pager's page count, which is one page per shown device.
        return ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount();
    }

    /** The view shown in this group whose text is the given one. */
    private static View viewWithText(View view, String text) {
        // Searches depth first and returns the first view, in child order, whose text equals the
        // given one ignoring case, or null when none matches.
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void manageDevicesHidesASocketAndDeletesAController() throws Exception {
        MainActivity main = mainWith("HW-1", "HW-2");
        clickDrawerItem(main, main.getString(R.string.menu_manage_devices));
        // Manage devices is started for a result, so its result is passed back to main later on.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ManageDevicesActivity.class.getName(), started.intent.getComponent().getClassName());
        ManageDevicesActivity manage = Robolectric.buildActivity(ManageDevicesActivity.class, started.intent).setup().get();
        RecyclerView list = manage.findViewById(R.id.list_devices_controllers);
        // The list is ready once the socket's row appears.
        await(() -> viewWithText(list, "SOCK-1") != null);

        viewWithText(list, "SOCK-1").performClick();
        // A long press on the row that contains HW-2 selects it and opens the action mode.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), "HW-2") != null) list.getChildAt(i).performLongClick();
        }
        idleMainLooper();
        ActionMenuView actions = null;
        // Polls for a shown ActionMenuView in the window, about 5 seconds at most, because the
        // action mode's menu appears after posted work.
        for (int i = 0; i < 200 && actions == null; i++) {
            Thread.sleep(25);
            idleMainLooper();
            actions = findView(manage.getWindow().getDecorView(), ActionMenuView.class);
        }
        assertNotNull("no action mode", actions);
        actions.getMenu().performIdentifierAction(R.id.item_delete, 0);
        // Deleting removes HW-2's pairing from the cloud.
        await(() -> cloud.pairings().stream().noneMatch(p -> p.hwid.equals("HW-2")));
        manage.finish();
        // Passing back the result, with no data, lets the main screen reload its devices. One page
        // left means both HW-2's page and the socket's page are gone.
        shadowOf(main).receiveResult(started.intent, shadowOf(manage).getResultCode(), null);
        await(() -> pages(main) == 1);
        // The remaining page is HW-1's, titled with the name given to it in mainWith.
        assertEquals("HW-1", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void supportMailCarriesTheDevicesHwidsAndNeedsADescription() throws Exception {
        mailAppOnThePhone();
        MainActivity main = mainWith("HW-1");
        clickDrawerItem(main, main.getString(R.string.menu_support));
        HelpActivity help = StartJobsTest.next(main, HelpActivity.class);
        ListView devices = help.findViewById(R.id.help_listView_devices);
        // The mail app is added before mainWith, so it is already there when the help screen
        // opens.
        await(() -> devices.getAdapter() != null && devices.getChildCount() == 3);   // all devices, the controller, the socket

        // Without a description the button sets the invalid-description error and starts no
        // activity.
        help.findViewById(R.id.help_button).performClick();
        assertEquals(help.getString(R.string.hint_invalid_description),
                ((EditText) help.findViewById(R.id.help_editText_description)).getError().toString());
        assertNull(shadowOf(help).getNextStartedActivity());

        ((EditText) help.findViewById(R.id.help_editText_description)).setText("It stays off.");
        // Row 0 stands for all devices, so the mail lists both the controller and the socket after
        // the description.
        shadowOf(devices).performItemClick(0);
        help.findViewById(R.id.help_button).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("It stays off.") && text.contains("HWID=HW-1") && text.contains("HWID=SOCK-1"));
    }

    @Test
    public void temperatureUnitsAndTheElectricityPriceFromTheDrawer() throws Exception {
        MainActivity main = mainWith("HW-1");
        TextView room = main.findViewById(R.id.text_commandable_room_temperature);
        // The room temperature shows 21 °C before any toggle.
        await(() -> "21 °C".equals(room.getText().toString()));   // the cloud's room temperature

        clickDrawerItem(main, main.getString(R.string.text_celsius_fahrenheit));
        // 21 °C is 21 × 9/5 + 32 = 69.8 °F, shown rounded as "70 °F". A second toggle gives back
        // "21 °C".
        assertEquals("70 °F", room.getText().toString());
        clickDrawerItem(main, main.getString(R.string.text_celsius_fahrenheit));
        assertEquals("21 °C", room.getText().toString());

        // The drawer item opens the price dialog, which is then found by tag.
        clickDrawerItem(main, main.getString(R.string.menu_price_of_electricity));
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_EDIT_PRICE_DIALOG");
        ((EditText) dialog.requireView().findViewById(R.id.price_value)).setText("0.25");
        ((Spinner) dialog.requireView().findViewById(R.id.currency_spinner)).setSelection(7, false);
        // The main looper is run after choosing spinner position 7, so the selection is handled
        // before "done" is clicked.
        idleMainLooper();
        dialog.requireView().findViewById(R.id.btn_edit_price_done).performClick();
        idleMainLooper();
        // The unit price is saved as 0.25, and the consumption cost unit then reads "USD".
        assertEquals(0.25f, SharedPrefHelper.getUnitPrice(main), 0.0001f);
        assertEquals("USD", ((TextView) main.findViewById(R.id.text_consumption_cost_unit)).getText().toString());
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        // Returns the first view of the given type, depth first, that isShown, meaning it and all
        // its ancestors are visible. Hidden matches are skipped.
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = findView(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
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
        // A push token is stored before the app starts.
        SharedPrefHelper.setFirebaseToken(app, "fcm-token");
        pairInCloud("HW-7");
        // AlarmHighTemp 30 in the cloud config is what the high-temperature row shows as "30 °C".
        cloud.controller("HW-7").config.addProperty("AlarmHighTemp", "30");
        cloud.plugSocket("HW-7", "SOCK-1");
        MainActivity main = launchToMain();
        ViewPager pager = main.findViewById(R.id.pager);
        // Two pages: the controller and its socket.
        await(() -> pager.getAdapter().getCount() == 2);
        return main;
    }

    /**
     * Polls until an added fragment of the type has a view and a visible menu. The pager gives the
     * visible menu to its current page, so this picks the page on screen, and the last match wins
     * if more than one fits.
     */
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

    /** The main screen as the app opens it with the saved devices, and its page of the first controller. */
    private ControllerEditFragment openMainPage(AtomicReference<MainActivity> main) throws Exception {
        // Opens the main screen straight from MainActivity.getIntent, with no launcher. The
        // activity goes into the reference so the caller can use it.
        main.set(Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(app)).setup().get());
        return page(main.get(), ControllerEditFragment.class);
    }

    /** Lets the frames of 50 ms run (layout and drawing). */
    private static void frames() {
        // Advances the main looper's clock by 50 ms, so delayed work such as layout passes and
        // header animations runs.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Opens the section of a page by its header and gives its list. */
    private static RecyclerView expand(Fragment page, String tag, int expandable, int list) {
        // The section is found by its tag among the page's child fragments. Frames run after the
        // header click, so the list is laid out once it is returned.
        View section = page.getChildFragmentManager().findFragmentByTag(tag).requireView();
        ((ExpandableLayout) section.findViewById(expandable)).getHeaderLayout().performClick();
        frames();
        return section.findViewById(list);
    }

    /** Opens the alarm notifications section of a controller page and gives its list, once its six rows are there. */
    private static RecyclerView alarms(Fragment page) throws Exception {
        // The list is returned only once it is shown and its adapter holds six rows, so positions
        // 0 to 5 can be used.
        RecyclerView alarms = expand(page, "eu.jaltador.android.TAG_NOTIFICATIONS_FRAGMENT", R.id.expandable_notifications, R.id.list_notifications);
        await(() -> alarms.isShown() && alarms.getAdapter() != null && alarms.getAdapter().getItemCount() == 6);
        return alarms;
    }

    private static View item(RecyclerView list, int position) {
        // Frames run first, because findViewHolderForAdapterPosition gives null for a row that is
        // not laid out yet.
        frames();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View dialog(Fragment page, String tag) {
        frames();
        // Frames run first, so the dialog's transaction is done and its view exists.
        return ((DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private static String shown(RecyclerView list, int position) {
        View item = item(list, position);
        TextView value = item.findViewById(R.id.text_notifications_item_content);
        // Returns the value text when it is shown, or the text of the "none" view that takes its
        // place.
        return (value.isShown() ? value : (TextView) item.findViewById(R.id.text_notifications_item_content_none)).getText().toString();
    }

    @Test
    @Config(shadows = PhonePlayServices.class)
    public void alarmNotificationsAreSetAppliedToTheCloudAndShownAfterARestart() throws Exception {
        MainActivity main = startWithPairedController();
        ControllerEditFragment page = page(main, ControllerEditFragment.class);
        RecyclerView alarms = alarms(page);
        // Row 1 is the high-temperature alarm with the cloud's 30.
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
        // Row 1 is disabled, so the cloud's AlarmHighTemp becomes "off".
        high.findViewById(R.id.button_dialog_positive).performClick();
        // connection state: 1 hour 15 minutes (minutes in steps of 5)
        item(alarms, 4).performClick();
        View connection = dialog(page, "eu.jaltador.android.TAG_ALARM_CHANGE");
        ((CheckBox) connection.findViewById(R.id.checkbox_disable_duration_alarm)).setChecked(false);
        ((android.widget.NumberPicker) connection.findViewById(R.id.number_picker_hour_duration_alarm_dialog)).setValue(1);
        ((android.widget.NumberPicker) connection.findViewById(R.id.number_picker_minute_duration_alarm_dialog)).setValue(3);
        // Hour 1 and minute index 3 in steps of 5 give 1 h 15 min, which is 60 + 15 = 75 minutes,
        // sent as AlarmConnection "75".
        connection.findViewById(R.id.button_dialog_positive).performClick();
        idleMainLooper();

        // Nothing goes to the cloud until the notifications section's apply button is clicked. The
        // wait keys on AlarmConnection, and the other two values are checked after it.
        page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_NOTIFICATIONS_FRAGMENT").requireView()
                .findViewById(R.id.btn_apply_settings).performClick();
        JsonObject config = cloud.controller("HW-7").config;
        await(() -> "75".equals(config.get("AlarmConnection").getAsString()));
        assertEquals(7.0, config.get("AlarmLowTemp").getAsDouble(), 0.001);
        assertEquals("off", config.get("AlarmHighTemp").getAsString());

        // A fresh launch must show the values read back: 7 °C, off, and 1 hour 15 minutes.
        ControllerEditFragment again = page(launchToMain(), ControllerEditFragment.class);
        RecyclerView shown = alarms(again);
        assertEquals("7 °C", shown(shown, 0));
        assertEquals(app.getString(R.string.text_off), shown(shown, 1));
        assertEquals("1 hour 15 minutes", shown(shown, 4));
    }

    @Test
    @Config(shadows = PhonePlayServices.class)
    public void serviceIntervalPickedIsShownAndAppliedAsItsNumberOfDays() throws Exception {
        MainActivity main = startWithPairedController();
        ControllerEditFragment page = page(main, ControllerEditFragment.class);
        RecyclerView alarms = alarms(page);

        String service = app.getString(R.string.text_service);
        row(alarms, service).performClick();
        frames();
        // The service interval picker uses the MODEL_CHANGE tag.
        pick((DialogFragment) page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_MODEL_CHANGE"), "30 days");
        // the label "30 days" was stored: the row showed "0 days" and the label was sent
        assertEquals("30 days", rowValue(alarms, service));
        page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_NOTIFICATIONS_FRAGMENT").requireView()
                .findViewById(R.id.btn_apply_settings).performClick();
        JsonObject config = cloud.controller("HW-7").config;
        // The cloud gets the number of days, "30", not the label. has() is checked first so get
        // cannot return null.
        await(() -> config.has("AlarmService") && "30".equals(config.get("AlarmService").getAsString()));
    }

    @Test
    public void renamedControllerIsShownInTheToolbarAndAfterARestart() throws Exception {
        MainActivity main = startWithPairedController();
        ControllerEditFragment page = page(main, ControllerEditFragment.class);
        RecyclerView settings = expand(page, "eu.jaltador.android.TAG_SETTINGS_FRAGMENT", R.id.expandable_settings, R.id.list_settings);
        // The first settings row opens the name dialog.
        item(settings, 0).performClick();
        View name = dialog(page, "eu.jaltador.android.TAG_CHANGE_NAME");
        ((TextView) name.findViewById(R.id.input_generic)).setText("Living room pump");
        name.findViewById(R.id.button_dialog_positive).performClick();

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // contentEquals compares against the CharSequence title without converting it first.
        await(() -> "Living room pump".contentEquals(toolbar.getTitle()));
        // After a restart, the toolbar must read the name again from the saved data.
        Toolbar restarted = launchToMain().findViewById(R.id.toolbar);
        assertEquals("Living room pump", restarted.getTitle().toString());
    }

    @Test
    public void theSocketAndTheControllerTimersEachListTheirOwnSchedules() throws Exception {
        MainActivity main = startWithPairedController();
        ControllerEditFragment controllerPage = page(main, ControllerEditFragment.class);
        ViewPager pager = main.findViewById(R.id.pager);
        // Page 1 is the socket page, and page() waits until it is the current one.
        pager.setCurrentItem(1);
        SmartSocketFragment socketPage = page(main, SmartSocketFragment.class);

        RecyclerView socketTimer = expand(socketPage, "eu.jaltador.android.TAG_SCHEDULES_FRAGMENT", R.id.expandableLayout, R.id.list_schedules);
        socketPage.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_SCHEDULES_FRAGMENT").requireView()
                .findViewById(R.id.btn_add_schedule).performClick();
        idleMainLooper();
        CreateScheduleDialogFragment create = (CreateScheduleDialogFragment) socketPage.getChildFragmentManager()
                .findFragmentByTag("eu.jaltador.android.TAG_CREATE_SCHEDULE_DIALOG");
        // Date and time are given to the dialog directly instead of through its pickers.
        create.datePicked(2030, 5, 1);
        create.timePicked(7, 30);
        create.requireView().findViewById(R.id.btn_schedule_done).performClick();
        // The socket's list shows one schedule, and the stub cloud holds exactly one for SOCK-1.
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
        // The schedule goes through the gateway straight to the cloud, without any UI.
        ProviderKt.provideScheduleGateway().setSchedule(controller, schedule).blockingGet();
        pager.setCurrentItem(0);
        RecyclerView controllerTimer = expand(controllerPage, "eu.jaltador.android.TAG_SCHEDULES_FRAGMENT", R.id.expandableLayout, R.id.list_schedules);
        await(() -> controllerTimer.isShown() && controllerTimer.getAdapter().getItemCount() > 0);
        // The socket's list still has its one schedule, so the controller's schedule was not added
        // to it.
        assertEquals(1, socketTimer.getAdapter().getItemCount());
    }

    @Test
    public void scheduleMadeOnTheControllerPageShowsInItsSchedules() throws Exception {
        pairController("HW-8");
        AtomicReference<MainActivity> main = new AtomicReference<>();
        ControllerEditFragment page = openMainPage(main);
        Fragment section = page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_SCHEDULES_FRAGMENT");
        RecyclerView list = section.requireView().findViewById(R.id.list_schedules);

        // "Done" in the create dialog starts ScheduledEventsActivity for a result. The test builds
        // it by hand and passes its result and data back to main.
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

        // The section then lists the single new schedule.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void weatherLocationPickedOnTheControllerPageShowsThere() throws Exception {
        WeatherServer weather = startWeather();
        try {
            pairController("HW-7");
            AtomicReference<MainActivity> main = new AtomicReference<>();
            ControllerEditFragment page = openMainPage(main);
            Fragment section = page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_WEATHER_FRAGMENT");

            // The weather button starts the location picker for a result. Its result intent is
            // passed back, and the section must then show a place whose name begins with
            // "Tallinn".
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
            stopWeather(weather);
        }
    }

    /** The phone's contacts app: the picked contact's phone number. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers every query with a single row whose phone NUMBER column holds a fixed number,
         * whatever the uri or projection. Writes change nothing.
         */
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
        // Registered under the contacts authority, so the contact uri returned below resolves to
        // this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        AtomicReference<Controller> saved = new AtomicReference<>();
        // An SMS controller is saved through DatabaseUtil, and the wait ends when its listener
        // reports the saved controller.
        DatabaseUtil.saveController(app, new Controller("Garage", "+48600100200", ControllerType.SMS, null, null), new Setup(),
                new DatabaseUtil.ControllerSaveListener() {
                    @Override public void onControllerSaved(Controller controller) { saved.set(controller); }
                    @Override public void onControllerSavingFailed() { }
                });
        await(() -> saved.get() != null);
        // A configuration holding another phone number is saved for the controller, and its
        // callbacks are ignored.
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
        // Waits for a ControllerEditFragment whose settings section has a view and a non-empty
        // list, and keeps the last one found.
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
                // A holder is created and bound by hand, so the row can be clicked even when it is
                // not laid out on screen.
                RecyclerView.ViewHolder holder = items.getAdapter().createViewHolder(items, items.getAdapter().getItemViewType(i));
                items.getAdapter().bindViewHolder(holder, i);
                holder.itemView.performClick();
            }
        }
        idleMainLooper();
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_CHANGE_PHONE_NUMBER");
        dialog.requireView().findViewById(R.id.button_tel_picker).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        // The contact picker is started with request code 5431.
        assertEquals(5431, started.requestCode);
        // A RESULT_OK with a contact data uri makes the dialog query the provider.
        shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/7")));

        EditText number = dialog.requireView().findViewById(R.id.input_tel);
        // The provider's "+48 600 999 888" must appear with its spaces removed.
        await(() -> "+48600999888".equals(number.getText().toString()));
    }

    @Test
    public void deletingAControllerWhosePlaceASocketPageTakesKeepsTheMainScreen() throws Exception {
        pairController("HW-1");   // Living room
        pairController("HW-2");   // Cabin
        // Socket SSE-1 is plugged into HW-1, so its page follows the two controller pages.
        cloud.plugSocket("HW-1", "SSE-1");
        AtomicReference<MainActivity> main = new AtomicReference<>();
        openMainPage(main);
        // The first start saves the socket locally, and a second start builds the pages from the
        // saved devices.
        await(() -> ProviderKt.provideDatabaseWrapper().loadAllSmartSockets().size() == 1);
        openMainPage(main);   // the app started again, with the socket kept
        ViewPager pager = main.get().findViewById(R.id.pager);
        // Polls about 5 seconds for at least three pages. The message shows the page and
        // controller counts if there are fewer.
        for (int i = 0; i < 200 && pager.getAdapter().getCount() < 3; i++) {
            Thread.sleep(25);
            idleMainLooper();
        }
        assertTrue("pages: " + pager.getAdapter().getCount() + " " + ProviderKt.provideDatabaseWrapper().loadControllers().size(),
                pager.getAdapter().getCount() >= 3);   // Living room, Cabin, the socket
        // The page count is kept, so a drop below it can be detected after the delete.
        int pages = pager.getAdapter().getCount();

        clickDrawerItem(main.get(), main.get().getString(R.string.menu_manage_devices));
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        ManageDevicesActivity manage = Robolectric.buildActivity(ManageDevicesActivity.class, started.intent).setup().get();
        RecyclerView devices = manage.findViewById(R.id.list_devices_controllers);
        await(() -> devices.getAdapter() != null && devices.getAdapter().getItemCount() > 3);
        for (int i = 0; i < devices.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = devices.getAdapter().createViewHolder(devices, devices.getAdapter().getItemViewType(i));
            devices.getAdapter().bindViewHolder(holder, i);
            // Holders are created and bound by hand for each item, and index 2, Cabin, gets the
            // long press.
            if (i == 2) holder.itemView.performLongClick();   // header, Living room, Cabin
        }
        Fragment fragment = manage.getSupportFragmentManager().getFragments().get(0);
        // The fragment's private actionMode field is read by reflection to reach the delete item
        // in its menu.
        Field mode = fragment.getClass().getDeclaredField("actionMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(fragment)).getMenu().performIdentifierAction(R.id.item_delete, 0);
        // One controller is left, and it is HW-1.
        await(() -> ProviderKt.provideDatabaseWrapper().loadControllers().size() == 1);
        assertEquals("HW-1", ProviderKt.provideDatabaseWrapper().loadControllers().get(0).getHwid());
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(manage).getResultCode(), null);

        // the socket's page takes Cabin's place, next to the page shown
        await(() -> {
            // The wait ends when a socket page has a view and the pager has fewer pages than
            // before the delete.
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof SmartSocketFragment && f.getView() != null) return pager.getAdapter().getCount() < pages;
            }
            return false;
        });
    }
}
