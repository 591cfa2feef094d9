/*
 * Parses a reply listing version strings with Gson into the SMSVersions array, and returns a
 * failed object with ERROR_REQUEST_FAILED when the reply is empty.
 */
package eu.jaltador.android.data.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Arrays;

public class GetSmsVersionsResp extends BaseErrorResp {
    private String[] SMSVersions;

    public GetSmsVersionsResp() {
    }

    public GetSmsVersionsResp(Exception exception) {
        setException(exception);
    }

    public static GetSmsVersionsResp parse(String message) {
        Gson gson = new GsonBuilder()
                .create();
        GetSmsVersionsResp pairingResponse = gson.fromJson(
                message, GetSmsVersionsResp.class);

        if (pairingResponse == null) {
            pairingResponse = new GetSmsVersionsResp();
            pairingResponse.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            pairingResponse.setException(new IOException("Server replied with empty response!"));
        }

        return pairingResponse;
    }

    /**
     * Returns the array held here, so writes to it change this response.
     */
    public String[] getControllerVersions() {
        return SMSVersions;
    }

    /**
     * Needs at least one entry; a null or empty array fails.
     */
    public boolean isSuccess() {
        return (getControllerVersions() != null) && (getControllerVersions().length > 0);
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when the array is absent.
        return "GetSmsVersionsResp{" +
                "SMSVersions=" + Arrays.toString(SMSVersions) +
                '}';
    }
}
