/*
 * Holds a controller's stored record and converts between it and the shared Controller entity,
 * taking owner and user phone numbers from an optional Setup. Conversion to the record fills
 * fields that Controller lacks: the three numbers come from Setup, and pumpSmsId and updateTime
 * start at 0. Conversion back keeps only id, hwid, name, psdn, type, cid, account user id and
 * pairing id, so the numbers, pumpSmsId and updateTime are lost on a round trip. The list helper
 * maps each record in order through the single-record converter.
 */
package eu.jaltador.entity.controller;

import eu.jaltador.common.entity.Controller;
import eu.jaltador.common.entity.Setup;
import eu.jaltador.common.enums.ControllerType;
import eu.jaltador.entity.DataObject;

import java.util.ArrayList;

/**
 * Controller DAO. Merges info from Setup into the Controller object
 */
public class ControllerDAO extends DataObject {
    private String controllerCid;
    private long pumpSmsId;
    private String hwid;
    private String name;
    private ControllerType type;
    private String ownerNumber;
    private String firstUserNumber;
    private String secondUserNumber;
    private String psdn;
    private long updateTime;
    private String accountUserId;
    private String pairingId;

    /**
     * setup may be null, and then ownerNumber, firstUserNumber and secondUserNumber are all null.
     * Controller's telnum is stored as psdn. pumpSmsId and updateTime are always 0 here and can be
     * changed afterwards through their setters.
     */
    public static ControllerDAO controllerToControllerDao(Controller controller, Setup setup) {

        return new ControllerDAO(controller.getId(),controller.getCid(),0,controller.getHwid(), controller.getName(), controller.getControllerType(),
                setup!=null ? setup.getOwnerNumber() : null, setup!=null ? setup.getUser1Number() : null, setup!=null ? setup.getUser2Number() : null, controller.getTelnum(),0,controller.getAccountUserId(), controller.getPairingId());
    }

    /**
     * Arguments follow an order that differs from this class's constructor: psdn comes before
     * type, and the cid comes after type. A null dao throws NullPointerException.
     */
    public static Controller controllerDaoToController(ControllerDAO dao) {
        return new Controller(dao.getId(), dao.getHwid(), dao.getName(),dao.getPsdn(), dao.getType(), dao.getControllerCid(), dao.getAccountUserId(), dao.getPairingId());
    }

    /**
     * Returns a new list that is never null; null input and empty input both give an empty list.
     * Order is kept, so result element i comes from input element i.
     */
    public static ArrayList<Controller> daoListToControllerList (ArrayList<ControllerDAO> list) {
        ArrayList<Controller> result = new ArrayList<>();
        if(list != null && list.size()>0) {
            for(ControllerDAO dao : list) {
                result.add(controllerDaoToController(dao));
            }
        }
        return result;
    }


    /**
     * controllerType is stored in the field named type; id is the inherited DataObject field.
     */
    public ControllerDAO(long id, String controllerCid, long pumpSmsId, String hwid, String name,ControllerType controllerType, String ownerNumber, String firstUserNumber, String secondUserNumber,
                         String psdn, long updateTime, String accountUserId, String pairingId) {
        this.id = id;
        this.controllerCid = controllerCid;
        this.pumpSmsId = pumpSmsId;
        this.hwid = hwid;
        this.name = name;
        this.type = controllerType;
        this.ownerNumber = ownerNumber;
        this.firstUserNumber = firstUserNumber;
        this.secondUserNumber = secondUserNumber;
        this.psdn = psdn;
        this.updateTime = updateTime;
        this.accountUserId = accountUserId;
        this.pairingId = pairingId;
    }


    public long getPumpSmsId() {
        return pumpSmsId;
    }

    public void setPumpSmsId(long pumpSmsId) {
        this.pumpSmsId = pumpSmsId;
    }

    public String getControllerCid() {
        return controllerCid;
    }

    public void setControllerCid(String controllerCid) {
        this.controllerCid = controllerCid;
    }

    public String getHwid() {
        return hwid;
    }

    public void setHwid(String hwid) {
        this.hwid = hwid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ControllerType getType() {
        return type;
    }

    public void setType(ControllerType type) {
        this.type = type;
    }

    public String getOwnerNumber() {
        return ownerNumber;
    }

    public void setOwnerNumber(String ownerNumber) {
        this.ownerNumber = ownerNumber;
    }

    public String getFirstUserNumber() {
        return firstUserNumber;
    }

    public void setFirstUserNumber(String firstUserNumber) {
        this.firstUserNumber = firstUserNumber;
    }

    public String getSecondUserNumber() {
        return secondUserNumber;
    }

    public void setSecondUserNumber(String secondUserNumber) {
        this.secondUserNumber = secondUserNumber;
    }

    public String getPsdn() {
        return psdn;
    }

    public void setPsdn(String psdn) {
        this.psdn = psdn;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAccountUserId() {
        return accountUserId;
    }

    public void setAccountUserId(String accountUserId) {
        this.accountUserId = accountUserId;
    }

    public String getPairingId() {
        return pairingId;
    }

    public void setPairingId(String pairingId) {
        this.pairingId = pairingId;
    }

    /**
     * Omits the inherited id and labels the output Controller; accountUserId and pairingId are
     * printed without quotes, unlike the other string fields.
     */
    @Override
    public String toString() {
        return "Controller{" +
                "controllerCid='" + controllerCid + '\'' +
                ", pumpSmsId=" + pumpSmsId +
                ", hwid='" + hwid + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", ownerNumber='" + ownerNumber + '\'' +
                ", firstUserNumber='" + firstUserNumber + '\'' +
                ", secondUserNumber='" + secondUserNumber + '\'' +
                ", psdn='" + psdn + '\'' +
                ", updateTime=" + updateTime +
                ", accountUserId=" + accountUserId +
                ", pairingId=" + pairingId +
                '}';
    }
}
