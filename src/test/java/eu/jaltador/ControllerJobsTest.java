/*
 * Robolectric tests that drive the app's use cases and screens against the stub cloud held by
 * AppTestBase. They cover pairing a controller, sending parameters and reading them back,
 * recording a preset, switching a smart socket, and the smart socket page's consumption, daily
 * limit and charts. Most use-case tests first run pairController, which registers a dummy user,
 * puts HW-7 online in the stub cloud, completes the pairing and saves the controller locally, so
 * later calls use the cid, hwid and id the app stored. Listener callbacks are caught in
 * AtomicReferences and polled by await, while the UI tests start the main screen through
 * base-class helpers and poll views with waitFor.
 */
package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.andexert.expandablelayout.library.ExpandableLayout;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import eu.jaltador.android.R;
import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.fragment.EditConsumptionLimitDialogFragment;
import eu.jaltador.android.fragment.SmartSocketFragment;
import eu.jaltador.android.fragment.SocketNotificationFragment;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Pairing;
import eu.jaltador.common.entity.auth.User;
import eu.jaltador.entity.controller.ControllerConfigurationDAO;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.usecase.pairing.PairingUsecase;
import eu.jaltador.usecase.parameters.GetParametersUsecase;
import stubs.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ControllerJobsTest extends AppTestBase {

    /**
     * Polls at most 200 times with 25 ms sleeps, about 5 seconds in all, and runs the main looper
     * after each sleep so that callbacks posted to the main thread can set the reference. A value
     * that is still null fails with "no answer". The failure listeners in this class set nothing,
     * so a failing use case shows up here as that timeout.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // The reference is checked before each sleep, so a result that is already there returns at
        // once.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            idleMainLooper();
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    /**
     * Pairs HW-7 from start to end and returns the controller as loaded back from the local
     * database. The callers then use the local id, cid and hwid the app saved, not values built by
     * the test.
     */
    private Controller pairController() throws Exception {
        // The session and its user must exist before the create use case below runs, so the dummy
        // user is registered and awaited first.
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        User user = ProviderKt.provideSessionStorage().getSession().getUser();
        // The stub controller's cloud config gets AlarmLowTemp 12 before pairing, so the
        // configuration the app reads during pairing holds this property.
        cloud.controllerOnline("HW-7", "home").config.addProperty("AlarmLowTemp", "12");

        AtomicReference<Pairing> paired = new AtomicReference<>();
        PairingUsecase pairing = UseCaseProviderKt.providePairingUsecase();
        pairing.setListener(new PairingUsecase.PairingListener() {
            @Override public void onPairingSuccessful(Pairing p) { paired.set(p); }
            // A failed pairing is ignored here, so it surfaces as await's "no answer" instead of
            // an error code.
            @Override public void onPairingFailed(int errorCode, String message) { }
        });
        pairing.startPairing("HW-7");
        Pairing p = await(paired);
        assertEquals("HW-7", p.getHwID());

        // blockingAwait finishes the local save before the database is read on the next line.
        UseCaseProviderKt.provideCreateNewLocalControllerAndPairingUsecase().execute(p, user).blockingAwait();
        // get(0) takes the first controller loaded, which is the HW-7 just saved when the database
        // held no controller before.
        ControllerDAO dao = ProviderKt.provideDatabaseWrapper().loadControllers().get(0);
        return ControllerDAO.controllerDaoToController(dao);
    }

    @Test
    public void pairedControllerGetsItsConfiguration() throws Exception {
        Controller controller = pairController();

        // The configuration is looked up by the local controller id, so a non-null result shows
        // that pairing stored it under the saved controller.
        ControllerConfigurationDAO configuration = ProviderKt.provideDatabaseWrapper().loadControllerConfiguration(controller.getId());
        assertNotNull(configuration);
        // The local controller must keep the pairing id the stub cloud issued for its first and
        // only pairing.
        assertEquals(cloud.pairings().get(0).id, controller.getPairingId());
    }

    @Test
    public void commandIsSentAndReadBack() throws Exception {
        Controller controller = pairController();
        // Only the mode "HEAT" and the target "23" are checked after the round trip, so those two
        // arguments must reach the cloud and come back.
        Conf desired = new Conf(controller.getId(), 100, new Date(), "ON", "HEAT", "MAX", "23", "21", "OFF", "40");

        AtomicReference<Conf> sent = new AtomicReference<>();
        UseCaseProviderKt.provideSendParametersUsecase().sendParameters(controller, desired, null,
                new eu.jaltador.usecase.parameters.SendParametersUsecase.Listener() {
                    @Override public void onSendParametersSuccess(Conf parameters) { sent.set(parameters); }
                    @Override public void onSendParametersFailed() { }
                });
        // Waiting for the send to succeed makes sure the cloud holds the new values before the
        // read below starts.
        await(sent);

        AtomicReference<Conf> read = new AtomicReference<>();
        GetParametersUsecase get = UseCaseProviderKt.provideGetParametersUsecase();
        get.setListener(new GetParametersUsecase.Listener() {
            @Override public void onGetParametersSuccess(Conf parameters) { read.set(parameters); }
            @Override public void onGetParametersFailed(Conf createdDefaultConf) { }
        });
        // The parameters are read back by cid and hwid, with the local id passed as the last
        // argument.
        get.getParameters(controller.getCid(), controller.getHwid(), true, controller.getId());
        Conf conf = await(read);
        // The mode is upper-cased before comparing, so "heat" coming back also passes.
        assertEquals("HEAT", conf.getMode().toUpperCase());
        // The target is parsed as a number, so "23" and "23.0" both equal 23.0 within 0.001.
        assertEquals(23.0, Double.parseDouble(conf.getTargetTemp()), 0.001);
    }

    @Test
    public void recordedPresetIsNamedAndListed() throws Exception {
        Controller controller = pairController();
        eu.jaltador.usecase.preset.PresetCreationUsecase creation = UseCaseProviderKt.providePresetUsecase();
        // startRecording yields the new preset's id. waitForPreset completes once that preset is
        // ready, and updatePreset then names it "Evening" and returns true on success.
        String presetId = creation.startRecording(controller.getCid(), controller.getHwid()).blockingGet();
        creation.waitForPreset(controller.getCid(), controller.getHwid(), presetId).blockingAwait();
        assertEquals(true, creation.updatePreset(controller.getCid(), controller.getHwid(), presetId, "Evening").blockingGet());

        // The listing must hold exactly that one preset, with the recorded id and the new
        // description.
        java.util.List<eu.jaltador.common.entity.preset.Preset> presets = UseCaseProviderKt.provideLoadPresetsUsecase()
                .getControllerPresets(controller.getId(), controller.getCid(), controller.getHwid()).blockingGet();
        assertEquals(1, presets.size());
        assertEquals(presetId, presets.get(0).getUuId());
        assertEquals("Evening", presets.get(0).getDescription());
    }

    @Test
    public void smartSocketIsSwitchedOnAndItsLoadRead() throws Exception {
        Controller controller = pairController();
        // SOCK-1 is plugged into HW-7 in the stub with a load current of 2.0, which the read at
        // the end must return as the socket's current.
        cloud.plugSocket("HW-7", "SOCK-1").loadCurrent = 2.0;
        AtomicReference<java.util.ArrayList<eu.jaltador.common.entity.Expansion>> found = new AtomicReference<>();
        UseCaseProviderKt.provideGetExpansionUsecase().getExpansions(controller.getCid(), controller.getHwid(),
                new eu.jaltador.usecase.expansion.GetExpansionUsecase.Listener() {
                    @Override public void onGetExpansionsSuccess(java.util.ArrayList<eu.jaltador.common.entity.Expansion> expansions, String cid) { found.set(expansions); }
                    @Override public void onGetExpansionsFailed() { }
                });
        // The expansions found through the cloud list the plugged socket first.
        assertEquals("SOCK-1", await(found).get(0).getHWID());

        // The socket starts with id -1 and state "off". Only after its parameters are read does
        // the last assertion expect a positive id, which shows the read saved it locally.
        eu.jaltador.common.entity.SmartSocket socket = new eu.jaltador.common.entity.SmartSocket(-1, "Heater", "SOCK-1",
                controller, true, "off", 0, 0, 0, 0, 0, 0, false, false, false);
        AtomicReference<String> state = new AtomicReference<>();
        eu.jaltador.usecase.parameters.SetSocketParametersUsecase set = UseCaseProviderKt.provideSetSocketParametersUsecase();
        set.setListener(new eu.jaltador.usecase.parameters.SetSocketParametersUsecase.Listener() {
            @Override public void onSetSocketParametersSuccess(String s, double voltage, double current, double power,
                                                               double consumption, java.util.ArrayList<String> errors) { state.set(s); }
            @Override public void onSetSocketParametersFailed() { }
        });
        // Switching to "on" reports the new state string to the success listener, and the check is
        // case-insensitive.
        set.setSocketParameters(socket, "on");
        assertEquals("on", await(state).toLowerCase());

        AtomicReference<eu.jaltador.common.entity.SmartSocket> read = new AtomicReference<>();
        eu.jaltador.usecase.schedule.GetSocketParametersUsecase get = UseCaseProviderKt.provideGetSocketParametersUsecase();
        get.setListener(new eu.jaltador.usecase.schedule.GetSocketParametersUsecase.Listener() {
            @Override public void onGetSocketParametersSuccess(eu.jaltador.common.entity.SmartSocket s, boolean changed) { read.set(s); }
            @Override public void onGetSocketParametersFailed(double voltage, double current, double power) { }
        });
        // Reads the socket again by its local controller id and its hwid. The success listener
        // receives the socket the app now holds.
        get.getSocketParameters(socket, controller.getId(), "SOCK-1");
        eu.jaltador.common.entity.SmartSocket loaded = await(read);
        assertEquals(2.0, loaded.getCurrent(), 0.001);
        assertTrue("the socket is saved locally", loaded.getId() > 0);
    }

    @Test
    public void smartSocketPageShowsTheDaysAndMonthsConsumptionAndADailyLimitSet() throws Exception {
        // HW-6 gets a socket with two consumption samples, 1.2 and 0.3 kWh, taken two seconds and
        // one second ago, so both fall in the current day and month.
        cloud.controllerOnline("HW-6", "home");
        CloudServer.Socket plug = cloud.plugSocket("HW-6", "SOCK-1");
        // Timestamps are written in UTC with a literal Z suffix.
        DateTimeFormatter serverTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
        plug.addConsumption(serverTime.format(Instant.now().minusSeconds(2)), 1.2);   // kWh
        plug.addConsumption(serverTime.format(Instant.now().minusSeconds(1)), 0.3);
        MainActivity main = startWithControllers("HW-6");

        SmartSocketFragment page = shown(main.getSupportFragmentManager(), SmartSocketFragment.class);
        View view = page.requireView();
        // The day's total is 1.2 + 0.3 = 1.50, shown with two decimals.
        waitFor("the day's consumption", () -> "1.50".equals(((TextView) view.findViewById(R.id.text_consumption)).getText().toString()));
        assertEquals("kWh", ((TextView) view.findViewById(R.id.text_consumption_unit)).getText().toString());

        // Expanding the socket's notification section makes its list rows clickable, and the daily
        // limit row opens the limit dialog.
        View section = shown(page.getChildFragmentManager(), SocketNotificationFragment.class).requireView();
        ((ExpandableLayout) section.findViewById(R.id.expandable_notifications)).getHeaderLayout().performClick();
        row(section.findViewById(R.id.list_notifications), main.getString(R.string.text_daily_limit)).performClick();
        View dialog = shown(main.getSupportFragmentManager(), EditConsumptionLimitDialogFragment.class).requireView();
        ((EditText) dialog.findViewById(R.id.limit_value)).setText("5");
        // "5" is entered and confirmed in the dialog.
        dialog.findViewById(R.id.btn_edit_limit_done).performClick();
        // The page shows the limit through the text_consumption_limit format with "5.0", so the
        // entered "5" appears as a decimal.
        waitFor("the limit on the page", () -> main.getString(R.string.text_consumption_limit, "5.0")
                .equals(((TextView) view.findViewById(R.id.consumption_limit)).getText().toString()));
        // Switching to the month gives the same 1.50, because both samples fall in this month, and
        // the cost text shows 1.50 too.
        view.findViewById(R.id.btn_this_month).performClick();
        waitFor("the month's consumption", () -> "1.50".equals(((TextView) view.findViewById(R.id.text_consumption)).getText().toString()));
        assertEquals("1.50", ((TextView) view.findViewById(R.id.text_consumption_cost)).getText().toString());
        BarChart chart = view.findViewById(R.id.chart1);
        Calendar today = Calendar.getInstance();
        // The month chart has one bar per day of the current month, for example 30 bars in a
        // 30-day month, as given by getActualMaximum.
        assertEquals("a bar each day of the month", today.getActualMaximum(Calendar.DAY_OF_MONTH), bars(chart).size());
        view.findViewById(R.id.btn_current_year).performClick();
        // The year view has 12 bars. Calendar.MONTH is zero-based, so in March the bar at index 2
        // must hold this month's 1.5.
        waitFor("the year's chart", () -> bars(chart).size() == 12);
        assertEquals("this month's bar", 1.5, bars(chart).get(today.get(Calendar.MONTH)).getY(), 1e-6);
        // A positive height shows that the chart was laid out, not only given data.
        waitFor("the chart drawn with a height", () -> chart.getHeight() > 0);
    }

    @Test
    public void dailyLimitDialogRejectsTextThatIsNoNumberAndTakesAPastedDecimalAndADigitTypedOver() throws Exception {
        cloud.controllerOnline("HW-6", "home");
        cloud.plugSocket("HW-6", "SOCK-1");
        MainActivity main = startWithControllers("HW-6");
        SmartSocketFragment page = shown(main.getSupportFragmentManager(), SmartSocketFragment.class);
        View section = shown(page.getChildFragmentManager(), SocketNotificationFragment.class).requireView();
        ((ExpandableLayout) section.findViewById(R.id.expandable_notifications)).getHeaderLayout().performClick();
        row(section.findViewById(R.id.list_notifications), main.getString(R.string.text_daily_limit)).performClick();
        EditConsumptionLimitDialogFragment dialog = shown(main.getSupportFragmentManager(), EditConsumptionLimitDialogFragment.class);
        EditText limit = dialog.requireView().findViewById(R.id.limit_value);

        // Clearing first and then entering a lone point gives text that parses as no number.
        limit.setText("");
        limit.setText(".");
        // Confirming that text sets the hint_invalid_entry error on the field and keeps the dialog
        // open.
        dialog.requireView().findViewById(R.id.btn_edit_limit_done).performClick();
        assertEquals(main.getString(R.string.hint_invalid_entry), String.valueOf(limit.getError()));
        assertTrue("the dialog stays open", dialog.isAdded() && dialog.getDialog().isShowing());

        limit.setText("123");
        // Selecting the last digit of "123" and replacing it with "4" types over a selection and
        // must give "124".
        limit.setSelection(2, 3);
        limit.getText().replace(2, 3, "4");
        assertEquals("124", limit.getText().toString());
        // The cursor sits at the end of "12", so pasting "3.45" from the clipboard appends it
        // there.
        limit.setText("12");
        limit.setSelection(2);
        main.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("limit", "3.45"));
        limit.onTextContextMenuItem(android.R.id.paste);   // the point was looked for past the end of "12": StringIndexOutOfBoundsException
        assertEquals("123.45", limit.getText().toString());
        // The confirmed limit must reach the page with both decimals, as "123.45".
        dialog.requireView().findViewById(R.id.btn_edit_limit_done).performClick();
        View view = page.requireView();
        waitFor("the limit on the page", () -> main.getString(R.string.text_consumption_limit, "123.45")
                .equals(((TextView) view.findViewById(R.id.consumption_limit)).getText().toString()));
    }

    @Test
    public void smartSocketsStoredHistoryKeepsItsServerTimeInAZoneOtherThanUtc() throws Exception {
        // The JVM default zone is saved so that the finally block can restore it for the tests
        // that follow.
        TimeZone zone = TimeZone.getDefault();
        // New York differs from UTC, so a time stored or read with the wrong zone would land its
        // hourly bar at another index.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            cloud.controllerOnline("HW-6", "home");
            Instant sample = Instant.now().minusSeconds(1);
            cloud.plugSocket("HW-6", "SOCK-1").addConsumption(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    .withZone(ZoneOffset.UTC).format(sample), 0.5);
            MainActivity main = startWithControllers("HW-6", "HW-7");
            // The bar index is the sample's hour in New York time. For example, a 14:20 UTC sample
            // in winter (UTC-5) falls in hour 9.
            int hour = sample.atZone(ZoneId.of("America/New_York")).getHour();
            ViewPager pager = main.findViewById(R.id.pager);
            // Three pages: HW-6, HW-7 and the socket plugged into HW-6.
            waitFor("the socket's page", () -> pager.getAdapter().getCount() == 3);
            pager.setCurrentItem(2, false);
            BarChart chart = shown(main.getSupportFragmentManager(), SmartSocketFragment.class).requireView().findViewById(R.id.chart1);
            // The day chart has 24 hourly bars, and the 0.5 kWh sample shows as 500 in its local
            // hour.
            waitFor("the hour's bar from the cloud", () -> chart.getData() != null && bars(chart).size() == 24 && bars(chart).get(hour).getY() == 500f);

            // the page let go and made again from its saved state reads the stored history: it was shifted by the zone offset
            pager.setCurrentItem(0, false);
            // Going to page 0 takes the socket page (index 2) out of the pager's kept range, and
            // coming back to 1 brings it into range again, so it is made anew.
            pager.setCurrentItem(1, false);
            BarChart restored = shown(main.getSupportFragmentManager(), SmartSocketFragment.class).requireView().findViewById(R.id.chart1);
            // A different chart instance proves the page was recreated rather than kept.
            assertTrue("a new page", restored != chart);
            waitFor("the hour's bar from the database", () -> restored.getData() != null && bars(restored).size() == 24 && bars(restored).get(hour).getY() == 500f);
        } finally {
            // Restores the saved default zone even when an assertion above fails.
            TimeZone.setDefault(zone);
        }
    }
}
