/*
 * Robolectric tests that drive the real SMS registration screens and read the results back from
 * views, started intents and the controller database. Pump lists load asynchronously and
 * activities start through posted work, so each check goes through waitFor, which advances the
 * paused main looper and also sleeps in real time. PumpHelper's pump cache is static and lives as
 * long as the test process, so the fresh-install test clears it before starting.
 */
package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.LauncherActivity;
import eu.jaltador.android.activity.RegistrationSMSActivity;
import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.pairing.add.AddControllerActivity;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.sms.SMSPump;
import eu.jaltador.common.entity.sms.SMSPumpModel;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.helper.PumpHelper;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.usecase.pump.PumpUsecase;

/**
 * SMS controller registration: on a fresh install the screen opens with the cloud's pumps; asking the controller for
 * its version saves the controller and hands the command to the phone's SMS app, and Done registers that controller.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsRegistrationTest extends AppTestBase {

    /**
     * Polls up to 400 rounds and returns the first non-null value. A round runs the main looper
     * for 25 ms of simulated time and then sleeps 25 ms, so both main-thread tasks and background
     * threads move on. This gives roughly 10 s of real sleep before the AssertionError. Suppliers
     * return null for "not yet".
     */
    private static <T> T waitFor(String what, Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void freshInstallOpensTheSmsRegistrationWithItsPumps() throws Exception {
        PumpHelper.smsPumpCache.clear();   // a new process keeps no pump list in memory
        // Goes from the launcher to the main screen and then to the add-controller screen through
        // StartJobsTest's helpers.
        MainActivity main = StartJobsTest.skipToMain(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        clickDrawerItem(main, main.getString(R.string.title_add_controller));
        AddControllerActivity add = StartJobsTest.next(main, AddControllerActivity.class);
        // Opens the SMS screen only after the app has written the pump list to disk; the loader's
        // non-null result ends the wait.
        waitFor("SMS pump list kept by the app", () -> PumpHelper.loadDiskCachedSMSPumpList(app));

        add.findViewById(R.id.add_controller_btn_sms).performClick();
        RegistrationSMSActivity sms = StartJobsTest.next(add, RegistrationSMSActivity.class);
        // The spinner counts as ready only once its adapter holds at least one pump; returning
        // null keeps waitFor polling.
        Spinner pumps = waitFor("pumps shown", () -> {
            Spinner s = sms.findViewById(R.id.pump_spinner);
            return s.getAdapter() != null && s.getAdapter().getCount() > 0 ? s : null;
        });
        // The screen must still be open after its pumps arrived.
        assertFalse(sms.isFinishing());
        assertTrue(pumps.getAdapter().getCount() > 0);
    }

    /** "More information" in the version list, then "Ask": the screen sends the question and opens the SMS app. */
    private static Intent askTheControllerForItsVersion(RegistrationSMSActivity activity, Spinner versions) throws Exception {
        // Picks the last entry of the version spinner, which the helper's comment calls "More
        // information"; this makes the screen show the dialog tagged TAG_MORE_INFORMATION.
        versions.setSelection(versions.getCount() - 1);
        // The wait lasts until the dialog has a view, because the positive button is looked up
        // inside it.
        DialogFragment ask = waitFor("version question", () -> {
            DialogFragment d = (DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("eu.jaltador.android.TAG_MORE_INFORMATION");
            return d != null && d.getView() != null ? d : null;
        });
        ask.requireView().findViewById(R.id.button_dialog_positive).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so a later
        // call sees only activities started afterwards.
        return waitFor("SMS app", () -> shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void versionRequestSavesTheControllerAndOpensTheSmsAppThenDoneRegistersThatController() throws Exception {
        // Gives the use cases a session before the pump list is requested.
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        // the app keeps the pump list of the cloud; the screen reads the kept one
        PumpUsecase pumps = UseCaseProviderKt.providePumpUsecase();
        pumps.startUpdatePumpListRequestIfNeeded(false, true);
        AtomicReference<List<SMSPump>> kept = new AtomicReference<>();
        // loadSMSPumpsAsync answers through a callback, so it is called again in each round. The
        // reference keeps the first non-empty list, and waitFor ends once it is set.
        waitFor("SMS pump list", () -> {
            pumps.loadSMSPumpsAsync(list -> { if (list != null && !list.isEmpty()) kept.set(list); });
            return kept.get();
        });

        RegistrationSMSActivity activity = Robolectric.buildActivity(RegistrationSMSActivity.class).setup().get();
        Spinner versions = waitFor("pump list", () -> {
            Spinner s = activity.findViewById(R.id.controller_version_spinner);
            return s.getAdapter() != null && s.getAdapter().getCount() > 0 ? s : null;
        });
        ((EditText) activity.findViewById(R.id.tel_input)).setText("+48 600 100 200");
        ((EditText) activity.findViewById(R.id.text_registration_device_name)).setText("Garage");

        Intent sms = askTheControllerForItsVersion(activity, versions);
        // The intent hands the command to the SMS app. The number stays exactly as typed, spaces
        // included, in the smsto: address, and the body is the plain VERSION command.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+48 600 100 200", sms.getDataString());
        assertEquals("VERSION", sms.getStringExtra("sms_body"));

        // Asking alone stored exactly one controller, with the typed name, the SMS type and the
        // number as its psdn.
        List<ControllerDAO> controllers = ProviderKt.provideDatabaseWrapper().loadControllers();
        assertEquals(1, controllers.size());
        ControllerDAO saved = controllers.get(0);
        assertEquals("Garage", saved.getName());
        assertEquals(ControllerType.SMS, saved.getType());
        assertEquals("+48 600 100 200", saved.getPsdn());

        // asked again and on Done, the controller saved for the request counted as registered before: "already exists"
        assertEquals("VERSION", askTheControllerForItsVersion(activity, versions).getStringExtra("sms_body"));
        // the reply read in the SMS app: the user picks the version and taps Done, which registers that controller
        versions.setSelection(0);
        activity.findViewById(R.id.button_registration_done).performClick();
        // Both SMS intents were already taken from the queue by the asking helper, so the next
        // started activity is the one Done opens.
        Intent main = waitFor("main screen", () -> shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        controllers = ProviderKt.provideDatabaseWrapper().loadControllers();
        // There is still one row, with the same id, so Done registered the controller saved for
        // the request instead of adding a second one.
        assertEquals(1, controllers.size());
        assertEquals(saved.getId(), controllers.get(0).getId());
    }

    @Test
    public void smsControllerWithAPumpModelOfNoCapabilitiesGetsTheDefaultModesAndFans() throws Exception {
        // the cloud gives firmware capabilities only to the manufacturer's "All types" entry, not to its models
        PumpUsecase pumps = UseCaseProviderKt.providePumpUsecase();
        // Waits until the loader finds model M11; the result is cast because the test needs the
        // SMS model type for the constructor.
        SMSPumpModel msz = (SMSPumpModel) waitFor("SMS pump", () -> pumps.loadPumpByManufacturerAndModel(true, null, "M11"));
        Controller controller = new Controller("Garage", "+48600100200", ControllerType.SMS, msz, "2.00");

        assertEquals(Arrays.asList("HEAT", "DRY", "AUTO", "COOL"), controller.getModes());
        // The fan list is asked for the lower-case mode name and still gives the default fans.
        assertEquals(Arrays.asList("AUTO", "MIN", "NORM", "MAX"), controller.getFans("heat"));
    }
}
