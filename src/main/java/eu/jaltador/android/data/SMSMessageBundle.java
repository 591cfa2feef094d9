/*
 * A Serializable bundle of SMSContainer messages, read by index and returned with null where there
 * is no message, plus a changeable flag named allForUs.
 */
package eu.jaltador.android.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SMSMessageBundle implements Serializable {

    private static final long serialVersionUID = -6806534325604774671L;

    /**
     * This list may be null. size then reports 0, and getMessage returns null for any non-negative
     * index.
     */
    private final ArrayList<SMSContainer> messages;

    private boolean allForUs;

    public SMSMessageBundle(final ArrayList<SMSContainer> messages, final boolean allForUs) {
        this.messages = messages;
        this.allForUs = allForUs;
    }


    public SMSContainer getMessage(final int index) {
        // An index at or beyond the size returns null instead of throwing. For example, with two
        // messages, index 2 gives null.
        if (index < size()) {
            return messages.get(index);
        }
        return null;
    }

    public boolean areAllForUs() {
        return allForUs;
    }

    public void setAllForUs(boolean allForUs) {
        this.allForUs = allForUs;
    }

    public int size() {
        return messages != null ? messages.size() : 0;
    }
}
