/*
 * Static helpers around HttpURLConnection requests. They close resources quietly and URL-encode
 * values or build query strings from name/value pairs. They buffer a ResponseData's body or error
 * stream into memory so it can be read again, and sort ResponseData into success or local-error
 * cases. They also read the redirect Location header and move cookies from Set-Cookie response
 * headers into a Cookie request header.
 */
package eu.jaltador.common.api;

import android.text.TextUtils;

import eu.jaltador.common.util.BasicNameValuePair;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class BaseRequestUtil {

    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String HEADER_LOCATION = "Location";

    /**
     * A null argument is ignored. Any exception from close is logged and swallowed, so callers can
     * use this on every exit path without try/catch.
     */
    public static void closeClosable(Closeable closable) {
        if (closable == null) {
            return;
        }

        try {
            closable.close();
        } catch (Exception e) {
            Timber.e(e, "closeClosable");
        }
    }

    /**
     * Replaces '/' with '_' before encoding, so a slash never reaches the result; for example "a/b
     * c" becomes "a_b+c". Null or empty input comes back unchanged. If UTF-8 is unsupported, the
     * underscore version is returned without encoding.
     */
    public static String urlEncodeParam(String toEncode) {
        if (TextUtils.isEmpty(toEncode)) {
            return toEncode;
        }

        try {
            return URLEncoder.encode(toEncode.replace('/', '_'), ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
            Timber.e(e, "urlEncodeParam for %s", toEncode);
        }

        return toEncode.replace('/', '_');
    }

    /**
     * Reads all data from the InputStream of the given ResponseData, closes that stream
     * and sets a new in-memory InputStream with the same content on the ResponseData.
     *
     * @param pResponseData - ResponseData
     * @return bytes read from the InputStream
     * @throws IOException
     */
    public static byte[] logInputStreamContent(ResponseData pResponseData) throws IOException {
        // Reads 1024-byte chunks until read returns -1. The response's input stream must be
        // non-null; onResponseReceived checks this before calling.
        ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
        byte[] mBytesBuffer = new byte[1024];
        int mBytesRead;
        while ((mBytesRead = pResponseData.getInputStream().read(mBytesBuffer, 0, mBytesBuffer.length)) != -1) {
            mByteArrayOutputStream.write(mBytesBuffer, 0, mBytesRead);
        }

        mByteArrayOutputStream.flush();
        pResponseData.getInputStream().close();
        byte[] content = mByteArrayOutputStream.toByteArray();
        mByteArrayOutputStream.close();

        // Swapping in an in-memory copy lets later readers, such as onPostExecute, still read the
        // whole body from the start after it was consumed for logging.
        pResponseData.setInputStream(new ByteArrayInputStream(content));

        return content;
    }

    /**
     * Returns null for a null stream or on IOException. The bytes are decoded with the platform
     * default charset, and the stream is closed after a full read.
     */
    public static String readStringFromStream(InputStream stream) {
        if (stream == null) {
            return null;
        }

        try {
            ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
            byte[] mBytesBuffer = new byte[1024];
            int mBytesRead;
            while ((mBytesRead = stream.read(mBytesBuffer, 0, mBytesBuffer.length)) != -1) {
                mByteArrayOutputStream.write(mBytesBuffer, 0, mBytesRead);
            }

            mByteArrayOutputStream.flush();
            closeClosable(stream);
            return new String(mByteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            Timber.e(e, "readString");
            return null;
        }
    }

    /**
     * Reads all data from the ErrorStream of the given ResponseData, closes that stream
     * and sets a new in-memory ErrorStream with the same content on the ResponseData.
     *
     * @param pStreamResponseEntity - ResponseData
     * @return bytes read from the ErrorStream
     * @throws IOException
     */
    public static byte[] logErrorStreamContent(ResponseData pStreamResponseEntity) throws IOException {
        // Same steps as logInputStreamContent, applied to the error stream, which must be
        // non-null.
        ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
        byte[] mBytesBuffer = new byte[1024];
        int mBytesRead;
        while ((mBytesRead = pStreamResponseEntity.getErrorStream().read(mBytesBuffer, 0, mBytesBuffer.length)) != -1) {
            mByteArrayOutputStream.write(mBytesBuffer, 0, mBytesRead);
        }

        mByteArrayOutputStream.flush();
        pStreamResponseEntity.getErrorStream().close();
        byte[] content = mByteArrayOutputStream.toByteArray();
        mByteArrayOutputStream.close();

        pStreamResponseEntity.setErrorStream(new ByteArrayInputStream(content));

        return content;
    }

    /**
     * checks whether we have got a valid response to parse and process
     *
     * @param streamResponseEntity ResponseData to check
     * @return true for a 2xx response without exception that has an InputStream
     */
    public static boolean isParsableResponse(ResponseData streamResponseEntity) {
        // Stricter than is200OKResponse: for example, a 204 answer whose input stream is null
        // passes is200OKResponse but fails here.
        return streamResponseEntity != null
                && streamResponseEntity.getException() == null
                && streamResponseEntity.getStatusCode() >= 200 && streamResponseEntity.getStatusCode() < 300
                && streamResponseEntity.getInputStream() != null;
    }

    /**
     * checks whether we have got a successful response
     *
     * @param streamResponseEntity ResponseData to check
     * @return true for a 2xx response without exception
     */
    public static boolean is200OKResponse(ResponseData streamResponseEntity) {
        return streamResponseEntity != null
                && streamResponseEntity.getException() == null
                && streamResponseEntity.getStatusCode() >= 200 && streamResponseEntity.getStatusCode() < 300;
    }

    /**
     * Copies in 10240-byte chunks and flushes at the end, but closes neither stream. A null on
     * either side makes this a no-op.
     */
    public static void writeToOutput(InputStream inputStream, OutputStream outputStream) throws IOException {
        if (inputStream == null || outputStream == null) {
            return;
        }

        int bytesRead = -1;
        int bufferSize = 10240;
        byte[] buffer = new byte[bufferSize];
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.flush();
    }

    /**
     * Checks if the given ResponseData shows a local error, i.e. it carries an exception
     * or has an unknown status code.
     *
     * @param streamResponseEntity ResponseData to examine
     * @return boolean
     */
    public static boolean isLocalErrorResponse(ResponseData streamResponseEntity) {
        // ResponseData(Exception) sets both the exception and STATUS_UNKNOWN, so any result built
        // from a caught exception matches.
        return streamResponseEntity != null
                && (streamResponseEntity.getException() != null
                || streamResponseEntity.getStatusCode() == ResponseData.STATUS_UNKNOWN);
    }

    /**
     * Compares canonical class names, so only an exact class match counts; an instance of a
     * subclass of resultClass gives false.
     */
    public static boolean hasValidDataObject(Object dataObject, Class resultClass) {
        return dataObject != null && resultClass != null && TextUtils.equals(dataObject.getClass().getCanonicalName(), resultClass.getCanonicalName());
    }


    /**
     * Prefers the stored exception. Otherwise the error-stream text becomes the message of a new
     * IOException; with no error stream that message is null.
     */
    public static Exception getResponseError(ResponseData responseData) {
        if (responseData == null) {
            return null;
        }

        if (responseData.getException() != null) {
            return responseData.getException();
        } else {
            String readErrorStream = null;
            try {
                readErrorStream = readStringFromStream(responseData.getErrorStream());
            } catch (Exception e) {
                Timber.e(e, "getResponseError");
                readErrorStream = "Unknown error";
            }
            return new IOException(readErrorStream);
        }
    }

    /**
     * Same as the three-argument form with URL encoding turned on.
     */
    public static String createUrlParametersString(boolean allowEmpty, BasicNameValuePair... pairs) {
        return createUrlParametersString(allowEmpty, true, pairs);
    }

    /**
     * Returns null for no pairs, but "" when every pair is skipped. Pairs with an empty name are
     * always skipped, and pairs with an empty value are skipped unless allowEmpty is set. Example:
     * ("a","1"), ("b",""), ("","x") gives "a=1", or "a=1&b=" with allowEmpty.
     */
    public static String createUrlParametersString(boolean allowEmpty, boolean urlEncoded, BasicNameValuePair... pairs) {
        if (pairs == null || pairs.length == 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (BasicNameValuePair pair : pairs) {
            if (!TextUtils.isEmpty(pair.getName()) && (allowEmpty || !TextUtils.isEmpty(pair.getValue()))) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append("&");
                }
                String paramName = pair.getName();
                paramName = urlEncoded ? urlEncode(paramName) : paramName;
                String paramValue = pair.getValue();
                paramValue = urlEncoded ? urlEncode(paramValue) : paramValue;
                stringBuilder.append(paramName + "=" + paramValue);
            }
        }
        String resultUrlParams = stringBuilder.toString();
        Timber.d("createUrlParametersString: %s", resultUrlParams);
        return resultUrlParams;
    }

    /**
     * Unlike urlEncodeParam, this keeps '/' and encodes it as %2F. On any exception the input is
     * returned unchanged.
     */
    private static String urlEncode(String paramValue) {
        String result = paramValue;
        try {
            result = URLEncoder.encode(paramValue, ENCODING_UTF8);
        } catch (UnsupportedEncodingException e) {
            Timber.e(e, "urlEncode - UnsupportedEncodingException ");
        } catch (Exception e) {
            Timber.e(e, "urlEncode - Exception ");
        }

        return result;
    }

    /**
     * Returns null when the Location header is missing or empty.
     */
    public static String getRedirectUrl(HttpURLConnection urlConnection) {
        String redirectUrl = null;
        if (urlConnection != null && !TextUtils.isEmpty(urlConnection.getHeaderField(HEADER_LOCATION))) {
            redirectUrl = urlConnection.getHeaderField(HEADER_LOCATION);
        }
        return redirectUrl;
    }

    public static void listHeaders(HttpURLConnection urlConnection) {
        if (urlConnection == null) {
            return;
        }
        Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
        if (headerFields == null || headerFields.size() == 0) {
            return;
        }

        Iterator<String> iterator = headerFields.keySet().iterator();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            Timber.d("listHeaders: %s : %s", key, headerFields.get(key));
        }
    }

    /**
     * urlConnection must be non-null here. Returns null when there are no headers or no Set-Cookie
     * entry.
     */
    public static List<String> getCookieHeader(HttpURLConnection urlConnection) {
        final Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
        if (headerFields == null || headerFields.size() == 0) {
            return null;
        }

        final List<String> setCookieList = headerFields.get("Set-Cookie");
        return cleanCookies(setCookieList);
    }

    /**
     * Keeps only the name=value part before the first ';', dropping attributes; for example
     * "id=42; Path=/; HttpOnly" becomes "id=42".
     */
    private static List<String> cleanCookies(List<String> setCookieList) {
        if (setCookieList == null) {
            return null;
        }
        final List<String> cookies = new ArrayList<>();
        for (String cookie : setCookieList) {
            cookies.add(cookie.split(";")[0]);
        }
        return cookies;
    }

    /**
     * Joins all cookies with "; " into one Cookie header. Like any request property, it must be
     * added before the connection connects.
     */
    public static void setCookieHeader(HttpURLConnection urlConnection, List<String> cookies) {
        if (urlConnection == null || cookies == null) {
            return;
        }
        final StringBuilder cookieValue = new StringBuilder();
        for (String cookie : cookies) {
            Timber.d("setCookieHeader: add cookie: %s", cookie);
            if (cookieValue.length() != 0) {
                cookieValue.append("; ");
            }
            cookieValue.append(cookie);
        }
        urlConnection.addRequestProperty("Cookie", cookieValue.toString());
    }
}
