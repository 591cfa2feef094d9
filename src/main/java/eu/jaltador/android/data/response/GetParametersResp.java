/*
 * Parses a reply of eight operating values with Gson into private string fields named like their
 * JSON keys, and turns an empty reply into a failed object with ERROR_REQUEST_FAILED. isSuccess
 * accepts the reply when PumpPower is present.
 */
package eu.jaltador.android.data.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class GetParametersResp extends BaseErrorResp {
    private static final long serialVersionUID = 8978168290978254221L;

    /**
     * Field names are the JSON keys, so renaming one stops it being filled; several getters below
     * use names that differ from their fields.
     */
    private String PumpPower;

    private String PumpMode;

    private String FanSpeed;

    private String Swing;

    private String PumpTemp;

    private String RoomTemp;

    private String RoomHumidity;

    private String OutsideTemp;

    public GetParametersResp() {
    }

    public GetParametersResp(Exception exception) {
        setException(exception);
    }

    public static GetParametersResp parse(String message) {

        Gson gson = new GsonBuilder()
                .create();

        GetParametersResp response = gson.fromJson(message, GetParametersResp.class);

        if (response == null) {
            response = new GetParametersResp();
            response.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            response.setException(new IOException("Server replied with empty response!"));
        }

        return response;
    }

    /**
     * The getter name and the field name differ here and in getHumidity, so search by field name
     * when tracing a JSON key.
     */
    public String getAirSwing() {
        return this.Swing;
    }

    public String getFanSpeed() {
        return this.FanSpeed;
    }

    public String getHumidity() {
        return this.RoomHumidity;
    }

    public String getOutsideTemp() {
        return this.OutsideTemp;
    }

    public String getPumpMode() {
        return this.PumpMode;
    }

    public String getPumpPower() {
        return this.PumpPower;
    }

    public String getPumpTemp() {
        return this.PumpTemp;
    }

    public String getRoomTemp() {
        return this.RoomTemp;
    }

    /**
     * An empty or missing PumpPower, e.g. {"PumpMode":"1"}, makes the whole reply count as failed.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(getPumpPower());
    }

    @Override
    public String toString() {
        // Prints only power, mode, fan, pump temp and room temp.
        return this.getClass().getSimpleName() + " with"
                + " power: " + getPumpPower()
                + ", mode: " + getPumpMode()
                + ", fan: " + getFanSpeed()
                + ", targetTemp: " + getPumpTemp()
                + ", roomTemp: " + getRoomTemp();
    }


}
