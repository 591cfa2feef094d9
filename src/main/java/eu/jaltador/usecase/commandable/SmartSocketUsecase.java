/*
 * Stores, loads and deletes smart sockets and their consumption history through DatabaseWrapper,
 * converting between domain objects and their DAO forms in each direction. Every public method
 * calls the wrapper synchronously. All methods except loadSmartSocketByHWID report the outcome
 * through a per-operation listener interface, on the caller's thread, before returning. The
 * wrapper signals failure with an id of -1, false, or a null or empty list, and each method maps
 * these to its listener's failure callback where one exists.
 */
package eu.jaltador.usecase.commandable;

import android.content.Context;
import android.text.TextUtils;

import eu.jaltador.common.entity.ConsumptionHistory;
import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Expansion;
import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.util.CommonCommandableUtils;
import eu.jaltador.db.DatabaseWrapper;
import eu.jaltador.entity.controller.ControllerDAO;
import eu.jaltador.entity.socket.ConsumptionHistoryDAO;
import eu.jaltador.entity.socket.SmartSocketConfigurationDAO;
import eu.jaltador.entity.socket.SmartSocketDAO;
import eu.jaltador.entity.socket.SmartSocketParametersDAO;

import java.util.ArrayList;

public class SmartSocketUsecase {

    /**
     * Built once from the constructor's context, programme code and analytics flag; every method
     * in this class goes through this single wrapper.
     */
    private final DatabaseWrapper databaseWrapper;

    public SmartSocketUsecase(Context context, String programmeCode, boolean analyticsActive) {
        databaseWrapper = new DatabaseWrapper(context, programmeCode, analyticsActive);
    }

    //SAVE SMART SOCKET
    public void saveSmartSocket(SmartSocket smartSocket, long controllerId, SmartsocketSaveListener listener) {
        // The socket is split into three DAOs (core row, parameters, configuration) that are saved
        // together under the owning controller id; the wrapper returns the new row id, or -1.
        long smartsocketId = databaseWrapper.saveSmartSocket(SmartSocketDAO.smartSocketToDAO(smartSocket),
                                                             SmartSocketParametersDAO.socketToParametersDAO(smartSocket),
                                                             SmartSocketConfigurationDAO.socketToConfigurationDAO(smartSocket),
                                                             controllerId);

        // -1 is the failure value; on success the generated id is written back onto the passed
        // object, so the listener receives the same instance now carrying its database id.
        if (smartsocketId != -1) {
            smartSocket.setId(smartsocketId);
            listener.onSmartSocketSaved(smartSocket);
        } else {
            listener.onSmartSocketSavingFailed();
        }
    }

    public void loadAllSmartSockets(boolean sort, SmartSocketLoadListener listener) {
        ArrayList<SmartSocketDAO> smartSocketDAOList = databaseWrapper.loadAllSmartSockets();
        // Controllers are loaded alongside the sockets so daoListToSmartSocketList can attach each
        // socket's controller.
        ArrayList<ControllerDAO> controllerDAOList = databaseWrapper.loadControllers();

        // Zero stored sockets is reported as a failure, not as an empty success.
        if (smartSocketDAOList != null && smartSocketDAOList.size() > 0) {
            ArrayList<SmartSocket> smartSocketList = SmartSocketDAO.daoListToSmartSocketList(smartSocketDAOList, controllerDAOList);

            if (sort) {
                CommonCommandableUtils.sortSmartSocketsByName(smartSocketList);
            }

            listener.onSmartSocketLoaded(smartSocketList);
        } else {
            listener.onSmartSocketLoadingFailed();
        }
    }

    /**
     * The delete query uses only the hardware id; smartSocketId is echoed back to the listener on
     * success and is not used for the query.
     */
    public void deleteSmartsocketByHwId(long smartSocketId, String hwid, SmartSocketDeleteListener listener) {
        boolean wasSmartsocketDeleted = databaseWrapper.deleteSmartSocketByHwid(hwid);

        if (wasSmartsocketDeleted) {
            listener.onSmartSocketDeleted(smartSocketId);
        } else {
            listener.onSmartSocketDeletingFailed();
        }
    }

