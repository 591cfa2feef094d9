/*
 * Fetches a daily forecast for one numeric location id and a day count, following the same flow as
 * the current-weather request. doRequest builds the GET URL with the key header and language,
 * stores the listener and executes. onResponseReceived parses the body, or the error body, into a
 * GetWeatherDaysForecastResp on the ResponseData, and onPostExecute chooses the listener callback
 * from that object. Only the URL path, the extra count parameter and the response type differ.
 */
package eu.jaltador.api.weather;

import android.content.Context;

import eu.jaltador.api.weather.response.GetWeatherDaysForecastResp;
import eu.jaltador.common.api.BaseRequestUtil;
import eu.jaltador.common.api.RequestData;
import eu.jaltador.common.api.ResponseData;

import java.io.IOException;

import timber.log.Timber;

public class GetWeatherDaysForecastRequest extends BaseWeatherRequest {
    // -------------------------
    // static constants
    // -------------------------
    private static final String KEY_ID = "id=";
    private static final String KEY_COUNT = "cnt=";
    private static final String URL_WEATHER_INFIX =
            "forecast/daily" + "?";

    // -------------------------
    // instance variables
    // -------------------------
    private GetWeatherDaysForecastRequestListener listener;
    private final String baseUrl;

    // -------------------------
    // constructors
    // -------------------------
    public GetWeatherDaysForecastRequest(Context ctx, String baseU, String key, String lang){
        // Unlike GetWeatherCurrentRequest, this constructor takes key before language, matching
        // the super call.
        super(ctx, key, lang);
        baseUrl = baseU;
    }

    // -------------------------
    // getters/setters
    // -------------------------
    public void doRequest(long weatherId, int days, GetWeatherDaysForecastRequestListener listener){
        // build request data
        RequestData requestData = new RequestData(
                baseUrl + URL_WEATHER_INFIX + KEY_ID + weatherId
                        + "&" + KEY_COUNT + days
                        + URL_WEATHER_SUFFIX);
        // For id 42, 7 days and language "en" the URL ends in
        // "forecast/daily?id=42&cnt=7&units=metric&mode=json&lang=en". The days value is inserted
        // as given, with no range check here.
        requestData.setMethod("GET");
        // Redirects go through onRedirectReceived, which swaps in the redirect URL.
        requestData.setFollowRedirects(false);

        addWeatherApiHeader(requestData);
        // This must run after the URL exists, since the language is appended only to a non-empty
        // URL.
        addWeatherApiLanguage(context, requestData);

        // The listener is set before execute so that onPostExecute finds it on completion.
        setListener(listener);
        execute(requestData);
    }

    public void setListener(GetWeatherDaysForecastRequestListener listener) {
        this.listener = listener;
    }

    // -------------------------
    // request listener
    // -------------------------
    public interface GetWeatherDaysForecastRequestListener {
        public void onGetWeatherDaysForecastRequestSuccess(GetWeatherDaysForecastResp resp);
        public void onGetWeatherDaysForecastRequestFailed(GetWeatherDaysForecastResp resp);
    }

    // -------------------------
    // override methods
    // -------------------------
    @Override
    protected void clearListener() {
        // With the listener cleared, onPostExecute exits before notifying anyone.
        this.setListener(null);
    }

    @Override
    protected boolean onResponseReceived(ResponseData responseData) throws IOException {
        super.onResponseReceived(responseData);
        Timber.d("onResponseReceived called: %s", responseData);

        // The body is tried first, then the error stream, then an error object from
        // BaseRequestUtil, so each branch sets a data object.
        if (BaseRequestUtil.isParsableResponse(responseData)) {
            responseData.setDataObject(GetWeatherDaysForecastResp.parse(
                    BaseRequestUtil.readStringFromStream(responseData.getInputStream())));
        } else {
            if(responseData.getErrorStream() != null) {
                // this is not input stream, but error stream
                responseData.setDataObject(GetWeatherDaysForecastResp.parse(
                        BaseRequestUtil.readStringFromStream(
                                responseData.getErrorStream())));
            }
            else {
                responseData.setDataObject(new GetWeatherDaysForecastResp(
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
        // A local error yields a new response wrapping the exception, or "Unknown error!" when
        // none was recorded.
        if (BaseRequestUtil.isLocalErrorResponse(responseData)) {
            listener.onGetWeatherDaysForecastRequestFailed(new GetWeatherDaysForecastResp(
                    (responseData.getException() != null) ? responseData.getException()
                            : new Exception("Unknown error!")));
        }
        else if(!BaseRequestUtil.hasValidDataObject(responseData.getDataObject(),
                GetWeatherDaysForecastResp.class)
                || responseData.getDataObject() == null
                || !((GetWeatherDaysForecastResp)responseData.getDataObject()).isSuccess()){
            // The stored object goes to the failure callback unchanged when it fails the type
            // check, is null, or is not a success.
            listener.onGetWeatherDaysForecastRequestFailed((GetWeatherDaysForecastResp) responseData.getDataObject());
        }
        else {
            listener.onGetWeatherDaysForecastRequestSuccess((GetWeatherDaysForecastResp) responseData.getDataObject());
        }
    }
}
