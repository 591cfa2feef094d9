/*
 * Saves, loads and deletes single controllers through DatabaseWrapper and fills loaded ones with
 * firmware version and pump. Each load path converts the controller row and copies the firmware
 * version from the diagnostics record if there is one. It then asks PumpUsecase for the pump named
 * by the stored configuration. Saving also adds a low heat favourite when the controller supports
 * one and none exists. Listener methods run on the calling thread; loadAllGroupControllers and
 * loadControllerByCID return their result directly.
 */
package eu.jaltador.usecase.commandable;

import android.text.TextUtils;

import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.enums.FanSpeed;
import eu.jaltador.common.enums.PumpMode;
import eu.jaltador.db.DatabaseWrapper;
import eu.jaltador.entity.DiagnosticsDAO;
import eu.jaltador.entity.StateDAO;
import eu.jaltador.entity.controller.ControllerConfigurationDAO;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.usecase.pump.PumpUsecase;

import java.util.ArrayList;

public class ControllerUsecase {

    public interface ControllerSaveListener {
        void onControllerSaved(long id);

        void onControllerSavingFailed(long controllerId);
    }

    public interface ControllerLoadListener {
        void onControllerLoaded(Controller controller);

        void onControllerLoadingFailed(long controllerId);
    }

    public interface ControllerDeleteListener {
        void onControllerDeleted(long controllerId);

        void onControllerDeletingFailed(long controllerId);
    }

    private final DatabaseWrapper databaseWrapper;
    private final PumpUsecase pumpUsecase;

    public ControllerUsecase(DatabaseWrapper databaseWrapper, PumpUsecase pumpUsecase) {
        this.databaseWrapper = databaseWrapper;
        this.pumpUsecase = pumpUsecase;
    }

    public void saveController(Controller controller, Setup setup, ControllerSaveListener listener) {
        // The row is built from both the Controller and its Setup.
        ControllerDAO dao = ControllerDAO.controllerToControllerDao(controller, setup);
        long id = databaseWrapper.saveController(dao);

        // Favourites are read with the id the save returned and -1 as the second argument, so this
        // step runs even when the save failed and id is -1.
        ArrayList<StateDAO> favorites = databaseWrapper.loadConfFavorites(id, -1);
        boolean containsLowHeat = false;
        if (favorites != null && favorites.size() > 0) {
            for (int i = 0; i < favorites.size(); i++) {
                // Any favourite in LOWHEAT mode counts; equals is called on the constant, so a
                // null pump mode is simply no match.
                if (PumpMode.LOWHEAT.equals(favorites.get(i).getPumpMode())) {
                    containsLowHeat = true;
                }
            }
        }

        // add a low heat favorite when supported, missing and there is room for it
        if (controller.isLowHeatSupported() &&
                !containsLowHeat &&
                (favorites == null || favorites.size() < 4)) {
            // For example, three favourites with none in LOWHEAT gain a fourth, while four
            // favourites gain none. The new record puts this controller's id first and -1 second,
            // with the controller's minimum LOWHEAT temperature as its temperature.
            StateDAO conf = new StateDAO(id, -1,
                    1,
                    PumpMode.LOWHEAT, FanSpeed.AUTO,
                    String.valueOf(controller.getMinTemp("LOWHEAT")),
                    0, Conf.HUMIDITY_NONE, Conf.ROOM_TEMP_NONE, 0,
                    System.currentTimeMillis(), null
            );
            // Its result is not checked; only the controller save decides which callback runs.
            databaseWrapper.saveConfFavorite(conf);
        }

        if (id != -1) {
            listener.onControllerSaved(id);
        } else {
            // Failure reports the id carried by the Controller object, since the save returned -1.
            listener.onControllerSavingFailed(controller.getId());
        }
    }

    public void loadController(long controllerId, ControllerLoadListener listener) {
        ControllerDAO controllerDAO = databaseWrapper.loadController(controllerId);

        if (controllerDAO != null) {
            Controller controller = ControllerDAO.controllerDaoToController(controllerDAO);

            DiagnosticsDAO verDAO = databaseWrapper.loadVersionForCommandable(controller.getId());
            if (verDAO != null) {
                controller.setFirmwareVersion(verDAO.getFirmwareVersion());
            }

            ControllerConfigurationDAO configDAO = databaseWrapper.loadControllerConfiguration(controllerId);
            // Here the pump is requested whenever a configuration exists, even with an empty
            // manufacturer or model, unlike loadAllGroupControllers.
            if (configDAO != null) {
                controller.setPump(pumpUsecase.loadPumpByManufacturerAndModel(controller.isSMSController(),
                        configDAO.getManufacturerId(),
                        configDAO.getModelId()));
            }

            listener.onControllerLoaded(controller);
        } else {
            listener.onControllerLoadingFailed(controllerId);
        }
    }

    /**
     * A false result from the wrapper is reported as a deletion failure with the requested id.
     */
    public void deleteController(long controllerId, ControllerDeleteListener listener) {
        boolean deleted = databaseWrapper.deleteController(controllerId);

        if (deleted) {
            listener.onControllerDeleted(controllerId);
        } else {
            listener.onControllerDeletingFailed(controllerId);
        }
    }

    /**
     * CommandableUsecase uses this to fill its groups. The pump is set only when both manufacturer
     * and model are non-empty.
     */
    public ArrayList<Controller> loadAllGroupControllers(long id) {
        ArrayList<ControllerDAO> controllers = databaseWrapper.loadGroupControllers(id);
        ArrayList<Controller> controllerList = ControllerDAO.daoListToControllerList(controllers);

        for (Controller controller : controllerList) {
            DiagnosticsDAO verDAO = databaseWrapper.loadVersionForCommandable(controller.getId());
            if (verDAO != null) {
                controller.setFirmwareVersion(verDAO.getFirmwareVersion());
            }

            ControllerConfigurationDAO configDAO = databaseWrapper.loadControllerConfiguration(controller.getId());
            if (configDAO != null) {
                if (!TextUtils.isEmpty(configDAO.getManufacturerId()) && !TextUtils.isEmpty(configDAO.getModelId())) {
                    controller.setPump(pumpUsecase.loadPumpByManufacturerAndModel(controller.isSMSController(),
                            configDAO.getManufacturerId(), configDAO.getModelId()));
                }
            }
        }

        return controllerList;
    }

    /**
     * Returns null when no controller has this cid; otherwise the controller is filled the same
     * way as in loadController.
     */
    public Controller loadControllerByCID(String cid) {
        ControllerDAO controllerDAO = databaseWrapper.loadControllerByCID(cid);

        if (controllerDAO != null) {
            Controller controller = ControllerDAO.controllerDaoToController(controllerDAO);

            DiagnosticsDAO verDAO = databaseWrapper.loadVersionForCommandable(controller.getId());
            if (verDAO != null) {
                controller.setFirmwareVersion(verDAO.getFirmwareVersion());
            }

            ControllerConfigurationDAO configDAO = databaseWrapper.loadControllerConfiguration(controllerDAO.getId());
            if (configDAO != null) {
                controller.setPump(pumpUsecase.loadPumpByManufacturerAndModel(controller.isSMSController(),
                        configDAO.getManufacturerId(),
                        configDAO.getModelId()));
            }

            return controller;
        } else {
            return null;
        }
    }
}
