/*
 * Parses a schedule list reply with Gson, and falls back to a failed object with
 * ERROR_REQUEST_FAILED and an IOException when the reply is empty.
 */
package eu.jaltador.android.data.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.jaltador.android.data.Schedule;

import java.io.IOException;
import java.util.ArrayList;

public class GetScheduleResp extends BaseErrorResp {

    /**
     * Filled from the Schedules JSON key; left null when the key is missing.
     */
    private ArrayList<Schedule> Schedules;

    public GetScheduleResp() {

    }

    public GetScheduleResp(Exception exception) {
        setException(exception);
    }

    public static GetScheduleResp parse(String message) {

        Gson gson = new GsonBuilder()
                .create();

        GetScheduleResp resp = gson.fromJson(message,
                GetScheduleResp.class);

        if (resp == null) {
            resp = new GetScheduleResp();
            resp.setErrorCode(BaseErrorResp.ERROR_REQUEST_FAILED);
            resp.setException(new IOException("Server replied with empty response!"));
        }

        return resp;
    }

    /**
     * Returns the list held here, so changes made to it show in this response.
     */
    public ArrayList<Schedule> getSchedules() {
        return this.Schedules;
    }

    /**
     * Presence alone counts, so {"Schedules":[]} is a success with no entries.
     */
    public boolean isSuccess() {
        return this.Schedules != null;
    }

    @Override
    public String toString() {
        // One schedule per line, or NULL when the list is absent.
        String s = this.getClass().getSimpleName() + " with schedules: ";
        if (Schedules != null) {
            for (Schedule scheduleResp : Schedules) {
                s = s + "\n" + scheduleResp.toString();
            }
        } else {
            s += "\nNULL";
        }
        return s;
    }


}
