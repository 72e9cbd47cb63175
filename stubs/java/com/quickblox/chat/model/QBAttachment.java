package com.quickblox.chat.model;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.model.QBAttachment (SDK 3.x): a file attached to a
 * chat message.
 */
public class QBAttachment {

    private String id;
    private String type;
    private String url;
    private String name;
    @SerializedName("content-type")
    private String contentType;
    private double size;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public double getSize() {
        return size;
    }
}
