/*
 * Parses the reply to unpairing one pump with Gson; an empty body becomes a response with a null
 * CID, an IOException and error code 5.
 */
package eu.jaltador.android.data.response;

import com.google.gson.GsonBuilder;

import java.io.IOException;

/** Parsing object for unpairing individual pump request. */
public class UnpairResp extends BaseErrorResp {

	private static final long serialVersionUID = -209507669890548332L;

	public UnpairResp() {
		this.exception = null;
		CID = null;
	}

	public UnpairResp(String cid, Exception e) {
		exception = e;
		CID = cid;
	}

	public static UnpairResp parse(String body) {
		UnpairResp res = new GsonBuilder().create().fromJson(body, UnpairResp.class);
		if (res == null) {
			res = new UnpairResp(null, new IOException("Server replied with empty response!"));
			res.setErrorCode(5);
		}
		return res;
	}

	/**
	 * Success needs both no exception and an error code of 0, so the empty-body case fails on both
	 * counts.
	 */
	public boolean isSuccess() {
		return exception == null && ErrorCode == 0;
	}
}
// End of UnpairResp class
