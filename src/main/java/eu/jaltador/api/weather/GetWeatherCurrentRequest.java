/*
 * Fetches current weather for one numeric location id and hands the outcome to one listener.
 * doRequest builds a GET URL, adds the key header and language parameter through the
 * BaseWeatherRequest helpers, stores the listener and calls execute. onResponseReceived parses the
 * body or error body into a GetWeatherCurrentResp kept on the ResponseData, and onPostExecute
 * reads it back to pick the success or failure callback.
 */
package eu.jaltador.api.weather;

import android.content.Context;

import eu.jaltador.api.weather.response.GetWeatherCurrentResp;
import eu.jaltador.common.api.BaseRequestUtil;
import eu.jaltador.common.api.RequestData;
import eu.jaltador.common.api.ResponseData;

import java.io.IOException;

import timber.log.Timber;

public class GetWeatherCurrentRequest extends BaseWeatherRequest {
    // -------------------------
    // static constants
    // -------------------------
    private static final String KEY_ID = "id=";
    private static final String URL_WEATHER_INFIX = "weather?";

    // -------------------------
    // instance variables
    // -------------------------
    private GetWeatherCurrentRequestListener listener;
    private final String baseUrl;

    // -------------------------
    // constructors
    // -------------------------
    public GetWeatherCurrentRequest(Context ctx, String baseU, String lang, String key){
        // This constructor takes language before key, unlike the sibling requests, and the super
        // call puts them back into key, language order.
        super(ctx, key, lang);
        baseUrl = baseU;
    }

    // -------------------------
    // getters/setters
    // -------------------------
    public void doRequest(long weatherId, GetWeatherCurrentRequestListener listener){
        // build request data
        RequestData requestData = new RequestData(
                baseUrl + URL_WEATHER_INFIX + KEY_ID + weatherId
                        + URL_WEATHER_SUFFIX);
        // For id 42 and language "en" the final URL is the base plus
        // "weather?id=42&units=metric&mode=json&lang=en", and addWeatherApiLanguage adds the last
        // part.
        requestData.setMethod("GET");
        // Redirects go to onRedirectReceived, which rewrites the request URL to the target.
        requestData.setFollowRedirects(false);

        addWeatherApiHeader(requestData);
        addWeatherApiLanguage(context, requestData);

        setListener(listener);
        execute(requestData);
    }

    public void setListener(GetWeatherCurrentRequestListener listener) {
        this.listener = listener;
    }

    // -------------------------
    // request listener
    // -------------------------
    public interface GetWeatherCurrentRequestListener {
        public void onGetWeatherCurrentRequestSuccess(GetWeatherCurrentResp resp);
        public void onGetWeatherCurrentRequestFailed(GetWeatherCurrentResp resp);
    }

    // -------------------------
    // override methods
    // -------------------------
    @Override
    protected void clearListener() {
        // Once the listener is cleared, onPostExecute returns before calling back.
        this.setListener(null);
    }

    @Override
    protected boolean onResponseReceived(ResponseData responseData) throws IOException {
        super.onResponseReceived(responseData);
        Timber.d("onResponseReceived called: %s", responseData);

        // A parsable response is parsed from the body. Otherwise the error body is parsed if
        // present, else a response is built from BaseRequestUtil.getResponseError.
        if (BaseRequestUtil.isParsableResponse(responseData)) {
            responseData.setDataObject(GetWeatherCurrentResp.parse(
                    BaseRequestUtil.readStringFromStream(responseData.getInputStream())));
        } else {
            if(responseData.getErrorStream() != null) {
                // this is not input stream, but error stream
                responseData.setDataObject(GetWeatherCurrentResp.parse(
                        BaseRequestUtil.readStringFromStream(
                                responseData.getErrorStream())));
            }
            else {
                responseData.setDataObject(new GetWeatherCurrentResp(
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
        // Local errors take precedence and get a fresh response built from the stored exception,
        // or a generic one if none was kept.
        if (BaseRequestUtil.isLocalErrorResponse(responseData)) {
            listener.onGetWeatherCurrentRequestFailed(new GetWeatherCurrentResp(
                    (responseData.getException() != null) ? responseData.getException()
                            : new Exception("Unknown error!")));
        }
        else if(!BaseRequestUtil.hasValidDataObject(responseData.getDataObject(),
                GetWeatherCurrentResp.class)
                || responseData.getDataObject() == null
                || !((GetWeatherCurrentResp)responseData.getDataObject()).isSuccess()){
            // This branch covers a failed type check, a null object or isSuccess false, and the
            // stored object is passed on unchanged, possibly null.
            listener.onGetWeatherCurrentRequestFailed((GetWeatherCurrentResp) responseData.getDataObject());
        }
        else {
            listener.onGetWeatherCurrentRequestSuccess((GetWeatherCurrentResp) responseData.getDataObject());
        }
    }
}
