/*
 * Parses a set-configuration reply into the same structure as GetConfigurationResp, inheriting its
 * fields and checks. An empty body yields a response with error code 6 and an IOException instead
 * of null.
 */
package eu.jaltador.android.data.response;

import com.google.gson.GsonBuilder;

import java.io.IOException;

/** Parsing object for setting pump configuration command. */
public class SetConfigurationResp extends GetConfigurationResp {

	private static final long serialVersionUID = -2298690883034016745L;

	public SetConfigurationResp() {}
	public SetConfigurationResp(Exception exception) {super(exception);}

	public static SetConfigurationResp parse(String body) {
		SetConfigurationResp res = new GsonBuilder().create().fromJson(body, SetConfigurationResp.class);
		if (res == null) {
			res = new SetConfigurationResp();
			res.setErrorCode(6);
			res.setException(new IOException("Server replied with empty response!"));
		}
		return res;
	}
}
// End of SetConfigurationResp class
