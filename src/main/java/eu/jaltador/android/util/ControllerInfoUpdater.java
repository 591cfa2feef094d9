/*
 * Refreshes a controller's version (diagnostics) and setup (configuration) from the backend at
 * most once per four minutes per CID. The time of the last success is stored through
 * SharedPrefHelper. Each flow has its own use case plus its own context, id and CID fields,
 * because its callback arrives on this same object and needs them to store the timestamp. Each
 * callback detaches the listener and drops the context. A failure stores no timestamp, so the next
 * call may try again right away.
 */
package eu.jaltador.android.util;

import android.content.Context;

import eu.jaltador.android.di.UseCaseProviderKt;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.entity.Version;
import eu.jaltador.usecase.configuration.GetConfigurationUsecase;
import eu.jaltador.usecase.diagnostics.GetDiagnosticsUsecase;

import timber.log.Timber;

public class ControllerInfoUpdater implements GetDiagnosticsUsecase.Listener, GetConfigurationUsecase.Listener {

    /**
     * 1000 * 60 * 4 = 240000 ms, i.e. four minutes.
     */
    private static final long AUTOUPDATE_MAX_FREQUENCY_MS = 1000 * 60 * 4;
    private GetDiagnosticsUsecase getDiagnosticsUsecase;
    private GetConfigurationUsecase getConfigurationUsecase;

    private Context versionAppContext;
    private long versionControllerId;
    private String versionControllerCID;

    private Context setupAppContext;
    private long setupControllerId;
    private String setupControllerCID;

    public void updateVersion(Context appContext, long controllerId, String cid, String hwid) {
        // A call within four minutes of the last recorded success for this CID returns without a
        // request.
        if (System.currentTimeMillis() - SharedPrefHelper.getLastWifiVersionUpdateTime(appContext, cid)
                < AUTOUPDATE_MAX_FREQUENCY_MS) {
            Timber.d("Version recently updated, no need to update ..");
            return;
        }

        if (!Util.isNetworkConnectedOrConnecting(appContext)) {
            return;
        }

        // The earlier request is cancelled before the fields below are overwritten, since its
        // callback reads them.
        if (getDiagnosticsUsecase != null) {
            getDiagnosticsUsecase.cancelRequest();
        }

        this.versionAppContext = appContext;
        this.versionControllerId = controllerId;
        this.versionControllerCID = cid;

        getDiagnosticsUsecase = UseCaseProviderKt.provideGetDiagnosticsUsecase();
        // The listener is passed with the call here, while the configuration flow sets it
        // separately.
        getDiagnosticsUsecase.getDiagnostics(cid, hwid, versionControllerId, Version.DEVICE_TYPE_CONTROLLER, null, this);
    }

    @Override
    public void onGetDiagnosticsSuccess(Version version) {
        Timber.d("onGetDiagnosticsRequestSuccess: %s", version);
        // Detaching and nulling the context means the updater holds no Context once a request
        // ends.
        getDiagnosticsUsecase.setListener(null);
        SharedPrefHelper.setLastWifiVersionUpdate(versionAppContext, versionControllerCID, System.currentTimeMillis());
        versionAppContext = null;
    }

    @Override
    public void onGetDiagnosticsFailed() {
        Timber.w("onGetDiagnosticsRequestFailed");
        getDiagnosticsUsecase.setListener(null);
        versionAppContext = null;

    }

    public void updateSetup(Context appContext, long controllerId, String cid, String hwid) {
        if (System.currentTimeMillis() - SharedPrefHelper.getLastWifiSetupUpdateTime(appContext, cid)
                < AUTOUPDATE_MAX_FREQUENCY_MS) {
            Timber.d("Setup recently updated, no need to update ..");
            return;
        }

        if (!Util.isNetworkConnectedOrConnecting(appContext)) {
            return;
        }

        // The previous configuration use case is cleared before being replaced, as updateVersion
        // cancels its own.
        if (getConfigurationUsecase != null) {
            getConfigurationUsecase.clear();
        }

        this.setupAppContext = appContext;
        this.setupControllerId = controllerId;
        this.setupControllerCID = cid;

        getConfigurationUsecase = UseCaseProviderKt.provideGetConfigurationUsecase();
        // The listener is set before the request starts so the result comes back to this object.
        getConfigurationUsecase.setListener(this);
        getConfigurationUsecase.getConfiguration(cid, hwid, setupControllerId);
    }

    @Override
    public void onGetConfigurationSuccess(Setup setup, String timeZoneId, String timeZoneDisplayName) {
        Timber.d("onGetConfigurationSuccess");
        getConfigurationUsecase.setListener(null);
        SharedPrefHelper.setLastWifiSetupUpdate(setupAppContext, setupControllerCID, System.currentTimeMillis());
        setupAppContext = null;
    }

    @Override
    public void onGetConfigurationFailed(int errorCode) {
        Timber.w("onGetDiagnosticsRequestFailed, errorCode: %s", errorCode);
        getConfigurationUsecase.setListener(null);
        setupAppContext = null;
    }
}
