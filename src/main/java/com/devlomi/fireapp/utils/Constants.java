/*
 * Holds the database node references used across the app, each built once when the class is
 * loaded, from the default FirebaseDatabase instance.
 */
package com.devlomi.fireapp.utils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/** The server's layout: users/uid, statuses/uid/statusId, statusSeen/ownerUid/statusId/viewerUid, messages/toUid/messageId, typing/toUid/uid, groups/id, updates. */
public class Constants {
    public static final int MAX_MESSAGE_BYTES = 4096;
    public static final DatabaseReference usersRef = ref("users");
    public static final DatabaseReference statusesRef = ref("statuses");
    public static final DatabaseReference statusSeenRef = ref("statusSeen");
    public static final DatabaseReference messagesRef = ref("messages");
    public static final DatabaseReference typingRef = ref("typing");
    public static final DatabaseReference groupsRef = ref("groups");
    public static final DatabaseReference updatesRef = ref("updates");

    /**
     * getReference resolves the path from the database root, so each constant points at a
     * top-level node.
     */
    private static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }
}
