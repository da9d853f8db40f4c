/*
 * Holds the shared Firebase Realtime Database and Storage references the app reads and writes, all
 * children of one root, plus the choice of path for the current user's own status. The references
 * are built when the class first loads, so the default Firebase app must exist before any field
 * here is touched.
 */
package com.devlomi.fireapp.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class FireConstants {
    public static final DatabaseReference mainRef = FirebaseDatabase.getInstance().getReference();
    public static final DatabaseReference usersRef = mainRef.child("users");
    public static final DatabaseReference statusRef = mainRef.child("status");
    public static final DatabaseReference textStatus = mainRef.child("textStatus");
    public static final DatabaseReference statusSeen = mainRef.child("statusSeen");
    public static final DatabaseReference userMessages = mainRef.child("userMessages");
    public static final DatabaseReference deletedMessages = mainRef.child("deletedMessages");
    public static final DatabaseReference newGroups = mainRef.child("newGroups");
    public static final DatabaseReference hasDeletedGroups = mainRef.child("hasDeletedGroups");
    public static final DatabaseReference groupsRef = mainRef.child("groups");
    public static final DatabaseReference typingStat = mainRef.child("typingStat");
    public static final DatabaseReference messageStat = mainRef.child("messageStat");
    public static final DatabaseReference voiceMessageStat = mainRef.child("voiceMessageStat");
    public static final StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    public static final int MAX_MESSAGE_BYTES = 4096;

    // Text statuses live under textStatus, image and video statuses under statusRef.
    public static DatabaseReference getMyStatusRef(int type) {
        // Type 3 maps to textStatus/<uid>, and any other type, such as 1 or 2, maps to
        // status/<uid>. The uid is fetched on each call.
        return (type == 3 ? textStatus : statusRef).child(CurrentUser.getUid());
    }
}
