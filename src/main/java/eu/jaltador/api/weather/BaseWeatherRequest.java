package eu.jaltador.api.weather;

import android.content.Context;
import android.text.TextUtils;

import eu.jaltador.common.api.BaseRequestUtil;
import eu.jaltador.common.api.BaseURLCRequest;
import eu.jaltador.common.api.RequestData;
import eu.jaltador.common.api.ResponseData;

import java.net.HttpURLConnection;

/**
 * Shared base for weather API requests. It holds the API key and language, and adds them to each
 * request as a header and a URL parameter.
 */
public class BaseWeatherRequest extends BaseURLCRequest {
    // -------------------------
    // static constants
    // -------------------------
    private static final String KEY_LANG = "&lang=";
    /*** KEYS: weather API */
    private static final String KEY_WEATHER_API_HEADER = "x-api-key";

    /*** URL Suffix: weather API */
    /* used constants (units):
     *      --> we use metric here - SI
     */
    static final String URL_WEATHER_SUFFIX = "&units=metric&mode=json";

    // -------------------------
    // instance variables
    // -------------------------
    private final String weatherKey;
    private final String language;

    // -------------------------
    // constructors
    // -------------------------
    BaseWeatherRequest(Context ctx, String key, String lang){
        super(ctx);
        weatherKey = key;
        language = lang;
    }

    // -------------------------
    // override methods
    // -------------------------
    @Override
    protected boolean onRedirectReceived(HttpURLConnection connection, RequestData requestData,
                                         ResponseData responseData) {
        if(requestData != null) {
            // Replaces the request URL with the redirect target. Nothing is stored when
            // requestData is null.
            requestData.setUrl(BaseRequestUtil.getRedirectUrl(connection));
        }
        return false;
    }

    // -------------------------
    // protected methods
    // -------------------------
    /**
     * Add weather API key header.
     * @param requestData request to add the header to
     */
    void addWeatherApiHeader(RequestData requestData) {
        if(requestData == null) return;
        requestData.addHeaderField(KEY_WEATHER_API_HEADER, weatherKey);
    }

    /**
     * Append the language parameter to the request URL.
     * @param context Context, a Context object.
     * @param requestData request whose URL gets the language parameter
     */
    void addWeatherApiLanguage(Context context, RequestData requestData){
        // No language is added when context or requestData is null or the URL is empty. The
        // language is appended without encoding.
        if(context == null || requestData == null) return;
        if (!TextUtils.isEmpty(requestData.getUrl())) {
            // This appends after the existing query, so it must run after the URL is built. With
            // language "de", "...&mode=json" becomes "...&mode=json&lang=de".
            requestData.setUrl(requestData.getUrl() + KEY_LANG + language);
        }
    }
}
