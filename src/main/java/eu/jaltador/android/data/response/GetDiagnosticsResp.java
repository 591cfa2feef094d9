/*
 * Parses a diagnostics reply with Gson into five string fields named like their JSON keys, and
 * substitutes a failed object with ERROR_REQUEST_FAILED and an IOException when the reply is
 * empty. Success is judged by the firmware version alone.
 */
package eu.jaltador.android.data.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class GetDiagnosticsResp extends BaseErrorResp {

    private static final long serialVersionUID = 964348274172970603L;

    /**
     * Every field keeps the server's text; voltage and signal strength are not converted to
     * numbers.
     */
    protected String FirmwareVersion;

    protected String PowerVoltage;

    protected String StartUptime;

    protected String WifiSSID;

    protected String WifiSignalStrength;

    public GetDiagnosticsResp() {

    }

    public GetDiagnosticsResp(Exception exception) {
        setException(exception);
    }

    public static GetDiagnosticsResp parse(String message) {

        Gson gson = new GsonBuilder()
                .create();

        // Gson returns null when the message is empty; malformed JSON throws instead and is not
        // caught here.
        GetDiagnosticsResp diagnosticsResponse = gson.fromJson(message, GetDiagnosticsResp.class);

        if (diagnosticsResponse == null) {
            diagnosticsResponse = new GetDiagnosticsResp();
            diagnosticsResponse.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            diagnosticsResponse.setException(new IOException("Server replied with empty response!"));
        }

        return diagnosticsResponse;
    }

    public String getFirmwareVersion() {
        return FirmwareVersion;
    }

    public String getPowerVoltage() {
        return PowerVoltage;
    }

    public String getStartUptime() {
        return StartUptime;
    }

    public String getWifiSSID() {
        return WifiSSID;
    }

    public String getWifiSignalStrength() {
        return WifiSignalStrength;
    }

    /**
     * Reads the field directly rather than through the getter; e.g. {"FirmwareVersion":""} gives
     * false.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(this.FirmwareVersion);
    }

    @Override
    public String toString() {
        // Base error fields are not printed.
        return "GetDiagnosticsResp{" +
                "FirmwareVersion='" + FirmwareVersion + '\'' +
                ", PowerVoltage='" + PowerVoltage + '\'' +
                ", StartUptime='" + StartUptime + '\'' +
                ", WifiSSID='" + WifiSSID + '\'' +
                ", WifiSignalStrength='" + WifiSignalStrength + '\'' +
                '}';
    }
}
