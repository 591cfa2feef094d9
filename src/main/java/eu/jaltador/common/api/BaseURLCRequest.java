/*
 * Base class for HTTP calls over HttpURLConnection. blockingRequest builds a connection from a
 * RequestData, sends the optional body and wraps the response streams and status in a
 * ResponseData; an IOException makes it wait and retry. execute runs that on a new background
 * thread and hands the result to onPostExecute on the main thread. Subclasses adjust behaviour
 * through protected hooks called in a fixed order: HTTPS setup and cookies before connecting, then
 * read cookies, then the redirect check, then onResponseReceived, where returning false forces a
 * retry. The volatile canceled flag, set by cancelRequest, is checked around connecting and stops
 * further retries.
 */
package eu.jaltador.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import eu.jaltador.common.util.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

public class BaseURLCRequest {

    protected static final int DEFAULT_READ_TIMEOUT = 30000;
    protected static final int DEFAULT_CONNECT_TIMEOUT = 10000;
    protected static final int DEFAULT_RETRY_INTERVAL = 3123;
    protected static final int DEFAULT_RETRY_COUNT = 3;

    protected final Context context;
    /**
     * When true, onResponseReceived reads the whole body or error body into memory so it can log
     * it.
     */
    public boolean VERBOSE_REQUEST_LOG = false;

    /**
     * Volatile because cancelRequest may write it from another thread while the request thread
     * reads it.
     */
    protected volatile boolean canceled = false;

    /**
     * stores the context for the request
     *
     * @param context Context
     */
    public BaseURLCRequest(Context context) {
        this.context = context;
    }

    /**
     * Returns null only for a null request; otherwise it always returns a ResponseData, either
     * built from the server's answer or wrapping the exception that ended the attempts. failRetry
     * counts failed attempts.
     */
    protected ResponseData blockingRequest(RequestData request) {
        if (request == null) {
            return null;
        }
        int failRetry = 0;
        while (true) {
            HttpURLConnection urlConnection = null;
            try {
                abortIfCanceled();

                // A fresh connection is opened on each attempt, because a disconnected
                // HttpURLConnection cannot be reused.
                urlConnection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

                urlConnection.setRequestMethod(request.getMethod());
                urlConnection.setConnectTimeout(request.getConnectTimeout());
                urlConnection.setReadTimeout(request.getReadTimeout());
                urlConnection.setUseCaches(request.getUseCaches());
                urlConnection.setInstanceFollowRedirects(request.getFollowRedirects());

                if (!TextUtils.isEmpty(request.getContentType())) {
                    urlConnection.setRequestProperty("Content-Type", request.getContentType());
                }

                HttpsURLConnection secureUrlConnection = null;
                if (urlConnection instanceof HttpsURLConnection) {
                    secureUrlConnection = (HttpsURLConnection) urlConnection;
                    configureHttpsURLConnection(secureUrlConnection);

                    Timber.d("blockingRequest: We are using a HttpsURLConnection");
                } else {
                    Timber.d("blockingRequest: We are using a HttpURLConnection");
                }

                // Runs before the RequestData headers are applied, so a Cookie entry among those
                // headers replaces whatever this hook set.
                onSetCookies(urlConnection);

                if (request.getHeaderFields() != null) {
                    for (BasicNameValuePair property : request.getHeaderFields()) {
                        urlConnection.setRequestProperty(property.getName(), property.getValue());
                        Timber.d("blockingRequest: Add header %s, %s", property.getName(), property.getValue());
                    }
                }

                if (request.getBodyStreamable() != null) {
                    Timber.d("blockingRequest: Request does output!");
                    urlConnection.setDoOutput(true);
                    // With length 0 the default chunk size is used, and the body is streamed
                    // without first being buffered to work out a Content-Length.
                    if (request.getUseChunkedStreamingMode()) {
                        urlConnection.setChunkedStreamingMode(0);
                        urlConnection.setRequestProperty("Transfer-Encoding", "chunked");
                    }
                }

                abortIfCanceled();
                Timber.d("blockingRequest:  Firing a %s, request to %s", request.getMethod(), request.getUrl());
                urlConnection.connect();
                abortIfCanceled();

                if (request.getBodyStreamable() != null) {
                    Timber.d("blockingRequest:  Sending body object: " + request.getBodyStreamable() + " to " + urlConnection.getURL());
                    // If getOutputStream fails it returns null, and writeToOutput then sends
                    // nothing.
                    BaseRequestUtil.writeToOutput(request.getBodyStreamable().createStream(), getOutputStream(urlConnection));
                }

                // Reading the headers makes the connection complete the request and read the
                // response headers. The list passed on is null when no Set-Cookie header is
                // present.
                onReadCookies(BaseRequestUtil.getCookieHeader(urlConnection));

                // For an error status, getInputStream on the connection throws and the helper
                // returns null, so a 404 gives a null input stream and, when the server sent a
                // body, an error stream.
                ResponseData result = new ResponseData(getInputStream(urlConnection), getErrorStream(urlConnection),
                        urlConnection.getResponseCode(), urlConnection.getResponseMessage(), null);
                // The request's data object and tag are copied so the callback can match the
                // response to its request.
                result.setDataObject(request.getDataObject());
                result.setTag(request.getTag());

                if (secureUrlConnection != null) {
                    Timber.d("blockingRequest: secureUrlConnection CipherSuite: %s, for %s", secureUrlConnection.getCipherSuite(), urlConnection.getURL());
                }

                // Only exactly 302 reaches onRedirectReceived; other redirect codes go straight to
                // onResponseReceived. A ResponseHandlingException is an IOException, so it lands
                // in the retry branch below.
                if (!request.getFollowRedirects() && result.getStatusCode() == ResponseData.STATUS_CODE_REDIRECT) {
                    if (!onRedirectReceived(urlConnection, request, result)) {
                        throw new ResponseHandlingException("onRedirectReceived asks for a retry!");
                    }
                }

                if (!onResponseReceived(result)) {
                    throw new ResponseHandlingException("onResponseReceived asks for a retry!");
                }

                disconnectAndCloseStreams(urlConnection);
                // The body source is closed on every exit path, whether the attempt succeeded or
                // failed.
                closeRequestInputStream(request);
                return result;

            } catch (IOException e) {
                Timber.w(e, "blockingRequest - Got an IOException");
                disconnectAndCloseStreams(urlConnection);
                closeRequestInputStream(request);

                // Asked again after each failure. Example with 3: failures at failRetry 0, 1 and 2
                // each sleep and retry, and the fourth failure (3 >= 3) returns, so there are at
                // most four attempts. With 0 there is a single attempt. Cancelling returns at once
                // without sleeping.
                final int retries = getRetryCount(failRetry, request, e);
                if (failRetry >= retries || canceled) {
                    ResponseData result = new ResponseData(e);
                    result.setDataObject(request.getDataObject());
                    result.setTag(request.getTag());

                    return result;
                }

                try {
                    // If the sleep is interrupted, this is logged and the loop goes on with the
                    // next attempt.
                    Thread.sleep(getRetryInterval(failRetry, retries, request, e));
                } catch (InterruptedException e1) {
                    Timber.e(e1.getMessage(), "blockingRequest - InterruptedException");
                }

                failRetry++;
            } catch (IllegalStateException e) {
                Timber.e(e, "blockingRequest");
                disconnectAndCloseStreams(urlConnection);
                closeRequestInputStream(request);
                ResponseData result = new ResponseData(e);
                result.setDataObject(request.getDataObject());
                result.setTag(request.getTag());
                return result;
            } catch (NullPointerException e) {
                Timber.e(e, "blockingRequest");
                disconnectAndCloseStreams(urlConnection);
                closeRequestInputStream(request);
                ResponseData result = new ResponseData(e);
                result.setDataObject(request.getDataObject());
                result.setTag(request.getTag());
                return result;
            } catch (Exception e) {
                Timber.e(e, "blockingRequest");
                disconnectAndCloseStreams(urlConnection);
                closeRequestInputStream(request);
                ResponseData result = new ResponseData(e);
                result.setDataObject(request.getDataObject());
                result.setTag(request.getTag());
                return result;
            }
        }
    }

