/*
 * Sends a DELETE for one message at the chat/Message path followed by its id, adding force=1 only
 * when forceDelete is true.
 */
package com.quickblox.chat.query;

import com.quickblox.core.RestMethod;
import com.quickblox.core.rest.RestRequest;

public class QueryDeleteMessage extends QueryAbsMessage {

    private String messageId;
    protected boolean forceDelete;

    /**
     * The single-argument form sets forceDelete to false, so no force parameter is sent.
     */
    public QueryDeleteMessage(String id) {
        this(id, false);
    }

    public QueryDeleteMessage(String id, boolean forceDelete) {
        this.messageId = id;
        this.forceDelete = forceDelete;
    }

    @Override
    public String getUrl() {
        return buildQueryUrl(super.getRelateDomain(), messageId);
    }

    @Override
    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.DELETE);
    }

    @Override
    public void setParams(RestRequest request) {
        if (forceDelete) {
            request.getParameters().put("force", 1);
        }
    }
}
