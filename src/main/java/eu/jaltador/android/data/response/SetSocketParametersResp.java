/*
 * Parses a smart socket parameter update reply into the GetSocketParametersResp structure,
 * inheriting its fields and checks.
 */
package eu.jaltador.android.data.response;

import com.google.gson.GsonBuilder;

import java.io.IOException;

/** Update smart socket parameters server response received. */
public class SetSocketParametersResp extends GetSocketParametersResp {

	public SetSocketParametersResp() {}
	public SetSocketParametersResp(Exception exception) {
		setException(exception);
	}

	public static SetSocketParametersResp parse(String body) {
		// When Gson returns null for an empty body, a response with error code 6 and an
		// IOException is built instead.
		SetSocketParametersResp res = new GsonBuilder().create().fromJson(body, SetSocketParametersResp.class);
		if (res == null) {
			res = new SetSocketParametersResp();
			res.setErrorCode(6);
			res.setException(new IOException("Server replied with empty response"));
		}
		return res;
	}
}
// End of SetSocketParametersResp class
