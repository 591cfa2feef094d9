/*
 * Saves, updates, deletes and lists controller groups through DatabaseWrapper, reporting each
 * outcome to a listener on the calling thread. Listing rebuilds every group with its controllers.
 * Where a controller's configuration names both a manufacturer and a model, it also attaches the
 * matching pump from PumpUsecase. Saving a new group also writes a default group state record
 * keyed to the new group id, so that id has to be on the group before the record is built.
 */
package eu.jaltador.usecase;

import android.text.TextUtils;

import eu.jaltador.common.entity.Conf;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Group;
import eu.jaltador.common.enums.FanSpeed;
import eu.jaltador.common.enums.PumpMode;
import eu.jaltador.db.DatabaseWrapper;
import eu.jaltador.entity.StateDAO;
import eu.jaltador.entity.controller.ControllerConfigurationDAO;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.entity.group.GroupDAO;
import eu.jaltador.usecase.pump.PumpUsecase;

import java.util.ArrayList;
import java.util.Date;

public class GroupUsecase {

    public interface GroupSaveListener {
        void onGroupSaved(long id);

        void onGroupSavingFailed();
    }

    public interface GroupUpdateListener {
        void onGroupUpdated(long id);

        void onGroupUpdatingFailed();
    }

    public interface GroupLoadListener {
        void onGroupsLoaded(ArrayList<Group> groupList);

        void onGroupLoadingFailed();
    }

    public interface GroupDeleteListener {
        void onGroupDeleted(long groupId);

        void onGroupDeletingFailed();
    }

    private final DatabaseWrapper databaseWrapper;
    private final PumpUsecase pumpUsecase;

    public GroupUsecase(DatabaseWrapper databaseWrapper, PumpUsecase pumpUsecase) {
        this.databaseWrapper = databaseWrapper;
        this.pumpUsecase = pumpUsecase;
    }

    public void updateGroup(Group group, GroupUpdateListener listener) {
        // The group row and its controller membership are written in one call; a result of -1 is
        // treated as failure.
        long groupId = databaseWrapper.updateGroup(GroupDAO.groupToGroupDAO(group),
                group.getControllers());
        if (groupId == -1) {
            listener.onGroupUpdatingFailed();
        } else {
            listener.onGroupUpdated(groupId);
        }
    }

    public void deleteGroup(long groupId, GroupDeleteListener listener) {
        boolean deleted = databaseWrapper.deleteGroup(groupId);

        if (deleted) {
            listener.onGroupDeleted(groupId);
        } else {
            listener.onGroupDeletingFailed();
        }
    }

    public void loadAllGroups(GroupLoadListener listener) {
        // Each group costs one controller query plus one configuration query per controller.
        ArrayList<Group> groups = GroupDAO.groupDAOtoGroupList(databaseWrapper.loadGroups());
        for (Group group : groups) {
            ArrayList<Controller> controllers = ControllerDAO.daoListToControllerList(databaseWrapper.loadGroupControllers(group.getId()));

            // A null controller list leaves the group empty rather than failing the whole load.
            if (controllers != null) {
                for (Controller controller : controllers) {
                    ControllerConfigurationDAO configurationDAO = databaseWrapper.loadControllerConfiguration(controller.getId());
                    if (configurationDAO != null) {
                        // The pump is looked up only when both manufacturer and model are
                        // non-empty; otherwise setPump is not called.
                        if (!TextUtils.isEmpty(configurationDAO.getManufacturerId()) && !TextUtils.isEmpty(configurationDAO.getModelId())) {
                            controller.setPump(pumpUsecase.loadPumpByManufacturerAndModel(controller.isSMSController(),
                                    configurationDAO.getManufacturerId(),
                                    configurationDAO.getModelId()));
                        }
                    }
                }
                group.addControllers(controllers);
            }
        }

        // An empty group list is reported as a loading failure, not as an empty success.
        if (groups.size() != 0) {
            listener.onGroupsLoaded(groups);
        } else {
            listener.onGroupLoadingFailed();
        }
    }

    public void saveGroup(Group group, GroupSaveListener listener) {
        long groupId = databaseWrapper.saveGroup(GroupDAO.groupToGroupDAO(group), group.getControllers());
        // createGroupConf reads this id, so it must be set first; if the save returned -1, the
        // group carries -1.
        group.setId(groupId);

        // save initial defaults
        StateDAO dao = createGroupConf(group);
        // The default state is saved even when the group save failed, and both results are checked
        // only afterwards.
        long confId = databaseWrapper.saveConfStatus(dao);

        if (confId == -1 || groupId == -1) {
            listener.onGroupSavingFailed();
        } else {
            listener.onGroupSaved(groupId);
        }
    }

    /**
     * Builds the initial group state: automatic pump mode and fan speed, a temperature string of
     * 25, and the Conf defaults for room temperature and target humidity.
     */
    private StateDAO createGroupConf(Group group) {
        PumpMode pumpMode = PumpMode.AUTO;

        FanSpeed fanSpeed = FanSpeed.AUTO;
        String temperature = "25";
        int humidity = -1;
        String roomTemp = Conf.DEFAULT_ROOM_TEMP;
        String targetHumidity = Conf.DEFAULT_HUMIDITY;

        // -1 fills the first id slot and the group id the second, the reverse of the low heat
        // favourite built in ControllerUsecase. TYPE_GROUP_STATUS is the value
        // StateUsecase.loadConf tests to request a group lookup.
        return new StateDAO(-1, group.getId(), 0, pumpMode, fanSpeed,
                temperature, humidity, targetHumidity, roomTemp, Conf.TYPE_GROUP_STATUS,
                new Date().getTime(), null);
    }
}
