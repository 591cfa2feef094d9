/*
 * Builds, loads and stores the Setup for a controller. Both public load methods go through
 * loadControllerConfigurationSync. It either builds a fixed demo Setup or merges the stored
 * configuration row with the phone numbers from the controller row, then runs it through
 * SanitizeConfigurationUsecase. The two load methods differ only in how they report a missing
 * Setup: as an Rx error or as a listener callback. Saving makes two separate database writes, one
 * for the configuration row and one for the controller's phone numbers, and reports a single
 * outcome for both.
 */
package eu.jaltador.usecase;

import android.content.Context;

import eu.jaltador.common.constants.Constants;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.db.DatabaseWrapper;
import eu.jaltador.entity.controller.ControllerConfigurationDAO;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.usecase.configuration.SanitizeConfigurationUsecase;

import io.reactivex.Single;

import java.util.Date;

public class ControllerConfigurationUsecase {

    public interface ControllerConfLoadListener {
        void onControllerConfigurationLoaded(Setup setup);

        void onControllerConfigurationLoadingFailed();
    }

    /**
     * On success the listener receives the id returned by the wrapper's
     * saveControllerConfiguration; on failure it receives the controller id from the Setup.
     */
    public interface ControllerConfSaveListener {
        void onControllerConfigurationSaved(long controllerId);

        void onControllerConfigurationSavingFailed(long controllerId);
    }

    private final DatabaseWrapper databaseWrapper;
    private final SanitizeConfigurationUsecase sanitizeConfigurationUsecase;

    public ControllerConfigurationUsecase(Context ctx, String dbName, boolean dbEncrypt,
                                          SanitizeConfigurationUsecase sanitizeConfigurationUsecase) {
        // Each instance creates its own DatabaseWrapper from the context, name and encryption
        // flag, unlike the use cases that receive one in their constructor.
        this.databaseWrapper = new DatabaseWrapper(ctx, dbName, dbEncrypt);
        this.sanitizeConfigurationUsecase = sanitizeConfigurationUsecase;
    }

    public Single<Setup> loadControllerConfiguration(long controllerId, boolean demoMode) {
        // fromCallable defers the database read until subscription, so the work runs on whatever
        // scheduler the subscriber chooses.
        return Single.fromCallable(() -> {
            Setup result = loadControllerConfigurationSync(controllerId, demoMode);
            if (result == null) {
                // A Single cannot emit null, so a missing configuration becomes a RuntimeException
                // that reaches the subscriber as onError.
                throw new RuntimeException("Setup for controller " + controllerId + " not found");
            }
            return result;
        });
    }

    public void loadControllerConfiguration(long controllerId, boolean demoMode, ControllerConfLoadListener listener) {
        Setup setup = loadControllerConfigurationSync(controllerId, demoMode);
        if (setup == null) {
            listener.onControllerConfigurationLoadingFailed();
        } else {
            listener.onControllerConfigurationLoaded(setup);
        }
    }

    public void saveControllerConfiguration(Setup setup, String pumpManufacturerName, String pumpModelId,
                                            ControllerConfSaveListener listener) {
        long id = databaseWrapper.saveControllerConfiguration(ControllerConfigurationDAO.setupToControllerConfigurationDAO(setup,
                pumpManufacturerName, pumpModelId));
        // This runs even when the configuration save above returned -1, so the numbers can be
        // written while the configuration is not.
        boolean updated = databaseWrapper.updateControllerNumbers(setup.getControllerId(),
                setup.getOwnerNumber(), setup.getUser1Number(), setup.getUser2Number());

        // Either step failing reports failure; for example, id 12 with updated false still goes to
        // onControllerConfigurationSavingFailed.
        if (id == -1 || !updated) {
            listener.onControllerConfigurationSavingFailed(setup.getControllerId());
        } else {
            listener.onControllerConfigurationSaved(id);
        }
    }

    private Setup loadControllerConfigurationSync(long controllerId, boolean demoMode) {
        // Demo mode never reads the database and skips sanitizing; it returns a new Setup with the
        // demo number, the current date and fixed parameter strings.
        if (demoMode) {
            Setup setup = new Setup(controllerId, Constants.DEMO_TEL_NUMBER, new Date());
            setup.setParamLowTemp("-10");
            setup.setParamHighTemp("30");
            setup.setParamNoPower("4");
            setup.setParamLowHumidity("25");
            setup.setParamHighHumidity("80");
            setup.setParamConnection("90");
            setup.setParamService("60");
            return setup;
        } else {
            ControllerConfigurationDAO dao = databaseWrapper.loadControllerConfiguration(controllerId);
            // The controller row only supplies the phone numbers, and only when a configuration
            // row exists.
            ControllerDAO controller = databaseWrapper.loadController(controllerId);
            if (dao != null) {
                Setup setup = ControllerConfigurationDAO.controllerConfDAOToSetup(dao);
                // phone numbers are taken from the controller record, if there is one
                if (controller != null) {
                    setup.setOwnerNumber(controller.getOwnerNumber());
                    setup.setUser1Number(controller.getFirstUserNumber());
                    setup.setUser2Number(controller.getSecondUserNumber());
                }
                // Sanitizing happens after the phone numbers are merged, so it sees the final
                // Setup.
                return sanitizeConfigurationUsecase.execute(setup);
            }
            return null;
        }
    }
}
