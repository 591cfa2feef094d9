/*
 * Holds the data needed to retry registering a cid: the cid, the hardware ID it belongs to, and
 * how many retries have been made so far. Serializable, so an instance can be passed along or
 * stored whole; only the retry count can change after construction.
 */
package eu.jaltador.android.data;

import java.io.Serializable;

/**
 * Object responsible for asking controller to reregister its cid.
 */
public class CIDRetryEvent implements Serializable {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = -5710926764073257611L;

    /**
     * Both identifiers are fixed by the constructor and have getters but no setters.
     */
    private String cid;
    private String hwID;

    /**
     * Retry count when retrying during single app state.
     */
    private int retryCount;

    public CIDRetryEvent(final String cid, final String hwid, final int retryCount) {
        this.cid = cid;
        this.hwID = hwid;
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(final int retryCount) {
        this.retryCount = retryCount;
    }

    public String getCid() {
        return cid;
    }

    public String getHwID() {
        return hwID;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CIDRetryEvent");
        // The text shows the cid and the retry count; hwID is not included.
        sb.append("{cid='").append(cid).append('\'');
        sb.append(", retryCount=").append(retryCount);
        sb.append('}');
        return sb.toString();
    }
}
