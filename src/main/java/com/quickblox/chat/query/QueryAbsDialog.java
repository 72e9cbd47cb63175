/*
 * Base query for dialog endpoints. The constructor sets the inherited parser to deserialize
 * QBChatDialog with QBDialogDeserializer, and the URL is built from the chat and Dialog segments;
 * subclasses supply the method and parameters.
 */
package com.quickblox.chat.query;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogDeserializer;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.JsonQuery;

public abstract class QueryAbsDialog extends JsonQuery<QBChatDialog> {

    public QueryAbsDialog() {
        QBJsonParser<QBChatDialog> parser = getParser();
        parser.setDeserializer(QBChatDialog.class);
        parser.putJsonTypeAdapter(QBChatDialog.class, new QBDialogDeserializer());
    }

    @Override
    public String getUrl() {
        return buildQueryUrl("chat", "Dialog");
    }
}
