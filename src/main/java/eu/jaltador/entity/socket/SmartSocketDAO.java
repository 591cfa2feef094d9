/*
 * Holds one smart socket's descriptive data (hardware id, owning controller id, name, limits and
 * visibility) and carries its alarm configuration and live readings as two attached DAOs.
 * smartSocketToDAO turns a SmartSocket into this DAO and fills both attachments. daoToSmartsocket
 * goes the other way and needs the matching ControllerDAO, and daoListToSmartSocketList pairs
 * sockets with controllers by commandableId before calling it. Booleans are kept as 1/0 ints and
 * the limits as floats, so the conversions translate these representations in both directions.
 */
package eu.jaltador.entity.socket;

import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.common.enums.SmartsocketType;
import eu.jaltador.entity.DataObject;
import eu.jaltador.entity.controller.ControllerDAO;

import java.util.ArrayList;

import timber.log.Timber;

public class SmartSocketDAO extends DataObject {

    /*
     * hwId = hardware unique id that identifies a unique smartsocket
     */
    private String hwId;

    /*
     * Id of the controller the socket belongs to
     */
    private long commandableId;

    /**
     * Always SmartsocketType.SOCKET when built by smartSocketToDAO, and daoToSmartsocket does not
     * read it back.
     */
    private SmartsocketType smartsocketType;
    private String smartSocketName;
    private float dailyLimit;
    private float monthlyLimit;

    /*
     * 0 = not visible, 1 = visible
     */
    private int isVisible;

    /*
     * Configuration objects
     */
    private SmartSocketConfigurationDAO configurationDAO;
    /**
     * Both attachments are null after the constructor, and daoToSmartsocket dereferences them, so
     * they must be set before conversion.
     */
    private SmartSocketParametersDAO smartSocketParameters;

    /**
     * Text that a parameter reading can hold instead of a number; daoToSmartsocket turns it into
     * 0.0.
     */
    private static final String SOCKET_VALUE_OFF = "off";

    public SmartSocketDAO(long id, String hwId, long commandableId, SmartsocketType smartsocketType, String smartSocketName, float dailyLimit, float monthlyLimit, int isVisible) {
        this.id = id;
        this.hwId = hwId;
        this.commandableId = commandableId;
        this.smartsocketType = smartsocketType;
        this.smartSocketName = smartSocketName;
        this.dailyLimit = dailyLimit;
        this.monthlyLimit = monthlyLimit;
        this.isVisible = isVisible;
    }

    /*
     * Converts smartSocket object to DAO objects
     */
    public static SmartSocketDAO smartSocketToDAO(SmartSocket socket) {
        // Requires socket.getController() to be non-null, since its id becomes commandableId; the
        // limits are narrowed from double to float.
        SmartSocketDAO ssDAO = new SmartSocketDAO(
                socket.getId(),
                socket.getHwid(),
                socket.getController().getId(),
                SmartsocketType.SOCKET,
                socket.getName(),
                (float) socket.getDailyLimit(),
                (float) socket.getMonthlyLimit(),
                socket.isVisible() ? 1 : 0
        );
        // Both attachments are built from the same socket, so their smartSocketId equals this
        // DAO's id.
        ssDAO.setConfigurationDAO(SmartSocketConfigurationDAO.socketToConfigurationDAO(socket));
        ssDAO.setSmartSocketParameters(SmartSocketParametersDAO.socketToParametersDAO(socket));
        return ssDAO;
    }

    /*
     * Converts list of DAO objects along with DAO Controller object to list of
     * SmartSocket objects
     */
    public static ArrayList<SmartSocket> daoListToSmartSocketList(ArrayList<SmartSocketDAO> ssDAOList, ArrayList<ControllerDAO> controllerDAOs) {
        // Returns a fresh list, and an empty socket or controller list gives an empty result.
        ArrayList<SmartSocket> smartSocketList = new ArrayList<>();
        for (SmartSocketDAO ssdao : ssDAOList) {
            // Each socket is checked against every controller. A socket with no controller of
            // matching id is left out of the result, and one that matches several controllers is
            // added once per match. Output order follows ssDAOList.
            for (ControllerDAO controllerDAO : controllerDAOs) {
                if (controllerDAO.getId() == ssdao.getCommandableId()) {
                    smartSocketList.add( daoToSmartsocket(ssdao, controllerDAO));
                }
            }
        }
        return smartSocketList;
    }

