/*
 * Builds the POST request that stores a chat message, mapping the message's dialog id, body,
 * recipient, custom properties, flags and attachments into request parameters. The constructor
 * sets the inherited parser to read the response as a QBChatMessage with
 * QBChatMessageDeserializer.
 */
package com.quickblox.chat.query;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBChatMessageDeserializer;
import com.quickblox.core.RestMethod;
import com.quickblox.core.parser.QBJsonParser;
import com.quickblox.core.query.JsonQuery;
import com.quickblox.core.rest.RestRequest;

import java.util.List;
import java.util.Map;

public class QueryCreateMessage extends JsonQuery<QBChatMessage> {

    private QBChatMessage message;
    /**
     * Defaults to true, so the one-argument constructor always adds send_to_chat=1.
     */
    private boolean sendToDialog = true;

    public QueryCreateMessage(QBChatMessage QBChatMessage) {
        this.message = QBChatMessage;

        QBJsonParser<QBChatMessage> parser = getParser();
        parser.setDeserializer(QBChatMessage.class);
        parser.putJsonTypeAdapter(QBChatMessage.class, new QBChatMessageDeserializer());
    }

    public QueryCreateMessage(QBChatMessage QBChatMessage, boolean sendToDialog) {
        // Delegates to the one-argument constructor so the parser setup also runs here before the
        // flag is overwritten.
        this(QBChatMessage);
        this.sendToDialog = sendToDialog;
    }

    @Override
    public String getUrl() {
        return buildQueryUrl("chat", "Message");
    }

    @Override
    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.POST);
    }

    @Override
    public void setParams(RestRequest request) {
        super.setParams(request);

        Map<String, Object> params = request.getParameters();

        if (message.getDialogId() != null) {
            params.put("chat_dialog_id", message.getDialogId());
        }
        if (message.getBody() != null) {
            params.put("message", message.getBody());
        }
        if (message.getRecipientId() != null) {
            params.put("recipient_id", message.getRecipientId());
        }
        if (message.getProperties() != null) {
            // Properties are copied after the named fields, so a property keyed "message" replaces
            // the body. Keys put later (send_to_chat, markable and the attachment keys) override
            // properties with the same name.
            params.putAll(message.getProperties());
        }

        if (sendToDialog) {
            params.put("send_to_chat", 1);
        }

        // Boolean flags are sent as 1 only when true; false leaves the key out.
        if (message.isMarkable()) {
            params.put("markable", 1);
        }

        if (message.getAttachments() != null) {
            for (int i = 0; i < message.getAttachments().size(); ++i) {
                QBAttachment attachment = (QBAttachment) ((List<?>) message.getAttachments()).get(i);
                // Attachment fields are indexed by list position, e.g. the second attachment's URL
                // goes under attachments[1][url]. Null fields are skipped.
                String sourceName = "attachments[" + i + "]";
                if (attachment.getId() != null) {
                    params.put(sourceName + "[id]", attachment.getId());
                }
                if (attachment.getType() != null) {
                    params.put(sourceName + "[type]", attachment.getType());
                }
                if (attachment.getUrl() != null) {
                    params.put(sourceName + "[url]", attachment.getUrl());
                }
                if (attachment.getName() != null) {
                    params.put(sourceName + "[name]", attachment.getName());
                }
                if (attachment.getContentType() != null) {
                    params.put(sourceName + "[content-type]", attachment.getContentType());
                }
                // A size of zero or less is treated as unset and not sent.
                if (attachment.getSize() > 0) {
                    params.put(sourceName + "[size]", attachment.getSize());
                }
            }
        }
    }

}
