/*
 * Runs a Wi-Fi controller registration wizard in which each step is a fragment put on the back
 * stack, and each fragment reports back through the RegistrationWifiWizard callbacks
 * onStep0Completed to onStep4Completed. After each step the step code reached, the Controller and
 * the soft-AP flag are written to Preferences, so a later launch with RWS1C, RWS2C or RWS3C offers
 * to continue; rotation restores the same fields from the saved Bundle instead. Step 4 hands
 * saving to a WifiControllerSaver kept as a retained object so its result can reach a recreated
 * instance. When it reports back, the activity may send the pump configuration, then fetches and
 * stores the controller's expansions, and finally opens MainActivity with the loaded commandables
 * and confs.
 */
package eu.jaltador.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import eu.jaltador.android.R;
import eu.jaltador.android.c.ConfirmDialogFragment;
import eu.jaltador.android.c.ProgressDialogFragment;
import eu.jaltador.android.c.WifiStep0Fragment;
import eu.jaltador.android.c.WifiStep1Fragment;
import eu.jaltador.android.c.WifiStep2Fragment;
import eu.jaltador.android.c.WifiStep3Fragment;
import eu.jaltador.android.c.WifiStep4Fragment;
import eu.jaltador.android.d.a.ExpansionsRequest;
import eu.jaltador.android.d.a.SetConfigurationRequest;
import eu.jaltador.android.data.Commandable;
import eu.jaltador.android.data.Conf;
import eu.jaltador.android.data.Controller;
import eu.jaltador.android.data.Expansion;
import eu.jaltador.android.data.RegistrationWifiWizard;
import eu.jaltador.android.data.WifiPumpModel;
import eu.jaltador.android.data.response.GetConfigurationResp;
import eu.jaltador.android.data.response.GetExpansionsResp;
import eu.jaltador.android.data.response.GetParametersResp;
import eu.jaltador.android.data.response.SetConfigurationInput;
import eu.jaltador.android.data.response.SetConfigurationResp;
import eu.jaltador.android.e.ConfUtils;
import eu.jaltador.android.e.DialogManager;
import eu.jaltador.android.e.ErrorNotifier;
import eu.jaltador.android.e.Preferences;
import eu.jaltador.android.e.SyncManager;
import eu.jaltador.android.e.WifiControllerSaver;
import eu.jaltador.android.service.GcmIntentService;

import java.util.ArrayList;

