/*
 * Parses a reply carrying an authorisation code and its validity with Gson; an empty reply becomes
 * a failed object with ERROR_REQUEST_FAILED and an IOException.
 */
package eu.jaltador.android.data.response;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class GetIFTTTResp extends BaseErrorResp {

    private static final long serialVersionUID = 9078168260973254332L;


    /**
     * The three fields are private but Gson still fills them through reflection, keyed by field
     * name.
     */
    private String AuthCode;

    /**
     * Validity values stay as received text; nothing here checks them against the current time.
     */
    private String ValidFor;

    private String ValidUntil;

    public GetIFTTTResp() {

    }

    public GetIFTTTResp(Exception exception) {
        setException(exception);
    }

    public static GetIFTTTResp parse(String message) {

        Gson gson = new GsonBuilder()
                .create();
        GetIFTTTResp resp = gson.fromJson(message,
                GetIFTTTResp.class);

        if (resp == null) {
            resp = new GetIFTTTResp();
            resp.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            resp.setException(new IOException("Server replied with empty response!"));
        }

        return resp;
    }

    public String getAuthCode() {
        return AuthCode;
    }

    public String getValidFor() {
        return ValidFor;
    }

    public String getValidUntil() {
        return ValidUntil;
    }

    /**
     * Success depends on AuthCode only, so a code whose ValidUntil has passed still counts.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(getAuthCode());
    }

    @Override
    public String toString() {
        return "GetIFTTTResp{" +
                "AuthCode='" + AuthCode + '\'' +
                ", ValidFor='" + ValidFor + '\'' +
                ", ValidUntil='" + ValidUntil + '\'' +
                '}';
    }
}
