package eu.jaltador.android.data;

/**
 * SettingListItem returns the id it was constructed with, normally one of its ID_ constants.
 */
public abstract class GenericListItem {

    /**
     * Get ID of an item. It can be used as row ID from internal DB or just incremented unique ID within a list.
     *
     * @return identificator
     */
    public abstract long getId();
}
