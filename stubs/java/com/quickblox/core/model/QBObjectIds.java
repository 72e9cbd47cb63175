package com.quickblox.core.model;

import java.util.ArrayList;

/**
 * Stand-in for QuickBlox's com.quickblox.core.model.QBObjectIds (SDK 3.x): a list of ids in a reply.
 */
public class QBObjectIds {

    private ArrayList<String> ids;

    public ArrayList<String> getIds() {
        return ids;
    }

    public void setIds(ArrayList<String> ids) {
        this.ids = ids;
    }
}
