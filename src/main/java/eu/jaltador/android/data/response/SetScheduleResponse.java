/*
 * Holds the schedule returned after appending or updating a scheduler entry. parse reads the whole
 * body as a Schedule rather than as this class, so server error fields are not parsed, and
 * isSuccess only checks that a schedule was produced.
 */
package eu.jaltador.android.data.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.jaltador.android.data.Schedule;

/** Append/update server response for scheduler command. */
public class SetScheduleResponse extends BaseErrorResp {

	private Schedule schedule;
	/**
	 * Never set by parse; callers set it through the constructor or setUpdate.
	 */
	private boolean isUpdate;

	public SetScheduleResponse() {}
	public SetScheduleResponse(Exception exception, boolean isUpdate) {
		setException(exception);
		this.isUpdate = isUpdate;
	}

	public static SetScheduleResponse parse(String body) {
		Gson gson = new GsonBuilder().create();
		SetScheduleResponse response = new SetScheduleResponse();
		// An empty body leaves the schedule null, which isSuccess reports as failure.
		response.setSchedule(gson.fromJson(body, Schedule.class));
		return response;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public boolean isSuccess() {
		return schedule != null;
	}

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	public void setUpdate(boolean update) {
		isUpdate = update;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " with schedule: " + schedule;
	}
}
// End of SetScheduleResponse class
