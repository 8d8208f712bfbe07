package com.devlomi.fireapp.utils;

import com.devlomi.fireapp.model.realms.User;
import com.devlomi.fireapp.utils.auth.AuthManager;

public class UserHelper {
    /** The signed-in user, from the store once NetworkService has brought the record. */
    public static User getCurrentUser() {
        User user = RealmHelper.getInstance().getUser(AuthManager.getUid());
        return user != null ? user : new User(AuthManager.getUid(), null);
    }
}
