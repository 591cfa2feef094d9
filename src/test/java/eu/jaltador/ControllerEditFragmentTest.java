/*
 * Drives the controller page against the cloud server: each test pairs one controller as a dummy
 * user, syncs the pairings, opens MainActivity with the synced commandables and waits until the
 * page has read the controller's state. Controls are then worked by clicks and spinner selections,
 * and results are checked in the params the cloud keeps for the controller or by opening the page
 * again from a fresh sync. Several tests change the cloud's state or the synced Controller before
 * the page opens, to reach mode limits, an empty temperature, smart sockets, uptime, opt-in and
 * weather cases. Waiting goes through await, which sleeps and runs the main looper in turns so
 * background requests and the UI work they post both advance.
 */
package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import eu.jaltador.android.R;
import eu.jaltador.android.controller.ControllerEditFragment;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.fragment.VersionInfoFragment;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.ui.NumberPicker;
import eu.jaltador.android.util.SharedPrefHelper;
import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.ModeCapabilities;
import eu.jaltador.common.entity.preset.Preset;
import eu.jaltador.common.entity.weather.WeatherConf;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.usecase.pump.PumpUsecase;
import eu.jaltador.usecase.pairing.sync.SyncPairingsUsecase;
import eu.jaltador.usecase.preset.PresetCreationUsecase;
import stubs.cloud.CloudServer;
import stubs.weather.WeatherServer;

