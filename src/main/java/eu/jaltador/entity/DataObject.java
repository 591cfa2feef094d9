package eu.jaltador.entity;

/**
 * Base of the database access objects: the row id.
 */
public abstract class DataObject {

    /**
     * -1 marks an object that has no database row yet.
     */
    protected long id = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
