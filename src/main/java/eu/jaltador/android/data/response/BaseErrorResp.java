/*
 * Common base for server replies: Gson fills the capitalised fields from JSON keys of the same
 * name when a subclass's parse runs, while exception is set locally by the exception constructors
 * or by parse when the reply is empty.
 */
package eu.jaltador.android.data.response;

import java.io.Serializable;

public abstract class BaseErrorResp implements Serializable {
    public static final int ERROR_PAIRING_FAILED = 5;

    /**
     * The code each subclass parse in this document sets when Gson yields no object.
     */
    public static final int ERROR_REQUEST_FAILED = 6;
    protected String CID;

    protected int ErrorCode;

    protected String ErrorMessage;

    protected Exception exception;

    private String ApiVersion;

    private String HWID;

    public String getApiVersion() {
        return ApiVersion;
    }

    public String getCID() {
        return CID;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public Exception getException() {
        return exception;
    }

    public String getHWID() {
        return HWID;
    }

    public void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String toString() {

        // Starts with Object's class-name-and-hash text.
        return super.toString() + (" ErrorMessage: " + this.ErrorMessage + ", ErrorCode: "
                + this.ErrorCode + ", exception: " + exception + ", CID: " + CID + ", hwId: " + HWID + ", ApiVersion: " + ApiVersion);
    }
}
