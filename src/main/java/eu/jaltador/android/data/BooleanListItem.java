/*
 * Holds one switchable row for a list: a fixed id and label and an on/off state, which is the only
 * part that can change after construction, through setIsEnabled.
 */
package eu.jaltador.android.data;

/**
 * A list item with a label and an ON/OFF switch.
 */
public class BooleanListItem extends GenericListItem {

    private final long id;
    private final String label;
    private boolean isEnabled;

    public BooleanListItem(long id, String label, boolean isEnabled) {
        this.id = id;
        this.label = label;
        this.isEnabled = isEnabled;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
