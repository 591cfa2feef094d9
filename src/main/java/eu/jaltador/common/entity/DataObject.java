package eu.jaltador.common.entity;

import java.io.Serializable;

/**
 * Base of the entities: the local database id.
 */
public abstract class DataObject implements Serializable {

    public static final String TEL_NUMBER_NONE = "none";

    /**
     * Stays -1 until an id is set.
     */
    protected long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
