package com.quickblox.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for QuickBlox's com.quickblox.core.model.QBEntityCount (SDK 3.x): the reply to a count
 * query.
 */
public class QBEntityCount {

    @SerializedName("items_count")
    private int count;
}
