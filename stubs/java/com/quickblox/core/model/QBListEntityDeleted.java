package com.quickblox.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.core.model.QBListEntityDeleted (SDK 3.x): the reply to a
 * delete of several objects: which went, which were not found, which were not the user's.
 */
public class QBListEntityDeleted {

    @SerializedName("SuccessfullyDeleted")
    private QBObjectIds deleted;
    @SerializedName("NotFound")
    private QBObjectIds notFound;
    @SerializedName("WrongPermissions")
    private QBObjectIds wrongPermissions;

    public void setDeleted(QBObjectIds deleted) {
        this.deleted = deleted;
    }

    public void setNotFound(QBObjectIds notFound) {
        this.notFound = notFound;
    }

    public void setWrongPermissions(QBObjectIds wrongPermissions) {
        this.wrongPermissions = wrongPermissions;
    }

    public ArrayList<String> getNotFound() {
        return notFound == null ? null : notFound.getIds();
    }

    public ArrayList<String> getWrongPermissions() {
        return wrongPermissions == null ? null : wrongPermissions.getIds();
    }
}
