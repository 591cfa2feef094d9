/*
 * Checks on a background thread whether a smart socket is among the expansions reported for its
 * controller, and reports the answer to a listener on the main thread. Only WiFi controllers are
 * queried, using the controller's cid and hwid. The response list is searched for an expansion
 * whose HWID equals the socket's hwid. Each completed request clears the use case and then posts
 * one of the three listener methods.
 */
package eu.jaltador.android.util;

import android.os.Handler;
import android.os.Looper;

import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Expansion;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.usecase.expansion.GetExpansionUsecase;

import java.util.ArrayList;

import timber.log.Timber;

public class ExpansionsHelper {

    /**
     * Obtained fresh on the worker thread for each WiFi check; both callbacks call clear() on it
     * before notifying the listener.
     */
    private static GetExpansionUsecase expansionUsecase;

    public static void checkSmartSocketExist(SmartSocket smartSocket, ExpansionExistsListener listener) {
        Timber.d("checkSmartSocketExist");
        Controller controller = smartSocket.getController();
        Handler uiHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // For a controller that is not a WiFi controller the thread ends here and no listener
            // method is called.
            if (controller.isWiFiController()) {
                expansionUsecase = UseCaseProviderKt.provideGetExpansionUsecase();
                expansionUsecase.getExpansions(controller.getCid(), controller.getHwid(), new GetExpansionUsecase.Listener() {
                    @Override
                    public void onGetExpansionsSuccess(ArrayList<Expansion> response, String cid) {
                        boolean smartSocketExists = false;
                        for (Expansion expansion : response) {
                            if (expansion.getHWID().equals(smartSocket.getHwid())) {
                                smartSocketExists = true;
                                break;
                            }
                        }
                        expansionUsecase.clear();
                        if (smartSocketExists) {
                            uiHandler.post(listener::onExpansionPresent);
                        } else {
                            Timber.d("smart socket not found");
                            uiHandler.post(listener::onExpansionNotPresent);
                        }
                    }

                    @Override
                    public void onGetExpansionsFailed() {
                        expansionUsecase.clear();
                        uiHandler.post(listener::onExpansionExistsRequestFailed);
                    }
                });
            }
        }).start();
    }

    public interface ExpansionExistsListener {
        void onExpansionPresent();

        void onExpansionNotPresent();

        void onExpansionExistsRequestFailed();
    }

}
