/*
 * Parses a smart socket configuration update reply into the GetSocketConfigurationResp structure.
 * An empty body yields a response with error code 6 and an IOException instead of null.
 */
package eu.jaltador.android.data.response;

import com.google.gson.GsonBuilder;

import java.io.IOException;

/** Update smart socket configuration server message received. */
public class SetSocketConfigurationResp extends GetSocketConfigurationResp {

	public SetSocketConfigurationResp() {}
	public SetSocketConfigurationResp(Exception exception) {
		super(exception);
	}

	public static SetSocketConfigurationResp parse(String body) {
		SetSocketConfigurationResp res = new GsonBuilder().create().fromJson(body, SetSocketConfigurationResp.class);
		if (res == null) {
			res = new SetSocketConfigurationResp();
			res.setErrorCode(6);
			res.setException(new IOException("Server replied with empty response!"));
		}
		return res;
	}
}
// End of SetSocketConfigurationResp class
