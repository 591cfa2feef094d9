/*
 * Turns a configuration reply into an object with Gson, where each string field takes the JSON key
 * of the same name along with the base error fields. parse returns a failed object instead of null
 * when the reply is empty, and callers check isSuccess, which looks only at the manufacturer id.
 */
package eu.jaltador.android.data.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class GetConfigurationResp extends BaseErrorResp {

    public static final String VALUE_CORRECTION_ZERO = "0.0";

    public static final String VALUE_ALARM_OFF = "off";

    private static final long serialVersionUID = 3676032207646550602L;

    /**
     * All fields below hold the server's text unparsed; converting it to numbers or flags is left
     * to the reader.
     */
    protected String ManufacturerId;

    protected String ModelId;

    protected String AlarmLowTemp;

    protected String AlarmHighTemp;

    protected String AlarmPower;

    protected String AlarmService;

    protected String AlarmLowHumidity;

    protected String AlarmHighHumidity;

    protected String AlarmConnection;

    protected String TempCorrection;

    public GetConfigurationResp() {

    }

    public GetConfigurationResp(Exception exception) {
        setException(exception);
    }

    public static GetConfigurationResp parse(String message) {

        Gson gson = new GsonBuilder()
                .create();

        // fromJson returns null for an empty or whitespace-only message and throws
        // JsonSyntaxException on malformed JSON; only the null case is handled below.
        GetConfigurationResp configResponse = gson.fromJson(message, GetConfigurationResp.class);

        // The fallback carries ERROR_REQUEST_FAILED and an IOException, so callers see a failure
        // rather than a null.
        if (configResponse == null) {
            configResponse = new GetConfigurationResp();
            configResponse.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            configResponse.setException(new IOException("Server replied with empty response!"));
        }

        return configResponse;
    }

    public String getAlarmConnection() {
        return AlarmConnection;
    }

    public String getAlarmHighHumidity() {
        return AlarmHighHumidity;
    }

    public String getAlarmHighTemp() {
        return AlarmHighTemp;
    }

    public String getAlarmLowHumidity() {
        return AlarmLowHumidity;
    }

    public String getAlarmLowTemp() {
        return AlarmLowTemp;
    }

    public String getAlarmPower() {
        return AlarmPower;
    }

    public String getAlarmService() {
        return AlarmService;
    }

    public String getManufacturerId() {
        return ManufacturerId;
    }

    public String getModelId() {
        return ModelId;
    }

    public String getTempCorrection() {
        return TempCorrection;
    }

    /**
     * A reply with an ErrorCode but with no ManufacturerId, or an empty one, counts as failed.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(getManufacturerId());
    }

    /**
     * Setters exist only for the manufacturer and model ids; the alarm fields are filled only
     * through parsing.
     */
    public void setManufacturerId(String manufacturerId) {
        this.ManufacturerId = manufacturerId;
    }

    public void setModelId(String modelId) {
        this.ModelId = modelId;
    }

    @Override
    public String toString() {
        // Lists only this class's fields; the base error fields are left out.
        return "GetConfigurationResp{" +
                "ManufacturerId='" + ManufacturerId + '\'' +
                ", ModelId='" + ModelId + '\'' +
                ", AlarmLowTemp='" + AlarmLowTemp + '\'' +
                ", AlarmHighTemp='" + AlarmHighTemp + '\'' +
                ", AlarmPower='" + AlarmPower + '\'' +
                ", AlarmService='" + AlarmService + '\'' +
                ", AlarmLowHumidity='" + AlarmLowHumidity + '\'' +
                ", AlarmHighHumidity='" + AlarmHighHumidity + '\'' +
                ", AlarmConnection='" + AlarmConnection + '\'' +
                ", TempCorrection='" + TempCorrection + '\'' +
                '}';
    }
}
