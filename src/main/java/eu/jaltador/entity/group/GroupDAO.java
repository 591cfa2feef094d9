/*
 * Holds a group's id, name and GroupType and converts between it and the shared Group entity,
 * either one record or a whole list at a time.
 */
package eu.jaltador.entity.group;

import eu.jaltador.common.entity.Group;
import eu.jaltador.common.enums.GroupType;
import eu.jaltador.entity.DataObject;

import java.util.ArrayList;

public class GroupDAO extends DataObject {
    private String name;
    private GroupType type;

    public GroupDAO(long id, String name, GroupType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public static GroupDAO groupToGroupDAO(Group group) {
        return new GroupDAO(group.getId(), group.getName(), group.getGroupType());
    }

    /**
     * Reads the fields directly instead of through getters; a null dao throws
     * NullPointerException.
     */
    public static Group groupDAOtoGroup(GroupDAO dao) {
        return new Group(dao.id, dao.name, dao.type);

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GroupType getType() {
        return type;
    }

    public void setType(GroupType type) {
        this.type = type;
    }

    /**
     * Unlike the controller list helper, a null list is not handled, and the for-each loop throws
     * NullPointerException. An empty list gives an empty result, and order is kept.
     */
    public static ArrayList<Group> groupDAOtoGroupList(ArrayList<GroupDAO> list) {
        ArrayList<Group> result = new ArrayList<>();
        for (GroupDAO dao : list) {
            result.add(groupDAOtoGroup(dao));
        }
        return result;
    }

    /**
     * Omits the inherited id.
     */
    @Override
    public String toString() {
        return "GroupDAO{" +
                "name='" + name + '\'' +
                ", type=" + type +
                '}';
    }
}
