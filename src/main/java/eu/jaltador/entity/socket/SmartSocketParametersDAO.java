/*
 * Holds the latest readings of one smart socket (state, errors, voltage, current, power and
 * consumption), all as strings, linked to the socket by smartSocketId. socketToParametersDAO fills
 * it from a SmartSocket, writing numbers with String.valueOf and the error list as JSON through
 * getErrorString. SmartSocketDAO.daoToSmartsocket later parses the numeric strings back and maps
 * "off" to 0.0.
 */
package eu.jaltador.entity.socket;

import eu.jaltador.common.entity.SmartSocket;
import eu.jaltador.entity.DataObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartSocketParametersDAO extends DataObject {

    private long smartSocketId;

    /**
     * Readings are kept as text so that the non-numeric value "off" handled by
     * SmartSocketDAO.daoToSmartsocket can sit alongside numbers.
     */
    private String state;
    private String errors;
    private String voltage;
    private String current;
    private String power;
    private String consumption;

    /**
     * Used by socketToParametersDAO; it leaves the inherited id unassigned, unlike the public
     * constructor.
     */
    private SmartSocketParametersDAO(long smartSocketId, String state, String errors, String voltage, String current, String power, String consumption) {
        this.smartSocketId = smartSocketId;
        this.state = state;
        this.errors = errors;
        this.voltage = voltage;
        this.current = current;
        this.power = power;
        this.consumption = consumption;
    }

    /**
     * Takes the inherited id as well, for parameters that already have one.
     */
    public SmartSocketParametersDAO(long id, long smartSocketId, String state, String errors, String voltage, String current, String power, String consumption) {
        this.id = id;
        this.smartSocketId = smartSocketId;
        this.state = state;
        this.errors = errors;
        this.voltage = voltage;
        this.current = current;
        this.power = power;
        this.consumption = consumption;
    }

    /*
     * Converts smart socket object to DAO object
     */
    public static SmartSocketParametersDAO socketToParametersDAO(SmartSocket socket) {
        return new SmartSocketParametersDAO(
                socket.getId(),
                socket.getState(),
                getErrorString(socket.getErrors()),
                String.valueOf(socket.getVoltage()),
                String.valueOf(socket.getCurrent()),
                String.valueOf(socket.getPower()),
                String.valueOf(socket.getConsumption())
        );
    }

    /*
     * Creates json object from error list
     */
    public static String getErrorString(ArrayList<String> errors){
        // The list is stored under the single key uniqueArrays; for example, errors ["E1","E2"]
        // give {"uniqueArrays":["E1","E2"]}.
        JSONObject errorObject = new JSONObject();
        try {
            errorObject.put("uniqueArrays", new JSONArray(errors));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorObject.toString();
    }

    public long getSmartSocketId() {
        return smartSocketId;
    }

    public void setSmartSocketId(long smartSocketId) {
        this.smartSocketId = smartSocketId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getConsumption() {
        return consumption;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    @Override
    public String toString() {
        // Numeric readings are shown in quotes, and state and errors without them.
        return "SmartSocketParametersDAO{" +
                "smartSocketId=" + smartSocketId +
                ", state=" + state +
                ", errors=" + errors +
                ", voltage='" + voltage + '\'' +
                ", current='" + current + '\'' +
                ", power='" + power + '\'' +
                ", consumption='" + consumption + '\'' +
                '}';
    }

}
