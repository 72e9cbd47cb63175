/*
 * Deletes several messages in one DELETE request whose path ends with the ids joined by commas. It
 * adds force=1 only when forceDelete is true.
 */
package com.quickblox.chat.query;

import android.text.TextUtils;

import com.quickblox.core.RestMethod;
import com.quickblox.core.rest.RestRequest;

import java.util.Set;

public class QueryDeleteMessages extends QueryAbsMessage {

    private Set<String> messageIDs;
    protected boolean forceDelete;

    public QueryDeleteMessages(Set<String> messageIDs) {
        this(messageIDs, false);
    }

    public QueryDeleteMessages(Set<String> messageIDs, boolean forceDelete) {
        this.messageIDs = messageIDs;
        this.forceDelete = forceDelete;
    }

    @Override
    public String getUrl() {
        // The join follows the Set's iteration order, e.g. {a, b} gives the segment "a,b" or
        // "b,a". An empty set gives an empty segment.
        return buildQueryUrl(super.getRelateDomain(), TextUtils.join(",", messageIDs));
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