    /**
     * Cancellation is raised as an IOException so it goes through the retry branch, where the
     * canceled check returns at once.
     */
    private void abortIfCanceled() throws IOException {
        if (canceled) {
            throw new IOException("Request was canceled!");
        }
    }

    /**
     * Hook for the wait before the next attempt; by default it is the request's fixed interval,
     * whatever failRetry is.
     */
    protected long getRetryInterval(int failRetry, int retries, RequestData request, IOException e) {
        return request.getRetryInterval();
    }

    protected int getRetryCount(int failRetry, RequestData request, IOException e) {
        Timber.d(e, "getRetryCount is %s", request.getRetries());
        return request.getRetries();
    }

    private void closeRequestInputStream(RequestData request) {
        if (request == null || request.getBodyStreamable() == null) {
            return;
        }

        BaseRequestUtil.closeClosable(request.getBodyStreamable());
    }

    /**
     * Errors from closing a stream are swallowed by closeClosable, and errors from disconnect are
     * caught here, so cleanup never throws.
     */
    private void disconnectAndCloseStreams(HttpURLConnection urlConnection) {
        if (urlConnection == null) {
            return;
        }

        try {
            BaseRequestUtil.closeClosable(getInputStream(urlConnection));
            BaseRequestUtil.closeClosable(getErrorStream(urlConnection));
            BaseRequestUtil.closeClosable(getOutputStream(urlConnection));
            urlConnection.disconnect();
        } catch (Exception e) {
            Timber.w(e, "disconnectAndCloseStreams");
        }
    }

