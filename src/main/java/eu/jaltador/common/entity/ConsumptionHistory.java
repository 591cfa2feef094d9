/*
 * Holds one energy consumption reading of a smart socket: the socket id, a timestamp string and
 * the reading, widened from float to Double in the constructor and read back through getters.
 */
package eu.jaltador.common.entity;

public class ConsumptionHistory {

    private final long smartSocketId;
    private String Timestamp;
    private Double Consumption;

    public ConsumptionHistory(long smartSocketId, float consumption, String timestamp) {
        super();
        this.Timestamp = timestamp;
        this.Consumption = (double) consumption;
        this.smartSocketId = smartSocketId;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public Double getConsumption() {
        return Consumption;
    }

    @Override
    public String toString() {
        // Puts a line break before the consumption part.
        return "" + this.getClass().getSimpleName() + " { " + "Timestamp:" + Timestamp + "\n" + ", Consumption:" + Consumption + " }";
    }
}