    /**
     * Constructs a SmartSocket object from a smartSocket DAO and a controller DAO
     * @param ssdao Smart socket DAO
     * @param controllerDAO Controller DAO
     * @return Smart socket object
     */
    public static SmartSocket daoToSmartsocket(SmartSocketDAO ssdao, ControllerDAO controllerDAO){
        double dailyLimit = 0;
        double monthlyLimit = 0;
        try {
            // Going through Float.toString keeps the short decimal form: 0.1f becomes 0.1, whereas
            // widening the float directly would give 0.10000000149011612.
            dailyLimit = Double.parseDouble(Float.toString(ssdao.getDailyLimit()));
            monthlyLimit = Double.parseDouble(Float.toString(ssdao.getMonthlyLimit()));
        } catch (NumberFormatException ex){
            // If parsing throws, any limit not yet parsed keeps its 0 default and the conversion
            // continues.
            Timber.e(ex, "Failed to parse daily and monthly limit");
        }

        return new SmartSocket(
                ssdao.getId(),
                ssdao.getSmartSocketName(),
                ssdao.getHwId(),
                ControllerDAO.controllerDaoToController(controllerDAO),
                ssdao.getIsVisible() == 1,

                ssdao.getSmartSocketParameters().getState(),
                ((SOCKET_VALUE_OFF.equals(ssdao.getSmartSocketParameters().getVoltage())) ? 0.0 : Double.parseDouble(ssdao.getSmartSocketParameters().getVoltage())),
                ((SOCKET_VALUE_OFF.equals(ssdao.getSmartSocketParameters().getCurrent())) ? 0.0 : Double.parseDouble(ssdao.getSmartSocketParameters().getCurrent())),
                ((SOCKET_VALUE_OFF.equals(ssdao.getSmartSocketParameters().getPower())) ? 0.0 : Double.parseDouble(ssdao.getSmartSocketParameters().getPower())),
                ((SOCKET_VALUE_OFF.equals(ssdao.getSmartSocketParameters().getConsumption())) ? 0.0 : Double.parseDouble(ssdao.getSmartSocketParameters().getConsumption())),

                dailyLimit,
                monthlyLimit,
                (ssdao.getConfigurationDAO().getAlarmUnderVoltage() == 1),
                (ssdao.getConfigurationDAO().getAlarmOverVoltage() == 1),
                (ssdao.getConfigurationDAO().getAlarmOverCurrent() == 1)
        );
    }

    public String getHwId() {
        return hwId;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public SmartsocketType getSmartsocketType() {
        return smartsocketType;
    }

    public void setSmartsocketType(SmartsocketType smartsocketType) {
        this.smartsocketType = smartsocketType;
    }

    public float getDailyLimit() {
        return dailyLimit;
    }

    public void setDailyLimit(float dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public float getMonthlyLimit() {
        return monthlyLimit;
    }

    public void setMonthlyLimit(float monthlyLimit) {
        this.monthlyLimit = monthlyLimit;
    }

    public int getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    public long getCommandableId() {
        return commandableId;
    }

    public void setCommandableId(long commandableId) {
        this.commandableId = commandableId;
    }

    public SmartSocketConfigurationDAO getConfigurationDAO() {
        return configurationDAO;
    }

    public void setConfigurationDAO(SmartSocketConfigurationDAO configurationDAO) {
        this.configurationDAO = configurationDAO;
    }

    public SmartSocketParametersDAO getSmartSocketParameters() {
        return smartSocketParameters;
    }

    public void setSmartSocketParameters(SmartSocketParametersDAO smartSocketParameters) {
        this.smartSocketParameters = smartSocketParameters;
    }

    public String getSmartSocketName() {
        return smartSocketName;
    }

    public void setSmartSocketName(String smartSocketName) {
        this.smartSocketName = smartSocketName;
    }

    @Override
    public String toString() {
        return "SmartSocketDAO{" +
                "hwId='" + hwId + '\'' +
                ", commandableId=" + commandableId +
                ", smartsocketType=" + smartsocketType +
                ", dailyLimit=" + dailyLimit +
                ", monthlyLimit=" + monthlyLimit +
                ", isVisible=" + isVisible +
                ", smartSocketName='" + smartSocketName + '\'' +
                ", configurationDAO=" + configurationDAO +
                ", smartSocketParameters=" + smartSocketParameters +
                '}';
    }
}
