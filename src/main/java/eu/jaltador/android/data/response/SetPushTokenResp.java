package eu.jaltador.android.data.response;

import com.google.gson.GsonBuilder;

/** Response send when sending push registration ID to central. */
public class SetPushTokenResp extends BaseErrorResp {

	private static final long serialVersionUID = -2298690883034016745L;

	public SetPushTokenResp() {}

	/**
	 * A failed send is marked with error code 6.
	 */
	public SetPushTokenResp(Exception exception) {
		setErrorCode(6);
		setException(exception);
	}

	/**
	 * An empty body yields a fresh object with no exception or error code set, unlike the other
	 * parsers.
	 */
	public static SetPushTokenResp parse(String body) {
		SetPushTokenResp res = new GsonBuilder().create().fromJson(body, SetPushTokenResp.class);
		return res == null ? new SetPushTokenResp() : res;
	}
	public boolean isSuccess() {
		return ErrorCode == 0;
	}
}
// End of SetPushTokenResp class
