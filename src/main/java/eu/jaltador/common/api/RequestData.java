/*
 * Holds the settings of one HTTP request: the URL, the method (GET unless changed) and the content
 * type. It also holds headers, a streamed body, a data object and tag, timeouts, a retry count and
 * interval, and flags for caching, chunked streaming and following redirects. Timeouts and retries
 * start from the BaseURLCRequest defaults, and redirects are followed unless turned off. Headers
 * are added one at a time through addHeaderField.
 */
package eu.jaltador.common.api;

import eu.jaltador.common.util.BasicNameValuePair;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes an HTTP request run by {@link BaseURLCRequest}.
 */
public class RequestData {

    /**
     * Request body that opens its content as a stream when the request is sent.
     */
    public interface BodyStreamable extends Closeable {
        InputStream createStream() throws IOException;
    }

    private String url;
    private String method = "GET";
    private String contentType;
    /**
     * A list rather than a map, so the same header name can appear more than once and the
     * insertion order is kept.
     */
    private final List<BasicNameValuePair> headerFields = new ArrayList<>();
    private BodyStreamable bodyStreamable;
    private Object dataObject;
    private Object tag;
    private int connectTimeout = BaseURLCRequest.DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = BaseURLCRequest.DEFAULT_READ_TIMEOUT;
    private int retries = BaseURLCRequest.DEFAULT_RETRY_COUNT;
    private long retryInterval = BaseURLCRequest.DEFAULT_RETRY_INTERVAL;
    private boolean useCaches = false;
    private boolean useChunkedStreamingMode = false;
    private boolean followRedirects = true;

    public RequestData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the live list, so changes made by the caller alter this request's headers.
     */
    public List<BasicNameValuePair> getHeaderFields() {
        return headerFields;
    }

    public void addHeaderField(String name, String value) {
        headerFields.add(new BasicNameValuePair(name, value));
    }

    public BodyStreamable getBodyStreamable() {
        return bodyStreamable;
    }

    public Object getDataObject() {
        return dataObject;
    }

    public Object getTag() {
        return tag;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetries() {
        return retries;
    }

    public long getRetryInterval() {
        return retryInterval;
    }

    public boolean getUseCaches() {
        return useCaches;
    }

    public boolean getUseChunkedStreamingMode() {
        return useChunkedStreamingMode;
    }

    public boolean getFollowRedirects() {
        return followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    @Override
    public String toString() {
        // Prints only the class name, method and URL, leaving out headers and body. getClass()
        // gives a subclass its own name.
        return getClass().getSimpleName() + " " + method + " " + url;
    }
}
