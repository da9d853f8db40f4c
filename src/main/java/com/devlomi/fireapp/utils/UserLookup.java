/*
 * Linear search that returns the first user whose uid equals the given one; a null list or no
 * match gives null.
 */
package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.realms.User;

import java.util.List;

public class UserLookup {
    public static User findUser(String uid, List<User> users) {
        if (users == null) return null;
        for (User user : users) {
            if (user.getUid() != null && user.getUid().equals(uid)) return user;
        }
        return null;
    }
}
