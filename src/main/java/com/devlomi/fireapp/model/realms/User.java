/*
 * A user entry keyed by uid, with a name, phone, thumbnail, a group flag and an optional Group;
 * every field stays null or false until set.
 */
package com.devlomi.fireapp.model.realms;

public class User {
    private String uid, userName, phone, thumbImg;
    private boolean isGroup;
    private Group group;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getThumbImg() { return thumbImg; }
    public void setThumbImg(String thumbImg) { this.thumbImg = thumbImg; }
    public boolean isGroupBool() { return isGroup; }
    public void setGroupBool(boolean isGroup) { this.isGroup = isGroup; }
    public Group getGroup() { return group; }
    public void setGroup(Group group) { this.group = group; }

    public String getProperUserName() {
        // Falls back to the phone when the name is null or empty, so a contact saved without a
        // name shows its number. The result is null when both fields are null.
        return userName != null && !userName.isEmpty() ? userName : phone;
    }
}
