/*
 * Parses a reply listing expansions with Gson, mapping the Expansions JSON array onto the list
 * field, and returns a failed object carrying ERROR_REQUEST_FAILED when the reply is empty.
 */
package eu.jaltador.android.data.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.jaltador.android.data.Expansion;

import java.io.IOException;
import java.util.ArrayList;

public class GetExpansionsResp extends BaseErrorResp {
    /**
     * Null when the key is absent; this class has no isSuccess, so callers check for null
     * themselves.
     */
    protected ArrayList<Expansion> Expansions;

    public GetExpansionsResp() {

    }

    public GetExpansionsResp(Exception exception) {
        setException(exception);
    }

    public static GetExpansionsResp parse(String message) {

        Gson gson = new GsonBuilder()
                .create();
        GetExpansionsResp resp = gson.fromJson(message,
                GetExpansionsResp.class);

        if (resp == null) {
            resp = new GetExpansionsResp();
            resp.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            resp.setException(new IOException("Server replied with empty response!"));
        }

        return resp;
    }

    /**
     * Returns the list held here, not a copy.
     */
    public ArrayList<Expansion> getExpansions() {
        return this.Expansions;
    }

    @Override
    public String toString() {
        // Each expansion goes on its own line; a missing list prints NULL instead.
        String s = this.getClass().getSimpleName() + "  with expansions: ";
        if (Expansions != null) {
            for (Expansion scheduleResp : Expansions) {
                s = s + "\n" + scheduleResp.toString();
            }
        } else {
            s += "\nNULL";
        }
        return s;
    }


}
