/*
 * Parses a reply with three alarm settings as strings via Gson, and falls back to a failed object
 * with ERROR_REQUEST_FAILED and an IOException when the reply is empty. The setters let callers
 * change values after parsing, and the class keeps BaseErrorResp's toString.
 */
package eu.jaltador.android.data.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class GetSocketConfigurationResp extends BaseErrorResp {

    protected String AlarmOvervoltage;

    protected String AlarmUndervoltage;

    protected String AlarmOvercurrent;

    public GetSocketConfigurationResp() {

    }

    public GetSocketConfigurationResp(Exception exception) {
        setException(exception);
    }

    public static GetSocketConfigurationResp parse(String message) {

        Gson gson = new GsonBuilder()
                .create();

        // Gson returns null for empty input and throws on malformed JSON; only the null case is
        // handled.
        GetSocketConfigurationResp socketConfigurationResponse = gson.fromJson(message, GetSocketConfigurationResp.class);

        if (socketConfigurationResponse == null) {
            socketConfigurationResponse = new GetSocketConfigurationResp();
            socketConfigurationResponse.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            socketConfigurationResponse.setException(new IOException("Server replied with empty response!"));
        }

        return socketConfigurationResponse;
    }

    public String getAlarmOvercurrent() {
        return AlarmOvercurrent;
    }

    public String getAlarmOvervoltage() {
        return AlarmOvervoltage;
    }

    public String getAlarmUndervoltage() {
        return AlarmUndervoltage;
    }

    /**
     * All three must be non-empty; e.g. a reply missing only AlarmOvercurrent counts as failed.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(getAlarmUndervoltage())
                && !TextUtils.isEmpty(getAlarmOvervoltage())
                && !TextUtils.isEmpty(getAlarmOvercurrent());
    }

    /**
     * Each setter writes its field directly, with no checks.
     */
    public void setAlarmOvercurrent(String AlarmOvercurrent) {
        this.AlarmOvercurrent = AlarmOvercurrent;
    }

    public void setAlarmOvervoltage(String AlarmOvervoltage) {
        this.AlarmOvervoltage = AlarmOvervoltage;
    }

    public void setAlarmUndervoltage(String AlarmUndervoltage) {
        this.AlarmUndervoltage = AlarmUndervoltage;
    }
}
