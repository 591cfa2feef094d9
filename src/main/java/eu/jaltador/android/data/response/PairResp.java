/*
 * Parses a pair reply with Gson; for an empty body it instead builds a response holding a null
 * CID, an IOException and error code 5, so callers receive an object rather than null.
 */
package eu.jaltador.android.data.response;

import com.google.gson.GsonBuilder;

import java.io.IOException;

/** Parsing object for pair request. */
public class PairResp extends BaseErrorResp {

	private static final long serialVersionUID = -8627371467632990139L;

	public PairResp(String cid, Exception exception) {
		this.exception = exception;
		CID = cid;
	}

	public static PairResp parse(String body) {
		PairResp res = new GsonBuilder().create().fromJson(body, PairResp.class);
		if (res == null) {
			res = new PairResp(null, new IOException("Server replied with empty response!"));
			res.setErrorCode(5);
		}
		return res;
	}
}
// End of PairResp class