    public SmartSocket loadSmartSocketByHWID(String hwid) {
        SmartSocketDAO dao = databaseWrapper.loadSmartSocketByHwid(hwid);
        // The controller is looked up by the socket's commandable id, so the returned SmartSocket
        // carries its controller object.
        ControllerDAO controller = databaseWrapper.loadController(dao.getCommandableId());

        return SmartSocketDAO.daoToSmartsocket(dao, controller);
    }

    public void loadSocketHistory(long socketId, SmartSocketHistoryLoadListener listener) {
        ArrayList<ConsumptionHistoryDAO> historyDAOList = databaseWrapper.loadSmartSocketHistory(socketId);

        // Unlike loadAllSmartSockets, an empty history list counts as success here; only a null
        // list triggers the failure callback.
        if (historyDAOList != null) {
            listener.onSmartSocketHistoryLoaded(ConsumptionHistoryDAO.DAOListToConsumptionHistoryList(historyDAOList));
        } else {
            listener.onSmartSocketHistoryLoadingFailed();
        }
    }

    public void saveSmartSocketHistory(long socketId, ArrayList<ConsumptionHistory> consumptionHistoryArrayList, SmartSocketHistorySaveListener listener) {
        // Each history entry is written separately and the per-row results are not inspected; the
        // optional listener is told once, after the loop, and has no failure callback.
        for (ConsumptionHistory consHistory : consumptionHistoryArrayList) {
            databaseWrapper.saveSmartSocketHistory(socketId, ConsumptionHistoryDAO.historyToDAO(socketId, consHistory));
        }

        if (listener != null) {
            listener.onSmartSocketHistorySaved();
        }
    }

    /**
     * Only expansions whose type equals "socket" are saved, each as a new SmartSocket built from
     * its hardware id and the controller. The arguments go to saveNewSmartSocket with
     * configuration before parameters. Example: three socket expansions whose saves return -1, 7,
     * -1 end in onSmartSocketUpdated; an empty list, or no socket-type expansions, ends in
     * onSmartSocketUpdatingFailed.
     */
    public void updateSocketFromExpansion(ArrayList<Expansion> expansions, Controller controller, SmartSocketUpdateListener listener) {

        boolean success = false;
        for (Expansion exp : expansions) {
            if (TextUtils.equals(exp.getType(), "socket")) {

                SmartSocket smartSocket = new SmartSocket(exp.getHWID(), controller);

                long smartSocketId = databaseWrapper.saveNewSmartSocket(SmartSocketDAO.smartSocketToDAO(smartSocket),
                                                                        SmartSocketConfigurationDAO.socketToConfigurationDAO(smartSocket),
                                                                        SmartSocketParametersDAO.socketToParametersDAO(smartSocket),
                                                                        controller.getId());
                //if at least one Socket saved to database - we think, that everything is ok
                if (smartSocketId != -1 || success) {
                    // Once set, success stays true, so later failed saves do not clear it.
                    success = true;
                }
            }
        }

        if (success) {
            listener.onSmartSocketUpdated();
        } else {
            listener.onSmartSocketUpdatingFailed();
        }
    }

    /**
     * On success the socket passed back carries the id assigned by the database.
     */
    public interface SmartsocketSaveListener {
        void onSmartSocketSaved(SmartSocket smartSocket);

        void onSmartSocketSavingFailed();
    }

    public interface SmartSocketLoadListener {
        void onSmartSocketLoaded(ArrayList<SmartSocket> smartsockets);

        void onSmartSocketLoadingFailed();
    }

    public interface SmartSocketDeleteListener {
        /**
         * Receives the id that was passed to deleteSmartsocketByHwId.
         */
        void onSmartSocketDeleted(long airControlDeletedId);

        void onSmartSocketDeletingFailed();
    }

    public interface SmartSocketUpdateListener {
        void onSmartSocketUpdated();

        void onSmartSocketUpdatingFailed();
    }

    public interface SmartSocketHistorySaveListener {
        void onSmartSocketHistorySaved();
    }

    public interface SmartSocketHistoryLoadListener {
        void onSmartSocketHistoryLoaded(ArrayList<ConsumptionHistory> consumptionHistoryArrayList);

        void onSmartSocketHistoryLoadingFailed();
    }
}
