/*
 * Links one controller to one group by their ids, as a plain record with getters, setters and a
 * printable form.
 */
package eu.jaltador.entity.group;

import eu.jaltador.entity.DataObject;

public class GroupToControllerDAO extends DataObject {

    private long controllerId;
    private long groupId;

    /**
     * Sets only the two link ids; the inherited id field is not assigned by this constructor.
     */
    public GroupToControllerDAO(long controllerId, long groupId) {
        this.controllerId = controllerId;
        this.groupId = groupId;
    }

    public long getControllerId() {
        return controllerId;
    }

    public void setControllerId(long controllerId) {
        this.controllerId = controllerId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Prints both link ids but not the inherited id.
     */
    @Override
    public String toString() {
        return "GroupToControllerDAO{" +
                "controllerId=" + controllerId +
                ", groupId=" + groupId +
                '}';
    }
}
