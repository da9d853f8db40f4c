/*
 * Plain holder for a group's id, name and member list; each getter and setter reads or assigns its
 * field directly, with no checks.
 */
package com.devlomi.fireapp.model.realms;

import java.util.List;

public class Group {
    private String groupId, name;
    private List<User> users;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<User> getUsers() { return users; }
    public void setUsers(List<User> users) { this.users = users; }
}
