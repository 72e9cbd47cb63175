/*
 * The real SDK sends sign-up and sign-in as requests to the QuickBlox REST API. Here each task
 * runs against LocalBackend in the same process, so no network request is made.
 */
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.LocalBackend;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.users.model.QBUser;

/**
 * Stand-in for QuickBlox's com.quickblox.users.QBUsers (SDK 3.x): sign-up and sign-in, answered
 * from the stand-in's own record of users (LocalBackend).
 */
public class QBUsers {

    private interface Task {
        QBUser run() throws QBResponseException;
    }

    public static Performer<QBUser> signIn(final QBUser user) {
        return perform(new Task() {
            @Override
            public QBUser run() throws QBResponseException {
                return LocalBackend.signIn(user);
            }
        });
    }

    /** Signs the user up and then in; fails with 422 when the login exists. */
    public static Performer<QBUser> signUpSignInTask(final QBUser user) {
        return perform(new Task() {
            @Override
            public QBUser run() throws QBResponseException {
                LocalBackend.signUp(user);
                return LocalBackend.signIn(user);
            }
        });
    }

    private static Performer<QBUser> perform(final Task task) {
        return new Performer<QBUser>() {
            @Override
            public void performAsync(final QBEntityCallback<QBUser> callback) {
                LocalBackend.post(new Runnable() {
                    @Override
                    public void run() {
                        QBUser result;
                        try {
                            result = task.run();
                        } catch (QBResponseException e) {
                            callback.onError(e);
                            return;
                        }
                        callback.onSuccess(result, new Bundle());
                    }
                });
            }
        };
    }
}
