/*
 * Gathers what the current UserUsecase user may command: controllers, groups and smart sockets,
 * each filled from DatabaseWrapper with firmware version and pump. Ownership rests on the account
 * user id. A registered user keeps items whose account id equals the user id, ignoring case, and
 * an unregistered user keeps items marked "dummy". SMS-type controllers and SMS groups pass
 * regardless. filterUsercontrollers applies this rule to controller lists and orders them by type
 * name. loadAllUserCommandables repeats the rule inline for groups and sockets.
 */
package eu.jaltador.usecase.commandable;

import android.text.TextUtils;

import eu.jaltador.common.entity.Commandable;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.entity.auth.User;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.common.enums.GroupType;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.db.DatabaseWrapper;
import eu.jaltador.entity.DiagnosticsDAO;
import eu.jaltador.entity.controller.ControllerConfigurationDAO;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.entity.group.GroupDAO;
import eu.jaltador.entity.socket.SmartSocketDAO;
import eu.jaltador.usecase.pump.PumpUsecase;
import eu.jaltador.usecase.user.UserUsecase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommandableUsecase {

    public interface CommandableControllersListener {
        void onControllersLoaded(ArrayList<Controller> list);

        void onControllersLoadingFailed();
    }

    public interface CommandableWifiControllersListener {
        void onWifiControllersLoaded(List<Controller> controllerList);
    }

    private final DatabaseWrapper databaseWrapper;
    private final ControllerUsecase controllerUsecase;
    private final PumpUsecase pumpUsecase;
    private final UserUsecase userUsecase;

    public CommandableUsecase(DatabaseWrapper databaseWrapper, ControllerUsecase controllerUsecase,
                              PumpUsecase pumpUsecase, UserUsecase userUsecase) {
        this.databaseWrapper = databaseWrapper;
        this.controllerUsecase = controllerUsecase;
        this.pumpUsecase = pumpUsecase;
        this.userUsecase = userUsecase;
    }

    /**
     * @param includeHiddenSockets whether to load all smart sockets instead of only the visible ones
     */
    public ArrayList<Commandable> loadAllUserCommandables(boolean includeHiddenSockets) {
        // With no user, nothing is loaded and an empty list is returned.
        User user = userUsecase.getUser();
        if (user == null) {
            return new ArrayList<>();
        } else {
            ArrayList<Controller> controllerList = ControllerDAO.daoListToControllerList(databaseWrapper.loadControllers());
            ArrayList<Group> groupList = GroupDAO.groupDAOtoGroupList(databaseWrapper.loadGroups());

            for (Group group : groupList) {
                // Group members are built by ControllerUsecase, so they are separate objects from
                // the top-level controllers filled below.
                ArrayList<Controller> controllerGrouped = controllerUsecase.loadAllGroupControllers(group.getId());
                group.addControllers(controllerGrouped);
            }

            ArrayList<SmartSocketDAO> smartSocketList = includeHiddenSockets
                    ? databaseWrapper.loadAllSmartSockets()
                    : databaseWrapper.loadOnlyVisibleSmartSockets();

            ArrayList<SmartSocket> smartSockets = new ArrayList<>();

            for (Controller controller : controllerList) {
                DiagnosticsDAO verDAO = databaseWrapper.loadVersionForCommandable(controller.getId());
                if (verDAO != null) {
                    controller.setFirmwareVersion(verDAO.getFirmwareVersion());
                }

                ControllerConfigurationDAO dao = databaseWrapper.loadControllerConfiguration(controller.getId());

                // Unlike attachControllerFields, a pump is always set here; a controller without a
                // configuration falls back to manufacturer "Generic" and model "All types".
                controller.setPump(pumpUsecase.loadPumpByManufacturerAndModel(controller.isSMSController(),
                        dao != null ? dao.getManufacturerId() : "Generic",
                        dao != null ? dao.getModelId() : "All types"));

                for (SmartSocketDAO socketDao : smartSocketList) {
                    // Sockets are matched to controllers by commandable id, so a socket whose id
                    // matches no loaded controller is dropped.
                    if (socketDao.getCommandableId() == controller.getId()) {
                        SmartSocket smartSocket = SmartSocketDAO.daoToSmartsocket(socketDao,
                                databaseWrapper.loadController(socketDao.getCommandableId()));
                        // The socket's controller is replaced with the in-memory one that already
                        // carries firmware and pump.
                        smartSocket.setController(controller);
                        smartSockets.add(smartSocket);
                    }
                }
            }

            ArrayList<Commandable> allCommandables = new ArrayList<>();

            ArrayList<Group> groups = new ArrayList<>();
            ArrayList<SmartSocket> sockets = new ArrayList<>();

            for (Group group : groupList) {
                // SMS groups are kept for every user; other groups are judged by the account id of
                // their first controller.
                if (group.getGroupType() == GroupType.TYPE_SMS) {
                    groups.add(group);
                } else {
                    if (user.getRegisteredUser() &&
                            group.getController(0).getAccountUserId().equalsIgnoreCase(user.getId())) {
                        groups.add(group);
                    } else if (!user.getRegisteredUser() &&
                            group.getController(0).getAccountUserId().equalsIgnoreCase("dummy")) {
                        groups.add(group);
                    }
                }
            }

            for (SmartSocket smartSocket : smartSockets) {
                // Sockets get no SMS exemption; only the owning controller's account id decides.
                if (user.getRegisteredUser() &&
                        smartSocket.getController().getAccountUserId().equalsIgnoreCase(user.getId())) {
                    sockets.add(smartSocket);
                } else if (!user.getRegisteredUser() &&
                        smartSocket.getController().getAccountUserId().equalsIgnoreCase("dummy")) {
                    sockets.add(smartSocket);
                }
            }

            // The result lists controllers first, then groups, then sockets.
            allCommandables.addAll(filterUsercontrollers(user, controllerList));
            allCommandables.addAll(groups);
            allCommandables.addAll(sockets);

            return allCommandables;
        }
    }

    /**
     * Controllers are filtered and ordered by type first, then optionally sorted by name, then
     * given firmware and pump.
     */
    public ArrayList<Controller> loadAllControllersSync(boolean sortByName) {
        ArrayList<Controller> controllers = filterUsercontrollers(
                userUsecase.getUser(),
                ControllerDAO.daoListToControllerList(databaseWrapper.loadControllers()));

        if (sortByName) {
            CommonCommandableUtils.sortControllerByName(controllers);
        }

        attachControllerFields(pumpUsecase, controllers);

        return controllers;
    }

    @Deprecated
    public void loadAllControllers(boolean sortByName, CommandableControllersListener listener) {
        // There is no failure path; an empty list also arrives through onControllersLoaded.
        listener.onControllersLoaded(loadAllControllersSync(sortByName));
    }

    /**
     * Pumps are resolved with the PumpUsecase passed as an argument, which shadows the field of
     * the same name.
     */
    public void loadAllWifiControllers(PumpUsecase pumpUsecase, CommandableWifiControllersListener listener) {
        ArrayList<Controller> controllers = filterUsercontrollers(
                userUsecase.getUser(),
                ControllerDAO.daoListToControllerList(databaseWrapper.loadWifiControllers()));

        attachControllerFields(pumpUsecase, controllers);

        listener.onWifiControllersLoaded(controllers);
    }

    /**
     * Firmware is copied when a version record exists. The pump is set only when the configuration
     * has both a non-empty manufacturer and a non-empty model; otherwise the controller is left as
     * it is.
     */
    private void attachControllerFields(PumpUsecase pumpUsecase, List<Controller> controllers) {
        for (Controller controller : controllers) {
            DiagnosticsDAO verDAO = databaseWrapper.loadVersionForCommandable(controller.getId());
            if (verDAO != null) {
                controller.setFirmwareVersion(verDAO.getFirmwareVersion());
            }
            ControllerConfigurationDAO dao = databaseWrapper.loadControllerConfiguration(controller.getId());
            if (dao != null) {
                if (!TextUtils.isEmpty(dao.getManufacturerId()) && !TextUtils.isEmpty(dao.getModelId())) {
                    controller.setPump(pumpUsecase.loadPumpByManufacturerAndModel(controller.isSMSController(),
                            dao.getManufacturerId(), dao.getModelId()));
                }
            }
        }
    }

    private ArrayList<Controller> filterUsercontrollers(User user, ArrayList<Controller> controllerList) {
        ArrayList<Controller> controllers = new ArrayList<>();
        // A null user, or a null or empty list, yields a new empty list.
        if (user != null && controllerList != null && controllerList.size() != 0) {
            for (Controller controller : controllerList) {
                // SMS and SMS_LITE controllers skip the ownership check entirely.
                if (controller.getControllerType() == ControllerType.SMS
                        || controller.getControllerType() == ControllerType.SMS_LITE) {
                    controllers.add(controller);
                    continue;
                }

                if (user.getRegisteredUser()) {
                    // Controllers with an empty account id are never kept, for either kind of
                    // user.
                    if (!TextUtils.isEmpty(controller.getAccountUserId())) {
                        if (user.getId().equalsIgnoreCase(controller.getAccountUserId())) {
                            controllers.add(controller);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(controller.getAccountUserId())) {
                        if (controller.getAccountUserId().equalsIgnoreCase("dummy")) {
                            controllers.add(controller);
                        }
                    }
                }
            }
            // Sorts by enum name in descending order; for example, "SMS_LITE" comes before "SMS"
            // because it is the longer string with the same prefix. Collections.sort is stable, so
            // controllers of one type keep their database order.
            Collections.sort(controllers, (o1, o2) -> o2.getControllerType().name()
                    .compareTo(o1.getControllerType().name()));
        }

        return controllers;
    }
}
