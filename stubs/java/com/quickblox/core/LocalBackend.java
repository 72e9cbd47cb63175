package com.quickblox.core;

import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in only, no QuickBlox class: what QuickBlox's servers keep, held in this process. Users
 * signed up here get ids counted from 1 and live as long as the process; chat and calls reach the
 * users signed in to chat in this same process (QBChatService). Results go to the main thread,
 * as the SDK delivers them.
 */
public final class LocalBackend {

    private static final Map<String, QBUser> USERS = new HashMap<>();
    private static int lastId;

    private LocalBackend() {
    }

    /** Creates the user; 422 when the login is taken. */
    public static synchronized QBUser signUp(QBUser user) throws QBResponseException {
        if (user.getLogin() == null || user.getPassword() == null) {
            throw new QBResponseException(422, "login and password can't be blank");
        }
        if (USERS.containsKey(user.getLogin())) {
            throw new QBResponseException(422, "login has already been taken");
        }
        QBUser stored = new QBUser(user.getLogin(), user.getPassword());
        stored.setId(++lastId);
        USERS.put(stored.getLogin(), stored);
        return copy(stored);
    }

    /** The stored user for this login and password; 401 otherwise. */
    public static synchronized QBUser signIn(QBUser user) throws QBResponseException {
        QBUser stored = USERS.get(user.getLogin());
        if (stored == null || !stored.getPassword().equals(user.getPassword())) {
            throw new QBResponseException(401, "Unauthorized");
        }
        return copy(stored);
    }

    private static QBUser copy(QBUser stored) {
        QBUser user = new QBUser(stored.getLogin(), null);
        user.setId(stored.getId());
        return user;
    }

    /** Runs the task on the main thread, after what is queued there now. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
