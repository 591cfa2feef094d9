/*
 * Parses a schedule-deletion reply from JSON with Gson; the reply carries only the base error
 * fields.
 */
package eu.jaltador.android.data.response;

import a.a.a.a_2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DeleteScheduleResponse extends BaseErrorResp {
    private static final long serialVersionUID = -2298690883034016745L;

    public DeleteScheduleResponse() {
    }

    public DeleteScheduleResponse(Exception exception) {
        setException(exception);
    }

    public static DeleteScheduleResponse parse(String message) {

        Gson gson = new GsonBuilder()
                .create();

        // Gson returns null for empty input and throws on malformed JSON, and in that case the a_2
        // call below does not run.
        DeleteScheduleResponse response = gson.fromJson(message,
                DeleteScheduleResponse.class);
        a_2.a(DeleteScheduleResponse.class)
                .d("parsing:" + message);

        return response;
    }
}
