package com.quickblox.chat.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.model.QBDialogCustomDataDeserializer (SDK 3.x):
 * reads a dialog's custom data object into its fields.
 */
public class QBDialogCustomDataDeserializer implements JsonDeserializer<QBDialogCustomData> {

    @Override
    public QBDialogCustomData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        QBDialogCustomData data = new QBDialogCustomData();
        for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
            data.getFields().put(field.getKey(), context.deserialize(field.getValue(), Object.class));
        }
        return data;
    }
}
