/*
 * Searches weather locations whose names match a free-text query, capped at a fixed result count,
 * and reports the matches to one listener. The query is lowercased and URL-encoded into the
 * request URL before the shared key header and language parameter are added. Execution, parsing
 * into GetWeatherLocationsByNameResp and the success-or-failure dispatch follow the same steps as
 * the other weather requests, with the listener field carrying the callback from doRequest to
 * onPostExecute.
 */
package eu.jaltador.api.weather;

import android.content.Context;

import eu.jaltador.api.weather.response.GetWeatherLocationsByNameResp;
import eu.jaltador.common.api.BaseRequestUtil;
import eu.jaltador.common.api.RequestData;
import eu.jaltador.common.api.ResponseData;

import java.io.IOException;

import timber.log.Timber;

public class GetWeatherLocationsByNameRequest extends BaseWeatherRequest {
    // -------------------------
    // static constants
    // -------------------------
    private static final String KEY_QUERY = "q=";
    /**
     * Query type "like" and a limit of "25" are fixed for every search and sent as text.
     */
    private static final String KEY_QUERY_TYPE = "type=";
    private static final String QUERY_TYPE_LIKE = "like";
    private static final String KEY_QUERY_RESULT_LIMIT = "cnt=";
    private static final String QUERY_RESULT_LIMIT = "25";
    private static final String URL_WEATHER_INFIX =
            "find" + "?";

    // -------------------------
    // instance variables
    // -------------------------
    private GetWeatherLocationsByNameRequestListener listener;
    private final String baseWeatherUrl;

    // -------------------------
    // constructors
    // -------------------------
    public GetWeatherLocationsByNameRequest(Context ctx, String baseU, String key, String lang){
        super(ctx, key, lang);
        this.baseWeatherUrl = baseU;
    }

    // -------------------------
    // getters/setters
    // -------------------------
    public void doRequest(String queryName, GetWeatherLocationsByNameRequestListener listener){
        // build request data
        if (queryName == null) queryName = "";
        // A null query has become "", giving "q=&type=like...". For "Paris" and language "en" the
        // URL is the base plus "find?q=paris&type=like&cnt=25&units=metric&mode=json&lang=en".
        // toLowerCase uses the default locale.
        RequestData requestData = new RequestData(
                baseWeatherUrl + URL_WEATHER_INFIX
                        + KEY_QUERY + BaseRequestUtil.urlEncodeParam(queryName.toLowerCase())
                        + "&" + KEY_QUERY_TYPE + QUERY_TYPE_LIKE // search type
                        + "&" + KEY_QUERY_RESULT_LIMIT + QUERY_RESULT_LIMIT // limits search results
                        + URL_WEATHER_SUFFIX);
        requestData.setMethod("GET");
        // Redirects are routed through onRedirectReceived, which replaces the request URL.
        requestData.setFollowRedirects(false);

        addWeatherApiHeader(requestData);
        // This must follow URL construction because the language is appended only to a non-empty
        // URL.
        addWeatherApiLanguage(context, requestData);

        setListener(listener);
        execute(requestData);
    }

    public void setListener(GetWeatherLocationsByNameRequestListener listener) {
        this.listener = listener;
    }


    // -------------------------
    // request listener
    // -------------------------
    public interface GetWeatherLocationsByNameRequestListener {
        public void onGetWeatherLocationsByNameRequestSuccess(GetWeatherLocationsByNameResp resp);
        public void onGetWeatherLocationsByNameRequestFailed(GetWeatherLocationsByNameResp resp);
    }

    // -------------------------
    // override methods
    // -------------------------
    @Override
    protected void clearListener() {
        // Clearing the listener makes onPostExecute return without a callback.
        this.setListener(null);
    }

    @Override
    protected boolean onResponseReceived(ResponseData responseData) throws IOException {
        super.onResponseReceived(responseData);
        Timber.d("onResponseReceived called: %s", responseData);

        // The body is parsed when parsable, else the error stream if present, else the error that
        // BaseRequestUtil derives from the response is wrapped.
        if (BaseRequestUtil.isParsableResponse(responseData)) {
            responseData.setDataObject(GetWeatherLocationsByNameResp.parse(
                    BaseRequestUtil.readStringFromStream(responseData.getInputStream())));
        } else {
            if(responseData.getErrorStream() != null) {
                // this is not input stream, but error stream
                responseData.setDataObject(GetWeatherLocationsByNameResp.parse(
                        BaseRequestUtil.readStringFromStream(
                                responseData.getErrorStream())));
            }
            else {
                responseData.setDataObject(new GetWeatherLocationsByNameResp(
                        BaseRequestUtil.getResponseError(responseData)));
            }
        }

        return true;
    }

    @Override
    protected void onPostExecute(ResponseData responseData) {
        super.onPostExecute(responseData);
        Timber.d("onPostExecute called: %s", responseData);

        if(listener == null) return;
        // A local error replaces the stored object with a new response holding the exception, or
        // "Unknown error!" when none exists.
        if (BaseRequestUtil.isLocalErrorResponse(responseData)) {
            listener.onGetWeatherLocationsByNameRequestFailed(new GetWeatherLocationsByNameResp(
                    (responseData.getException() != null) ? responseData.getException()
                            : new Exception("Unknown error!")));
        }
        else if(!BaseRequestUtil.hasValidDataObject(responseData.getDataObject(),
                GetWeatherLocationsByNameResp.class)
                || responseData.getDataObject() == null
                || !((GetWeatherLocationsByNameResp)responseData.getDataObject()).isSuccess()){
            // Failure also covers a rejected type check, a null object or isSuccess false, and the
            // object is forwarded as stored.
            listener.onGetWeatherLocationsByNameRequestFailed((GetWeatherLocationsByNameResp) responseData.getDataObject());
        }
        else {
            // This is reached only with a non-null stored object whose isSuccess is true.
            listener.onGetWeatherLocationsByNameRequestSuccess((GetWeatherLocationsByNameResp) responseData.getDataObject());
        }
    }
}