public class RegistrationWifiActivity extends BaseActivity implements ConfirmDialogFragment.ConfirmDialogListener,
        ExpansionsRequest.GetExpansionsListener, RegistrationWifiWizard,
        WifiControllerSaver.WifiControllerSaverListener {

    /**
     * Created empty by resetRegistration and filled as the steps pass (hwid, then cid and appUuid,
     * then name and pump); it is also persisted after each step so an interrupted setup can
     * resume.
     */
    private Controller controller;
    /**
     * Home network values from step 2, set only on the soft-AP path and passed on to step 3; saved
     * in the Bundle together with networkPrefix.
     */
    private String ssid;
    private String password;
    private String networkPrefix;
    /**
     * Derived from the run mode in step 1; the step 2 callback uses it to choose between step 3
     * and step 4.
     */
    private boolean isSoftAp;
    /**
     * Step code read from Preferences at creation; resetRegistration sets it to null.
     */
    private String stepCode;
    private ArrayList<Commandable> commandables;
    private ArrayList<Conf> confs;
    /**
     * Non-null only between step 4 and the saver's callback; its listener is cleared in onDestroy
     * and set again on the new instance in onCreate.
     */
    private WifiControllerSaver wifiSaver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_wifi_activity_layout);
        setToolbarTitle(getResources().getString(R.string.title_controller_wifi_setup), false);
        a(getToolbar());
        if (f() != null) {
            f().a(true);
        }
        // Preferences are read first; on recreation isSoftAp is then overwritten by the Bundle
        // value.
        stepCode = Preferences.getRegistrationStep(this);
        isSoftAp = Preferences.isSoftAp(this);
        // On recreation no continue dialog is shown and no step is reset, because the fragments
        // come back through the fragment manager.
        if (savedInstanceState != null) {
            controller = (Controller) savedInstanceState.getSerializable("eu.jaltador.android.STATE_CONTROLLER");
            isSoftAp = savedInstanceState.getBoolean("eu.jaltador.android.STATE_IS_SOFT_AP");
            ssid = savedInstanceState.getString("eu.jaltador.android.STATE_SSID");
            password = savedInstanceState.getString("eu.jaltador.android.STATE_PASSWORD");
            networkPrefix = savedInstanceState.getString("eu.android.jaltador.STATE_NETWORK_PREFIX");
            commandables = (ArrayList<Commandable>) savedInstanceState.getSerializable("eu.jaltador.android.activity.STATE_COMMANDABLES");
            confs = (ArrayList<Conf>) savedInstanceState.getSerializable("eu.jaltador.android.activity.STATE_CONFS");
        } else {
            // Only the three completed codes RWS1C, RWS2C and RWS3C load the stored controller and
            // ask whether to continue. Any other code, RWS0C included, starts over: for example,
            // stepCode "RWS0C" leads to resetRegistration and step 0 again.
            if (TextUtils.equals("RWS1C", stepCode)) {
                controller = Preferences.getController(this);
                isSoftAp = Preferences.isSoftAp(this);
                showContinueDialog(stepCode);
            } else if (TextUtils.equals("RWS2C", stepCode)) {
                controller = Preferences.getController(this);
                isSoftAp = Preferences.isSoftAp(this);
                showContinueDialog(stepCode);
            } else if (TextUtils.equals("RWS3C", stepCode)) {
                controller = Preferences.getController(this);
                isSoftAp = Preferences.isSoftAp(this);
                showContinueDialog(stepCode);
            } else {
                resetRegistration();
                ErrorNotifier.notifyRegistrationStarted(this);
            }
            // A fresh start begins with empty lists, so onSaveInstanceState never stores null
            // lists for them.
            commandables = new ArrayList<>();
            confs = new ArrayList<>();
        }
        // A retained WifiControllerSaver is present only if the previous instance was recreated
        // during step 4 saving; attaching the listener lets its result reach this instance.
        Object wifiSaverFragment = getRetainedObject();
        if (wifiSaverFragment instanceof WifiControllerSaver) {
            wifiSaver = (WifiControllerSaver) wifiSaverFragment;
            wifiSaver.setListener(this);
        }
        if (savedInstanceState == null) {
            // The sync runs only on first creation, not after a rotation.
            SyncManager.sync(getApplicationContext(), true, false);
        }

    }

    private void showContinueDialog(String stepCode) {
        // Dialog type 0 is what onDialogResult and onDialogDismissed react to: button 0 restores
        // the steps, and any other button or a dismissal resets.
        if (!stepCode.equals(Preferences.STEP_NONE)) {
            ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(
                    getString(R.string.title_continue_with_setup),
                    getString(R.string.text_would_you_like_to_continue_setup),
                    getString(R.string.btn_continue),
                    getString(R.string.btn_new),
                    null);
            DialogManager.showDialog(this, fragment, "eu.jaltador.android.TAG_REGISTRATION_CONTINUE", null, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiSaver != null) {
            wifiSaver.setListener(null);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the reads in onCreate exactly. The network prefix key has a
        // different word order from the others, so both places have to change together.
        outState.putSerializable("eu.jaltador.android.STATE_CONTROLLER", controller);
        outState.putBoolean("eu.jaltador.android.STATE_IS_SOFT_AP", isSoftAp);
        outState.putString("eu.jaltador.android.STATE_SSID", ssid);
        outState.putString("eu.jaltador.android.STATE_PASSWORD", password);
        outState.putString("eu.android.jaltador.STATE_NETWORK_PREFIX", networkPrefix);
        outState.putSerializable("eu.jaltador.android.activity.STATE_COMMANDABLES", commandables);
        outState.putSerializable("eu.jaltador.android.activity.STATE_CONFS", confs);
    }

    @Override
    public void onBackPressed() {
        // Below two, Back finishes the activity instead of letting the base class handle it.
        int c = e().c();
        if (c < 2) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // IntentIntegrator.parseActivityResult returns null for results that are not its scan, so
        // other activity results are ignored here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            handleQrScanResult(result);
        }
    }

    private void handleQrScanResult(IntentResult barCode) {
        logger.debug("handleQrScanResult (activity) - intentResult: " + barCode);
        FragmentManager fm = e();
        // The scan result is forwarded only to the step 1 fragment found by tag; if that fragment
        // is absent, the result is dropped with a warning.
        WifiStep1Fragment fragment = (WifiStep1Fragment) fm.findFragmentByTag("eu.jaltador.android.FRAGMENT_TAG_STEP_1");
        if (fragment == null) {
            logger.warn("handleQrScanResult: Can't forward the result, no target fragment!");
        } else {
            fragment.onQrScanResult(barCode);
        }
    }

    @Override
    public void onStep0Completed() {
        logger.debug("onStep0Completed");
        // RWS0C is not one of the codes onCreate resumes from, so if the app is killed at this
        // point the next launch starts over.
        Preferences.setRegistrationStep(this, "RWS0C");
        Preferences.setController(this, controller);
        Preferences.setSoftAp(this, isSoftAp);
        showRegistrationStep1(false);
    }

    @Override
    public void onStep1Completed(String hwid, int runMode) {
        logger.debug("onStep1Completed called, HWID: "+hwid);
        controller.setHwid(hwid);
        // The soft-AP flag comes from the controller's reported run mode, not from user input.
        isSoftAp = ConfUtils.isSoftApRunMode(runMode);
        Preferences.setRegistrationStep(this, "RWS1C");
        Preferences.setController(this, controller);
        Preferences.setSoftAp(this, isSoftAp);
        // Step 2 starts without rollback, so it is added only if no step 2 fragment exists yet.
        showRegistrationStep2(false, isSoftAp);
    }

    @Override
    public void onStep2Completed(boolean isSoftAp, String homeNetSsid, String homeNetPass, String prefix) {
        logger.debug("onStep2Completed");
        Preferences.setRegistrationStep(this, "RWS2C");
        Preferences.setController(this, controller);
        // The flag persisted here is the field set in step 1, while the branch below follows the
        // isSoftAp argument passed by step 2.
        Preferences.setSoftAp(this, this.isSoftAp);
        DialogManager.dismissDialog(this, "eu.jaltador.android.WIFI__DIALOG");

        // On the soft-AP path the home network values are kept for step 3 and for state saving;
        // otherwise step 3 is skipped and step 4 follows directly.
        if (isSoftAp) {
            ssid = homeNetSsid;
            password = homeNetPass;
            networkPrefix = prefix;
            showRegistrationStep3(true, ssid, password, networkPrefix, false);
        } else {
            showRegistrationStep4(false);
        }
    }

    @Override
    public void onGetExpansionsSuccess(GetExpansionsResp response, String controllerCid, String controllerAppUuid) {
        logger.debug("onGetExpansionsRequestSuccess()");
        final ArrayList<Expansion> expansions = response.getExpansions();
        DialogManager.dismissDialog(this, "eu.jaltador.android.TAG_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG");
        // Reuses the tag of the dialog just dismissed, so the earlier dismiss calls and the save
        // callbacks close whichever one is showing.
        ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(getString(R.string.text_requesting_attached_devices), getString(R.string.text_expansions_found));
        fragment.b(false);
        DialogManager.showDialog(this, fragment, "eu.jaltador.android.TAG_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG", null, 1);
        // With an empty list, the main screen is opened at once.
        if (expansions.size() == 0) {
            openMainScreen();
        }

        // Success and failure both dismiss the dialog and open the main screen, so a failed save
        // still ends the registration.
        ConfUtils.saveExpansions(this, expansions, controller, new ConfUtils.ExpansionCallback() {
            @Override
            public void onSuccess() {
                DialogManager.dismissDialog(RegistrationWifiActivity.this, "eu.jaltador.android.TAG_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG");
                openMainScreen();
            }

            @Override
            public void onFailure() {
                DialogManager.dismissDialog(RegistrationWifiActivity.this, "eu.jaltador.android.TAG_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG");
                openMainScreen();
            }
        });
    }


    private void openMainScreen() {
        // Loads the commandables and confs, stores them in the fields and attaches them as extras
        // for MainActivity.
        ConfUtils.loadCommandables(this, null, null, new ConfUtils.RegistrationCallback() {
            @Override
            public void onLoaded(ArrayList<Commandable> commandables, ArrayList<Conf> confs) {
                Intent intent = new Intent(RegistrationWifiActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                RegistrationWifiActivity.this.commandables = commandables;
                RegistrationWifiActivity.this.confs = confs;
                bundle.putSerializable("eu.jaltador.android.activity.ARG_COMMANDABLES", commandables);
                bundle.putSerializable("eu.jaltador.android.activity.ARG_CONFS", confs);
                intent.putExtras(bundle);
                // RESULT_OK is set before branching, so a caller that started this activity for a
                // result receives it either way.
                setResult(Activity.RESULT_OK);
                // When MainActivity started this activity for a result, the activity only finishes
                // and returns to it; otherwise it starts MainActivity with the extras and then
                // finishes.
                if (RegistrationWifiActivity.this.getCallingActivity() != null &&
                        RegistrationWifiActivity.this.getCallingActivity().getClassName().equals(MainActivity.class.getName())) {
                    RegistrationWifiActivity.this.finish();
                } else {
                    startActivity(intent);
                    RegistrationWifiActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onGetExpansionsFailed(GetExpansionsResp response, String controllerCid, String controllerAppUuid) {
        logger.debug("onGetExpansionsRequestFailed()");
        // A failed expansion lookup does not block the flow, and the main screen still opens.
        openMainScreen();
    }


    @Override
    public void onStep3Completed(String controllerCid, String controllerAppUuid) {
        logger.debug("onStep3Completed, cid: " + controllerCid + ", appUuid: " + controllerAppUuid);
        // The cid and appUuid set here address the later configuration and expansion requests.
        controller.setCid(controllerCid);
        controller.setAppUuid(controllerAppUuid);
        Preferences.setRegistrationStep(this, "RWS3C");
        Preferences.setSoftAp(this, isSoftAp);
        Preferences.setController(this, controller);
        showRegistrationStep4(false);
    }

    @Override
    public void onStep4Completed(WifiPumpModel pumpModel, String name, GetParametersResp response, GetConfigurationResp configurationResp) {
        // The TAG_PROGRESS dialog stays up until onWifiControllerSaved dismisses it.
        DialogManager.showProgressDialog(RegistrationWifiActivity.this, getString(R.string.text_please_wait), false, "eu.jaltador.android.TAG_PROGRESS", null, 0);
        controller.setName(name);
        controller.setPump(pumpModel);
        // Resume data is cleared before saving starts, so a relaunch after this point starts a new
        // registration instead of offering to continue.
        Preferences.setController(this, null);
        Preferences.setRegistrationStep(this, Preferences.STEP_NONE);
        Preferences.setSoftAp(this, false);

        // The saver is registered as the retained object before save is called, so onCreate of a
        // recreated instance finds it and attaches itself as listener.
        wifiSaver = new WifiControllerSaver();

        setRetainedObject(wifiSaver);
        wifiSaver.save(getApplicationContext(), controller, pumpModel, response, configurationResp, this);
        ErrorNotifier.notifyRegistrationFinished(this);
    }

    @Override
    public Controller getController() {
        return controller;
    }

    /**
     * Same pattern as steps 1 to 4: with tryRollback, an existing fragment and a value other than
     * 0 from the check, the back stack is popped to the named transaction. A missing fragment is
     * created and added under that transaction name, and an existing fragment without rollback
     * leaves the screen unchanged.
     */
    private void showRegistrationStep0(boolean tryRollback) {
        FragmentManager fm = e();
        WifiStep0Fragment step0 = (WifiStep0Fragment) fm.findFragmentByTag("eu.jaltador.android.FRAGMENT_TAG_STEP_0");
        if (step0 != null && tryRollback && fm.c() != 0) {
            // back stack is not empty, use it
            try {
                // An IllegalStateException from the pop is only logged, and the current screen
                // stays.
                fm.a("eu.jaltador.android.TRANSACTION_TO_STEP_0", 0);
            } catch (IllegalStateException e) {
                logger.logError("showRegistrationStep1, tryBackstack: true ", e);
            }
        } else if (step0 == null) {
            // no such fragment in back stack, create new one
            WifiStep0Fragment step0Fragment = WifiStep0Fragment.newInstance();
            FragmentTransaction ft = fm.a();
            ft.a(R.id.layout_registration_wifi_fragment_container, step0Fragment, "eu.jaltador.android.FRAGMENT_TAG_STEP_0");
            ft.addToBackStack("eu.jaltador.android.TRANSACTION_TO_STEP_0");
            ft.c();
        }
    }

    private void showRegistrationStep1(boolean tryRollback) {
        FragmentManager fm = e();
        WifiStep1Fragment step1 = (WifiStep1Fragment) fm.findFragmentByTag("eu.jaltador.android.FRAGMENT_TAG_STEP_1");
        if (step1 != null && tryRollback && fm.c() != 0) {
            // back stack is not empty, use it
            try {
                fm.a("eu.jaltador.android.TRANSACTION_TO_STEP_1", 0);
            } catch (IllegalStateException e) {
                logger.logError("showRegistrationStep2, tryBackstack: true ", e);
            }
        } else if (step1 == null) {
            // no such fragment in back stack, create new one
            WifiStep1Fragment step1Fragment = WifiStep1Fragment.newInstance();
            FragmentTransaction ft = fm.a();
            ft.b(R.id.layout_registration_wifi_fragment_container, step1Fragment, "eu.jaltador.android.FRAGMENT_TAG_STEP_1");
            ft.addToBackStack("eu.jaltador.android.TRANSACTION_TO_STEP_1");
            ft.c();
        }
    }

    public void showRegistrationStep2(boolean tryRollback, boolean isSoftAp) {
        FragmentManager fm = e();
        WifiStep2Fragment step2 = (WifiStep2Fragment) fm.findFragmentByTag("eu.jaltador.android.FRAGMENT_TAG_STEP_2");
        // Creating step 2 requires an hwid of at least five characters, since substring(0, 5)
        // throws otherwise; for example, "ABCDE123" passes "ABCDE".
        if (step2 != null && tryRollback && fm.c() != 0) {
            // back stack is not empty, use it
            try {
                fm.a("eu.jaltador.android.TRANSACTION_TO_STEP_2", 0);
            } catch (IllegalStateException e) {
                logger.logError("showRegistrationStep2, tryBackstack: true ", e);
            }
        } else if (step2 == null) {
            // no such fragment in back stack, create new one
            WifiStep2Fragment step2Fragment = WifiStep2Fragment.newInstance(isSoftAp, controller.getHwid().substring(0, 5));
            FragmentTransaction ft = fm.a();
            ft.b(R.id.layout_registration_wifi_fragment_container, step2Fragment, "eu.jaltador.android.FRAGMENT_TAG_STEP_2");
            ft.addToBackStack("eu.jaltador.android.TRANSACTION_TO_STEP_2");
            ft.c();
        }
    }

    private void showRegistrationStep3(boolean homeSsidEntered, String ssid, String password, String networkPrefix, boolean restoredState) {
        FragmentManager fm = e();
        WifiStep3Fragment step3 = (WifiStep3Fragment) fm.findFragmentByTag("eu.jaltador.android.FRAGMENT_TAG_STEP_3");
        // This step takes the pop path on restoredState; a new step 3 receives the prefix, the
        // full hwid and the home network credentials.
        if (step3 != null && restoredState && fm.c() != 0) {
            // back stack is not empty, use it
            try {
                fm.a("eu.jaltador.android.TRANSACTION_TO_STEP_3", 0);
            } catch (IllegalStateException e) {
                logger.logError("showRegistrationStep3, tryBackstack: true", e);
            }
        } else if (step3 == null) {
            WifiStep3Fragment fragment = WifiStep3Fragment.newInstance(networkPrefix, controller.getHwid(), ssid, password);
            FragmentTransaction ft = fm.a();
            ft.b(R.id.layout_registration_wifi_fragment_container,
                    fragment,
                    "eu.jaltador.android.FRAGMENT_TAG_STEP_3");
            ft.addToBackStack("eu.jaltador.android.TRANSACTION_TO_STEP_3");
            ft.c();
        }
    }


    private void showRegistrationStep4(boolean tryRollback) {
        FragmentManager fm = e();
        WifiStep4Fragment step4 = (WifiStep4Fragment) fm.findFragmentByTag("eu.jaltador.android.FRAGMENT_TAG_STEP_4");
        if (step4 != null && tryRollback && fm.c() != 0) {
            // back stack is not empty, use it
            try {
                fm.a("eu.jaltador.android.TRANSACTION_TO_STEP_4", 0);
            } catch (IllegalStateException e) {
                logger.logError("showRegistrationStep4, tryBackstack: true", e);
            }
        } else if (step4 == null) {
            // no such fragment in back stack, create new one
            WifiStep4Fragment step4Fragment = WifiStep4Fragment.newInstance();
            FragmentTransaction ft = fm.a();
            ft.b(R.id.layout_registration_wifi_fragment_container, step4Fragment, "eu.jaltador.android.FRAGMENT_TAG_STEP_4");
            ft.addToBackStack("eu.jaltador.android.TRANSACTION_TO_STEP_4");
            ft.c();
        }
    }


    @Override
    public void onDialogResult(int dialogType, int btnId) {
        // Type 0 is the continue-setup dialog from showContinueDialog.
        if (dialogType == 0) {
            if (btnId == 0) {
                // A stepCode equal to STEP_NONE resets rather than restoring.
                if (TextUtils.equals(Preferences.STEP_NONE, stepCode)) {
                    // if it is new registration, delete existing values and start new registration
                    resetRegistration();
                } else {
                    //restore fragments form all set registration steps according to the step code
                    showRegistrationStep1(false);
                    // Worked cases: RWS1C stacks steps 1 and 2 only. RWS2C adds step 4 when not in
                    // soft-AP mode. RWS3C adds that same conditional call and then an
                    // unconditional step 4 call.
                    showRegistrationStep2(false, isSoftAp);
                    if (!TextUtils.equals("RWS1C", stepCode)) {
                        if (!isSoftAp) showRegistrationStep4(false);
                        if (!TextUtils.equals("RWS2C", stepCode)) {
                            showRegistrationStep4(false);
                            if (!TextUtils.equals("RWS3C", stepCode)) {
                                showRegistrationStep4(false);
                            }
                        }
                    }
                }
            } else {
                resetRegistration();
            }
        }
    }

    private void resetRegistration() {
        // Starts from a new Controller and clears all resume data before showing step 0; stepCode
        // is set to null so the old resume code no longer applies in this instance.
        controller = new Controller(3);
        Preferences.setRegistrationStep(this, Preferences.STEP_NONE);
        Preferences.setController(this, (Controller) null);
        Preferences.setSoftAp(this, false);
        showRegistrationStep0(false);
        stepCode = null;
    }

    @Override
    public void onDialogDismissed(int dialogType) {
        // Dismissing the continue dialog is handled like choosing a new registration.
        if (dialogType == 0) {
            resetRegistration();
        }
    }

    private void startSetConfigurationRequest(String cid, String appUuid, String manufacturerId, String modelId, GetConfigurationResp configurationResp) {
        logger.debug("startSetConfigurationRequest called");
        // With no configuration response, nothing is sent.
        if (configurationResp != null) {

            // The application context is captured for the failure toast shown in the callback.
            final Context context = getApplicationContext();
            SetConfigurationInput input = new SetConfigurationInput(
                    manufacturerId, modelId,
                    configurationResp.getAlarmLowTemp(),
                    configurationResp.getAlarmHighTemp(),
                    configurationResp.getAlarmPower(),
                    configurationResp.getAlarmService(),
                    configurationResp.getAlarmLowHumidity(),
                    configurationResp.getAlarmHighHumidity(),
                    configurationResp.getAlarmConnection(),
                    configurationResp.getTempCorrection());

            SetConfigurationRequest request = new SetConfigurationRequest(this);
            // The request is addressed with the controller's own cid and appUuid.
            request.send(controller.getCid(), controller.getAppUuid(getApplicationContext()), input,
                    new SetConfigurationRequest.SetConfigurationListener() {
                        @Override
                        public void onSetConfigurationSuccess(SetConfigurationResp successResponse) {
                            logger.debug("onSetPushTokenRequestSuccess: " + successResponse);
                        }

                        @Override
                        public void onSetConfigurationFailed(SetConfigurationResp errorResponse) {
                            logger.error("onSetPushTokenRequestFailed: " + errorResponse);
                            // A failure is only reported as a toast; the registration flow goes on
                            // regardless.
                            Toast.makeText(context, getString(R.string.err_failed_to_update_controller_pump),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    @Override
    public void onWifiControllerSaved(final ArrayList<Commandable> commandables, ArrayList<Conf> confs, boolean shouldSetConfiguration, final WifiPumpModel pumpModel, final GetConfigurationResp configurationResp) {

        logger.debug("onWiFiControllerSaverDone");


        // The retained object and the field are cleared first, so a later recreation does not
        // reattach a saver that has already finished.
        setRetainedObject(null);
        this.wifiSaver = null;
        this.commandables = commandables;
        this.confs = confs;

        // pumpModel must be non-null whenever the saver asks for the configuration to be set.
        if (shouldSetConfiguration) {
            startSetConfigurationRequest(controller.getCid(),
                    controller.getAppUuid(getApplicationContext()),
                    pumpModel.getManufacturerId(), pumpModel.getModelId(), configurationResp);
        }
        GcmIntentService.startRegistrationCheck(getApplication());

        // Closes the progress dialog opened in onStep4Completed before the expansion check begins.
        DialogManager.dismissDialog(this, "eu.jaltador.android.TAG_PROGRESS");
        Toast.makeText(this, getString(R.string.text_new_controller_added_successfully), Toast.LENGTH_SHORT).show();
        // get controller's expansions
        ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(getString(R.string.text_requesting_attached_devices), getString(R.string.text_this_may_take_minute));
        fragment.b(false);
        // Uses the same tag that onGetExpansionsSuccess and the save callbacks dismiss.
        DialogManager.showDialog(this, fragment, "eu.jaltador.android.TAG_CHECKING_FOR_EXPANSIONS_PROGRESS_DIALOG", null, 1);
        // Passes appUuid before cid, and this activity as the listener; the result arrives in
        // onGetExpansionsSuccess or onGetExpansionsFailed.
        new ExpansionsRequest(this).send(controller.getAppUuid(this), controller.getCid(), this);

    }
}
