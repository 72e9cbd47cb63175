package com.quickblox.chat.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.model.QBChatMessageDeserializer (SDK 3.x): reads a
 * message as the REST API sends it (chat_dialog_id, message, sender_id, recipient_id, date_sent,
 * attachments; other plain fields are its custom properties).
 */
public class QBChatMessageDeserializer implements JsonDeserializer<QBChatMessage> {

    @Override
    public QBChatMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        QBChatMessage message = new QBChatMessage();
        for (Map.Entry<String, JsonElement> field : object.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonNull()) {
                continue;
            }
            switch (field.getKey()) {
                case "chat_dialog_id":
                    message.setDialogId(value.getAsString());
                    break;
                case "message":
                    message.setBody(value.getAsString());
                    break;
                case "sender_id":
                    message.setSenderId(value.getAsInt());
                    break;
                case "recipient_id":
                    message.setRecipientId(value.getAsInt());
                    break;
                case "date_sent":
                    message.setDateSent(value.getAsLong());
                    break;
                case "attachments":
                    for (JsonElement attachment : value.getAsJsonArray()) {
                        message.getAttachments().add(context.<QBAttachment>deserialize(attachment, QBAttachment.class));
                    }
                    break;
                default:
                    if (value.isJsonPrimitive()) {
                        message.setProperty(field.getKey(), value.getAsString());
                    }
            }
        }
        return message;
    }
}
