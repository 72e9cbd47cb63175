/*
 * Base message query with a Void result; subclasses use getRelateDomain as the URL prefix before
 * appending message ids.
 */
package com.quickblox.chat.query;

import com.quickblox.core.query.JsonQuery;

public class QueryAbsMessage extends JsonQuery<Void> {

    protected String getRelateDomain() {
        return "chat/Message";
    }

    @Override
    public String getUrl() {
        return buildQueryUrl("chat", "Message");
    }
}
