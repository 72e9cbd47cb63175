package com.quickblox.auth.session;

import android.content.Context;

import com.quickblox.core.ServiceZone;

/**
 * Stand-in for QuickBlox's com.quickblox.auth.session.QBSettings (SDK 3.x; no registry here
 * serves it). The stand-in's users, chat and calls run inside this process
 * (com.quickblox.core.LocalBackend), so the application keys and the chat endpoint have nothing
 * to reach: only the API host is kept, for the URLs of REST queries.
 */
public class QBSettings {

    private static final QBSettings INSTANCE = new QBSettings();

    private String apiEndpoint;

    public static QBSettings getInstance() {
        return INSTANCE;
    }

    public QBSettings init(Context context, String applicationId, String authorizationKey, String authorizationSecret) {
        return this;
    }

    public QBSettings setAccountKey(String accountKey) {
        return this;
    }

    public QBSettings setEndpoints(String apiEndpoint, String chatEndpoint, ServiceZone zone) {
        this.apiEndpoint = apiEndpoint;
        return this;
    }

    public QBSettings setZone(ServiceZone zone) {
        return this;
    }

    /** The API host given to setEndpoints. */
    public String getApiEndpoint() {
        return apiEndpoint;
    }
}