/**
 * Operating a controller on its page. The page is hosted by MainActivity, started with the commandables of the
 * pairing sync as PairingSyncActivity starts it: the fragment counts any other host as demo mode (no sending).
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerEditFragmentTest extends AppTestBase {

    /**
     * All tests pair this one HWID; awaitSent and the cloud's params are looked up by it.
     */
    private static final String HWID = "HW-7";

    /**
     * Polls at most 200 times, each time sleeping 25 ms and then running every due main looper
     * task, so a condition gets about 5 s plus task time; the last call asserts, so a condition
     * that never holds fails with the given message.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            idleMainLooper();
        }
        assertTrue(what, condition.call());
    }

    /**
     * A dummy user pairs a controller set up with a pump of the pump list; the pairing sync gives the commandables
     * MainActivity shows.
     */
    private SyncPairingsUsecase.Result pairAndSync() throws Exception {
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        SharedPrefHelper.setFirebaseToken(app, "fcm-token");   // as FirebaseListenerService.onNewToken keeps it
        // The controller is put online with the manufacturer and model IDs that are then looked up
        // in the pump list; pairing waits until that lookup finds a pump, so the paired controller
        // has one.
        CloudServer.Controller device = cloud.controllerOnline(HWID, "home");
        device.config.addProperty("ManufacturerId", "1");
        device.config.addProperty("ModelId", "11");
        PumpUsecase pumps = UseCaseProviderKt.providePumpUsecase();
        await("pump list", () -> pumps.loadPumpByManufacturerAndModel(false, "1", "11") != null);
        pair(HWID);
        // The sync result carries both the commandables and the configurations that openPage hands
        // to MainActivity.
        return UseCaseProviderKt.provideSyncPairingsUsecase().execute().blockingGet();
    }

    /**
     * Each call builds a new MainActivity from the companion intent, so a second call with a fresh
     * sync shows what the cloud now holds; the page is found as a fragment with a view, then the
     * update label turning visible marks that the cloud state has been read.
     */
    private ControllerEditFragment openPage(ArrayList<Commandable> commandables, SyncPairingsUsecase.Result synced) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.Companion.getIntent(app, commandables, synced.getConfigurations())).setup();
        AtomicReference<ControllerEditFragment> page = new AtomicReference<>();
        await("page shown", () -> {
            for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof ControllerEditFragment && f.getView() != null) page.set((ControllerEditFragment) f);
            }
            return page.get() != null;
        });
        // the page reads the controller's state from the cloud when it opens
        await("state read", () -> page.get().requireView().findViewById(R.id.tv_controller_edit_update_label).getVisibility() == View.VISIBLE);
        return page.get();
    }

    /**
     * Matches mode names in either case, since the tests pass both "HEAT" and "cool"; setSelection
     * takes effect through the looper, so the method waits for the selected item and idles once
     * more so the page's reaction, such as a temperature change, has run.
     */
    private static void selectMode(ControllerEditFragment page, String mode) throws Exception {
        Spinner spinner = page.requireView().findViewById(R.id.text_manage_commandable_mode);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (mode.equalsIgnoreCase((String) spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        await("mode " + mode, () -> mode.equalsIgnoreCase((String) spinner.getSelectedItem()));
        idleMainLooper();
    }

    /**
     * The target temperature of the page's picker, the value the tests compare with the cloud's
     * PumpTemp.
     */
    private static double shownTemperature(ControllerEditFragment page) {
        return ((NumberPicker) page.requireView().findViewById(R.id.picker)).getTargetTemp();
    }

    /**
     * The cloud keeps params as strings, so the temperature is parsed and compared exactly: "24"
     * and "24.0" both give 24.0, and the mode must match exactly, in lower case as the page sends
     * it.
     */
    private void awaitSent(String mode, double temp) throws Exception {
        CloudServer.Controller controller = cloud.controller(HWID);
        await("command reached the cloud", () -> mode.equals(controller.params.get("PumpMode").getAsString())
                && Double.parseDouble(controller.params.get("PumpTemp").getAsString()) == temp);
    }

    /**
     * The page opens at 22; after power on and HEAT, two plus clicks give 24, one degree per
     * click; the cloud then holds "heat", 24 and power "on", and a fresh sync shows HEAT and 24
     * again.
     */
    @Test
    public void modeAndTemperatureSetOnThePageReachTheCloudAndShowAfterReload() throws Exception {
        SyncPairingsUsecase.Result synced = pairAndSync();
        ControllerEditFragment page = openPage(synced.getCommandables(), synced);
        assertEquals(22.0, shownTemperature(page), 0.001);

        page.requireView().findViewById(R.id.btn_power).performClick();
        selectMode(page, "HEAT");
        page.requireView().findViewById(R.id.btn_plus).performClick();
        page.requireView().findViewById(R.id.btn_plus).performClick();
        assertEquals(24.0, shownTemperature(page), 0.001);
        page.requireView().findViewById(R.id.btn_send).performClick();

        awaitSent("heat", 24.0);
        assertEquals("on", cloud.controller(HWID).params.get("PumpPower").getAsString());

        ControllerEditFragment reloaded = openPage(UseCaseProviderKt.provideSyncPairingsUsecase().execute().blockingGet().getCommandables(), synced);
        Spinner mode = reloaded.requireView().findViewById(R.id.text_manage_commandable_mode);
        assertEquals("HEAT", ((String) mode.getSelectedItem()).toUpperCase());
        assertEquals(24.0, shownTemperature(reloaded), 0.001);
    }

    @Test
    public void changingTheModeKeepsTheTemperatureWithinThatModesLimits() throws Exception {
        SyncPairingsUsecase.Result synced = pairAndSync();
        // The cloud state is set before the page opens, so the page reads heat at 28; the pump is
        // replaced with two mode capabilities, heat from 16 to 30 and cool from 18 to 25.
        CloudServer.Controller state = cloud.controller(HWID);
        state.params.addProperty("PumpPower", "on");
        state.params.addProperty("PumpMode", "heat");
        state.params.addProperty("PumpTemp", "28");
        Controller controller = (Controller) synced.getCommandables().get(0);
        controller.setPump(new WifiPumpModel("FTXM", "11", new ArrayList<>(), "Daikin", new ArrayList<>(Arrays.asList(
                new ModeCapabilities(new ArrayList<>(Arrays.asList("heat")), "16", "30", new ArrayList<>(), new ArrayList<>(Arrays.asList("auto")), false),
                new ModeCapabilities(new ArrayList<>(Arrays.asList("cool")), "18", "25", new ArrayList<>(), new ArrayList<>(Arrays.asList("auto")), false))),
                new ArrayList<>()));

        ControllerEditFragment page = openPage(synced.getCommandables(), synced);
        assertEquals(28.0, shownTemperature(page), 0.001);

        // 28 lies above the cool maximum of 25, so switching to cool brings the shown temperature
        // down to 25, and that value is what reaches the cloud.
        selectMode(page, "cool");
        assertEquals(25.0, shownTemperature(page), 0.001);
        page.requireView().findViewById(R.id.btn_send).performClick();
        awaitSent("cool", 25.0);
    }

    @Test
    public void emptyTargetTemperatureFromTheCloudShowsTheDefaultAlsoAfterAModeChange() throws Exception {
        SyncPairingsUsecase.Result synced = pairAndSync();
        cloud.controller(HWID).params.addProperty("PumpTemp", "");   // parsing "" threw NumberFormatException

        // With an empty PumpTemp the page shows 25, and turning on and selecting HEAT keeps 25.
        ControllerEditFragment page = openPage(synced.getCommandables(), synced);
        assertEquals(25.0, shownTemperature(page), 0.001);
        page.requireView().findViewById(R.id.btn_power).performClick();
        selectMode(page, "HEAT");
        assertEquals(25.0, shownTemperature(page), 0.001);
    }

    /** The texts of the text views in the view. */
    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    /** The text the spinner shows for its selected item. */
    private static String shownText(Spinner spinner) {
        View item = spinner.getAdapter().getView(spinner.getSelectedItemPosition(), null, spinner);
        return ((TextView) item.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void fanSpeedSetOnThePageReachesTheCloudAndShowsAfterReload() throws Exception {
        SyncPairingsUsecase.Result synced = pairAndSync();
        ControllerEditFragment page = openPage(synced.getCommandables(), synced);
        page.requireView().findViewById(R.id.btn_power).performClick();
        selectMode(page, "HEAT");
        Spinner fan = page.requireView().findViewById(R.id.text_manage_commandable_fan);
        fan.setSelection(fan.getCount() - 1);   // the pump's highest fan speed
        idleMainLooper();
        // The spinner shows the label upper-cased, so the string resource is upper-cased to
        // compare; the cloud's FanSpeed is matched as "max" in any case.
        String max = app.getString(R.string.text_fan_speed_max).toUpperCase();
        assertEquals(max, shownText(fan));
        page.requireView().findViewById(R.id.btn_send).performClick();
        CloudServer.Controller controller = cloud.controller(HWID);
        await("fan speed reached the cloud", () -> "max".equalsIgnoreCase(controller.params.get("FanSpeed").getAsString()));

        ControllerEditFragment reloaded = openPage(UseCaseProviderKt.provideSyncPairingsUsecase().execute().blockingGet().getCommandables(), synced);
        assertEquals(max, shownText(reloaded.requireView().findViewById(R.id.text_manage_commandable_fan)));
    }

    @Test
    public void presetInUseShowsWithItsNameAfterReload() throws Exception {
        SyncPairingsUsecase.Result synced = pairAndSync();
        Controller controller = (Controller) synced.getCommandables().get(0);
        // a preset recorded and named, listed and applied as the page's presets section does
        PresetCreationUsecase creation = UseCaseProviderKt.providePresetUsecase();
        String presetId = creation.startRecording(controller.getCid(), controller.getHwid()).blockingGet();
        creation.waitForPreset(controller.getCid(), controller.getHwid(), presetId).blockingAwait();
        creation.updatePreset(controller.getCid(), controller.getHwid(), presetId, "Evening").blockingGet();
        // The first preset of the list, the only one recorded for this controller.
        Preset preset = UseCaseProviderKt.provideLoadPresetsUsecase()
                .getControllerPresets(controller.getId(), controller.getCid(), controller.getHwid()).blockingGet().get(0);
        UseCaseProviderKt.provideApplyPresetUsecase().applyPreset(controller.getCid(), controller.getHwid(), preset).blockingGet();

        ControllerEditFragment page = openPage(synced.getCommandables(), synced);
        await("preset view", () -> page.requireView().findViewById(R.id.controller_preset_layout).getVisibility() == View.VISIBLE);
        assertEquals("Evening", ((TextView) page.requireView().findViewById(R.id.text_preset_command)).getText().toString());
    }

    @Test
    public void versionInfoShowsTheControllersUptime() throws Exception {
        SyncPairingsUsecase.Result synced = pairAndSync();
        CloudServer.Controller device = cloud.controller(HWID);
        // Fifty hours ago, whole seconds, in the ISO-8601 form Instant.toString gives; 50 hours
        // are 2 days and 2 hours, so the uptime row should hold the plural for 2 days.
        device.onlineSince = Instant.now().minus(Duration.ofHours(50)).truncatedTo(ChronoUnit.SECONDS).toString();
        ControllerEditFragment page = openPage(synced.getCommandables(), synced);
        AtomicReference<VersionInfoFragment> info = new AtomicReference<>();
        await("version info", () -> {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof VersionInfoFragment && f.getView() != null) info.set((VersionInfoFragment) f);
            }
            return info.get() != null;
        });
        info.get().requireView().findViewById(R.id.btn_refresh_notifications).performClick();
        RecyclerView list = info.get().requireView().findViewById(R.id.list_version_info);
        // More than one row is needed because the uptime is read from the second row.
        await("diagnostics read", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // the list's second row, as the list draws it
        RecyclerView.ViewHolder uptime = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(uptime, 1);
        List<String> shown = texts(uptime.itemView, new ArrayList<>());
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.text_uptime))
                && shown.contains(app.getResources().getQuantityString(R.plurals.x_days, 2, 2)));
    }

    /**
     * Two sockets are plugged into the controller before the pairing, so the sync yields the
     * controller and both sockets, which the pager should show as 3 pages.
     */
    @Test
    public void smartSocketsOfTheControllerGetTheirPagesAfterThePairingSync() throws Exception {
        cloud.controllerOnline(HWID, "home");
        cloud.plugSocket(HWID, "SSE-1");
        cloud.plugSocket(HWID, "SSE-2");
        SyncPairingsUsecase.Result synced = pairAndSync();

        ControllerEditFragment page = openPage(synced.getCommandables(), synced);

        ViewPager pager = page.requireActivity().findViewById(R.id.pager);
        await("socket pages", () -> pager.getAdapter().getCount() == 3);
    }

    @Test
    public void plusThenAnotherModeKeepsTheTemperatureShown() throws Exception {
        SyncPairingsUsecase.Result synced = pairAndSync();
        ControllerEditFragment page = openPage(synced.getCommandables(), synced);
        assertEquals(22.0, shownTemperature(page), 0.001);

        // After power on a plus click gives 23 from 22, and the later switch to HEAT must leave 23
        // rather than set another value.
        page.requireView().findViewById(R.id.btn_power).performClick();
        page.requireView().findViewById(R.id.btn_plus).performClick();
        assertEquals(23.0, shownTemperature(page), 0.001);
        selectMode(page, "HEAT");

        assertEquals(23.0, shownTemperature(page), 0.001);
    }

    @Test
    public void optingInToElectricityPricesAddsThePriceSectionToTheOpenPage() throws Exception {
        SyncPairingsUsecase.Result synced = pairAndSync();
        ControllerEditFragment page = openPage(synced.getCommandables(), synced);
        // The price section stays hidden until the user opts in.
        View prices = page.requireView().findViewById(R.id.container_electricity_price);
        assertEquals(View.GONE, prices.getVisibility());

        // the main screen offers the opt-in when it opens
        FragmentManager fm = page.requireActivity().getSupportFragmentManager();
        await("opt-in offered", () -> fm.findFragmentByTag("eu.jaltador.android.TAG_ELECTRICITY_OPT_IN") != null);
        DialogFragment optIn = (DialogFragment) fm.findFragmentByTag("eu.jaltador.android.TAG_ELECTRICITY_OPT_IN");
        optIn.requireView().findViewById(R.id.container_region_selection).performClick();
        idleMainLooper();
        DialogFragment regions = (DialogFragment) fm.findFragmentByTag("eu.jaltador.android.TAG_REGION_SELECTION");
        ListView list = regions.requireView().findViewById(R.id.list_single_choice);
        // Clicks the first real entry, skipping any header rows of the list, to choose a region
        // before opting in.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        idleMainLooper();
        optIn.requireView().findViewById(R.id.btn_opt_in).performClick();

        // The price section must appear on the page already open, with its child fragment added
        // under this tag.
        await("price section", () -> prices.getVisibility() == View.VISIBLE
                && page.getChildFragmentManager().findFragmentByTag("eu.jaltador.android.TAG_ELECTRICITY_PRICE_FRAGMENT") != null);
    }

    /** Runs the main looper's due tasks, at most max of them; true if it went idle. */
    private static boolean drainMainLooper(int max) {
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        for (int i = 0; i < max && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        return looper.isIdle();
    }

    @Test
    public void withASavedWeatherLocationThePageSettles() throws Exception {
        // startWeather resets WeatherUtil so the page asks this weather server; the finally block
        // stops the server and clears its settings even when the test fails.
        WeatherServer weather = startWeather();
        try {
            SyncPairingsUsecase.Result synced = pairAndSync();
            ControllerEditFragment page = openPage(synced.getCommandables(), synced);
            // The saved weather place is keyed by the id of the first commandable, the paired
            // controller.
            long id = synced.getCommandables().get(0).getId();
            SharedPrefHelper.setWeatherConf(app, id, new WeatherConf(id, 588409, "Tallinn, EE", 4.0));   // as the place picker keeps it

            // the status button reads the controller and the weather of the saved place: the page shows the place's
            // temperature, then the main looper goes idle (idling it at once would not end while the page refreshes)
            page.requireView().findViewById(R.id.btn_status).performClick();
            TextView outside = page.requireView().findViewById(R.id.text_commandable_outside_temperature);
            boolean settled = false;
            // At most 100 rounds of a 50 ms sleep and up to 500 tasks each; the page counts as
            // settled once the looper ran dry while the outside temperature is shown and begins
            // with "4".
            for (int i = 0; i < 100 && !settled; i++) {
                Thread.sleep(50);
                settled = drainMainLooper(500) && outside.isShown() && outside.getText().toString().startsWith("4");
            }
            assertTrue("the page keeps refreshing its weather", settled);
        } finally {
            stopWeather(weather);
        }
    }
}
