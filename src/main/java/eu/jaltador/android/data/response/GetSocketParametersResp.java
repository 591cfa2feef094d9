/*
 * Parses a reply with a state string, an error list and four numeric readings via Gson, and
 * returns a failed object with ERROR_REQUEST_FAILED when the reply is empty. Success is judged by
 * State alone, and setters let callers overwrite each value after parsing.
 */
package eu.jaltador.android.data.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;

public class GetSocketParametersResp extends BaseErrorResp {

    protected String State;

    protected ArrayList<String> Errors;

    /**
     * Missing numeric keys leave these at 0.0, so an absent reading cannot be told apart from a
     * real zero; State is what shows the reply arrived.
     */
    protected double Voltage;

    protected double Current;

    protected double Power;

    protected double Consumption;

    public GetSocketParametersResp() {

    }

    public GetSocketParametersResp(Exception exception) {
        setException(exception);
    }

    public static GetSocketParametersResp parse(String message) {

        Gson gson = new GsonBuilder()
                .create();

        // Gson throws if a numeric key holds text that is not a number; only an empty message is
        // handled, through the null check.
        GetSocketParametersResp socketParametersResponse = gson.fromJson(message, GetSocketParametersResp.class);

        if (socketParametersResponse == null) {
            socketParametersResponse = new GetSocketParametersResp();
            socketParametersResponse.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            socketParametersResponse.setException(new IOException("Server replied with empty response!"));
        }

        return socketParametersResponse;
    }

    public double getConsumption() {
        return Consumption;
    }

    public double getCurrent() {
        return Current;
    }

    public ArrayList<String> getErrors() {
        // A null list becomes a fresh empty list that is not stored, so adding to it has no effect
        // on this response.
        return Errors == null ? new ArrayList<String>() : Errors;
    }

    public double getPower() {
        return Power;
    }

    public String getState() {
        return State;
    }

    public double getVoltage() {
        return Voltage;
    }

    public boolean isSuccess() {
        return !TextUtils.isEmpty(getState());
    }

    public void setConsumption(double consumption) {
        this.Consumption = consumption;
    }

    public void setCurrent(double current) {
        this.Current = current;
    }

    public void setErrors(ArrayList<String> errors) {
        this.Errors = errors;
    }

    public void setPower(double power) {
        this.Power = power;
    }

    public void setState(String state) {
        this.State = state;
    }


    public void setVoltage(double voltage) {
        this.Voltage = voltage;
    }

    @Override
    public String toString() {
        // Errors prints as null when the key was missing, unlike getErrors.
        return this.getClass().getSimpleName() + " with"
                + " state:" + State
                + ", errors:" + Errors
                + ", voltage:" + Voltage
                + ", current:" + Current
                + ", power:" + Power
                + ", consumption:" + Consumption;
    }
}
