/*
 * Holds one energy-consumption reading of a smart socket (the socket id, a timestamp as a long,
 * and the amount as a double) and converts it to and from the ConsumptionHistory entity.
 * historyToDAO stores the DateUtils.parseServerTimeToLocal result as millis.
 * DAOToConsumptionHistory passes the stored long back through DateUtils.parseLocalToServerTime, so
 * the two methods use the same pair of time conversions in opposite directions. The list helper
 * applies the single-item conversion to each element.
 */
package eu.jaltador.entity.socket;

import eu.jaltador.common.entity.ConsumptionHistory;
import eu.jaltador.common.util.DateUtils;
import eu.jaltador.entity.DataObject;

import java.util.ArrayList;

public class ConsumptionHistoryDAO extends DataObject {

    private long smartSocketId;
    private long timestamp;
    private double consumption;

    public ConsumptionHistoryDAO(long smartSocketId, long timestamp, double consumption) {
        this.smartSocketId = smartSocketId;
        this.timestamp = timestamp;
        this.consumption = consumption;
    }

    /*
     * Converts DAO object to ConsumptionHistory data object
     */
    public static ConsumptionHistory DAOToConsumptionHistory(ConsumptionHistoryDAO ch) {
        // Consumption is narrowed from double to float here, so digits beyond float precision are
        // dropped when a stored reading is converted back.
        return new ConsumptionHistory(
                ch.getSmartSocketId(),
                (float) ch.getConsumption(),
                DateUtils.parseLocalToServerTime(ch.getTimestamp())
        );
    }

    /*
     * Converts ConsumptionHistory object to DAO object
     * Timestamp is converted from server time to local time in millis
     */
    public static ConsumptionHistoryDAO historyToDAO(long smartSocketId, ConsumptionHistory history) {
        // The socket id comes from the argument rather than from the history object, so the caller
        // decides which socket the reading is filed under.
        return new ConsumptionHistoryDAO(
                smartSocketId,
                DateUtils.parseServerTimeToLocal(history.getTimestamp()).toMillis(true),
                history.getConsumption()
        );
    }

    /*
     * Converts array of DAO objects to consumption history list
     */
    public static ArrayList<ConsumptionHistory> DAOListToConsumptionHistoryList(ArrayList<ConsumptionHistoryDAO> monthlyPeriodDAOList) {
        ArrayList<ConsumptionHistory> returnList = new ArrayList<>();
        // Output keeps the input order, and an empty list yields an empty list.
        for (ConsumptionHistoryDAO monthHistory : monthlyPeriodDAOList) {
            returnList.add(DAOToConsumptionHistory(monthHistory));
        }
        return returnList;
    }


    public long getSmartSocketId() {
        return smartSocketId;
    }

    public void setSmartSocketId(long smartSocketId) {
        this.smartSocketId = smartSocketId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getConsumption() {
        return consumption;
    }

    public void setConsumption(double consumption) {
        this.consumption = consumption;
    }

    @Override
    public String toString() {
        return "ConsumptionHistoryDAO{" +
                "smartSocketId=" + smartSocketId +
                ", timestamp=" + timestamp +
                ", consumption=" + consumption +
                '}';
    }

}
