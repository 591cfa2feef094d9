/*
 * Records that a commandable with a given id is waiting for an update, and uses the creation time
 * to tell when the wait has lasted longer than four minutes.
 */
package eu.jaltador.android.data;

import java.io.Serializable;

public class UpdateWaitListItem implements Serializable {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = 2044376480942082817L;

    /**
     * 4 * 60 * 1000 = 240000 milliseconds.
     */
    private static final long MAX_WAIT_TIME = 4 * 60 * 1000; // 4 minutes

    private long commandableId;
    private long timestamp;

    public UpdateWaitListItem(final long commandableId) {
        this.commandableId = commandableId;
        // The wait clock starts when the item is constructed and is never reset.
        timestamp = System.currentTimeMillis();
    }

    /**
     * The id is the only thing compared; the timestamp plays no part.
     */
    public boolean isFor(long commandableId) {
        return this.commandableId == commandableId;
    }

    public boolean isExpired() {
        // The comparison is strict. At exactly 240000 ms after creation the item is not yet
        // expired; at 240001 ms it is.
        return (System.currentTimeMillis() - timestamp) > MAX_WAIT_TIME;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("UpdateWaitListItem");
        sb.append("{commandableId=").append(commandableId);
        sb.append(", timestamp=").append(timestamp);
        sb.append('}');
        return sb.toString();
    }
}
