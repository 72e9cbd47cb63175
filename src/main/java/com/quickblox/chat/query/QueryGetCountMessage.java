/*
 * Requests the message count for a dialog with a GET on the chat Message URL. The response is
 * deserialized as QBEntityCount, and the inherited LimitedQuery parameters are kept.
 */
package com.quickblox.chat.query;

import com.quickblox.core.RestMethod;
import com.quickblox.core.model.QBEntityCount;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.LimitedQuery;
import com.quickblox.core.rest.RestRequest;

import java.util.Map;

public class QueryGetCountMessage extends LimitedQuery<Integer> {

    private String dialogID;

    public QueryGetCountMessage(String dialogID) {
        QBJsonParser<Integer> parser = getParser();
        parser.setDeserializer(QBEntityCount.class);
        this.dialogID = dialogID;
    }

    @Override
    public String getUrl() {
        return buildQueryUrl("chat", "Message");
    }

    @Override
    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.GET);
    }

    @Override
    public void setParams(RestRequest request) {
        super.setParams(request);
        Map<String, Object> params = request.getParameters();

        // The dialog id and count=1 are only sent together. With a null dialog id the request
        // carries just the inherited parameters and no count flag.
        if (dialogID != null) {
            params.put("chat_dialog_id", dialogID);
            params.put("count", 1);
        }
    }
}
