package eu.jaltador.android.data;

import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Pairing;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.entity.wifi.WifiPumpModel;

/**
 * Callbacks for the WiFi registration wizard pages, numbered 0 to 5; the implementer keeps state
 * between steps and exposes the controller being paired through getController.
 */
public interface RegistrationWifiWizard {

    // On Controller info completed
    void onStep1Completed(String name, int icon);

    // On WiFi info completed
    void onStep2Completed(boolean setCurrentSSID, String selectedSSID, String ssidPassword, String hwid);

    // On pairing completed
    void onStep3Completed(Pairing pairing);

    // On step #4 completed
    void onStep4Completed(boolean wifiPoweredOn);

    // Get Controller, which is about to be paired
    Controller getController();

    // On pump model info completed
    void onStep5Completed(WifiPumpModel pumpModel, String name, Conf conf, Setup setup, String hwid, String cid,
                          boolean newSetup);

    // On Welcome page completed
    void onStep0Completed();


}
