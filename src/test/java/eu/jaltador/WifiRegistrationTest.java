package eu.jaltador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.ScannerActivity;
import eu.jaltador.android.di.ProviderKt;
import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.android.main.MainActivity;
import eu.jaltador.android.wifi.RegistrationWifiActivity;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Pairing;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.storage.WifiRegistrationStateStorage;
import eu.jaltador.common.entity.wifi.WifiPumpModel;
import eu.jaltador.entity.controller.ControllerDAO;
import stubs.cloud.CloudServer;
import stubs.device.ControllerDevice;

/**
 * The Wi-Fi registration wizard. A soft-AP controller: the HWID is typed in, the phone's home network and its
 * password go to the controller over its own access point (the device stand-in on 127.0.0.1:5557), then the
 * controller is paired, its pump autodetected, and it is saved. An older Wi-Fi controller is paired in step 2.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiRegistrationTest extends AppTestBase {

    private static final String HWID = "GBG9M-C93DF-GG5YN-4X40L-4GORD";

    private ControllerDevice device;
    private RegistrationWifiActivity activity;

    @After
    public void stopDevice() throws Exception {
        if (device != null) device.stop();
    }

    private static <T> T waitFor(String what, Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            // the main looper's clock moves with the wait, so that posted delays (button, dialog retries) pass
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private View view(int id) throws InterruptedException {
        return waitFor("view " + id, () -> activity.findViewById(id));
    }

    private View dialogView(String tag, int id) throws InterruptedException {
        DialogFragment dialog = waitFor("dialog " + tag, () -> {
            DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return d != null && d.getView() != null ? d : null;
        });
        return dialog.requireView().findViewById(id);
    }

    private void setPhoneWifi(String ssid, String gateway) {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        String[] parts = gateway.split("\\.");
        for (int i = 3; i >= 0; i--) dhcp.gateway = (dhcp.gateway << 8) | Integer.parseInt(parts[i]);
        shadowOf(wifiManager).setDhcpInfo(dhcp);
    }

    /** A dummy user's session; the phone is on its home Wi-Fi network. */
    private ConnectivityManager startOnHomeNetwork() {
        UseCaseProviderKt.provideDummyUserUsecase().registerDummyUser().blockingAwait();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        setPhoneWifi("home", "192.168.1.1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.WRITE_SETTINGS, Manifest.permission.ACCESS_WIFI_STATE);
        return connectivity;
    }

    /** Steps 0 and 1: the scanner reads no HWID, so the user types it and picks the hardware version. */
    private void identifyController(int hardwareVersion) throws InterruptedException {
        activity = Robolectric.buildActivity(RegistrationWifiActivity.class).setup().get();
        view(R.id.btn_next_step).performClick();
        waitFor("step 1", () -> activity.getSupportFragmentManager().findFragmentByTag("eu.jaltador.android.FRAGMENT_TAG_STEP_1"));
        view(R.id.btn_next_step).performClick();
        Intent scan = waitFor("scanner", () -> shadowOf(activity).getNextStartedActivityForResult()).intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("eu.jaltador.codescanner.EXTRA_SCAN_RESULT", "not a controller"));
        ListView choices = (ListView) dialogView("eu.jaltador.android.TAG_QR_SCAN_FAILED_DIALOG", R.id.list_single_choice);
        choices.performItemClick(null, 2, 0);   // "Enter manually" (below the header)
        ((EditText) dialogView("eu.jaltador.android.TAG_QR_MANUAL_INPUT_DIALOG", R.id.input_generic)).setText(HWID);
        dialogView("eu.jaltador.android.TAG_QR_MANUAL_INPUT_DIALOG", R.id.button_dialog_positive).performClick();
        dialogView("eu.jaltador.android.TAG_CONFIRM_USER_ACTION", R.id.button_dialog_positive).performClick();
        ((Spinner) dialogView("eu.jaltador.android.TAG_CHOOSE_HW_VERSION", R.id.version_spinner)).setSelection(hardwareVersion);
        dialogView("eu.jaltador.android.TAG_CHOOSE_HW_VERSION", R.id.btn_pick_version_done).performClick();
    }

    private void waitForStep(int step) throws InterruptedException {
        waitFor("step " + step, () -> activity.getSupportFragmentManager()
                .findFragmentByTag("eu.jaltador.android.FRAGMENT_TAG_STEP_" + step));
    }

    /** Steps 0 to 3 of a soft-AP controller: it gets the phone's home network and its password, and is paired. */
    private void softApControllerJoinsTheHomeNetwork() throws Exception {
        ConnectivityManager connectivity = startOnHomeNetwork();
        device = new ControllerDevice(HWID, cloud);
        device.start();
        identifyController(1);   // "Version 4 or newer": a soft-AP controller

        // step 2: the controller will use the phone's network; the user gives its password
        waitForStep(2);
        view(R.id.btn_next_step).performClick();
        dialogView("eu.jaltador.android.TAG_NETWORK_DIALOG", R.id.button_dialog_positive).performClick();
        ((EditText) dialogView("eu.jaltador.android.WIFI__DIALOG", R.id.wifi_password)).setText("home-pass");
        dialogView("eu.jaltador.android.WIFI__DIALOG", R.id.button_connect).performClick();
        // the phone joins the controller's access point, whose gateway is the controller
        setPhoneWifi("Jaltador GBG9M", "127.0.0.1");
        dialogView("eu.jaltador.android.TAG_PAIR_INFO_DIALOG", R.id.button_dialog_positive).performClick();

        // step 3: the app asks for a Wi-Fi network and sends the credentials over it
        ConnectivityManager.NetworkCallback callback = waitFor("network request", () -> {
            List<ConnectivityManager.NetworkCallback> callbacks = List.copyOf(shadowOf(connectivity).getNetworkCallbacks());
            return callbacks.isEmpty() ? null : callbacks.get(0);
        });
        callback.onAvailable(ShadowNetwork.newInstance(1));
        assertEquals("home", device.ssid());
        assertEquals("home-pass", device.password());
        dialogView("eu.jaltador.android.TAG_PAIRED_SUCCESSFULLY_DIALOG", R.id.button_dialog_positive).performClick();
    }

    @Test
    public void softApControllerGetsTheHomeNetworkIsPairedAndSaved() throws Exception {
        softApControllerJoinsTheHomeNetwork();

        // step 4: the controller recognises its pump
        CloudServer.Controller controller = cloud.controller(HWID);
        controller.pumpManufacturerId = "1";
        controller.pumpModelId = "11";
        view(R.id.autodetect_btn_start).performClick();

        // step 5: name the controller and finish
        ((EditText) view(R.id.edit_description)).setText("Living room");
        view(R.id.btn_next_step).performClick();

        // The saver stores the controller on its own thread. Its answer on the main thread registers the push token,
        // which needs the Firebase app of the running application: the main looper is not run any more from here.
        ControllerDAO saved = null;
        for (int i = 0; i < 400 && saved == null; i++) {
            Thread.sleep(25);
            List<ControllerDAO> controllers = ProviderKt.provideDatabaseWrapper().loadControllers();
            if (!controllers.isEmpty()) saved = controllers.get(0);
        }
        assertNotNull("controller not saved", saved);
        assertEquals(HWID, saved.getHwid());
        assertEquals("Living room", saved.getName());
        assertEquals(cloud.pairings().get(0).id, saved.getPairingId());
        assertEquals(cloud.controller(HWID).cid, saved.getControllerCid());
        assertEquals("Living room", cloud.pairings().get(0).name);
        assertEquals("the autodetected pump handed on", "FTXM", ((WifiPumpModel) activity.getController().getPump()).getName());
    }

    @Test
    public void wifiControllerIsPairedInStep2() throws Exception {
        startOnHomeNetwork();
        cloud.controllerOnline(HWID, "home");
        identifyController(0);   // "Version 3 or older": the controller joins the network by itself
        dialogView("eu.jaltador.android.TAG_CONFIRM_DIALOG", R.id.button_dialog_positive).performClick();   // pair button pushed

        waitForStep(2);
        view(R.id.btn_next_step).performClick();
        dialogView("eu.jaltador.android.TAG_NETWORK_DIALOG", R.id.button_dialog_neutral).performClick();   // "Pair"
        dialogView("eu.jaltador.android.TAG_PAIRING_RESULT_DIALOG", R.id.button_dialog_positive).performClick();

        waitForStep(4);
        CloudServer.Pairing pairing = cloud.pairings().get(0);
        assertEquals(HWID, pairing.hwid);
        assertEquals(pairing.id, activity.getController().getPairingId());
        assertEquals(cloud.controller(HWID).cid, activity.getController().getCid());
    }

    /** Step 5: Mitsubishi MSZ-LN (after the list's "All types"), a name, Done; the main screen opens. */
    private void finishWithAPumpPickedByHand() throws Exception {
        Spinner manufacturers = (Spinner) view(R.id.pump_manufacturer_spinner);
        waitFor("pump list", () -> manufacturers.getAdapter() != null && manufacturers.getCount() == 2);
        manufacturers.setSelection(1, false);
        Spinner models = (Spinner) view(R.id.pump_spinner);
        waitFor("Mitsubishi's models", () -> models.getCount() == 2
                && "MSZ-LN".equals(((WifiPumpModel) models.getItemAtPosition(1)).getName()));
        models.setSelection(1, false);
        ((EditText) view(R.id.edit_description)).setText("Bedroom");
        view(R.id.btn_next_step).performClick();

        waitFor("main screen", () -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    @Test
    public void pumpPickedByHandIsSavedAndSetInTheCloud() throws Exception {
        softApControllerJoinsTheHomeNetwork();
        view(R.id.autodetect_btn_skip).performClick();   // step 4: the user sets the pump by hand
        finishWithAPumpPickedByHand();
        CloudServer.Controller controller = cloud.controller(HWID);
        waitFor("pump set in the cloud", () -> "2".equals(controller.config.get("ManufacturerId").getAsString()));
        assertEquals("21", controller.config.get("ModelId").getAsString());
    }

    @Test
    public void controllerWhoseConfigurationTheCloudDoesNotGiveIsSavedWithTheDefaultSetup() throws Exception {
        softApControllerJoinsTheHomeNetwork();
        cloud.pairings().get(0).userIds.clear();   // the cloud answers no more for this pairing
        view(R.id.autodetect_btn_skip).performClick();
        // the saver kept the default setup to itself and never answered: the wizard waited for ever
        finishWithAPumpPickedByHand();
        assertNotNull(ProviderKt.provideDatabaseWrapper().loadControllerConfiguration(activity.getController().getId()));
    }

    @Test
    public void interruptedSoftApRegistrationAfterPairingResumesAtTheAutodetectStep() throws Exception {
        startOnHomeNetwork();
        cloud.controllerOnline(HWID, "home");
        Pairing pairing = pair(HWID);
        Controller controller = new Controller(ControllerType.WIFI);
        controller.setHwid(HWID);
        controller.setCid(pairing.getCid());
        controller.setPairingId(pairing.getPairingId());
        WifiRegistrationStateStorage storage = ProviderKt.provideWifiRegistrationStateStorage();
        storage.setController(controller);
        storage.setSoftAp(true);
        storage.setRegistrationState("RWS3C");   // the app was left after step 3

        activity = Robolectric.buildActivity(RegistrationWifiActivity.class).setup().get();
        dialogView("eu.jaltador.android.TAG_REGISTRATION_CONTINUE", R.id.button_dialog_positive).performClick();   // "Continue"

        waitForStep(2);
        // the fault showed step 2 again and again, so the wizard stayed there
        assertEquals("eu.jaltador.android.FRAGMENT_TAG_STEP_4", activity.getSupportFragmentManager()
                .findFragmentById(R.id.registration_wifi_container_fragment).getTag());
        assertNotNull(view(R.id.autodetect_btn_start));
        assertEquals(pairing.getCid(), activity.getController().getCid());
    }
}