    /**
     * Returns null when doInput is off or when the connection throws, for example for an error
     * status code.
     */
    private InputStream getInputStream(HttpURLConnection urlConnection) {
        if (urlConnection == null || !urlConnection.getDoInput()) {
            return null;
        }

        try {
            if (urlConnection.getInputStream() == null) {
                return null;
            }
            return new BufferedInputStream(urlConnection.getInputStream());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only non-null once doOutput is set, which blockingRequest does only when there is a body.
     */
    private OutputStream getOutputStream(HttpURLConnection urlConnection) {
        if (urlConnection == null || !urlConnection.getDoOutput()) {
            return null;
        }
        try {
            if (urlConnection.getOutputStream() == null) {
                return null;
            }
            return new BufferedOutputStream(urlConnection.getOutputStream());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null unless the server answered with an error status and sent a body.
     */
    private InputStream getErrorStream(HttpURLConnection urlConnection) {
        if (urlConnection == null) {
            return null;
        }

        try {
            if (urlConnection.getErrorStream() == null) {
                return null;
            }
            return new BufferedInputStream(urlConnection.getErrorStream());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * runs the request on a new low priority background thread and delivers
     * the response to onPostExecute on the main thread
     *
     * @param request
     */
    protected void execute(RequestData request) {
        // Each call starts a new thread with no pool or queue, which keeps network work off the
        // main thread. onPostExecute receives null only when request was null.
        Timber.d("execute request: %s", request);
        Handler uiHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Lowers both the Java and the Linux thread priority, so request threads give way
                // to UI work.
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                final ResponseData resp = blockingRequest(request);
                if (resp == null) {
                    Timber.d("resp == null");
                } else {
                    Timber.d("resp != null");
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Timber.d("call onPostExecute");
                        onPostExecute(resp);
                    }
                });
            }
        }).start();
    }


    /**
     * Hook called only for HTTPS connections, before headers are set and before connecting.
     */
    protected void configureHttpsURLConnection(HttpsURLConnection secureUrlConnection) {
    }

    /**
     * Lets the child class act when the response was received.
     * By default it only logs the response content if VERBOSE_REQUEST_LOG is set.
     *
     * @param streamResponseEntity ResponseData to check
     * @return true if the response is handled, false to ask for a retry
     * @throws IOException
     */
    protected boolean onResponseReceived(ResponseData streamResponseEntity) throws IOException {
        // Checks the input stream first, so the error body is logged only when there is no input
        // stream. The logging helpers swap in in-memory copies, so the body stays readable
        // afterwards.
        String emptyBody = "Empty body";
        if (VERBOSE_REQUEST_LOG && streamResponseEntity.getInputStream() != null) {
            Timber.d("onResponseReceived with statusCode %s and statusMessage: %s and with content:", streamResponseEntity.getStatusCode(), streamResponseEntity.getStatusMessage());
            String body = new String(BaseRequestUtil.logInputStreamContent(streamResponseEntity));
            Timber.d(!TextUtils.isEmpty(body) ? body : emptyBody);
        } else if (VERBOSE_REQUEST_LOG && streamResponseEntity.getErrorStream() != null) {
            Timber.e("onResponseReceived with statusCode %s and statusMessage: %s and with content", streamResponseEntity.getStatusCode(), streamResponseEntity.getStatusMessage());
            String body = new String(BaseRequestUtil.logErrorStreamContent(streamResponseEntity));
            Timber.e(!TextUtils.isEmpty(body) ? body : emptyBody);
        } else if (VERBOSE_REQUEST_LOG) {
            Timber.d("onResponseReceived with statusCode %s and statusMessage: %s and with no content", streamResponseEntity.getStatusCode(), streamResponseEntity.getStatusMessage());
        }


        return true;
    }

    /**
     * Runs on the main thread with the result of blockingRequest.
     */
    protected void onPostExecute(ResponseData streamResponseEntity) {
    }

    /**
     * Called before connect, while request properties can still be set, for example with
     * BaseRequestUtil.setCookieHeader.
     */
    protected void onSetCookies(HttpURLConnection urlConnection) {

    }

    /**
     * Receives the name=value pairs from BaseRequestUtil.getCookieHeader, or null.
     */
    protected void onReadCookies(List<String> cookies) {

    }

    /**
     * Called right after the response was received if redirects are not followed
     * and the server answered with a redirect.
     *
     * @param urlConnection HttpURLConnection of the original request
     * @return boolean - true if the redirect is handled, false to ask for a retry
     */
    protected boolean onRedirectReceived(HttpURLConnection urlConnection, RequestData request, ResponseData streamResponseEntity) {
        return true;
    }

    /**
     * cancels the request and calls clearListener()
     */
    public void cancelRequest() {
        // An attempt already blocked in connect or read is not interrupted; the flag only takes
        // effect at the next check in blockingRequest.
        canceled = true;
        clearListener();
    }

    /**
     * clears all listeners of the task; does nothing by default
     */
    protected void clearListener() {
    }


    /**
     * Extends IOException so that a hook asking for a retry goes through the same retry path as a
     * network failure.
     */
    protected static class ResponseHandlingException extends IOException {
        public ResponseHandlingException(String detailMessage) {
            super(detailMessage);
        }

        private static final long serialVersionUID = 5208306744249341120L;

    }
}
