/*
 * Holds the outcome of one HTTP request: either the body and error streams with the status code
 * and message, or an exception with STATUS_UNKNOWN. BaseURLCRequest also copies in the request's
 * data object and tag. The streams can be replaced so that helpers can swap in in-memory copies
 * after reading them.
 */
package eu.jaltador.common.api;

import java.io.InputStream;

public class ResponseData {

    /**
     * Marks that no HTTP status was received; the exception-only constructor sets it, and
     * BaseRequestUtil.isLocalErrorResponse tests for it.
     */
    public static final int STATUS_UNKNOWN = -1;
    public static final int STATUS_CODE_OK = 200;
    /**
     * BaseURLCRequest treats only this code as a redirect.
     */
    public static final int STATUS_CODE_REDIRECT = 302;

    protected InputStream inputStream;
    protected InputStream errorStream;
    protected Exception exception;
    protected Object dataObject;
    protected int statusCode;
    protected String statusMessage;

    private Object tag;

    public ResponseData(Exception pException) {
        this(null, null, STATUS_UNKNOWN, null, pException);
    }

    public ResponseData(InputStream pInputStream, InputStream pErrorStream, int pStatusCode, String pStatusMessage, Exception pException) {
        inputStream = pInputStream;
        errorStream = pErrorStream;
        statusCode = pStatusCode;
        statusMessage = pStatusMessage;
        exception = pException;

        // Never set by either constructor; callers attach it afterwards with setDataObject.
        dataObject = null;
    }

    public Object getDataObject() {
        return dataObject;
    }

    public void setDataObject(Object streamResponseEntity) {
        this.dataObject = streamResponseEntity;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream pInputStream) {
        this.inputStream = pInputStream;
    }

    public InputStream getErrorStream() {
        return errorStream;
    }

    public void setErrorStream(InputStream pErrorStream) {
        this.errorStream = pErrorStream;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception pException) {
        this.exception = pException;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " with statusCode: " + statusCode +
                ", statusMessage: " + statusMessage +
                " and with a dataobject: " + dataObject;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
