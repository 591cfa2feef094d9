/*
 * Parses a history reply with Gson, mapping the Parameters JSON array onto a list of
 * ConsumptionHistory entries, and returns a failed object with ERROR_REQUEST_FAILED and an
 * IOException when the reply is empty.
 */
package eu.jaltador.android.data.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.jaltador.android.data.ConsumptionHistory;

import java.io.IOException;
import java.util.ArrayList;

public class GetSocketParamHistoryResp extends BaseErrorResp {

    /**
     * Package-private, so classes in this package can read or replace it without the getter.
     */
    ArrayList<ConsumptionHistory> Parameters;

    public GetSocketParamHistoryResp() {

    }

    public GetSocketParamHistoryResp(Exception exception) {
        setException(exception);
    }

    public static GetSocketParamHistoryResp parse(String message) {

        Gson gson = new GsonBuilder()
                .create();

        GetSocketParamHistoryResp resp = gson.fromJson(message,
                GetSocketParamHistoryResp.class);
        if (resp == null) {
            resp = new GetSocketParamHistoryResp();
            resp.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            resp.setException(new IOException("Server replied with empty response!"));
        }

        return resp;
    }

    public ArrayList<ConsumptionHistory> getParameters() {
        return Parameters;
    }

    /**
     * A present but empty array still counts as success.
     */
    public boolean isSuccess() {
        return this.Parameters != null;
    }

    @Override
    public String toString() {
        // One entry per line after the heading, or NULL when the list is absent.
        String s = this.getClass().getSimpleName() + " with parameter history";
        if (Parameters != null) {
            for (ConsumptionHistory parameter : Parameters) {
                s = s + "\n" + parameter.toString();
            }
        } else {
            s += "\nNULL";
        }
        return s;
    }
}
