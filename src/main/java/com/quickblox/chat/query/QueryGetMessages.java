/*
 * Retrieves a dialog's message history by GET on the chat Message URL, reading the response as
 * QBHistoryDialogMessagesWrapLimited with QBChatMessageDeserializer for each message. Filters and
 * paging come from the supplied QBRequestGetBuilder through LimitedQuery, and the dialog's id is
 * added as chat_dialog_id.
 */
package com.quickblox.chat.query;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBChatMessageDeserializer;
import com.quickblox.chat.model.QBHistoryDialogMessagesWrapLimited;
import com.quickblox.core.RestMethod;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.LimitedQuery;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.rest.RestRequest;

import java.util.ArrayList;
import java.util.Map;

public class QueryGetMessages extends LimitedQuery<ArrayList<QBChatMessage>> {

    private QBChatDialog qbChatDialog;

    public QueryGetMessages(QBChatDialog chatDialog, QBRequestGetBuilder builder) {
        qbChatDialog = chatDialog;
        QBJsonParser<ArrayList<QBChatMessage>> parser = getParser();
        parser.setDeserializer(QBHistoryDialogMessagesWrapLimited.class);
        parser.putJsonTypeAdapter(QBChatMessage.class, new QBChatMessageDeserializer());
        setRequestBuilder(builder);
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
        // super.setParams runs first, so the dialog id put afterwards replaces any chat_dialog_id
        // added earlier.
        super.setParams(request);

        Map<String, Object> params = request.getParameters();

        // With a null dialog no chat_dialog_id is sent. For a non-null dialog its id is put
        // without a check, even when that id is null.
        if (qbChatDialog != null) {
            params.put("chat_dialog_id", qbChatDialog.getDialogId());
        }
    }

}
